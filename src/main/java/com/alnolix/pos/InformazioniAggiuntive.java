/*
 * A form of up to six text fields. Each is shown only when its matching AppPreferences check flag
 * is on. The confirm button rejects the form if any shown field is empty, warning the user and
 * staying open. Otherwise it sets AppPreferences.company to "1", stores all six values under
 * indices 1 to 6, and finishes with RESULT_OK. A result for request code 0 stores the same six
 * values on OK, or sets company to "0" on cancel. Pressing back opens MainActivity with an "Help"
 * activity extra.
 */
package com.alnolix.pos;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import unnamed.NoOpClickListener;
import unnamed.AppPreferences;

public class InformazioniAggiuntive extends AbsBrandActivity implements View.OnClickListener {
	
	private Button confirmButton;
	/**
	 * Used only by onBackPressed, which builds a new Intent on each press.
	 */
	private Intent mainIntent;
	
	private EditText info1Input;
	private EditText info2Input;
	private EditText info3Input;
	private EditText info4Input;
	private EditText info5Input;
	private EditText info6Input;
	
	public InformazioniAggiuntive() {
		super();
	}
    
    /**
     * Only request code 0 is handled; other codes fall through with no effect. A result other than
     * OK or CANCELED also changes nothing.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // check the request against the result
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                	
                	// Unlike onClick, this stores all six inputs with no check for empty fields.
                	// Index n always takes the text of input n.
                	AppPreferences.setAltreFunzioniValue(1, info1Input.getText().toString());
                	AppPreferences.setAltreFunzioniValue(2, info2Input.getText().toString());
                	AppPreferences.setAltreFunzioniValue(3, info3Input.getText().toString());
                	AppPreferences.setAltreFunzioniValue(4, info4Input.getText().toString());
                	AppPreferences.setAltreFunzioniValue(5, info5Input.getText().toString());
                	AppPreferences.setAltreFunzioniValue(6, info6Input.getText().toString());
                	
                } else if (resultCode == RESULT_CANCELED) {
                	// This is the opposite of the "1" that a successful confirm in onClick sets.
                	AppPreferences.company = "0";
                }
        }
    }
    
    @Override
    public void onBackPressed() {
        // MainActivity is started before the super call, so the new screen opens and then the
        // default back handling runs for this one.
        this.mainIntent = new Intent(this, MainActivity.class);
		this.mainIntent.putExtra(getPackageName() + ".activity", "Help");
		this.startActivity(this.mainIntent);
        super.onBackPressed();
    }

	/**
	 * Clicks from any view other than the confirm button fall through and do nothing.
	 */
	public void onClick(View v) {
		// allFilled stays true only if every enabled field has text. Hidden fields are
		// never checked, and text of only spaces counts as filled.
		boolean allFilled = true;
		
		if (v.getId() == R.id.confirmInfo_button) {
			
			// String.valueOf on the Editable gives its text. For example, with the fattura flag on
			// and info1 empty, the length is 0 and allFilled becomes false. With the flag off, the
			// field is skipped even if empty.
			if (AppPreferences.isFatturaCheck() && String.valueOf(info1Input.getText()).length() == 0) {
				allFilled = false;
			}
			if (AppPreferences.isOrdineCheck() && String.valueOf(info2Input.getText()).length() == 0) {
				allFilled = false;
			}
			if (AppPreferences.isRicevutaCheck() && String.valueOf(info3Input.getText()).length() == 0) {
				allFilled = false;
			}
			if (AppPreferences.isOp1Check() && String.valueOf(info4Input.getText()).length() == 0) {
				allFilled = false;
			}
			if (AppPreferences.isOp2Check() && String.valueOf(info5Input.getText()).length() == 0) {
				allFilled = false;
			}
			if (AppPreferences.isOp3Check() && String.valueOf(info6Input.getText()).length() == 0) {
				allFilled = false;
			}
			
			// On success the steps run in this order: company flag, six stored values, RESULT_OK,
			// then finish. The caller therefore sees OK only after the values are saved.
			if(allFilled) {
				
				AppPreferences.company = "1";
				
				// the escaped result is not used; the raw values are stored below
				String escaped = info1Input.getText().toString();
				escaped= escaped.replace("#", "&#35;");
				escaped= escaped.replace("&", "&#38;");
				escaped= escaped.replace(";", "&#57;");
				escaped= escaped.replace("@", "&#64;");
				escaped= escaped.replace("\u00e2\u201a\u00ac", "&#128;");
				escaped= escaped.replace("%", "&#137;");
				escaped= escaped.replace("\u00e2\u20ac\u201c", "&#150;");
		        escaped= escaped.replace("+", "&#43;");
		        escaped= escaped.replace("-", "&#45;");
		        escaped= escaped.replace("(\u00c2\u00a0", "&#40;");
		        escaped= escaped.replace(")", "&#41;");
		        escaped= escaped.replace("\\", "&#92;");
		        escaped= escaped.replace("=", "&#61;");
		        escaped= escaped.replace("*", "&#42;");
		        escaped= escaped.replace("\"", "&#132;");
		        escaped= escaped.replace("!", "&#33;");
		        escaped= escaped.replace("?", "&#63;");
		        escaped= escaped.replace("~\u00c2\u00a0", "&#126;");
		        escaped= escaped.replace("\u00e2\u20ac\u02dc", "&#145;");
		        escaped= escaped.replace("|", "&#124;");
		        escaped= escaped.replace("$\u00c2\u00a0", "&#36;");
		        escaped= escaped.replace("[\u00c2\u00a0", "&#91;");
		        escaped= escaped.replace("]", "&#92;");
		        escaped= escaped.replace("\u00c3\u00b7", "&#247;");
		        escaped= escaped.replace("\u00c3\u2014", "&#215;");
		        escaped= escaped.replace("\u00c2\u00a3", "&#163;");
		        escaped= escaped.replace("\u00c2\u00a5", "&#165;");
		        escaped= escaped.replace("\u00e2\u20ac\u00a2", "&#149;");
		        escaped= escaped.replace("\u00c2\u00a9", "&#169;");
		        escaped= escaped.replace("\u00e2\u201e\u00a2", "&#8482;");
		        escaped= escaped.replace("\u00e2\u20ac\u00b0", "&#8240;");
		        escaped= escaped.replace("\u00c3\u00a9", "&#233;");
		        escaped= escaped.replace("\u00c3\u00a0", "&#224;");
		        escaped= escaped.replace("\u00c3\u00a1", "&#225;");
		        escaped= escaped.replace("\u00c3\u00ad", "&#237;");
		        escaped= escaped.replace("\u00c3\u00ac", "&#236;");
		        escaped= escaped.replace("\u00c2\u00ae", "&#174;");
		        escaped= escaped.replace(":", "&#58;");
		        escaped= escaped.replace("\u00e2\u20ac\u2122", "&#146;");
		        escaped= escaped.replace("^", "&#94;");
		        escaped= escaped.replace("\u00c2\u00bf", "&#191;");
		        escaped= escaped.replace("\u00c2\u00a1", "&#161;");
		        escaped= escaped.replace("{", "&#123;");
		        escaped= escaped.replace("}", "&#125;");
		        escaped= escaped.replace("\u00cf\u20ac", "&#960;");
		        escaped= escaped.replace("\u00c2\u00a2", "&#160;");
		        escaped= escaped.replace("\u00c2\u00b0", "&#176;");
		        escaped= escaped.replace("\u00c2\u00b6", "&#182;");
		        escaped= escaped.replace("\u00e2\u02c6\u0161", "&#8730;");
		        escaped= escaped.replace("\u00ce\u201d", "&#916;");
				
				// All six fields are stored, hidden ones included, with the exact text of each
				// input.
				AppPreferences.setAltreFunzioniValue(1, info1Input.getText().toString());
	        	AppPreferences.setAltreFunzioniValue(2, info2Input.getText().toString());
	        	AppPreferences.setAltreFunzioniValue(3, info3Input.getText().toString());
	        	AppPreferences.setAltreFunzioniValue(4, info4Input.getText().toString());
	        	AppPreferences.setAltreFunzioniValue(5, info5Input.getText().toString());
	        	AppPreferences.setAltreFunzioniValue(6, info6Input.getText().toString());
				
				setResult(RESULT_OK);
				finish();
				
			}
			else {
				
				// finish is not called on this path, so the user stays on the form. The dialog can
				// only be closed through OK.
				String message = getString(R.string.company_info_obtain);
				String titleDialog = getString(R.string.attenzione_title_msg);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(titleDialog);
				builder
		        .setMessage(message)
		        .setCancelable(false)
		        .setPositiveButton("OK", new NoOpClickListener());
				// The builder is created fresh on each failed confirm.
				builder.create().show();
			}
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informazioni_aggiuntive);
		
		confirmButton = (Button) findViewById(R.id.confirmInfo_button);
		// onClick tells this button apart by its id.
		confirmButton.setOnClickListener(this);
		
		TextView labelInfo1 = (TextView) findViewById(R.id.label_info1);
		// The six labels get their text in code from the info_1 to info_6 strings.
		labelInfo1.setText(getString(R.string.info_1));
		
		TextView labelInfo2 = (TextView) findViewById(R.id.label_info2);
		labelInfo2.setText(getString(R.string.info_2));
		
		TextView labelInfo3 = (TextView) findViewById(R.id.label_info3);
		labelInfo3.setText(getString(R.string.info_3));
		
		TextView labelInfo4 = (TextView) findViewById(R.id.label_info4);
		labelInfo4.setText(getString(R.string.info_4));
		
		TextView labelInfo5 = (TextView) findViewById(R.id.label_info5);
		labelInfo5.setText(getString(R.string.info_5));
		
		TextView labelInfo6 = (TextView) findViewById(R.id.label_info6);
		labelInfo6.setText(getString(R.string.info_6));
		
		// These inputs are read again in onClick and onActivityResult, so they must be bound here
		// before either runs.
		info1Input = (EditText) findViewById(R.id.info1_input);
		info2Input = (EditText) findViewById(R.id.info2_input);
		info3Input = (EditText) findViewById(R.id.info3_input);
		info4Input = (EditText) findViewById(R.id.info4_input);
		info5Input = (EditText) findViewById(R.id.info5_input);
		info6Input = (EditText) findViewById(R.id.info6_input);
		
		// Each flag hides both the label and its input. onClick checks the same flags, so a hidden
		// field is never required.
		if(!AppPreferences.isFatturaCheck()) {
			labelInfo1.setVisibility(View.GONE);
			info1Input.setVisibility(View.GONE);
		}
		
		if(!AppPreferences.isOrdineCheck()) {
			labelInfo2.setVisibility(View.GONE);
			info2Input.setVisibility(View.GONE);
		}
		
		if(!AppPreferences.isRicevutaCheck()) {
			labelInfo3.setVisibility(View.GONE);
			info3Input.setVisibility(View.GONE);
		}
		
		if(!AppPreferences.isOp1Check()) {
			labelInfo4.setVisibility(View.GONE);
			info4Input.setVisibility(View.GONE);
		}
		
		if(!AppPreferences.isOp2Check()) {
			labelInfo5.setVisibility(View.GONE);
			info5Input.setVisibility(View.GONE);
		}
		
		if(!AppPreferences.isOp3Check()) {
			labelInfo6.setVisibility(View.GONE);
			info6Input.setVisibility(View.GONE);
		}
		
	}

}
