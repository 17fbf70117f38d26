/*
 * Shows the outcome of a card read: when the launch intent's "read_failed" flag is true, it shows
 * a failure heading with the "read_failed_result" text as details; otherwise it shows the success
 * text in both fields. done() closes the screen.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class ReadPayCardActivity extends Activity {
	public void done(View view) {
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.read_pay_card_activity);
		if (getIntent() != null && getIntent().getBooleanExtra("read_failed", false)) {
			((TextView) findViewById(R.id.read_pay_card_text)).setText("Lettura non eseguita");
			((TextView) findViewById(R.id.read_pay_card_details)).setText(getIntent().getStringExtra("read_failed_result"));
		} else {
			((TextView) findViewById(R.id.read_pay_card_text)).setText("Lettura effettuata");
			((TextView) findViewById(R.id.read_pay_card_details)).setText("Lettura effettuata");
		}
	}
}
