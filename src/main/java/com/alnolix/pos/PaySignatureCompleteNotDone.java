package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;

/**
 * Signature capture for a transaction the terminal completed but the app never confirmed; it
 * leads to PayMailCompleteNotDone.
 */
public class PaySignatureCompleteNotDone extends PaySignature {

	@Override
	public void onBackPressed() {
		// Back navigation is disabled on this screen.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callerTag = "CompleteActivity";
		mailIntent = new Intent(this, PayMailCompleteNotDone.class);
	}
}
