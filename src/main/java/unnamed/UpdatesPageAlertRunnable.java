/*
 * Shows the update outcome as an alert on UpdatesPage, using the result code passed at
 * construction. It marks the page as updating, picks the message by code and wires the positive
 * button to UpdatesPageAlertListener, which reads that mark.
 */
package unnamed;

import android.app.AlertDialog;

import com.alnolix.pos.UpdatesPage;

public final class UpdatesPageAlertRunnable implements Runnable {
	private final int code;
	UpdatesPage page;

	public UpdatesPageAlertRunnable(UpdatesPage activity, int resultCode) {
		this.page=activity;
		this.code=resultCode;
	}

	@Override
	public final void run() {
		String message = this.page.getString(2131361849);
		UpdatesPage.markUpdating(this.page);
		// Codes 1 and 2 share one other message, and every other code, 0 included, keeps the
		// default.
		switch (this.code) {
		case 1:
			message=this.page.getString(2131361850);
			UpdatesPage.markUpdating(this.page);
			break;
		case 2:
			message=this.page.getString(2131361850);
			UpdatesPage.markUpdating(this.page);
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this.page);
		builder.setMessage(message).setCancelable(true);
		builder.setTitle(this.page.getString(2131361853));
		builder.setPositiveButton(this.page.getString(2131361962), new UpdatesPageAlertListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
