/*
 * onCreate fills the memo mail, Facebook and Twitter fields from stored preferences, each
 * defaulting to empty. saveProfile sends the typed values to the bound service through
 * saveSocialInfo, then writes them back to the preferences and closes the screen. closeProfile
 * closes without saving.
 */
package com.alnolix.pos;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alnolix.export.PCLIAE87;

import unnamed.SocialInfo;
import unnamed.SecurePreferences;

/**
 * Edits the memo mail and social links, read from and written to SecurePreferences under the KEY_
 * names.
 */
public class MerchantProfile extends AbsMPOSActivity {

    private SharedPreferences preferences;
    private EditText memoMailInput;
    private EditText facebookInput;
    private EditText twitterInput;

    @Override
    public final void setPcl(final PCLIAE87 pclService) {
        super.setPcl(pclService);
    }

    public void closeProfile(final View view) {
        this.finish();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_merchant_profile);
        // Used through the SharedPreferences interface, so reads and writes are ordinary key
        // lookups.
        this.preferences = new SecurePreferences(this);
        this.memoMailInput = (EditText) this.findViewById(R.id.editTextMemoMail);
        this.memoMailInput.setText(this.preferences.getString("KEY_MEMO_MAIL", ""));
        this.facebookInput = (EditText) this.findViewById(R.id.editTextFacebook);
        this.facebookInput.setText(this.preferences.getString("KEY_FACEBOOK", ""));
        this.twitterInput = (EditText) this.findViewById(R.id.editTextTwitter);
        this.twitterInput.setText(this.preferences.getString("KEY_TWITTER", ""));
    }

    public void saveProfile(final View view) {
        final SocialInfo profile = new SocialInfo();
        profile.facebook = this.facebookInput.getText().toString();
        profile.twitter = this.twitterInput.getText().toString();
        profile.memoMail = this.memoMailInput.getText().toString();
        final String email = this.pcl.getConfig().email;
        final String phone = this.pcl.getConfig().phone;
        // The service call comes first and needs a bound pcl; the local values are stored only
        // after it returns. commit writes synchronously before finish runs.
        this.pcl.saveSocialInfo(profile);
        this.preferences.edit().putString("KEY_FACEBOOK", profile.facebook).putString("KEY_TWITTER", profile.twitter).putString("KEY_MEMO_MAIL", profile.memoMail).commit();
        this.finish();
    }
}
