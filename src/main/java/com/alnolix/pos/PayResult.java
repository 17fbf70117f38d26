/*
 * Sets the shared operationType before calling super.onCreate, so the value is in place while
 * ResultCompleteDone sets itself up.
 */
package com.alnolix.pos;

import android.os.Bundle;

import unnamed.AppPreferences;

/**
 * Final result screen of a card payment: ResultCompleteDone with the payment header "P".
 */
public class PayResult extends ResultCompleteDone {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppPreferences.operationType = "P";
		super.onCreate(savedInstanceState);
	}
}
