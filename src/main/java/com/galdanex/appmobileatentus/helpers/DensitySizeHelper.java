package com.galdanex.appmobileatentus.helpers;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * A helper class, to have a best ui in different smartphone types.
 */
public class DensitySizeHelper {
    /**
     * Function to apply a size to the components based on the screen density.
     * @param c
     * @return
     */
    public static int applySizeToEventComponents(Context c) {
        // Buckets: 320 to 479 dpi gives 250, 480 to 639 gives 300, 640 and up gives 350, and
        // anything below 320 gives 130.
        int mDenDpi = c.getResources().getDisplayMetrics().densityDpi;
        // DENSITY_XHIGH = 320, DENSITY_XXHIGH = 480, DENSITY_XXXHIGH = 640.
        return  ((mDenDpi >= DisplayMetrics.DENSITY_XHIGH && mDenDpi < DisplayMetrics.DENSITY_XXHIGH)? 250 :
                (mDenDpi >= DisplayMetrics.DENSITY_XXHIGH && mDenDpi < DisplayMetrics.DENSITY_XXXHIGH)? 300 :
                (mDenDpi >= DisplayMetrics.DENSITY_XXXHIGH)? 350 : 130);
    }
}
