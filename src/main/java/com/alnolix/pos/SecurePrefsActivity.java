/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.alnolix.pos;

import android.app.Activity;

public class SecurePrefsActivity extends Activity
{
}
