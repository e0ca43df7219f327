/*
 * Static helpers that read display density and pixel size from Android display objects. Width and
 * height go through getDisplayWidth and getDisplayHeight, which use Display.getSize on API level
 * HONEYCOMB_MR2 and later and the older getWidth/getHeight below it. The Activity variants fetch
 * the window's default display and return 0 for a null activity, and isLandscape compares those
 * two results.
 */
package com.obneren.framework.core.display;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import com.obneren.framework.core.device.DeviceInfo;

public class DisplayUtils
{

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    @SuppressLint("NewApi")
    public static int getDisplayWidth(Display display) {
        // The NewApi lint suppression on this method covers getSize, and this runtime check keeps
        // that call from running on devices older than HONEYCOMB_MR2.
        if (DeviceInfo.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
        else {
            return display.getWidth();
        }
    }

    
    public static boolean isLandscape(Activity activity) {
        // The comparison is strict, so a square screen counts as portrait, and so does a null
        // activity, which gives 0 for both sides.
        return (getScreenWidth(activity) > getScreenHeight(activity));
    }
    
    public static int getScreenWidth(Activity activity) {
        if (activity == null)
            return 0;
        return getDisplayWidth(activity.getWindowManager().getDefaultDisplay());
    }

    @SuppressLint("NewApi")
    public static int getDisplayHeight(Display display) {
        if (DeviceInfo.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2)) {
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }
        else {
            return display.getHeight();
        }
    }

    public static int getScreenHeight(Activity activity) {
        if (activity == null)
            return 0;
        return getDisplayHeight(activity.getWindowManager().getDefaultDisplay());
    }

    
}
