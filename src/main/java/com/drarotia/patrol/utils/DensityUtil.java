/*
 * Converts dp to pixels, rounded to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 +
 * 0.5 = 5.0, which becomes 5.
 */
package com.drarotia.patrol.utils;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
