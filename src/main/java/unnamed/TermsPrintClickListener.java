/*
 * Click listener on Terms that opens PrintDialogActivity with a title extra.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.alnolix.pos.PrintDialogActivity;
import com.alnolix.pos.Terms;

public final class TermsPrintClickListener implements View.OnClickListener {
	private Terms terms;

	public TermsPrintClickListener(Terms activity) {
		this.terms=activity;
	}

	@Override
	public final void onClick(View v) {
		Intent printIntent = new Intent(this.terms, PrintDialogActivity.class);
		// The title is a fixed literal, the same on every click, and is not taken from the Terms
		// content.
		printIntent.putExtra("title", "Ciao");
		this.terms.startActivity(printIntent);
	}
}
