/*
 * Custom view that draws eight hour columns over a layered bar, with a movable highlight
 * rectangle. refresh gathers hourly entries starting at dayIndex and turns them into the text and
 * icon arrays that onDraw paints. onSizeChanged changes the shown day only for selections without
 * an hour. The highlight's position is an animated property driven by animateHighLightTo, and it
 * is drawn only while highLightIndex is set.
 */
package com.talrimex.weatherplus.view.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.obneren.framework.core.views.TypefaceCache;
import com.obneren.framework.core.views.TypefaceType;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.HourlyForecast;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.math.FloatConverter;
import com.talrimex.weatherplus.units.MiscUtils;
import com.talrimex.weatherplus.units.UnitFormatter;

import java.util.ArrayList;

/**
 * Shows eight hourly columns: the entries of the shown day, followed by the first entries of the
 * next day when the shown day has fewer than eight.
 */
public class HourlyView extends View implements SizeChangeListener {

    /**
     * Number of columns; every array below and the column width depend on it.
     */
    static final int COLUMNS = 8;

    private Drawable bottomBar;
    private Drawable topBar;
    private Drawable wireBar;
    private Drawable[] icons = new Drawable[COLUMNS];
    private String[] hours = new String[COLUMNS];
    private String[] temperatures = new String[COLUMNS];
    private Paint hourPaint;
    private Paint temperaturePaint;
    private Paint highlightPaint;
    /**
     * Kept so that a new highlight move can cancel the previous one.
     */
    private ObjectAnimator highLightAnimator;
    /**
     * Left edge of the highlight in pixels, animated through the getter and setter below.
     */
    private float highLightX;
    private int viewHeight;

    LocationWatcher weatherUpdater;
    /**
     * Set by freeze() and never cleared.
     */
    boolean frozen = false;
    int viewWidth;
    /**
     * viewWidth / COLUMNS, computed in onMeasure.
     */
    int columnWidth;
    int dayIndex = 0;
    int hourIndex = -1;
    /**
     * Column under the highlight; -1 hides the highlight in onDraw.
     */
    int highLightIndex = -1;

    public HourlyView(Context context) {
        super(context);
        init();
    }

    public HourlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HourlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bottomBar = getResources().getDrawable(R.drawable.bar_2_bttm);
        topBar = getResources().getDrawable(R.drawable.bar_2_top);
        wireBar = getResources().getDrawable(R.drawable.bar_2_wline);
        hourPaint = new Paint();
        hourPaint.setColor(Color.WHITE);
        hourPaint.setAntiAlias(true);
        hourPaint.setTextAlign(Paint.Align.CENTER);
        hourPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoLightTF));
        temperaturePaint = new Paint(hourPaint);
        temperaturePaint.setColor(Color.parseColor("#FFC000"));
        temperaturePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoTF));
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.argb(50, 255, 255, 255));
        // The touch listener gets this view, so it can reach the package-private fields above.
        setOnTouchListener(new HourlyTouchListener(this));
    }

    /**
     * Reloads the columns of the shown day and the day after it.
     */
    protected void refresh() {
        ArrayList<HourlyForecast> entries = new ArrayList<HourlyForecast>();
        if (weatherUpdater != null && weatherUpdater.getLocation().hasForecast()) {
            ArrayList<DailyForecast> days = weatherUpdater.getLocation().getForecast().getDailyForecasts();
            // Whole days are added until at least eight entries are gathered. A day with 5 entries
            // followed by a day with 8 gathers 13, and the columns show the 5, then the first 3 of
            // the next day. The end of the day list also stops the loop.
            for (int d = dayIndex; d < days.size() && entries.size() < COLUMNS; d++) {
                entries.addAll(days.get(d).getHourly());
            }
        }
        // Hours use the 24-hour "HH:mm" or the 12-hour "h a" form, chosen by the repository
        // setting, and are always shown in the location's time zone.
        String pattern = WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "HH:mm" : "h a";
        for (int i = 0; i < COLUMNS; i++) {
            if (i < entries.size()) {
                HourlyForecast hour = entries.get(i);
                hours[i] = MiscUtils.formatDateWithPattern(hour.getTime(), pattern, weatherUpdater.getLocation().getTimeZone());
                temperatures[i] = UnitFormatter.formatTemperature(hour.getWind().getTemperature()) + " " + new String(Character.toChars(0x00b0));
                // The icon is looked up by name: the weather code plus "_medium" must match a
                // drawable in this package.
                icons[i] = getResources().getDrawable(getResources().getIdentifier(hour.getWind().getWeatherCode() + "_medium", "drawable", getContext().getPackageName()));
            } else {
                // Columns without an entry, including all eight when there is no forecast, show
                // "na" and a placeholder drawable.
                hours[i] = getResources().getString(R.string.na);
                temperatures[i] = getResources().getString(R.string.na);
                icons[i] = getResources().getDrawable(R.drawable.shape_alpha);
            }
        }
        invalidate();
    }

    /**
     * A selection without an hour (a day, or the current conditions) shows that day's hours with
     * no column highlighted; an hour selection came from this view's own touch and keeps it.
     */
    @Override
    public void onSizeChanged(int day, int hour) {
        // An hour selection keeps dayIndex and the highlight as they are; refresh still runs to
        // pick up new forecast data.
        if (hour == -1) {
            dayIndex = day;
            hourIndex = -1;
            highLightIndex = -1;
        }
        refresh();
    }

    public void setWeatherUpdater(LocationWatcher weatherUpdater) {
        this.weatherUpdater = weatherUpdater;
        refresh();
    }

    /**
     * Makes the view ignore touches, as in layout previews.
     */
    public void freeze() {
        frozen = true;
    }

    void animateHighLightTo(int destinationX) {
        // A running move is cancelled so that two animators do not both set highLightX.
        if (highLightAnimator != null) {
            highLightAnimator.cancel();
        }
        // ObjectAnimator finds getHighLightX and setHighLightX by the property name, so both must
        // stay public and keep their names. The move starts from the current position, even in the
        // middle of an earlier move.
        highLightAnimator = ObjectAnimator.ofFloat(this, "highLightX", highLightX, destinationX);
        highLightAnimator.setDuration(200L);
        highLightAnimator.addUpdateListener(new HourlyUpdateListener(this));
        highLightAnimator.start();
    }

    public float getHighLightX() {
        return highLightX;
    }

    public void setHighLightX(float highLightX) {
        this.highLightX = highLightX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bottomBar.setBounds(0, 0, viewWidth, viewHeight);
        // The same percentage-to-alpha conversion as the other bars: 100 gives 255 and 0 gives 0.
        bottomBar.setAlpha(255 * WeatherApplication.getInstance().getLocationRepository().getBackground() / 100);
        bottomBar.draw(canvas);
        topBar.setBounds(0, 0, viewWidth, viewHeight);
        topBar.draw(canvas);
        wireBar.setBounds(0, 0, viewWidth, viewHeight);
        wireBar.setAlpha(64);
        wireBar.draw(canvas);
        // Icons are squares 80% of a column wide with their top at 30% of the height. Hour text
        // sits above them at 25%, and temperatures below at 90%.
        int iconSize = (int) (columnWidth * 0.8f);
        for (int i = 0; i < COLUMNS; i++) {
            int center = columnWidth * i + columnWidth / 2;
            canvas.drawText(hours[i], center, viewHeight * 0.25f, hourPaint);
            icons[i].setBounds(center - iconSize / 2, (int) (viewHeight * 0.3f), center + iconSize / 2, (int) (viewHeight * 0.3f) + iconSize);
            icons[i].draw(canvas);
            canvas.drawText(temperatures[i], center, viewHeight * 0.9f, temperaturePaint);
        }
        if (highLightIndex > -1) {
            // One column wide and the full height, drawn last so that it tints everything in its
            // column.
            canvas.drawRect(highLightX, 0, highLightX + columnWidth, viewHeight, highlightPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float scale = MeasureSpec.getSize(widthMeasureSpec) / (float) bottomBar.getIntrinsicWidth();
        viewWidth = (int) (bottomBar.getIntrinsicWidth() * scale);
        // Same width scaling as the other bars, but with 80% of the bar's scaled height.
        viewHeight = (int) (bottomBar.getIntrinsicHeight() * scale * 0.8f);
        // Integer division: at width 1085 each column is 135 wide, and 5 pixels stay unused at the
        // right.
        columnWidth = viewWidth / COLUMNS;
        hourPaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(12));
        temperaturePaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(14));
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
