/*
 * Static checks on the app's package-name suffix and on the device manufacturer string.
 */
package com.obneren.framework.core.device;

import android.content.Context;
import android.os.Build;

public class AppChecks {
	public static boolean isUltimataApp(Context context) {
		return context.getPackageName().endsWith("ultimata");
	}
	
	public static boolean isAmazonDevice() {
		return Build.MANUFACTURER.equals("Amazon");
	}
}
