/*
 * Loads five Roboto typefaces from the app's assets once and publishes them through static fields.
 * The constructor reads each asset path from a string resource and stores the created Typeface, so
 * getInstance must run before those fields are read.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.alnolix.pos.R;

/**
 * The five font fields stay null until getInstance is first called, then hold the loaded fonts
 * for the process.
 */
public final class FontLoader {

  public static Typeface robotoRegular;
  public static Typeface robotoThin;
  public static Typeface robotoLight;
  public static Typeface robotoBlack;
  public static Typeface robotoBold;

  private static FontLoader instance;
  private static Object lock = new Object();

  private FontLoader(Context context) {
    AssetManager assets = context.getAssets();
    // If an asset is missing, createFromAsset throws; fields assigned earlier keep their fonts and
    // no instance is stored.
    robotoRegular = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_regular));
    robotoThin = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_thin));
    robotoLight = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_light));
    robotoBlack = Typeface.createFromAsset(assets, context.getString(R.string.font_roboto_black));
    robotoBold = Typeface.createFromAsset(assets,
        context.getString(R.string.font_roboto_bold));
  }

  public static FontLoader getInstance(Context context) {
    // The lock means concurrent first calls create just one instance; later calls return it and
    // ignore the Context they pass.
    synchronized (lock) {
      if (instance == null) {
        instance = new FontLoader(context);
      }
      return instance;
    }
  }
}
