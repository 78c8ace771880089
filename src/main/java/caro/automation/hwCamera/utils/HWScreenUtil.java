/*
 * Thin reads of DisplayMetrics. Width and height come from the given context's resources and so
 * follow its current orientation, while density comes from the system resources and needs no
 * context.
 */
package caro.automation.hwCamera.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen size in pixels of the current orientation, and the display density.
 */
public class HWScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
