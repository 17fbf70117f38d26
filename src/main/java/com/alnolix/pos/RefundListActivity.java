/*
 * Lists receipts for one history category and opens a detail page for the one tapped. onCreate
 * sets up a receipt list and a detail list with empty views, looks up the category subtitle by
 * reflection, and shows a cancelable loading dialog. Each setPcl call starts a RefundListLoadTask.
 * setAdapters installs adapters over two record lists, using empty lists in place of null. Tapping
 * a row sends its ReceiptDetails, plus merchantEmail when set, to RefundDetailsActivity_Page.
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

import java.util.ArrayList;

import unnamed.PaymentHelper;
import unnamed.ReceiptDetails;
import unnamed.RefundListLoadTask;
import unnamed.ResourceIds;
import unnamed.ThreeLineAdapter;
import unnamed.TwoLineAdapter;

public class RefundListActivity extends AbsMPOSActivity implements AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
    public String historyCategory;
    public ProgressDialog loadingDialog;
	private ListView refundList;
	private ListView detailList;
	private TextView titleView;
	/**
	 * Not assigned within this class; it is added to the detail bundle only when non-null.
	 */
	public String merchantEmail;

    public static void showDialog(RefundListActivity act, String title, String message, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(act);

        builder.setTitle(title).setMessage(message).setCancelable(false).setPositiveButton("OK", listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Null lists are replaced by empty ones, so neither adapter is built over null.
     */
    public static void setAdapters(RefundListActivity act, ArrayList refundRecords, ArrayList details) {
        if (refundRecords == null) {
            refundRecords = new ArrayList();
        }
        ThreeLineAdapter mEfficientAdapter = new ThreeLineAdapter(refundRecords, act);
        act.refundList.setAdapter(mEfficientAdapter);
        if (details == null) {
            details = new ArrayList();
        }
        TwoLineAdapter efficientAdapter2 = new TwoLineAdapter(details, act);
        act.detailList.setAdapter(efficientAdapter2);
    }

    @Override
    public final void setPcl(PCLIAE87 pcl) {
        super.setPcl(pcl);
        // A new load task is started on every call, so each setPcl call reloads the lists.
        new RefundListLoadTask(this).execute();
    }

    public void close(View v) {
        finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_report);

        refundList = (ListView) findViewById(R.id.list);
        refundList.setOnItemClickListener(this);
        refundList.setEmptyView(findViewById(android.R.id.empty));
        detailList = (ListView) findViewById(R.id.detail);
        detailList.setEmptyView(findViewById(R.id.detailempty));

        historyCategory = getIntent().getStringExtra("historyCategory");

        try {
            // The string id is read from the ResourceIds field named
            // txt_history_subheader_category_ followed by the category; if the field is missing or
            // unreadable, the exception is printed and the title keeps its layout text.
            String subHeaderText = getString((Integer) ResourceIds.class.getField("txt_history_subheader_category_" + historyCategory).get(null));

            titleView = (TextView) findViewById(R.id.headertitle);
            titleView.setText(subHeaderText);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelable, and passed this activity, whose onCancel finishes the screen.
        loadingDialog = PaymentHelper.showProgressDialog(this, R.string.txt_please_wait_ellipsis, R.string.txt_histry_wait_message, 0, true, this);
    }

    @Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
    	Adapter adapter = parent.getAdapter();
        // The item comes from the adapter of the tapped list; only the receipt list has this
        // listener, so the cast expects receipt rows.
        ReceiptDetails rs = (ReceiptDetails) adapter.getItem(position);

		Intent i = new Intent(this, RefundDetailsActivity_Page.class);
		Bundle b = new Bundle();
		b.putSerializable("receipt_details", rs);
		if (merchantEmail != null) {
			b.putString("merchantEmail_details", merchantEmail);	
		}
		i.putExtras(b);
		startActivity(i);
	}
}
