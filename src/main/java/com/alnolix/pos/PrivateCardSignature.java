/*
 * Captures a customer signature for a card payment and sends it on to PrivateCardMail. onCreate
 * reads the transaction from the "payret" extra to fill the header with its notes, date, time and
 * the stored amount, picks a banner by screen size, and prepares mailIntent and resultIntent.
 * Confirm attaches the signature bytes to mailIntent. When the launching screen is "PayActivity",
 * the next screen is started for a result, and onActivityResult copies that screen's "result" code
 * onto the launch intent and finishes. Every handler reads activityExtra and mailIntent, so each
 * depends on onCreate having run first.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppPreferences;
import unnamed.DismissClickListener;
import unnamed.FontLoader;
import unnamed.PaymentHelper;
import unnamed.SimpleTransactionResponse;

public class PrivateCardSignature extends AbsBrandActivity implements View.OnClickListener {

	/**
	 * The launching intent itself, reused as the result returned to the caller with a "result"
	 * extra added.
	 */
	private Intent resultIntent;
	/**
	 * Name of the launching screen, taken from the package-prefixed ".activity" extra; it is never
	 * null after onCreate, and "PayActivity" switches confirm and back to startActivityForResult.
	 */
	private String activityExtra;
	private TextView headerText;
	/**
	 * Built in onCreate for PrivateCardMail; in the pay flow onBackPressed replaces it with a
	 * PrivateCardReport intent.
	 */
	private Intent mailIntent;
	private Button buttonClear;
	private SignatureView signatureView;
	private Button buttonConfirm;

	/**
	 * Reads a ddMMyyHHmm stamp and rewrites it in the given pattern. For example, "0503241430"
	 * gives "05/03/24" with dd/MM/yy and "14:30" with HH:mm. A stamp that cannot be read gives "".
	 */
	private static String reformatDate(String dateString, String format) {
		SimpleDateFormat formatInput = new SimpleDateFormat("ddMMyyHHmm");
		Date date = null;
		try {
			// A null stamp makes parse throw as well, so it also comes back as "" through the
			// catch.
			date = formatInput.parse(dateString);
		} catch (Exception e) {
			return "";
		}
		SimpleDateFormat formatOutput = new SimpleDateFormat(format);
		return formatOutput.format(date);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the child's "result" defaults to 0; otherwise it defaults to 1, which is also
		// used when no data came back. Either way the code is put on the launch intent and this
		// screen finishes, so the caller sees the child's outcome.
		if (resultCode == Activity.RESULT_OK) {
			int resultParam = data.getIntExtra("result", 0);
			resultIntent.putExtra("result", resultParam);
			setResult(Activity.RESULT_OK, resultIntent);
		} else {
			int resultParam = data == null ? 1 : data.getIntExtra("result", 1);
			resultIntent.putExtra("result", resultParam);
			setResult(Activity.RESULT_CANCELED, resultIntent);
		}
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		// In the pay flow, back does not simply close: it opens the report screen for the same
		// transaction with request code 500, and onActivityResult then passes the report's result
		// up.
		if (activityExtra.contentEquals("PayActivity")) {
			mailIntent = new Intent(this, PrivateCardReport.class);
			mailIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
			mailIntent.putExtra(getPackageName() + ".activity", "PayActivity");
			this.startActivityForResult(mailIntent, 500);
		} else {
			this.finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonSignatureClear) {
			signatureView.clear();
		} else if (v.getId() == R.id.buttonSignatureConfirm) {
			// Confirm goes ahead only when the view holds a signature; otherwise a non-cancelable
			// alert asks for one.
			if (signatureView.hasSignature()){
				// The signature bytes travel with the "payret" transaction already put on
				// mailIntent in onCreate.
				mailIntent.putExtra("signature", PaymentHelper.signatureToBytes(signatureView));
				if (activityExtra.contentEquals("PayActivity")) {
					mailIntent.putExtra(getPackageName() + ".activity", "PayActivity");
					this.startActivityForResult(mailIntent, 500);
				} else {
					// Outside the pay flow the mail screen is started without a result, so this
					// screen is not finished here.
					PrivateCardSignature.this.startActivity(mailIntent);
				}			
			} else {
				String message = getString(R.string.txt_error_no_signature);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message).setCancelable(false);
				builder.setPositiveButton("Ok", new DismissClickListener());
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_private_card_signature);
		signatureView = ((SignatureView) findViewById(R.id.signatureView1));
		 
		// Banner in base alla risoluzione del dispositivo
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
               
		// Squared width and height in inches (pixels divided by dpi), summed to give the diagonal
		// z; for example, 1080 px at 400 dpi is 2.7 in, squared 7.29.
		float x = (metrics.widthPixels / metrics.xdpi) * (metrics.widthPixels / metrics.xdpi);
        float y = (metrics.heightPixels / metrics.ydpi) * (metrics.heightPixels / metrics.ydpi);
        double z = Math.sqrt(x + y);
                   
        // At most two decimals; a comma decimal separator is turned into a dot before parseFloat
        // reads the text.
        DecimalFormat df = new DecimalFormat("##.##");
        String di = df.format(z);
        
        // Devo sostituire la "," separatore decimali della local con il separatore decimali della lingua
        di = di.replace(",", ".");
        
        Float.parseFloat(di);
        
        int wP1 = metrics.widthPixels;
        int hP1 = metrics.heightPixels;                
        
        // Screens with a height of 480 px or less get the small banner, and screens 2400 px or
        // wider get the large one. A failure falls back to the logo drawable when the image view
        // exists. Both checks run, so a screen matching both ends with the large banner.
        if (hP1 <= 480) {
        	try {
            	ImageView imageview = (ImageView) findViewById(R.id.brandingLt0);
            	imageview.setImageResource(R.drawable.payment_banner__140x20);
            	imageview.setPadding(0, 0, 0, 0);
        	} catch (Exception e) {
        		ImageView imageview = (ImageView) findViewById(R.id.brandingLt0);
        		if (imageview != null) {
        			imageview.setImageResource(R.drawable.logo_ingenico);
        		}
        	}
        }
       		
        if (wP1 >= 2400) {
        	try {
            	ImageView imageview = (ImageView) findViewById(R.id.brandingLt0);
            	imageview.setImageResource(R.drawable.payment_banner__280x35);
            	imageview.setPadding(0, 0, 0, 0);
        	} catch (Exception e) {
        		ImageView imageview = (ImageView) findViewById(R.id.brandingLt0);
        		if (imageview != null) {
        			imageview.setImageResource(R.drawable.logo_ingenico);
        		}
			}
        }
        
		String dateStr="",steC="",stdC="";
		
		// The transaction's dateTime and two notes fill the header; a stamp that cannot be read
		// leaves the date and time blank through reformatDate.
		if(getIntent() != null){
			SimpleTransactionResponse tr = (SimpleTransactionResponse)getIntent().getSerializableExtra("payret");
			dateStr = tr.dateTime;
			steC=tr.notesA;
			stdC=tr.notesB;
		}
		String data = reformatDate(dateStr, "dd/MM/yy");
		String ora = reformatDate(dateStr, "HH:mm");
		
		
		buttonClear = (Button) findViewById(R.id.buttonSignatureClear);
		buttonClear.setOnClickListener(this);
		buttonConfirm = (Button) findViewById(R.id.buttonSignatureConfirm);
		buttonConfirm.setOnClickListener(this);
		
		// mailIntent carries the same transaction forward; resultIntent is the launch intent
		// object, so extras added later land on it.
		mailIntent = new Intent(this, PrivateCardMail.class);
		mailIntent.putExtra("payret", getIntent().getSerializableExtra("payret"));
		resultIntent = getIntent();
		activityExtra = resultIntent.getStringExtra(getPackageName() + ".activity");
		activityExtra = activityExtra != null ? activityExtra : "";
		
		headerText = (TextView) findViewById(R.id.textViewSignatureText);
		headerText.setTypeface(FontLoader.robotoBlack);		
		
		headerText.setText(steC);
		// Header order is notesA, then notesB and a newline, then date, time and the formatted
		// amount from AppPreferences.
		headerText.append(stdC+"\n");
		headerText.append(getString(R.string.txt_data)+" "+data+"    "+getString(R.string.txt_ora)+" "+ora+"    "+getString(R.string.txt_totale)+" " + AppPreferences.paymentAmount);
		
		// FLAG_SECURE keeps this window out of screenshots and non-secure displays while the
		// signature is on screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
	}

 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_private_card_signature, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The pay_abort item is reported as handled by returning true with no further action; any
		// other item goes to the superclass.
		switch (item.getItemId()) {
		case R.id.pay_abort:
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
}
