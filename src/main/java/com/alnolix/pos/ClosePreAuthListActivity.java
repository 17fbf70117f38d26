/*
 * Lists the pre-authorisations for the category given in the "historyCategory" extra, with a
 * summary list below. A cancellable progress dialog opens in onCreate. When the service connection
 * arrives, setPcl starts ClosePreAuthListLoadTask, and populateLists fills both lists, replacing
 * null data with empty lists so the empty views show. Tapping an entry opens
 * ClosePreAuthDetailsActivity_Page with the chosen ReceiptDetails and, when set, merchantEmail.
 * Cancelling the dialog closes the screen.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import java.util.ArrayList;

import unnamed.ClosePreAuthListLoadTask;
import unnamed.PaymentHelper;
import unnamed.ResourceIds;
import unnamed.ReceiptDetails;
import unnamed.ThreeLineAltAdapter;
import unnamed.TwoLineAdapter;

/**
 * Payment list activity, that outputs the payment details in a list
 *
 */
public class ClosePreAuthListActivity extends AbsMPOSActivity implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	 
	public String historyCategory;
	public String merchantEmail;

	private TextView headerView;
	private ListView closePreAuthListView;
	private ListView summaryListView;
	public ProgressDialog progressDialog;

	/**
	 * Shows a non-cancelable dialog with a single OK button on the given activity. The listener
	 * runs when OK is pressed.
	 */
	public static void showMessage(ClosePreAuthListActivity context, String title, String message, DialogInterface.OnClickListener listener) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", listener);
    	builder.create().show();
	}
	
	public static void populateLists(ClosePreAuthListActivity context, ArrayList models, ArrayList summary) {
		models = models == null ? new ArrayList() : models;
		context.closePreAuthListView.setAdapter(new ThreeLineAltAdapter(models, context));
		summary = summary == null ? new ArrayList() : summary;
		context.summaryListView.setAdapter(new TwoLineAdapter(summary, context));
	}

	/**
	 * When bound to the Service, loads the list models with {@link ClosePreAuthListLoadTask}
	 */
	@Override
	public final void setPcl(PCLIAE87 pcl) {
		// Loading starts here rather than in onCreate because the task needs the bound service.
		// The base onPclConnected calls this method on every connection, so a reconnection reloads
		// the lists.
		super.setPcl(pcl);
		ClosePreAuthListLoadTask task = new ClosePreAuthListLoadTask(this);
		task.execute();
	}

	public void close(View view) {
		finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.close_pre_auth_list);
		closePreAuthListView = (ListView) findViewById(R.id.payment_list);
		closePreAuthListView.setOnItemClickListener(this);
		closePreAuthListView.setEmptyView(findViewById(android.R.id.empty));
		summaryListView = (ListView) findViewById(R.id.payment_summary);
		summaryListView.setEmptyView(findViewById(R.id.empty_summary));
		historyCategory = getIntent().getStringExtra("historyCategory");
		try {
			// Finds the subtitle string by reflection, as "txt_history_subheader_category_" plus
			// the category. An unknown or missing category only logs the exception and leaves the
			// layout's subtitle.
			String headerCaption = getString((Integer) ResourceIds.class.getField("txt_history_subheader_category_" + historyCategory).get(null));
			headerView = (TextView) findViewById(R.id.history_subtitle);
			headerView.setText(headerCaption);
		} catch (Exception e) { e.printStackTrace(); }
		// The dialog is cancellable and has this activity as its cancel listener, so backing out
		// of it calls onCancel and finishes the screen.
		progressDialog = PaymentHelper.showProgressDialog(
				this, R.string.caption_history_subheader, R.string.loading_message, 0, true, this
		);
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
		// The list adapter's items are ReceiptDetails, and each is put whole into the bundle as a
		// Serializable.
		ReceiptDetails receiptDetails = (ReceiptDetails) adapterView.getAdapter().getItem(pos);
		Intent newActivity = new Intent(this, ClosePreAuthDetailsActivity_Page.class);
		Bundle newBundel = new Bundle();
		newBundel.putSerializable("receipt_details", receiptDetails);
		// merchantEmail is added to the bundle only when it has been set.
		if (merchantEmail != null)
			newBundel.putString("merchantEmail_details", merchantEmail);		
		newActivity.putExtras(newBundel);
		startActivity(newActivity);
	}
}
