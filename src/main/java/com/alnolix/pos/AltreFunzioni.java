/*
 * Lets the user choose three different entries from the AltreFunzioni string array, one per
 * spinner, and switch several flags, all kept in AppPreferences. Each spinner has its own list.
 * loadItems refills all three lists with the full array, then refreshSpinners removes from each
 * list the values stored for the other two slots, so no value can be picked twice, and reselects
 * each stored value by its index in the filtered list. Every selection writes the new value to its
 * slot and runs both steps again. The main checkbox's listener gets this activity so it can enable
 * or disable the dependent controls.
 */
package com.alnolix.pos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.Op2CheckListener;
import unnamed.FatturaCheckListener;
import unnamed.Op1CheckListener;
import unnamed.RicevutaCheckListener;
import unnamed.Op3CheckListener;
import unnamed.OrdineCheckListener;
import unnamed.ToggleDependentControlsListener;

public class AltreFunzioni extends AbsMPOSActivity implements AdapterView.OnItemSelectedListener {

    public Spinner firstSpinner;
    public Spinner secondSpinner;
    public Spinner thirdSpinner;

    /**
     * These are the lists behind the adapters. They are cleared and refilled in place, never
     * replaced, because each adapter keeps a reference to its list and notifyDataSetChanged only
     * sees changes made to that same object.
     */
    private ArrayList firstItems = new ArrayList();
    private ArrayList secondItems = new ArrayList();
    private ArrayList thirdItems = new ArrayList();

    private ArrayAdapter firstAdapter;
    private ArrayAdapter secondAdapter;
    private ArrayAdapter thirdAdapter;

    /**
     * Puts the full array back into all three lists. It must run before refreshSpinners, because
     * removal only takes values out and would never restore a value that another slot has just
     * released.
     */
    private void loadItems()
    {
        String[] tmp = getResources().getStringArray(R.array.AltreFunzioni);
        List<String> list = new ArrayList<String>(Arrays.asList(tmp));

        firstItems.clear();
        firstItems.addAll(list);

        secondItems.clear();
        secondItems.addAll(list);

        thirdItems.clear();
        thirdItems.addAll(list);
    }

    private void refreshSpinners()
    {
        // Remove values for second/third spinner
        String first = AppPreferences.getAltreFunzioniField(1);
        String second = AppPreferences.getAltreFunzioniField(2);
        String third = AppPreferences.getAltreFunzioniField(3);

        // Example: with array [A, B, C, D] and stored slots A, B, C, the first list becomes [A,
        // D], the second [B, D] and the third [C, D]. ArrayList.remove(Object) drops only the
        // first match and changes nothing when the stored value is null or absent.
        firstItems.remove(second);
        firstItems.remove(third);

        secondItems.remove(first);
        secondItems.remove(third);

        thirdItems.remove(first);
        thirdItems.remove(second);

        // Notify data
        firstAdapter.notifyDataSetChanged();
        secondAdapter.notifyDataSetChanged();
        thirdAdapter.notifyDataSetChanged();

        // Restore index
        int idx = firstItems.indexOf(first);
        firstSpinner.setSelection(idx);

        idx = secondItems.indexOf(second);
        secondSpinner.setSelection(idx);

        idx = thirdItems.indexOf(third);
        thirdSpinner.setSelection(idx);
    }

    public void close(View view) {
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.altre_funzioni);

        // The full, unfiltered array is used only for the initial indexes below. refreshSpinners
        // later reselects each value against the filtered lists.
        String[] allNames = getResources().getStringArray(R.array.AltreFunzioni);
        List<String> allItems = new ArrayList<String>(Arrays.asList(allNames));

        // Load initial data
        loadItems();

        // Create adapters
        firstAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, firstItems); 
        secondAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, secondItems); 
        thirdAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, thirdItems);

        firstAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        secondAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        thirdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        firstSpinner = (Spinner) findViewById(R.id.first_spinner);
        firstSpinner.setOnItemSelectedListener(this);
        // The three spinners start enabled only when the main feature flag is stored as on.
        firstSpinner.setEnabled(AppPreferences.isAltreFunzioni());
        int idx = allItems.indexOf(AppPreferences.getAltreFunzioniField(1));
        firstSpinner.setSelection(idx);

        secondSpinner = (Spinner) findViewById(R.id.second_spinner);
        secondSpinner.setEnabled(AppPreferences.isAltreFunzioni());
        secondSpinner.setOnItemSelectedListener(this);
        idx = allItems.indexOf(AppPreferences.getAltreFunzioniField(2));
        secondSpinner.setSelection(idx);

        thirdSpinner = (Spinner) findViewById(R.id.third_spinner);
        thirdSpinner.setOnItemSelectedListener(this);
        thirdSpinner.setEnabled(AppPreferences.isAltreFunzioni());
        idx = allItems.indexOf(AppPreferences.getAltreFunzioniField(3));
        thirdSpinner.setSelection(idx);
        
        firstSpinner.setAdapter(firstAdapter);
        secondSpinner.setAdapter(secondAdapter);
        thirdSpinner.setAdapter(thirdAdapter);

        // Each checkbox gets its stored state before its listener is attached, so this setChecked
        // call does not fire a write back.
        CheckBox cbFlag = (CheckBox) findViewById(R.id.mainCheck);
        cbFlag.setChecked(AppPreferences.isAltreFunzioni());
        cbFlag.setOnCheckedChangeListener(new ToggleDependentControlsListener(this));

        cbFlag = (CheckBox) findViewById(R.id.cb_price_fatt);
        cbFlag.setChecked(AppPreferences.isFatturaCheck());
        cbFlag.setOnCheckedChangeListener(new FatturaCheckListener());

        cbFlag = (CheckBox) findViewById(R.id.cb_price_ricev);
        cbFlag.setChecked(AppPreferences.isRicevutaCheck());
        cbFlag.setOnCheckedChangeListener(new RicevutaCheckListener());

        cbFlag = (CheckBox) findViewById(R.id.cb_price_ordine);
        cbFlag.setChecked(AppPreferences.isOrdineCheck());
        cbFlag.setOnCheckedChangeListener(new OrdineCheckListener());

        cbFlag = (CheckBox) findViewById(R.id.cb_price_op1);
        cbFlag.setChecked(AppPreferences.isOp1Check());
        cbFlag.setOnCheckedChangeListener(new Op1CheckListener());

        cbFlag = (CheckBox) findViewById(R.id.cb_price_op2);
        cbFlag.setChecked(AppPreferences.isOp2Check());
        cbFlag.setOnCheckedChangeListener(new Op2CheckListener());

        cbFlag = (CheckBox) findViewById(R.id.cb_price_op3);
        cbFlag.setChecked(AppPreferences.isOp3Check());
        cbFlag.setOnCheckedChangeListener(new Op3CheckListener());

        // Refresh spinners
        refreshSpinners();

    }
    
    /**
     * position indexes this spinner's filtered list, so the value is read from its own adapter
     * and not from the full array. Any other id still triggers the rebuild below.
     */
    @Override
	public void onItemSelected(AdapterView<?> adapter, View view, int position, long id)
    {
        switch (adapter.getId())
        {
            case R.id.first_spinner:
                AppPreferences.setAltreFunzioniField(1, (String)adapter.getAdapter().getItem(position));
                break;

            case R.id.second_spinner:
                AppPreferences.setAltreFunzioniField(2, (String)adapter.getAdapter().getItem(position));
                break;

            case R.id.third_spinner:
                AppPreferences.setAltreFunzioniField(3, (String)adapter.getAdapter().getItem(position));
                break;
        }

        // Rebuilds all three lists from the stored values. The entry just chosen disappears from
        // the other two spinners, and the value it replaced becomes available to them again.
        loadItems();
        refreshSpinners();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) { }
}
