/*
 * Forwards each change to AppPreferences.setGeo; the button is ignored, so every box using this
 * listener writes the same setting, and unchecking stores false.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * Checked change listener that stores the new state in the preferences.
 */
public final class GeoCheckListener implements CompoundButton.OnCheckedChangeListener {

  /**
   * Every toggle is written straight to AppPreferences.setGeo, with no confirmation.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    AppPreferences.setGeo(isChecked);
  }

}
