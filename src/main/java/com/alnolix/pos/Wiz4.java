/*
 * Final wizard screen: only the Ok button leaves it, and a back press shows a toast instead. For a
 * PayActivity caller it finishes with RESULT_OK and result 108, which Wiz3 relays up the chain;
 * for any other caller it returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import unnamed.FontLoader;

public class Wiz4 extends Activity implements View.OnClickListener
{
	private Button homeButton;
	private Intent payIntent;
	private String callerActivity;
	private Intent mainIntent;
	
	@Override
	public void onBackPressed() {
		// Back does not finish the activity, so the user must press Ok to leave.
		Toast.makeText(this, "Premi Ok", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btnOk) {
			if (callerActivity.contentEquals("PayActivity")) {
				// The launch intent doubles as the result intent; 108 marks a completed wizard for
				// PayActivity.
				payIntent.putExtra("result", 108);
				setResult(RESULT_OK, payIntent);
			}
			else {
				mainIntent = new Intent(this, MainActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing MainActivity
				// instead of stacking a new copy on top of them.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Tags the caller as "Wiz4" under the same packageName + ".activity" key the
				// wizard steps use.
				mainIntent.putExtra(this.getPackageName()+".activity", "Wiz4");
				this.startActivity(mainIntent);
			}
			// Both branches finish, so this screen never stays on the back stack.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print);
	 
		homeButton = (Button) this.findViewById(R.id.btnOk);
		homeButton.setOnClickListener(this);

		TextView wizard = (TextView) findViewById(R.id.wizard_txt);
		wizard.setTypeface(FontLoader.robotoRegular);

		TextView hint = (TextView) findViewById(R.id.transaction_txt);
		hint.setTypeface(FontLoader.robotoThin);

		TextView brand = (TextView) findViewById(R.id.brand_label);
		brand.setTypeface(FontLoader.robotoBlack);

		payIntent = this.getIntent();
		callerActivity = payIntent.getStringExtra(this.getPackageName()+".activity");
		// A missing caller tag becomes "", which sends Ok to the MainActivity branch.
		callerActivity = callerActivity != null ? callerActivity : "";
		
	}

}
