/*
 * Forwards the new state to AppPreferences.setOp3Check; the button is ignored, so every box using
 * this listener writes that one setting.
 */
package unnamed;

import android.widget.CompoundButton;

/**
 * Saves the checked state on every change.
 */
public final class Op3CheckListener implements CompoundButton.OnCheckedChangeListener {
  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    AppPreferences.setOp3Check(isChecked);
  }
}
