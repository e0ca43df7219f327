package com.obneren.framework.core.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppStoreDetector {

    /**
     * Retrieve current AppStore type
     * @return the store the application was installed from
     */
    public static AppStore detectAppStore(Context context) {
        // Amazon is the fallback whenever the installer is not Play or cannot be read; Unknown is
        // never returned.
        AppStore appStore = AppStore.AmazonAppStore;

        // Check application package installer
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo app_info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // Null for sideloaded apps, which also counts as Amazon here.
            String appInstaller = packageManager.getInstallerPackageName(app_info.packageName);

            if ("com.android.vending".equals(appInstaller))
            {
                // Install from Google Play Store
                appStore = AppStore.GooglePlayStore;
            }
            else
            {
                // Any other installer is treated as Amazon App Store
                appStore = AppStore.AmazonAppStore;
            }
        } catch (PackageManager.NameNotFoundException e) {
            appStore = AppStore.AmazonAppStore;
        }

        return appStore;
    }

}
