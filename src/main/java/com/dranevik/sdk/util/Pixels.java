package com.dranevik.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Pixels {

    private static Float sDensity = null;

    /**
     * Convert device independent pixels (dp units) to device specific pixels.
     * @param context The context to dig out the display metrics from (to
     * get the display density).
     * @param dp The number of density independent pixels to convert.
     * @return The equivalent number of device specific pixels.
     */
    public static int dpToPx(Context context, int dp) {
        if (sDensity == null) {
            WindowManager wm =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                // We don't know the density since we have no window manager.
                // We will try again next time.
                return dp;
            }
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            sDensity = Float.valueOf(dm.density);
        }

        // If we know the density, do the conversion; otherwise the result is
        // the input value we got at the start.
        return sDensity != null ? (int) ( dp * sDensity) : dp;
    }
}
