/*
 * Custom view that draws a clock strip from a LocationWatcher. refreshWeather rebuilds the time,
 * place, condition text and icon, and onDraw paints them over a three-layer bar. Time ticks,
 * selection changes, taps and setting the watcher all run refreshWeather, so the watcher must be
 * set before any of the others happens. onMeasure scales the view to the bar drawable's shape at
 * the given width.
 */
package com.talrimex.weatherplus.view.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obneren.framework.core.views.TypefaceCache;
import com.obneren.framework.core.views.TypefaceType;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.CurrentConditions;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.listener.TimeListener;
import com.talrimex.weatherplus.math.FloatConverter;
import com.talrimex.weatherplus.units.MiscUtils;
import com.talrimex.weatherplus.units.UnitFormatter;

import java.util.Date;
import java.util.TimeZone;

/**
 * A minimal strip with a digital clock, the place, the current condition and its icon. A tap
 * switches between the device's time and the location's time.
 */
public class MinimalClockView extends View implements TimeListener, SizeChangeListener {

    private Drawable bottomBar;
    private Drawable topBar;
    private Drawable waveLine;
    private Drawable conditionIcon;
    private Paint timePaint;
    private Paint textPaint;
    private Paint conditionPaint;
    /**
     * Must be set before refreshWeather runs, because every refresh dereferences it.
     */
    private LocationWatcher weatherSource;
    /**
     * Set by disableTouch() and never cleared.
     */
    private boolean touchDisabled = false;
    /**
     * Starts with the location's time.
     */
    boolean useLocationTime = true;
    String timeText;
    private String placeText;
    private String conditionText;
    private int viewWidth;
    private int viewHeight;

    public MinimalClockView(Context context) {
        super(context);
        init();
    }

    public MinimalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MinimalClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bottomBar = getResources().getDrawable(R.drawable.bar_5_bttm);
        topBar = getResources().getDrawable(R.drawable.bar_5_top);
        waveLine = getResources().getDrawable(R.drawable.bar_5_wline);
        conditionIcon = getResources().getDrawable(R.drawable.shape_alpha);
        timePaint = new Paint();
        timePaint.setColor(Color.WHITE);
        timePaint.setAntiAlias(true);
        timePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoBoldTF));
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoTF));
        conditionPaint = new Paint(textPaint);
        conditionPaint.setColor(Color.parseColor("#FFC000"));
        // All three texts start as "na", so onDraw has text to draw before the first refresh.
        timeText = placeText = conditionText = getResources().getString(R.string.na);
    }

    /**
     * Reads the time, the place and the current conditions; the icon takes the night variant
     * outside today's sunrise-to-sunset span.
     */
    protected void refreshWeather() {
        // With location time, the location's zone is used and its time offset is added to the
        // current instant. With device time, the default zone is used and no offset is added.
        TimeZone zone = useLocationTime ? weatherSource.getLocation().getTimeZone() : TimeZone.getDefault();
        timeText = MiscUtils.formatDateWithPattern(new Date(System.currentTimeMillis() + (useLocationTime ? weatherSource.getLocation().getTimeOffset() : 0)),
                WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "HH:mm" : "h:mm a", zone);
        placeText = weatherSource.getLocation().getName();
        if (weatherSource.getLocation().hasForecast()) {
            CurrentConditions current = weatherSource.getLocation().getForecast().getCurrentConditions();
            DailyForecast today = weatherSource.getLocation().getForecast().getDailyForecasts().get(0);
            String code = current.getWind().getWeatherCode();
            // Only the first character of the code is replaced: "d" while the current moment lies
            // between the sunrise and sunset of the first daily forecast, else "n". The same
            // condition thus gets a day or a night icon.
            code = (UnitFormatter.isBetween(new Date(), today.getSunrise(), today.getSunset()) ? "d" : "n") + code.substring(1);
            // getIdentifier resolves the name at run time, so the code plus "_medium" must name a
            // drawable in this package.
            conditionIcon = getResources().getDrawable(getResources().getIdentifier(code + "_medium", "drawable", getContext().getPackageName()));
            // The description, two spaces, the formatted temperature, a space and a degree sign.
            conditionText = current.getWind().getDescription() + "  " + UnitFormatter.formatTemperature(current.getWind().getTemperature()) + " " + new String(Character.toChars(0x00b0));
        } else {
            // Without a forecast, the icon and condition text are reset, so nothing from an
            // earlier refresh remains.
            conditionIcon = getResources().getDrawable(R.drawable.shape_alpha);
            conditionText = getResources().getString(R.string.na);
        }
        invalidate();
    }

    public void setWeatherUpdater(LocationWatcher weatherSource) {
        this.weatherSource = weatherSource;
        refreshWeather();
    }

    public void disableTouch() {
        touchDisabled = true;
    }

    @Override
    public void onTimeChanged(long tick) {
        // Each tick rebuilds all texts and the icon, not only the time.
        refreshWeather();
    }

    @Override
    public void onSizeChanged(int day, int hour) {
        // The selection is ignored; this view always shows the current conditions.
        refreshWeather();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger going down toggles the clock. Returning false otherwise, or when touch is
        // disabled, lets the event go on to other handlers.
        if (touchDisabled || event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        useLocationTime = !useLocationTime;
        refreshWeather();
        // Returning true claims the gesture, so its later events arrive here and are ignored.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bottomBar.setBounds(0, 0, viewWidth, viewHeight);
        bottomBar.setAlpha(WeatherApplication.getInstance().getLocationRepository().getBackground() * 255 / 100);
        bottomBar.draw(canvas);
        topBar.setBounds(0, 0, viewWidth, viewHeight);
        topBar.draw(canvas);
        waveLine.setBounds(0, 0, viewWidth, viewHeight);
        waveLine.setAlpha(64);
        waveLine.draw(canvas);
        // The time is left-aligned 3% of the width from the left edge; the place and condition are
        // right-aligned the same distance from the right edge.
        float padding = viewWidth * 0.03f;
        canvas.drawText(timeText, padding, viewHeight * 0.7f, timePaint);
        int iconSize = (int) (viewHeight * 0.8f);
        int iconLeft = (int) (viewWidth * 0.47f);
        // The icon is a square 80% of the height, placed 10% from the top and starting at 47% of
        // the width.
        conditionIcon.setBounds(iconLeft, (int) (viewHeight * 0.1f), iconLeft + iconSize, (int) (viewHeight * 0.1f) + iconSize);
        conditionIcon.draw(canvas);
        canvas.drawText(placeText, viewWidth - padding, viewHeight * 0.45f, textPaint);
        canvas.drawText(conditionText, viewWidth - padding, viewHeight * 0.8f, conditionPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float scale = MeasureSpec.getSize(widthMeasureSpec) / (float) bottomBar.getIntrinsicWidth();
        viewWidth = (int) (bottomBar.getIntrinsicWidth() * scale);
        // Unlike the other bars, the full scaled height is used.
        viewHeight = (int) (bottomBar.getIntrinsicHeight() * scale);
        // Text sizes follow the width, with the time the largest.
        timePaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(42));
        textPaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(22));
        conditionPaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(14));
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
