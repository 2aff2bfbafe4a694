/*
 * Screen sizes for ad requests, read from the context's display metrics: width and height in
 * pixels, width in dp, and a pixel-to-dp conversion.
 */
package star.film.screen.ad;

import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {

  public static int getScreenWidthInPx(Context context) {
    return metrics(context).widthPixels;
  }

  public static int getScreenHeight(Context context) {
    return metrics(context).heightPixels;
  }

  public static float getScreenWidthDp(Context context) {
    return px2dip(context, getScreenWidthInPx(context));
  }

  /** For example 1080 px at density 3.0 give 360 dp. */
  public static float px2dip(Context context, int px) {
    return px / metrics(context).density;
  }

  private static DisplayMetrics metrics(Context context) {
    return context.getResources().getDisplayMetrics();
  }
}
