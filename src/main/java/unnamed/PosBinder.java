/*
 * Binder handed to bound clients so they can get the PCLIAE87 instance it was built with.
 */
package unnamed;

import android.os.Binder;

import com.alnolix.export.PCLIAE87;

public final class PosBinder extends Binder {
  private PCLIAE87 pos;

  public PosBinder(PCLIAE87 pos) {
    this.pos = pos;
  }

  public final PCLIAE87 getPos() {
    return this.pos;
  }
}
