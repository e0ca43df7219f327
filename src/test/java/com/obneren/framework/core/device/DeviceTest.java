/*
 * Drives DeviceInfo, AppChecks and AppStoreDetector from device state set through Robolectric
 * shadows: build manufacturer and model, the secure Android ID, screen qualifiers, installed
 * packages and the installer package name. Each helper is read right after its shadow value
 * changes, so within a test the order of setting and checking matters.
 */
package com.obneren.framework.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceNameAndChecks() {
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
        assertEquals("Amazon KFTT", DeviceInfo.getDeviceName());
        assertTrue(AppChecks.isAmazonDevice());
        // The name joins manufacturer and model with a space, but a model that already starts with
        // the manufacturer stands alone.
        ShadowBuild.setModel("Amazon Fire");
        assertEquals("Amazon Fire", DeviceInfo.getDeviceName());
        // isAmazonDevice compares the manufacturer case-sensitively, so the lower-case spelling
        // gives false.
        ShadowBuild.setManufacturer("amazon");
        assertFalse(AppChecks.isAmazonDevice());

        // Stores the value the settings provider returns for ANDROID_ID, so getAndroidId must read
        // back exactly this string.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceInfo.getAndroidId(app));
        assertFalse(DeviceInfo.isTablet(app));
        // The runner emulates SDK 35 here: at least 35 holds, at least 36 does not.
        assertTrue(DeviceInfo.isSdkAtLeast(35));
        assertFalse(DeviceInfo.isSdkAtLeast(36));
        assertFalse(AppChecks.isUltimataApp(app));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aScreenOf600dpIsATablet() {
        assertTrue(DeviceInfo.isTablet(app));
    }

    @Test
    public void installedAppsWithAndWithoutSystemApps() {
        // One package flagged FLAG_SYSTEM and one with no flags: false drops the system one, true
        // keeps both.
        install("com.example.system", "System App", ApplicationInfo.FLAG_SYSTEM);
        install("com.example.user", "User App", 0);
        // Only names under com.example. are compared, since the package manager also lists
        // packages the runner installs, such as the application itself.
        assertEquals(new ArrayList<>(java.util.Arrays.asList("com.example.user")), names(DeviceInfo.getInstalledApps(app, false), "com.example."));
        ArrayList<String> all = names(DeviceInfo.getInstalledApps(app, true), "com.example.");
        assertTrue(all.contains("com.example.system") && all.contains("com.example.user"));
        for (HashMap<?, ?> m : DeviceInfo.getInstalledApps(app, true))
            if ("com.example.user".equals(m.get("pName")))
                assertEquals("User App", m.get("appName"));
    }

    @Test
    public void playInstallerMeansPlayStoreElseAmazon() {
        // With no installer recorded the answer is AmazonAppStore; com.android.vending switches it
        // to GooglePlayStore and a different installer switches it back.
        assertEquals(AppStore.AmazonAppStore, AppStoreDetector.detectAppStore(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertEquals(AppStore.GooglePlayStore, AppStoreDetector.detectAppStore(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
        assertEquals(AppStore.AmazonAppStore, AppStoreDetector.detectAppStore(app));
    }

    /**
     * Registers a minimal PackageInfo with the shadow package manager, carrying the label and
     * flags the listing reads.
     */
    private void install(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Keeps the pName values that start with prefix, in list order; each map must hold a String
     * under pName.
     */
    private static ArrayList<String> names(ArrayList<HashMap> apps, String prefix) {
        ArrayList<String> names = new ArrayList<String>();
        for (HashMap<?, ?> m : apps)
            if (((String) m.get("pName")).startsWith(prefix))
                names.add((String) m.get("pName"));
        return names;
    }
}
