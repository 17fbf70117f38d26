/*
 * Customer help screen showing the terminal's name and address, the app version in the footer, a
 * find-my-POS action, a support mail form and a link to the terms. The terminal details arrive
 * through setPcl, while onCreate binds the views and records the caller tag from the launching
 * intent. Results from started activities are relayed to the caller on the launching intent. Back
 * returns result 99 to a PayActivity caller and otherwise opens MainActivity.
 */
package com.alnolix.pos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import unnamed.TerminalInfo;
import unnamed.FontLoader;
import unnamed.HelpCustomerCallback;
import unnamed.PaymentHelper;

public class Help_customer extends AbsMPOSActivity implements View.OnClickListener {
	private Button termsButton;
	private TextView nameText, addressText;
	private String sourceActivity;
	private Intent callerIntent, mainIntent;

	@Override
	public final void setPcl(PCLIAE87 pcl) {
		// Needs nameText and addressText, so it only works once onCreate has bound them.
		super.setPcl(pcl);
		TerminalInfo config = this.pcl.getConfig();
		nameText.setText(config.name);
		addressText.setText(config.address);
	}

	public void findMyPos(View view) {

		// A sync is attempted only when pcl is set and its service is ready; the progress dialog
		// is handed to the callback together with this activity.
		if (pcl != null && pcl.isServiceReady()) {
			ProgressDialog dialog = PaymentHelper.showProgressDialog(this, R.string.dashboard_find_my_pos,
					2131362176, 0, false, null);
			pcl.syncAsync(new HelpCustomerCallback(this, dialog));
		} else {
			PaymentHelper.showTitledDialog(this, R.string.dashboard_find_my_pos, R.string.text_cannot_lock);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// RESULT_OK needs non-null data; a missing result defaults to 0 on success and to 1
		// otherwise.
		if (resultCode == RESULT_OK) {
			int result = (data.getIntExtra("result", 0));
			callerIntent.putExtra("result", result);
			setResult(RESULT_OK, callerIntent);
		} else {
			int result = (data == null ? 1 : data.getIntExtra("result", 1));
			callerIntent.putExtra("result", result);
			setResult(RESULT_CANCELED, callerIntent);
		}

		finish();
	}

	@Override
	public void onBackPressed() {
		// check the caller
		if (sourceActivity.contentEquals("PayActivity")) {
			// A PayActivity caller gets RESULT_CANCELED with result 99, and every path finishes
			// this screen.
			callerIntent.putExtra("result", 99);
			setResult(RESULT_CANCELED, callerIntent);
		} else {
			mainIntent = new Intent(this, MainActivity.class);
			mainIntent.putExtra(this.getPackageName() + ".activity", "Help_customer");
			startActivity(mainIntent);
		}

		finish();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.help_customer_terms) {
			// The terms are opened through MainActivity with the tag "Terms", and this screen then
			// finishes.
			mainIntent = new Intent(this, MainActivity.class);
			mainIntent.putExtra(this.getPackageName() + ".activity", "Terms");
			startActivity(mainIntent);

			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_customer);

		nameText = (TextView) findViewById(R.id.customer_name);
		addressText = (TextView) findViewById(R.id.customer_address);

		termsButton = (Button)findViewById(R.id.help_customer_terms);
		termsButton.setOnClickListener(this);

		TextView title = (TextView)findViewById(2131427409);
		title.setTypeface(FontLoader.robotoThin);

		TextView footerText = (TextView)findViewById(2131427415);

		try {
			// The version name is appended after a space to the footer's layout text; a failed
			// lookup leaves that text unchanged.
			footerText.setText(footerText.getText() + " " + getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		callerIntent = getIntent();

		// check the caller
		sourceActivity = callerIntent.getStringExtra(this.getPackageName() + ".activity");
		// Set to empty instead of null so that contentEquals in onBackPressed cannot throw.
		if (sourceActivity == null) {
			sourceActivity = "";
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help_customer, menu);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void openMailForm(View v) {
        
		// A chooser lets the user pick the mail app; the recipient and subject come from string
		// resources and no body is set.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[]{ getString(R.string.merchant_email) });
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                getString(R.string.mail_subject));
        startActivity(Intent.createChooser(emailIntent, "Invia Email"));
    }
}
