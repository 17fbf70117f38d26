/*
 * Shows a menu of three history categories and opens HistoryListActivity for the category the user
 * taps. Each button sends a "historyCategory" extra of "1", "2" or "3". Category 1 also sends
 * "<package>.activity" = "Terms". When setPcl gets a session whose service is ready, a progress
 * dialog is shown and handed to a new HistoryHomeThread.
 */
package com.alnolix.pos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.alnolix.export.PCLIAE87;

import unnamed.HistoryHomeHandler;
import unnamed.HistoryHomeThread;
import unnamed.PaymentHelper;

public class HistoryHome extends AbsMPOSActivity implements View.OnClickListener {
	
	private Button category1Button;
	private Button category2Button;
	private Button category3Button;
	public ProgressDialog progressDialog;

	public HistoryHome() {
		super();
		// The handler is not kept in a field. Its only link to this activity is the reference
		// passed to its constructor.
		new HistoryHomeHandler(this);
	}

	@Override
	public final void setPcl(final PCLIAE87 pcl) {
		super.setPcl(pcl);
		// The progress dialog and HistoryHomeThread start only when pcl.isServiceReady() is true.
		// Otherwise nothing is shown.
		if (pcl.isServiceReady()) {
			// The dialog stays in a local and goes straight to the thread. The public
			// progressDialog field is not assigned here.
			final ProgressDialog dialog = PaymentHelper.showProgressDialog(this, R.string.progress_dialog_initial_title, R.string.progress_dialog_initial_msg, 0, false, null);
			new HistoryHomeThread(this, dialog).start();
		}
	}

	public void close(View view) {
		finish();
	}

	/**
	 * The three checks are separate ifs rather than else-ifs, but a view has only one id, so at
	 * most one Intent starts per click. The category is passed as a string, and
	 * HistoryListActivity builds a resource field name from it.
	 */
	public void onClick(View v) {

		if (v.getId() == R.id.terms_button) {
			Intent intent = new Intent(this, HistoryListActivity.class);
			intent.putExtra(getPackageName() + ".activity", "Terms");
			intent.putExtra("historyCategory", "1");
			startActivity(intent);
		}
		if (v.getId() == R.id.history_cat2_button) {
			Intent intent = new Intent(this, HistoryListActivity.class);
			intent.putExtra("historyCategory", "2");
			startActivity(intent);
		}
		if (v.getId() == R.id.history_cat3_button) {
			Intent intent = new Intent(this, HistoryListActivity.class);
			intent.putExtra("historyCategory", "3");
			startActivity(intent);
		}
	}

	@Override
	@SuppressWarnings("MethodOnlyUsedFromInnerClass")
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_home);
		
		// All three buttons use this activity as their listener, and onClick tells them apart by
		// view id.
		category1Button = (Button) findViewById(R.id.terms_button);
		category1Button.setOnClickListener(this);
		
		category2Button = (Button) findViewById(R.id.history_cat2_button);
		category2Button.setOnClickListener(this);
		
		category3Button = (Button) findViewById(R.id.history_cat3_button);
		category3Button.setOnClickListener(this);
		
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_poste_mobile_pos, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
