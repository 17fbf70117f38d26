/*
 * A settings screen with one geolocation checkbox, whose state is loaded from AppPreferences.isGeo
 * and whose changes are reported to a GeoCheckListener.
 */
package com.alnolix.pos;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import unnamed.AppPreferences;
import unnamed.GeoCheckListener;

public class GeneralSettings extends AbsBrandActivity {
    /**
     * Click handler named in the layout. It toggles the checkbox, which in turn fires
     * GeoCheckListener.
     */
    public void checkGeolocalizzazione(View view) {
    	CheckBox chkBox = (CheckBox) findViewById(R.id.geolocalizzazione_merchant);
	    if (chkBox != null) {
	    	chkBox.toggle();
	    }
	}
    
	public void close(View view) {
		this.finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_settings);
        CheckBox chkBox = (CheckBox)findViewById(R.id.geolocalizzazione_merchant);
        // The stored value is applied before the listener is attached, so loading it does not fire
        // the listener.
        chkBox.setChecked(AppPreferences.isGeo());
        
        chkBox.setOnCheckedChangeListener(new GeoCheckListener());
    }
}
