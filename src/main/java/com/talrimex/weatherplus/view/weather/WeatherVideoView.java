package com.talrimex.weatherplus.view.weather;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import com.obneren.framework.AppConfig;
import com.obneren.framework.core.device.DeviceInfo;
import com.obneren.weatherplusfree.R;
import com.nineoldandroids.animation.ObjectAnimator;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.listener.DataChangeListener;

import java.io.File;
import java.io.IOException;

/**
 * GL surface that plays the weather video through a MediaPlayer and draws a black overlay whose
 * alpha sets the dim level and drives fades between videos.
 */
public class WeatherVideoView extends GLSurfaceView implements
        SurfaceHolder.Callback, DataChangeListener {
    /**
     * Is the MediaPlayer which is used to play the video.
     */
    public MediaPlayer mediaPlayer;

    /**
     * The id of the video currently set as the player's source.
     */
    int currentVideoId;


    /**
     * The name of the video that is scheduled to be shown.
     */
    String pendingVideoName;

    /**
     * The id of the video that is scheduled to be shown.
     */
    int pendingVideoId;

    /**
     * The surface for the media player to display the video.
     */
    SurfaceHolder surfaceHolder;

    /**
     * The paint which draws the black dim layer over the video.
     */
    Paint blackPaint;

    /**
     * Animator drawing the black dim alpha over the video.
     */
    ObjectAnimator dimAnimator;

    /**
     * Animator responsible for fading out the video.
     */
    private ObjectAnimator fadeAnimator;

    public WeatherVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public WeatherVideoView(Context context) {
        super(context);
        initPlayer();
    }


    /**
     * Used to select the correct pending video.
     */
    private Runnable pendingSwitch = new VideoSourceSelector(this);

    /**
     * The listener, which responds to the prepared MediaPlayer.
     */
    MediaPlayer.OnPreparedListener preparedListener = new VideoPreparedListener(
            this);

    /**
     * A counter for errors.
     */
    int errorCount = 0;

    /**
     * The error listener for the MediaPlayer.
     */
    MediaPlayer.OnErrorListener errorListener = new VideoErrorListener(this);

    /**
     * The renderer must be set before other GL surface calls. setWillNotDraw(false) is needed so
     * onDraw paints the dim overlay, and the final onDataChanged applies the initial dim.
     */
    private void initPlayer() {
        setRenderer(new WeatherVideoRenderer(this));
        if (DeviceInfo.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            setPreserveEGLContextOnPause(true);
        }
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);

        WeatherApplication.getInstance().getLocationRepository().addListener(this);

        setWillNotDraw(false);

        blackPaint = new Paint();
        blackPaint.setColor(Color.BLACK);
        onDataChanged();
    }

    /**
     * A method for scheduling the pending video.
     *
     * @param videoName
     *            The name of the video.
     * @param videoId
     *            The id of the video.
     */
    final void scheduleVideo(String videoName, int videoId) {
        pendingVideoName = videoName;
        pendingVideoId = videoId;
        // The switch runs 400 ms later on the UI thread through pendingSwitch.
        postDelayed(pendingSwitch, 400L);
    }

    /**
     * Animates the alpha value of the overlay to the dim value from the
     * settings.
     */
    final void animateDim() {
        // A running dim animation is stopped first so two animators never drive the paint alpha at
        // once.
        if (dimAnimator != null && dimAnimator.isRunning()) {
            dimAnimator.removeAllListeners();
            dimAnimator.cancel();
        }
        // Animates from the current alpha to 255 minus twice the dim level over 250 ms. For
        // example, a dim level of 50 gives an alpha of 155.
        dimAnimator = ObjectAnimator.ofInt(blackPaint, "alpha", new int[] {
                blackPaint.getAlpha(),
                255 - WeatherApplication.getInstance()
                        .getLocationRepository().getBackground() * 2 });
        dimAnimator.setDuration(250L);
        dimAnimator.addUpdateListener(new VideoRedrawListener(this));
        dimAnimator.start();
    }

    /**
     * Calculates the kindle size.
     *
     * @return The sidebar size of the kindle.
     */
    private int getKindleSideBarSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point displaySize = new Point();
        displaySize.x = display.getWidth();
        displaySize.y = display.getHeight();
        // The sidebar is taken as a fixed 0.06171875 of the display width, so 1280 px gives 79.
        return (int) (displaySize.x * 0.06171875);
    }

    /**
     * Calculates the kindle size.
     *
     * @return The sidebar size of the kindle.
     */
    private int getKindleSideBarSizeApi17() {
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = ((WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point displaySize = new Point();
        display.getRealSize(displaySize);
        return (int) (displaySize.x * 0.06171875);
    }

    /**
     * Prepares the MediaPlayer with the new video.
     *
     */
    final void setupMediaPlayerWithSource(Integer newVideoId) {
        // A null id reloads the current video, for example after the surface changes.
        if (newVideoId == null) {
            newVideoId = currentVideoId;
        }
        mediaPlayer.reset();
        boolean readyToPlay = false;

        // The player only gets a display and is prepared when the surface is valid. Otherwise just
        // the source is set.
        if (surfaceHolder != null && surfaceHolder.getSurface().isValid()) {
            mediaPlayer.setDisplay(surfaceHolder);
            readyToPlay = true;
        }
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnErrorListener(errorListener);

        // Videos from the HD pack on external storage win when the file exists. Otherwise the
        // bundled raw resource "a" plus the id is used.
        if (WeatherApplication.getInstance().hasHdVideoPack()) {
            String filePath = Environment.getExternalStorageDirectory()
                    + "/weatherplus/hdvideopack/" + newVideoId + ".mp4";

            if (new File(filePath).exists()) {
                try {
                    mediaPlayer.setDataSource(filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            } else {
                try {
                    mediaPlayer.setDataSource(getContext(), Uri
                            .parse("android.resource://"
                                    + getContext().getPackageName() + "/raw/"
                                    + "a" + newVideoId));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else {
            try {
                mediaPlayer.setDataSource(getContext(), Uri
                        .parse("android.resource://"
                                + getContext().getPackageName() + "/raw/" + "a"
                                + newVideoId));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        if (readyToPlay) {
            try {
                mediaPlayer.prepare();
            } catch (IOException e) {
                if (AppConfig.debug) {
                    Log.d("MAYDAY", "GOING DOWN IO EXCEPTION");
                }
                return;
            }
        }
        // currentVideoId records only a video whose source was set and, on a valid surface,
        // prepared, so a video that failed is tried again when it is chosen next.
        currentVideoId = newVideoId;
    }

    /**
     * Sets up the current weather video.
     *
     */
    public void showVideo(String newVideoName, int newVideoId) {
        // if there is a weather video
        if (newVideoName != null) {
            ((Activity) getContext()).findViewById(
                    R.id.activity_main_backgroundimage).setVisibility(View.GONE);
            // and the new video is different from the pending video
            if (!newVideoName.equals(pendingVideoName)
                    || newVideoId != pendingVideoId) {
                // stop fade and scheduler
                removeCallbacks(pendingSwitch);
                // Any running dim or fade animation is cancelled so the new fade starts from the
                // current overlay alpha.
                if (dimAnimator != null && dimAnimator.isRunning()) {
                    dimAnimator.removeAllListeners();
                    dimAnimator.cancel();
                }
                if (fadeAnimator != null && fadeAnimator.isRunning()) {
                    fadeAnimator.removeAllListeners();
                    fadeAnimator.cancel();
                }

                // fade out the old video
                fadeAnimator = ObjectAnimator.ofInt(blackPaint, "alpha", new int[] {
                        blackPaint.getAlpha(), 255 });

                fadeAnimator
                        .setDuration(250L);
                fadeAnimator
                        .addListener(new VideoFadeOutListener(this, newVideoName, newVideoId));
                fadeAnimator.addUpdateListener(new VideoFrameListener(this));
                fadeAnimator.start();
            }
        } else {
            ((Activity) getContext()).findViewById(
                    R.id.activity_main_backgroundimage).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDataChanged() {
        // The update is posted to the main looper because data changes may arrive off the UI
        // thread, while the paint and invalidate belong there.
        new Handler(getContext().getMainLooper()).post(new DimAlphaUpdater(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(new Rect(0, 0, viewSize, viewSize), blackPaint);
    }

    private int viewSize;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view is a square sized to the longer display side, so the video covers the screen in
        // either orientation.
        viewSize = getResources().getDisplayMetrics().widthPixels > getResources()
                .getDisplayMetrics().heightPixels ? getResources()
                .getDisplayMetrics().widthPixels : getResources()
                .getDisplayMetrics().heightPixels;

        setMeasuredDimension(viewSize, viewSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewSize = getResources().getDisplayMetrics().widthPixels > getResources()
                .getDisplayMetrics().heightPixels ? getResources()
                .getDisplayMetrics().widthPixels : getResources()
                .getDisplayMetrics().heightPixels;
        // After layout the square also grows by the sidebar width.
        viewSize += getKindleSideBarSize();
        setMeasuredDimension(viewSize, viewSize);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        surfaceHolder = holder;
        // Every surface change resets the player and reloads the current video onto the new
        // surface.
        setupMediaPlayerWithSource(null);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        mediaPlayer.setDisplay(holder);
    }

    /**
     * The view goes with its activity: the player is released and the settings no longer hold it.
     */
    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pendingSwitch);
        super.onDetachedFromWindow();
        WeatherApplication.getInstance().getLocationRepository().removeListener(this);
        mediaPlayer.release();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        mediaPlayer.setDisplay(null);
    }

}
