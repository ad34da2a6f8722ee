/*
 * Converts dp to pixels and reads the status bar and screen heights from display resources.
 */
package com.dalralin.student.tools;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp/pixel conversion and screen metrics. A null context falls back to the system metrics.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        float density = resources(context).getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, cut to
        // 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = resources(context);
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform defines no such dimension.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getScreenHeight(Context context) {
        return resources(context).getDisplayMetrics().heightPixels;
    }

    private static Resources resources(Context context) {
        return context != null ? context.getResources() : Resources.getSystem();
    }
}
