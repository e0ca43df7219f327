// Stand-in for the ad SDK's log: debug lines go to the platform log when its tag is loggable.
package com.millennialmedia;

import android.util.Log;

public class SdkLog {
    private static final String TAG = "AdSdk";

    public static boolean isDebugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
