/*
 * Lists past transactions for the category named by the "historyCategory" extra. onCreate binds
 * two list views with empty views and picks the subheader text by reflection from that category.
 * It also shows a cancelable loading dialog whose cancel closes the screen. Loading starts only
 * when setPcl supplies a session, by running a HistoryListLoadTask. The static helpers take the
 * activity as a parameter, so they can be called from outside the activity. Tapping a row in the
 * first list opens HistoryDetailsActivity with that row's ReceiptDetails.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolix.export.PCLIAE87;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.HistoryListLoadTask;
import unnamed.PaymentHelper;
import unnamed.TwoLineAdapter;
import unnamed.ThreeLineAdapter;
import unnamed.ReceiptDetails;
import unnamed.ResourceIds;

@SuppressWarnings({ "ClassOnlyUsedInOnePackage", "UtilityClass", "ClassWithoutConstructor" })
public class HistoryListActivity extends AbsMPOSActivity implements DialogInterface.OnCancelListener, AdapterView.OnItemClickListener {
	
	private ListView firstListView;
	private ListView secondListView;
	private TextView subheaderView;
	public ProgressDialog progressDialog;
	public String historyCategory;
	public String merchantEmail;

	// The dialog is not cancelable, so it closes only through OK, which runs the given listener.
	public static void showAlertDialog(final HistoryListActivity mActivity, final String title, final String msg, final DialogInterface.OnClickListener onOkClickListener) {
		new AlertDialog.Builder(mActivity)
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK", onOkClickListener)
				.create()
				.show();
	}

	// A null list is swapped for an empty one, so each adapter gets a list and the empty views set
	// in onCreate show instead. The list view fields must already be bound by onCreate, or this
	// throws a NullPointerException.
	public static void setListAdapters(final HistoryListActivity mActivity, final ArrayList items, final ArrayList details) {
		// display ListView 1
		final ArrayList itemList = (items == null) ? new ArrayList() : items;
		mActivity.firstListView.setAdapter(new ThreeLineAdapter(itemList, mActivity));
		// display ListView 2
		final ArrayList detailList = (details == null) ? new ArrayList() : details;
		mActivity.secondListView.setAdapter(new TwoLineAdapter(detailList, mActivity));
	}

	@Override
	public final void setPcl(final PCLIAE87 pcl) {
		super.setPcl(pcl);
		// Each setPcl call starts a new load task.
		new HistoryListLoadTask(this).execute();
	}

	public void close(View view) {
		finish();
	}

	@Override
	public void onCancel(final DialogInterface dialogInterface) {
		// The loading dialog is created with this activity as its cancel listener, so cancelling
		// it closes the whole screen.
		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		firstListView = (ListView) findViewById(R.id.terminalOutput1);
		firstListView.setOnItemClickListener(this);
		firstListView.setEmptyView(findViewById(android.R.id.empty));
		secondListView = (ListView) findViewById(R.id.terminalOutput2);
		secondListView.setEmptyView(findViewById(R.id.empty_message));
		
		// This is null if the extra is missing. The field name then ends in "null", getField
		// throws, and the catch below leaves the subheader unchanged.
		historyCategory = this.getIntent().getStringExtra("historyCategory");
		
		try {
			// For example, category "2" looks up the public static field
			// "txt_history_subheader_category_2". get(null) reads it because the field is static,
			// and the Integer is unboxed to a string resource id.
			Field categoryField = ResourceIds.class.getField("txt_history_subheader_category_" + historyCategory);
			int resId = (Integer) categoryField.get(null);
		    String myString = getString(resId);
		    subheaderView = (TextView)findViewById(R.id.history_subheader);
		    subheaderView.setText(myString);
		}
		catch (Exception e) {
		    // Any failure here (no such field, wrong type, missing view) only prints a trace, and
		    // the screen keeps the layout's default subheader.
		    e.printStackTrace();
		}
		
		// The dialog is kept in a public field rather than a local, so code outside onCreate can
		// reach it.
		progressDialog = PaymentHelper.showProgressDialog(this, R.string.progress_dialog_history_title, R.string.txt_scaricamento_transazioni, 0, true, this);
		
	}

	// Only the first list has this listener, so only its adapter's getItem results are cast. An
	// item that is not a ReceiptDetails throws ClassCastException.
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Adapter adapter = parent.getAdapter();
		ReceiptDetails receiptDetails = (ReceiptDetails) adapter.getItem(position);
		Intent myIntent = new Intent(this, HistoryDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("receipt_details", receiptDetails);
		
		// merchantEmail is a public field that nothing in this class assigns. When it is null, the
		// key is left out of the bundle.
		if (merchantEmail != null) {
			bundle.putString("merchantEmail_details", merchantEmail);
		}
		
		myIntent.putExtras(bundle);
		startActivity(myIntent);
	}

}
