/*
 * Saves the switch state as a preference and enables or disables the screen's three spinners to
 * match. The spinners are usable only while the switch is on.
 */
package unnamed;

import android.widget.CompoundButton;

import com.alnolix.pos.AltreFunzioni;

public final class ToggleDependentControlsListener implements CompoundButton.OnCheckedChangeListener {
  private AltreFunzioni screen;

  public ToggleDependentControlsListener(AltreFunzioni screen) {
    this.screen = screen;
  }

  public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
    AppPreferences.setAltreFunzioni(isChecked);
    screen.firstSpinner.setEnabled(isChecked);
    screen.secondSpinner.setEnabled(isChecked);
    screen.thirdSpinner.setEnabled(isChecked);
  }
}
