/*
 * Custom view that draws a two-layer bar with four label-and-value columns. The LocationWatcher
 * given to setWeatherUpdater, and the day and hour indices given to onSizeChanged, decide which
 * values refresh fills in; each refresh fades the values in. onMeasure sizes the view from the bar
 * drawable's proportions at the given width, and onDraw places all text relative to that size.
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
import com.talrimex.weatherplus.data.weather.CurrentConditions;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.data.weather.Wind;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.math.FloatConverter;
import com.talrimex.weatherplus.units.UnitFormatter;

/**
 * Shows pressure, wind speed, visibility and precipitation of the selected day or hour in four
 * columns; values the selection does not have show "na".
 */
public class DetailsView extends View implements SizeChangeListener {

    private Drawable bottomBar;
    private Drawable topBar;
    private Paint labelPaint;
    private Paint valuePaint;
    /**
     * Source of the shown forecast. While it is null, refresh leaves every value at "na".
     */
    private LocationWatcher weatherUpdater;
    /**
     * Day 0 with hour -1 selects the current conditions; hour -1 alone selects a whole day.
     */
    private int dayIndex = 0;
    private int hourIndex = -1;
    /**
     * Computed in onMeasure and used for drawing; both are zero until the first measure.
     */
    private int viewWidth;
    private int viewHeight;
    private String[] labels;
    /**
     * Texts of the four columns, in the same order as labels. refresh fills them, and it must run
     * before the first draw.
     */
    String[] values = new String[4];

    public DetailsView(Context context) {
        super(context);
        init();
    }

    public DetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        bottomBar = getResources().getDrawable(R.drawable.bar_2_bttm);
        topBar = getResources().getDrawable(R.drawable.bar_2_top);
        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        // Labels use the light typeface. The value paint copies every setting from this paint,
        // then changes its colour and typeface.
        labelPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoLightTF));
        valuePaint = new Paint(labelPaint);
        valuePaint.setColor(Color.parseColor("#FFC000"));
        valuePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoMediumTF));
        labels = new String[]{getResources().getString(R.string.pressure), getResources().getString(R.string.windSpeed),
                getResources().getString(R.string.visibility), getResources().getString(R.string.precipitation)};
    }

    /**
     * Current conditions give all four values ("v" is the visibility in metres); a day gives its
     * average wind and precipitation, an hour (column form, see WeatherView) its condition's.
     */
    protected void refresh() {
        String na = getResources().getString(R.string.na);
        // All four start as "na", so pressure and visibility stay "na" for day and hour
        // selections, which only set wind and precipitation.
        values[0] = na;
        values[1] = na;
        values[2] = na;
        values[3] = na;
        if (weatherUpdater != null && weatherUpdater.getLocation().hasForecast()) {
            Forecast forecast = weatherUpdater.getLocation().getForecast();
            // Speed values get the unit appended here; the other three formatters take the context
            // instead.
            String speedUnit = " " + UnitFormatter.getSpeedUnit(getContext());
            if (dayIndex == 0 && hourIndex == -1) {
                CurrentConditions current = forecast.getCurrentConditions();
                values[0] = UnitFormatter.formatPressure(getContext(), current.getPressure());
                values[1] = UnitFormatter.formatSpeed(current.getWind().getWindSpeed()) + speedUnit;
                values[2] = UnitFormatter.formatDistance(getContext(), current.getVisibility());
                values[3] = UnitFormatter.formatPrecipitation(getContext(), current.getWind().getPrecipitation());
            } else {
                // dayIndex indexes getDailyForecasts directly, so it must be below the list's
                // size.
                DailyForecast day = forecast.getDailyForecasts().get(dayIndex);
                if (hourIndex > -1) {
                    // The hour index is shifted back by how many of eight columns the day lacks.
                    // With 5 hourly entries the shift is 3, so hour 3 reads entry 0 and hour 7
                    // reads entry 4.
                    Wind wind = day.getHourly().get(hourIndex - (8 - day.getHourly().size())).getWind();
                    values[1] = UnitFormatter.formatSpeed(wind.getWindSpeed()) + speedUnit;
                    values[3] = UnitFormatter.formatPrecipitation(getContext(), wind.getPrecipitation());
                } else {
                    values[1] = UnitFormatter.formatSpeed(day.getWindAverage()) + speedUnit;
                    values[3] = UnitFormatter.formatPrecipitation(getContext(), day.getPrecipitation());
                }
            }
        }
        // The values fade in as the value paint's alpha goes from 0 to 255 over 250 ms; the labels
        // keep full opacity.
        ObjectAnimator fadeIn = ObjectAnimator.ofInt(valuePaint, "alpha", 0, 255);
        fadeIn.setDuration(250L);
        fadeIn.addUpdateListener(new DetailsUpdateListener(this));
        fadeIn.start();
    }

    @Override
    public void onSizeChanged(int day, int hour) {
        // Both indices are stored before refresh, which reads them.
        dayIndex = day;
        hourIndex = hour;
        refresh();
    }

    public void setWeatherUpdater(LocationWatcher weatherUpdater) {
        this.weatherUpdater = weatherUpdater;
        refresh();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bottomBar.setBounds(0, 0, viewWidth, viewHeight);
        // The background setting is a percentage, and multiplying before dividing keeps precision.
        // For example, 60 gives 255 * 60 / 100 = 153, while 60 / 100 first would give 0.
        bottomBar.setAlpha(255 * WeatherApplication.getInstance().getLocationRepository().getBackground() / 100);
        bottomBar.draw(canvas);
        topBar.setBounds(0, 0, viewWidth, viewHeight);
        topBar.draw(canvas);
        // Four equal columns with text centred in each. At width 1000 each column is 250 wide, and
        // column 2 is centred at 625.
        int columnWidth = viewWidth / 4;
        for (int i = 0; i < 4; i++) {
            canvas.drawText(labels[i], columnWidth * i + columnWidth / 2, viewHeight * 0.4f, labelPaint);
            canvas.drawText(values[i], columnWidth * i + columnWidth / 2, viewHeight * 0.8f, valuePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the measure spec and height follows the bar's aspect ratio, halved; the
        // height spec is not consulted. A 720 by 200 bar at width 1080 gives scale 1.5, width 1080
        // and height 150.
        float scale = MeasureSpec.getSize(widthMeasureSpec) / (float) bottomBar.getIntrinsicWidth();
        viewWidth = (int) (bottomBar.getIntrinsicWidth() * scale);
        viewHeight = (int) (bottomBar.getIntrinsicHeight() * scale * 0.5f);
        // Text sizes grow with the view's width, so the layout keeps its proportions at any width.
        labelPaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(12));
        valuePaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(14));
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
