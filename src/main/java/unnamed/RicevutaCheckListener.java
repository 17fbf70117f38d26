/*
 * Forwards the new state to AppPreferences.setRicevutaCheck; the button is ignored, so every box
 * using this listener writes that one setting.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * Saves the checked state on every change.
 */
public final class RicevutaCheckListener implements CompoundButton.OnCheckedChangeListener {
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    AppPreferences.setRicevutaCheck(isChecked);
  }
}
