/*
 * Lists the paired Bluetooth companions reported by PclUtilities as radio buttons and lets the
 * user activate one before moving to TestListActivity. onCreate builds one button per companion,
 * uses the loop index as the view id, and pre-checks one that is already activated. The continue
 * button is enabled once a button is checked, either at once or through onCheckedChanged. onClick
 * activates the checked companion by the address at the start of its label.
 */
package com.alnolix.pos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alnolix.pclutilities.PclUtilities;

import java.util.Iterator;
import java.util.Set;

public class WelcomeActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    /**
     * One entry per paired companion; each entry's index is also its view id.
     */
    private RadioButton[] companionButtons;
    private RadioGroup companionGroup;
    private String packageName;
    private PclUtilities pclUtilities;
    private Intent testIntent;

    public WelcomeActivity() {
        this.companionButtons = null;
        this.packageName = "";
    }

    /**
     * Request code 112 with RESULT_OK closes this screen; no call in this class starts a request
     * with that code.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 112 && resultCode == RESULT_OK) {
            this.finish();
        }
    }

    /**
     * Registered only when nothing was pre-checked; any selection enables the continue button.
     */
    public void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        this.findViewById(2131427544).setEnabled(true);
    }

    /**
     * Each button's id equals its index in the group, so the checked id doubles as the child
     * index. The label "AA:BB:CC:DD:EE:FF - Name" starts with a 17-character address, so
     * subSequence(0, 17) returns just "AA:BB:CC:DD:EE:FF".
     */
    public void onClick(final View view) {
        final int checkedRadioButtonId = this.companionGroup.getCheckedRadioButtonId();
        // the first 17 characters of the label are the Bluetooth address
        this.pclUtilities.ActivateCompanion((String)((RadioButton)this.companionGroup.getChildAt(checkedRadioButtonId)).getText().subSequence(0, 17));
        // The companion is activated on every click before the view id is checked. Only the
        // continue button then opens TestListActivity.
        switch (view.getId()) {
            case 2131427544: {
                this.testIntent = new Intent(this, TestListActivity.class);
                this.startActivity(this.testIntent);
            }
            default: {}
        }
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2130903107);
        this.findViewById(2131427544).setOnClickListener(this);
        this.findViewById(2131427544).setEnabled(false);
        this.companionGroup = (RadioGroup)this.findViewById(2131427543);
        this.packageName = this.getApplicationContext().getPackageName();
        // PclUtilities is given the package name and the file name "pairing_addr.txt".
        this.pclUtilities = new PclUtilities(this, this.packageName, "pairing_addr.txt");
        final Set companions = this.pclUtilities.GetPairedCompanions();
        // count ends as the number of buttons added, and it stays 0 when the set is null or empty.
        int count = 0;
        if (companions != null) {
            final int size = companions.size();
            boolean hasCompanions;
            if (size > 0) {
                hasCompanions = true;
            }
            else {
                hasCompanions = false;
            }
            count = 0;
            if (hasCompanions) {
                this.companionButtons = new RadioButton[companions.size()];
                final Iterator<PclUtilities.BluetoothCompanion> iterator = companions.iterator();
                int index = 0;
                while (true) {
                    // count is copied at the top of each pass, so it holds the final index when
                    // the iterator runs out; with three companions it ends at 3.
                    count = index;
                    if (!iterator.hasNext()) {
                        break;
                    }
                    final PclUtilities.BluetoothCompanion bluetoothCompanion = iterator.next();
                    bluetoothCompanion.getBluetoothDevice().getAddress();
                    this.companionButtons[index] = new RadioButton(this);
                    this.companionButtons[index].setText(bluetoothCompanion.getBluetoothDevice().getAddress() + " - " + bluetoothCompanion.getBluetoothDevice().getName());
                    this.companionButtons[index].setId(index);
                    if (bluetoothCompanion.isActivated()) {
                        this.companionButtons[index].setChecked(true);
                    }
                    this.companionGroup.addView(this.companionButtons[index]);
                    ++index;
                }
            }
        }
        // With no companions, a toast is shown and the button stays disabled. If none is
        // pre-checked, the listener waits for a choice; otherwise the button is enabled now.
        if (count == 0) {
            Toast.makeText(this, "Nessun dispositivo trovato", Toast.LENGTH_LONG).show();
        }
        else if (this.companionGroup.getCheckedRadioButtonId() == -1) {
            this.companionGroup.setOnCheckedChangeListener(this);
        }
        else {
            this.findViewById(2131427544).setEnabled(true);
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
