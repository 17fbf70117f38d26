/*
 * Terms screen reached either from the pay flow or from elsewhere, told apart by the caller name
 * in the "<package>.activity" extra. onCreate keeps the launching intent as resultIntent and
 * normalises the caller to a non-null string. onBackPressed and onActivityResult then return a
 * "result" code through that intent, while the continue button, and back from a non-pay caller, go
 * to MainActivity. A print button is wired to TermsPrintClickListener.
 */
package com.alnolix.pos;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import unnamed.FontLoader;
import unnamed.TermsPrintClickListener;

public class Terms extends AbsBrandActivity implements View.OnClickListener
{
    private Button continueButton;
    private Intent mainIntent;
    private String callerActivity;
    private Intent resultIntent;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On RESULT_OK, a missing "result" extra becomes 0. Otherwise it becomes 1, including when
        // no data intent came back, and the screen returns RESULT_CANCELED. The launching intent
        // is reused as the result.
        if (resultCode == RESULT_OK) {
            final int result = intent.getIntExtra("result", 0);
            this.resultIntent.putExtra("result", result);
            this.setResult(RESULT_OK, this.resultIntent);
        }
        else {
            final int result = intent == null ? 1 : intent.getIntExtra("result", 1);
            this.resultIntent.putExtra("result", result);
            this.setResult(RESULT_CANCELED, this.resultIntent);
        }
        this.finish();
    }

    public void onBackPressed() {
        // The caller was normalised to "" in onCreate, so this comparison never sees null. From
        // the pay flow, back reports result 99 as cancelled; from any other caller, it opens
        // MainActivity tagged "Terms" instead.
        if (this.callerActivity.contentEquals("PayActivity")) {
            this.resultIntent.putExtra("result", 99);
            this.setResult(RESULT_CANCELED, this.resultIntent);
        }
        else {
            (this.mainIntent = new Intent(this, MainActivity.class)).putExtra(this.getPackageName() + ".activity", "Terms");
            this.startActivity(this.mainIntent);
        }
        this.finish();
    }

    public void onClick(final View view) {
        // Only the continue button registered in onCreate is handled here; the print button has
        // its own listener.
        if (view.getId() == 2131427417) {
            (this.mainIntent = new Intent(this, MainActivity.class)).putExtra(this.getPackageName() + ".activity", "Terms");
            this.startActivity(this.mainIntent);
            this.finish();
        }
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903090);
        (this.continueButton = (Button)this.findViewById(2131427417)).setOnClickListener(this);
        ((TextView)this.findViewById(2131427350)).setTypeface(FontLoader.robotoRegular);
        final TextView textView = (TextView)this.findViewById(2131427384);
        textView.setTypeface(FontLoader.robotoBlack);
        textView.setMovementMethod(new ScrollingMovementMethod());
        final Button button = (Button)this.findViewById(2131427495);
        button.setOnClickListener(new TermsPrintClickListener(this));
        this.resultIntent = this.getIntent();
        this.callerActivity = this.resultIntent.getStringExtra(this.getPackageName() + ".activity");
        final String caller = this.callerActivity;
        String callerOrEmpty;
        // Replaces a missing caller with "" so the later contentEquals calls work when Terms was
        // started without the extra.
        if (caller != null) {
            callerOrEmpty = this.callerActivity;
        }
        else {
            callerOrEmpty = "";
        }
        this.callerActivity = callerOrEmpty;
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(2131623939, menu);
        return true;
    }

    protected void onPause() {
        super.onPause();
    }
}
