/*
 * Drives the settings screen under Robolectric through its own list rows and dialogs, and checks
 * that each change reaches AppSettings, shows in the preference summary and notifies the settings
 * listeners. A local download server is started once for the class on two small clips, and its
 * address is passed through a system property, so the HD video pack entry can be downloaded, found
 * on disk, deleted after a confirm dialog and downloaded again. The purchase test binds a billing
 * service to the store's bind intent before the activity opens, then follows the ad banner and the
 * full-version entry from the purchase request to the grant. Each test first calls openSettings,
 * which sets the activity and fragment fields that every click helper reads.
 */
package com.talrimex.weatherplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;

import com.android.vending.billing.PlayBillingService;
import com.obneren.framework.core.purchase.InAppPurchaseManager;
import com.obneren.framework.core.purchase.Sku;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.download.VideoPackDownloadTask;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.view.preference.SeekBarPreference;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * Shared by all tests of the class, and stopped only in stopDownloadServer.
     */
    private static DownloadServer server;
    private WeatherPlusActivity activity;
    private SettingsFragment fragment;
    /**
     * Counts settings listener calls; expectRefresh only compares it before and after a change, so
     * its starting value does not matter.
     */
    private int refreshes;

    @BeforeClass
    public static void startDownloadServer() throws IOException {
        // The clips are named a11.mp4 and a12.mp4 here, but after a download the tests look for
        // 11.mp4 and 12.mp4 in the pack directory.
        File clips = Files.createTempDirectory("clips").toFile();
        Files.write(new File(clips, "a11.mp4").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(clips, "a12.mp4").toPath(), new byte[] {4, 5});
        server = DownloadServer.start(0, clips);
        // The property must be set before any download starts, because it is the address the
        // download task reads.
        System.setProperty(VideoPackDownloadTask.URL_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopDownloadServer() {
        server.stop();
        // Cleared so that no later test class gets the address of a server that has already
        // stopped.
        System.clearProperty(VideoPackDownloadTask.URL_PROPERTY);
    }

    private static void idle() {
        // Runs only the main-thread tasks that are due now, without moving the clock, unlike
        // ScreenTestBase.idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openSettings() {
        activity = Robolectric.buildActivity(WeatherPlusActivity.class).setup().get();
        fragment = new SettingsFragment();
        // The fragment goes into the activity's main container under the tag "SettingsFragment".
        // commit is asynchronous, so the idle that follows has to run it before the fragment has a
        // view or preferences.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_main_fragment_container, fragment, "SettingsFragment").commit();
        idle();
    }

    /** Taps the preference's row in the settings list. */
    private void click(String key) {
        // The list's adapter items are the Preference objects themselves, so the loop finds the
        // row by identity and clicks at that position. If the key matches no row, nothing is
        // clicked and the later assertions fail instead.
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        Preference preference = fragment.findPreference(key);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    /** Opens a list preference's dialog and picks the entry at index. */
    private void choose(String key, int index) {
        click(key);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    /** Opens a seek bar dialog, moves the bar to value and presses the button. */
    private void seek(String key, int value, int button) {
        click(key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The bar is taken as the first child of the layout that holds the R.id.seekbar view.
        SeekBar bar = (SeekBar) ((ViewGroup) dialog.findViewById(R.id.seekbar).getParent()).getChildAt(0);
        bar.setProgress(value);
        ((SeekBarPreference) fragment.findPreference(key)).onProgressChanged(bar, value, true);
        // The positive button keeps the new value and the negative button drops it (see
        // summariesShowStoredValuesAndCancelKeepsThem).
        dialog.getButton(button).performClick();
        idle();
    }

    private String summary(String key) {
        // String.valueOf turns a null summary into "null", so a missing summary fails the equality
        // check instead of throwing.
        return String.valueOf(fragment.findPreference(key).getSummary());
    }

    private String title(String key) {
        return String.valueOf(fragment.findPreference(key).getTitle());
    }

    @Test
    public void eachSettingChangeReachesAppSettingsAndRefresh() {
        openSettings();
        // AppSettings is obtained from getLocationRepository. The listener is added after the
        // screen opens, so only the changes below are counted.
        AppSettings settings = WeatherApplication.getInstance().getLocationRepository();
        settings.addListener(() -> refreshes++);

        expectRefresh(() -> choose("temperatureUnit", 0));
        assertTrue(settings.isUseCelsius());
        assertEquals("Celsius (°C)", summary("temperatureUnit"));
        expectRefresh(() -> choose("distanceUnit", 0));
        assertTrue(settings.isUseKilometers());
        assertEquals("Kilometers", summary("distanceUnit"));
        // Entry 1 of the update rate list stores 3600000 ms, which is one hour, and its summary
        // reads "Every hour".
        expectRefresh(() -> choose("updateRate", 1));
        assertEquals(3600000, settings.getUpdateRate());
        assertEquals("Every hour", summary("updateRate"));
        // 75 and 40 go through the seek dialog and come back both as the stored value and as a
        // percentage summary.
        expectRefresh(() -> seek("foreground", 75, DialogInterface.BUTTON_POSITIVE));
        assertEquals(75, settings.getForeground());
        assertEquals("75%", summary("foreground"));
        expectRefresh(() -> seek("background", 40, DialogInterface.BUTTON_POSITIVE));
        assertEquals(40, settings.getBackground());
        assertEquals("40%", summary("background"));
        expectRefresh(() -> click("militaryTime"));
        assertTrue(settings.isMilitaryTime());
        expectRefresh(() -> click("autoLockDisabled"));
        assertTrue(settings.isAutoLockDisabled());
        // Turning auto-lock off must also set FLAG_KEEP_SCREEN_ON on the activity's window, not
        // only in the stored settings.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    private void expectRefresh(Runnable change) {
        // At least one notification per change is required, not exactly one.
        int before = refreshes;
        change.run();
        assertTrue(refreshes > before);
    }

    @Test
    public void summariesShowStoredValuesAndCancelKeepsThem() {
        // The values are written to the default shared preferences before the screen opens, so the
        // summaries must come from storage. 21600000 ms is six hours. background is not written
        // and shows the default "100%".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("temperatureUnit", "Celsius").putString("distanceUnit", "Kilometers")
                .putString("updateRate", "21600000").putInt("foreground", 75).commit();
        openSettings();
        assertEquals("Celsius (°C)", summary("temperatureUnit"));
        assertEquals("Kilometers", summary("distanceUnit"));
        assertEquals("Every 6 hours", summary("updateRate"));
        assertEquals("75%", summary("foreground"));
        assertEquals("100%", summary("background"));

        // Cancelling with the negative button after moving the bar to 20 leaves the stored 75%.
        seek("foreground", 20, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("75%", summary("foreground"));
    }

    @Test
    public void hdPackNotOwnedOffersBuying() {
        openSettings();
        // With the pack not bought, the entry offers to buy, and a click shows no progress dialog
        // and installs no pack.
        assertEquals(activity.getString(R.string.buyHDVideos), title("buyHdVideoPack"));
        click("buyHdVideoPack");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(WeatherApplication.getInstance().hasHdVideoPack());
    }

    private void downloadAndWait() throws InterruptedException {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The click starts the download, which the progress dialog shows.
        click("buyHdVideoPack");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The fragment tagged "task" is present while the download runs. The loop polls up to 500
        // times, sleeping 10 ms in real time so the background work moves on, and idles the main
        // looper so its callbacks land. It then asserts the task has finished.
        for (int i = 0; i < 500 && fragments.findFragmentByTag("task") != null; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(fragments.findFragmentByTag("task"));
    }

    @Test
    public void ownedHdPackDownloadsThenDeletesAfterAsking() throws InterruptedException {
        InAppPurchaseManager billing = WeatherApplication.getInstance().getBillingManager();
        Sku sku = billing.getSku("com.talrimex.weatherplus.unlockhdvideos");
        assertNotNull(sku);
        // The SKU is marked bought before the screen opens, so the entry starts as a download
        // offer.
        billing.setPurchased(sku, true);
        openSettings();
        assertEquals(activity.getString(R.string.downloadHDVideosPack), title("buyHdVideoPack"));

        downloadAndWait();
        File pack = WeatherApplication.getHdVideoPackDir();
        assertTrue(new File(pack, "11.mp4").isFile());
        assertTrue(new File(pack, "12.mp4").isFile());
        assertTrue(WeatherApplication.getInstance().hasHdVideoPack());
        assertEquals(activity.getString(R.string.deleteHDVideosPack), title("buyHdVideoPack"));

        // Once the pack is present, a click only asks for confirmation. The pack stays until the
        // positive button is pressed, and the title then goes back to the download offer.
        click("buyHdVideoPack");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(WeatherApplication.getInstance().hasHdVideoPack());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(WeatherApplication.getInstance().hasHdVideoPack());
        assertEquals(activity.getString(R.string.downloadHDVideosPack), title("buyHdVideoPack"));

        downloadAndWait();
        assertTrue(WeatherApplication.getInstance().hasHdVideoPack());

        // offered for download again, the entry downloads instead of asking to delete
        WeatherApplication.getInstance().deleteHdVideoPack();
        // The pack is deleted without the dialog, so the entry is reset by hand before the next
        // click.
        fragment.enableDownloadHdOption();
        downloadAndWait();
        assertTrue(WeatherApplication.getInstance().hasHdVideoPack());
    }

    @Test
    public void fullVersionBuysAdRemovalAndItsGrantDropsBannerAndEntry() {
        WeatherApplication app = WeatherApplication.getInstance();
        // The store package is recorded as the app's installer, and the store's billing bind
        // intent is routed to PlayBillingService with one product, all before the activity opens.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        PlayBillingService store = new PlayBillingService();
        store.addProduct("removeads", "Full version", "$1.99");
        // The pending intent is what the purchase flow hands to the activity as an intent-sender
        // request.
        store.setPaymentIntent(PendingIntent.getActivity(app, 0, new Intent("pay"), PendingIntent.FLAG_IMMUTABLE));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
        openSettings();
        ViewGroup ads = (ViewGroup) activity.findViewById(R.id.activity_main_adcontainer);
        // One child in the ad container means the banner is shown.
        assertEquals(1, ads.getChildCount());

        click("buyFullVersion");
        // The click only starts the purchase: the activity gets the intent-sender request, and the
        // banner stays.
        assertEquals(11368, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals(1, ads.getChildCount());

        // The grant removes the banner at once, with no idle in between. A settings screen opened
        // afterwards has no full-version entry at all.
        app.getBillingManager().grantPurchase(app.getBillingManager().getSku("removeads"));
        assertEquals(0, ads.getChildCount());
        openSettings();
        assertNull(fragment.findPreference("buyFullVersion"));
    }
}
