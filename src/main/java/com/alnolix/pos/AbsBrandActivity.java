package com.alnolix.pos;

import android.app.Activity;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.DrawableIds;

/**
 * A generic Activity layer that automatically tries to associate the top-left 
 * logo to be the one related to the Acquirer set up in the configuration.
 * The logo drawable is looked up by name as "ic_logo_" followed by the configured company.
 */
public abstract class AbsBrandActivity extends Activity {

	/**
	 * Matched by exact class, so subclasses of these activities still get the logo swap. The
	 * screens listed here keep whatever logo their layout sets.
	 */
	private List noLogoActivities = Arrays.asList(new Class<?>[] {
		Wiz0.class,
		Wiz1.class,
		Wiz2.class,
		Wiz3.class,
		Wiz4.class,
		PaySignature.class, 
		PaySignatureCompleteNotDone.class,
		PrivateCardSignature.class,
		RefundSignature.class,
		PreAuthSignature.class
	});

	@Override
	protected void onResume() {
		super.onResume();		
		if (!noLogoActivities.contains(getClass())) {
                String azienda = AppPreferences.getAzienda();
                if (azienda != null)
                {
                    try {
                        // The field name is built from the configured company, e.g. "Foo Bar"
                        // gives ic_logo_foo_bar. When the company is null, the logo is left
                        // untouched.
                        int res = DrawableIds.class.getField("ic_logo_"+azienda.toLowerCase().replace(" ", "_")).getInt(null);
                        ((ImageView) findViewById(R.id.ivTopLeftLogo)).setImageResource(res);
                        ((ImageView) findViewById(R.id.ivTopLeftLogo)).setPadding(0, 0, 0, 0);
                    } catch (Exception e) {
                        // Also reached when the layout has no ivTopLeftLogo view, which is why
                        // this view is null-checked.
                        ImageView img = (ImageView) findViewById(R.id.ivTopLeftLogo);
                        if (img != null) img.setImageResource(R.drawable.ic_logo_nd);
                    }

                }

		}
	}
}
