/*
 * Robolectric tests of WeatherVideoView, the clip played behind the weather screen. Each test
 * builds a bare activity with the main layout and registers one-second media info for the raw
 * clips a1 to a10. It sets the shared settings' background level to 60, then calls showVideo and
 * steps the main looper in 10 ms slices so the fade animators advance. The tests read the chosen
 * clip from currentVideoId and the overlay opacity from blackPaint. They also check the background
 * image's visibility and that the player and the settings listener are let go when the activity is
 * destroyed.
 */
package com.talrimex.weatherplus.view.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.obneren.weatherplusfree.R;
import com.nineoldandroids.animation.ValueAnimator;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The video background: the clip chosen for a weather code and temperature, the fades, no weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherVideoViewTest {
    /**
     * Kept so a test can later drive the activity through pause, stop and destroy.
     */
    private ActivityController<Activity> screen;
    private WeatherVideoView video;
    private View background;

    @Before
    public void setUp() {
        // Animators left running by an earlier test would keep new ones from getting frames.
        ValueAnimator.clearAllAnimations();
        screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        activity.setContentView(R.layout.activity_main);
        video = (WeatherVideoView) activity.findViewById(R.id.activity_main_videoview);
        background = activity.findViewById(R.id.activity_main_backgroundimage);
        // The host's part: media info for each bundled clip. There is no real surface here, so the
        // player is not prepared by the view itself.
        for (int id = 1; id <= 10; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse("android.resource://"
                    + activity.getPackageName() + "/raw/a" + id)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Tells the view its surface is gone, in line with the absence of a real surface. A test
        // that needs playback therefore prepares the player itself.
        video.surfaceDestroyed(video.getHolder());
        // The expected dim alpha derives from this level as 255 - level * 2. At 60 that gives 135.
        WeatherApplication.getInstance().getLocationRepository().setBackground(60);
    }

    /**
     * Advances in 10 ms steps rather than one jump so each frame and posted callback runs in turn.
     * A length that is not a multiple of 10 rounds up, so 305 runs 31 steps.
     */
    private static void idle(long millis) {
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * One second covers the fade-out and the clip switch, which the first test sees done by 1000
     * ms. The method returns whichever clip id the view then holds.
     */
    private int videoFor(String code, int tempC) {
        video.showVideo(code, tempC);
        idle(1000);
        return video.currentVideoId;
    }

    @Test
    public void showVideoFadesOutPicksTheClipAndFadesInToTheDimLevel() throws Exception {
        video.showVideo("d400", -10);
        // The background image is hidden at once, before any time passes.
        assertEquals(View.GONE, background.getVisibility());
        idle(300);
        // After 300 ms the overlay is fully opaque, so the fade-out is complete before the clip
        // changes.
        assertEquals(255, video.blackPaint.getAlpha());
        idle(700);
        assertEquals(9, video.currentVideoId);

        // The view does not prepare the player here, so the test does. After another second the
        // clip plays and the overlay has faded in to 255 - 120 = 135.
        video.mediaPlayer.prepare();
        idle(1000);
        assertTrue(video.mediaPlayer.isPlaying());
        assertEquals(255 - 60 * 2, video.blackPaint.getAlpha());
    }

    @Test
    public void temperatureRangesDecideTheClipAndNoForecastUsesTheClearSkyList() {
        // For d400 the values 2 and -5 both give clip 8 while -6 gives clip 9, so the step to the
        // colder clip falls between -5 and -6.
        assertEquals(8, videoFor("d400", 2));
        assertEquals(8, videoFor("d400", -5));
        assertEquals(9, videoFor("d400", -6));
        // "d999" with the out-of-range 1000 takes the d000 list, where only clip 1 has no range.
        assertEquals(1, videoFor("d999", 1000));
        assertEquals(7, videoFor("n300", 15));
    }

    @Test
    public void sameClipAgainOnlyDimsAgain() {
        assertEquals(8, videoFor("d400", 2));
        // The level drops to 20 while the same clip is asked for again. The clip stays 8 and only
        // the dim changes, to 255 - 40 = 215.
        WeatherApplication.getInstance().getLocationRepository().setBackground(20);
        assertEquals(8, videoFor("d400", 3));
        assertEquals(255 - 20 * 2, video.blackPaint.getAlpha());
    }

    @Test
    public void aClipThatCannotBeSetIsNotTakenAsShown() {
        Activity activity = screen.get();
        // Setting a9 as the data source now throws. The -10 request that would pick clip 9 must
        // leave currentVideoId at the clip still shown, 8.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse("android.resource://"
                + activity.getPackageName() + "/raw/a9")), new IOException("unreadable"));
        assertEquals(8, videoFor("d400", 2));
        assertEquals(8, videoFor("d400", -10));
    }

    @Test
    public void closingTheScreenReleasesThePlayerAndTheSettingsLetGoOfTheView() throws Exception {
        // The listener list is private, so it is read by reflection. The view must be in it while
        // alive and gone after destroy.
        Field listeners = AppSettings.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertTrue(((List<?>) listeners.get(WeatherApplication.getInstance().getLocationRepository())).contains(video));
        screen.pause().stop().destroy();
        // Reaching END means the player was released during destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(video.mediaPlayer).getState());
        assertFalse(((List<?>) listeners.get(WeatherApplication.getInstance().getLocationRepository())).contains(video));
    }

    @Test
    public void noWeatherShowsTheBackgroundImage() {
        video.showVideo("d000", 20);
        assertEquals(View.GONE, background.getVisibility());
        // A null weather code brings back the background image.
        video.showVideo(null, 0);
        assertEquals(View.VISIBLE, background.getVisibility());
    }
}
