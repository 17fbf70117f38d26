/*
 * Gets a code that the user either types or reads with an external scanner app. On Confirm it
 * stores the code in AppPreferences.company and opens MainActivity tagged "Help". The scan is
 * started with startActivityForResult, and its content and format come back through
 * onActivityResult, which fills scanContent and the labels. A scanned value takes priority over
 * the typed text. Back also opens MainActivity tagged "Help", while the menu's back item only
 * finishes this screen.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.AppPreferences;
import unnamed.FontLoader;
import unnamed.NoOpClickListener;

public class CaptureBarcode extends AbsBrandActivity implements View.OnClickListener {
	
	private Intent launchIntent;
	/**
	 * Holds the caller tag from the launching intent, read under the package name plus
	 * ".activity". It is never null after onCreate because an absent value becomes "".
	 */
	private String source;
	private Intent helpIntent;
	private Intent mainIntent;
	
	private Button confirmButton;
	private Button scanButton;
	private EditText barcodeInput;
	private TextView contentView;
	private TextView formatView;
	private TextView resultView;
	
	/**
	 * Stays empty until a scan succeeds and is emptied again each time a scan is launched. Confirm
	 * treats an empty value as no scan.
	 */
	private String scanContent = "";
	private String scanFormat = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_barcode);
		confirmButton = (Button) findViewById(R.id.button_confirm);
		confirmButton.setOnClickListener(this);
		scanButton = (Button) findViewById(R.id.button_scan);
		scanButton.setOnClickListener(this);
		barcodeInput = (EditText) findViewById(R.id.barcodes);			
		((TextView) findViewById(R.id.title)).setTypeface(FontLoader.robotoRegular);   // set default font
		((TextView) findViewById(R.id.about)).setTypeface(FontLoader.robotoThin);   // set default font
		formatView = (TextView) findViewById(R.id.scan_format);
        contentView = (TextView) findViewById(R.id.scan_content);
        resultView = (TextView) findViewById(R.id.scan_result);
		launchIntent = getIntent();
		source = launchIntent.getStringExtra(getPackageName()+".activity");
		source = source != null ? source : "";
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.payment_menu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {		
			// Closes this screen without opening another one, unlike onBackPressed, which launches
			// MainActivity.
			case R.id.back:				
				onStop();
				finish();
				handled = true;
				break;	
			default:
				handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		helpIntent = new Intent(this,MainActivity.class);		
		String bundelName = getPackageName()+".activity";
		helpIntent.putExtra(bundelName, "Help");
		startActivity(helpIntent);
	}
	
	@Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_confirm) {
            // The error dialog appears only when both sources are empty: nothing typed and nothing
            // scanned.
            if (String.valueOf(this.barcodeInput.getText()).length() == 0  &&  scanContent.length() == 0) {
                String message = getString(R.string.txt_scan_message);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Messaggio di errore");
                builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new NoOpClickListener());

                builder.create().show();
            }
            else {
                // Example: typed "123" with scanned "456" stores "456"; typed "123" with no scan
                // stores "123".
                AppPreferences.company = scanContent.length() != 0 ? scanContent : String.valueOf(this.barcodeInput.getText());
                mainIntent = new Intent(this,MainActivity.class);
                String bundelName = getPackageName()+".activity";
                mainIntent.putExtra(bundelName, "Help");
                startActivity(mainIntent);
            }
        }

        if (view.getId()==R.id.button_scan)
        {
            // Request code 0 is matched in onActivityResult. Earlier results are cleared right
            // after launch, so a cancelled scan leaves Confirm with only the typed text. Without
            // a scanner app the scan ends as a cancelled one.
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            // Asks the scanner to read EAN-13 codes only.
            intent.putExtra("SCAN_MODE", "EAN_13");
            try {
                startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                resultView.setText("KO");
            }
            scanContent = "";
            scanFormat = "";
            formatView.setText("");
            contentView.setText("");
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 is handled, which is the code the scan button uses.
        if (requestCode == 0) {
            // Any result code other than OK or CANCELED leaves scanContent and all three labels
            // unchanged.
            if (resultCode == RESULT_OK) {
                // Handle successful scan
                scanContent = intent.getStringExtra("SCAN_RESULT");
                scanFormat = intent.getStringExtra("SCAN_RESULT_FORMAT");

                formatView.setText("FORMAT: " + scanFormat);
                contentView.setText("CONTENT: " + scanContent);

                resultView.setText("OK");
            } else if (resultCode == RESULT_CANCELED) {
                // Handle cancel
                resultView.setText("KO");
            }
        }
    }
}
