/*
 * Runs the PaySignature flow for an earlier sale. It changes only the date pattern, the amount
 * source, the caller tag and the mail screen it opens.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;

import unnamed.AppPreferences;

/**
 * Signature capture for a transaction the terminal completed but the app never confirmed; it
 * leads to PayMailCompleteNotDone.
 */
public class PaySignatureCompleteNotDone extends PaySignature {

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	/** ReportCompleteNotDone hands on the yyyyMMddHHmm form that it reads. */
	@Override
	protected String datePattern() {
		return "yyyyMMddHHmm";
	}

	/** The sale was keyed before the restart, so its stored amount is shown. */
	@Override
	protected String amount() {
		return AppPreferences.getLastPaymentAmount();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both are set after super.onCreate, which assigns the parent's defaults; no click can
		// reach onClick before this runs.
		callerTag = "CompleteActivity";
		mailIntent = new Intent(this, PayMailCompleteNotDone.class);
	}
}
