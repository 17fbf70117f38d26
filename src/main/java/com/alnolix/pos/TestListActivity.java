/*
 * Step screen whose next button opens Wiz2 tagged as "Wiz0", reports RESULT_OK and closes. The
 * button starts disabled, and nothing in this class enables it.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class TestListActivity extends Activity implements View.OnClickListener
{
    private Button nextButton;
    private Intent wizIntent;

    public void onClick(final View view) {
        if (view.getId() == 2131427497) {
            (this.wizIntent = new Intent(this, Wiz2.class)).putExtra(this.getPackageName() + ".activity", "Wiz0");
            this.startActivity(this.wizIntent);
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903091);
        // The lookup result is discarded.
        this.findViewById(2131427354);
        (this.nextButton = (Button)this.findViewById(2131427497)).setOnClickListener(this);
        this.nextButton.setEnabled(false);
    }
}
