package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.alnolix.pos.R;

/**
 * The five typeface fields stay null until getInstance is first called, then hold the loaded fonts
 * for the process.
 */
public final class FontLoader {

  public static Typeface typefaceOne;
  public static Typeface typefaceTwo;
  public static Typeface typefaceThree;
  public static Typeface typefaceFour;
  public static Typeface typefaceFive;

  private static FontLoader instance;
  private static Object lock = new Object();

  private FontLoader(Context context) {
    AssetManager assets = context.getAssets();
    typefaceOne = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_regular));
    typefaceTwo = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_thin));
    typefaceThree = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_light));
    typefaceFour = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_black));
    typefaceFive = Typeface.createFromAsset(assets,
        context.getString(R.string.font_roboto_bold));
  }

  /**
   * The lock makes creation happen once across threads; only the first caller's context is used,
   * later contexts are ignored.
   */
  public static FontLoader getInstance(Context context) {
    synchronized (lock) {
      if (instance == null) {
        instance = new FontLoader(context);
      }
      return instance;
    }
  }
}
