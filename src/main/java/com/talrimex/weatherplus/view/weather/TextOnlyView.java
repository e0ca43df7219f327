/*
 * Draws a text-only weather panel: four faint black gradient bands, a location title and country
 * near the top, and temperature, condition and date stacked near the bottom. setWeatherUpdater
 * stores the location source and fills the strings, and the time and size callbacks refresh them.
 * Each refresh also re-applies the repository background level as text alpha. Text sizes and
 * positions are recomputed from the current height on every draw, so the layout scales with the
 * view.
 */
package com.talrimex.weatherplus.view.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obneren.framework.core.views.TypefaceCache;
import com.obneren.framework.core.views.TypefaceType;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.listener.TimeListener;
import com.talrimex.weatherplus.math.FloatConverter;
import com.talrimex.weatherplus.units.MiscUtils;
import com.talrimex.weatherplus.units.UnitFormatter;

import java.util.Date;

public class TextOnlyView extends View implements TimeListener,
        SizeChangeListener {

    /**
     * A low barrier for the content. Works separately from the padding.
     */
    private float horizontalPadding;
    /**
     * The paint object used for drawing the title.
     */
    private Paint titlePaint;

    /**
     * The paint object used for drawing the subtitle.
     */
    private Paint subtitlePaint;

    /**
     * The paint object used for drawing the temperature.
     */
    private Paint temperaturePaint;
    /**
     * Paint for the condition label, in the default bold typeface rather than Roboto.
     */
    private Paint conditionPaint;

    /**
     * The paint object used for drawing the date.
     */
    private Paint timestampPaint;

    /**
     * The weather updater object for retrieving weather information. Set
     * through setWeatherUpdater.
     */
    private LocationWatcher weatherSource;

    /**
     * The typefaces used in the view: regular and medium Roboto.
     */
    private Typeface robotoTypeface, mediumTypeface;

    /**
     * The height of this view, updated every time it is drawn.
     */
    private float viewHeight;


    /**
     * The location name drawn as the large heading; set by updateWeather.
     */
    private String titleText;

    /**
     * A text that is draw underneath the title.
     */
    private String subtitleText;

    /**
     * The current time as a string.
     */
    private String timeText;

    /**
     * The current date as a string.
     */
    private String dateText;

    /**
     * The string containing a label for the current condition (e.g. "Clear").
     */
    private String conditionText;

    /**
     * The string containing the current temperature (e.g. "27").
     */
    private String temperatureText;

    public TextOnlyView(Context context) {
        super(context);
        initialize();
    }

    public TextOnlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public TextOnlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    /**
     * The four-argument View constructor exists only on newer API levels, hence the lint
     * suppression.
     */
    @SuppressLint("NewApi")
    public TextOnlyView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize();
    }

    /**
     * Paints four black vertical gradients across the full width: alpha 0 to 20 over the top
     * tenth, 20 back to 0 down to 40 percent, 0 to 40 from 60 to 90 percent, and 40 back to 0 at
     * the bottom. The drawables are rebuilt on every draw.
     */
    private void drawGradients(Canvas canvas) {
        GradientDrawable topFadeIn = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        Color.argb(0, 0, 0, 0), Color.argb(20, 0, 0, 0) });
        topFadeIn.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topFadeIn.setGradientRadius(canvas.getWidth());
        // Heights are divided by 100 before multiplying, so they truncate: a height of 950 gives
        // edges at 90, 360, 540 and 810 rather than 95, 380, 570 and 855.
        topFadeIn.setBounds(new Rect(0, 0, getWidth(), getHeight()
                / 100 * 10));
        topFadeIn.draw(canvas);

        GradientDrawable topFadeOut = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        Color.argb(20, 0, 0, 0), Color.argb(0, 0, 0, 0) });
        topFadeOut.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        topFadeOut.setGradientRadius(canvas.getWidth());
        topFadeOut.setBounds(new Rect(0, getHeight() / 100 * 10,
                getWidth(), getHeight() / 100 * 40));
        topFadeOut.draw(canvas);

        GradientDrawable bottomFadeIn = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        Color.argb(0, 0, 0, 0), Color.argb(40, 0, 0, 0) });
        bottomFadeIn.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomFadeIn.setGradientRadius(canvas.getWidth());
        bottomFadeIn.setBounds(new Rect(0, getHeight() / 100 * 60,
                getWidth(), getHeight() / 100 * 90));
        bottomFadeIn.draw(canvas);

        GradientDrawable bottomFadeOut = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                        Color.argb(40, 0, 0, 0), Color.argb(0, 0, 0, 0) });
        bottomFadeOut.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        bottomFadeOut.setGradientRadius(canvas.getWidth());
        bottomFadeOut.setBounds(new Rect(0, getHeight() / 100 * 90,
                getWidth(), getHeight()));
        bottomFadeOut.draw(canvas);
    }

    private void initialize() {
        loadTypefaces();
        initPaints();
    }

    /**
     * Reads the current height and derives every text size and position from it before drawing, so
     * the layout follows the view at any size; it writes viewHeight and horizontalPadding as it
     * goes.
     */
    private void drawTexts(Canvas canvas) {
        viewHeight = getHeight();
        titlePaint.setTextSize(viewHeight * FloatConverter.scaleToFloat(32));
        temperaturePaint.setTextSize(viewHeight
                * FloatConverter.scaleToFloat(64));
        subtitlePaint.setTextSize(viewHeight * FloatConverter.scaleToFloat(14));
        conditionPaint.setTextSize(viewHeight * FloatConverter.scaleToFloat(14));
        timestampPaint.setTextSize(viewHeight * FloatConverter.scaleToFloat(14));
        // Padding is 3 percent of the height, used both as the left inset and as the bottom
        // margin.
        horizontalPadding = viewHeight * 0.03f;
        canvas.drawText(titleText, horizontalPadding, viewHeight * 0.15f,
                titlePaint);
        canvas.drawText(subtitleText, horizontalPadding, viewHeight * 0.19f,
                subtitlePaint);
        // The three bottom lines share one baseline formula; with a height of 1000 (padding 30),
        // the temperature, condition and date baselines fall at 850, 925 and 960.
        canvas.drawText(temperatureText + " "
                + new String(Character.toChars(176)), horizontalPadding,
                viewHeight - horizontalPadding - (viewHeight * 0.12f),
                temperaturePaint);
        canvas.drawText(conditionText, horizontalPadding, viewHeight
                - horizontalPadding - (viewHeight * 0.045f), conditionPaint);
        canvas.drawText(dateText, horizontalPadding, viewHeight
                - horizontalPadding - (viewHeight * 0.01f), timestampPaint);
    }

    private void initPaints() {
        titlePaint = new Paint();
        titlePaint.setColor(Color.parseColor("#ffffff"));
        titlePaint.setAntiAlias(true);
        titlePaint.setTypeface(robotoTypeface);
        subtitlePaint = new Paint();
        subtitlePaint.setColor(Color.parseColor("#ffffff"));
        subtitlePaint.setAntiAlias(true);
        subtitlePaint.setTypeface(robotoTypeface);
        conditionPaint = new Paint();
        conditionPaint.setColor(Color.parseColor("#ffffff"));
        conditionPaint.setAntiAlias(true);
        conditionPaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setTypeface(robotoTypeface);
        timestampPaint = new Paint();
        timestampPaint.setColor(Color.WHITE);
        timestampPaint.setAntiAlias(true);
        timestampPaint.setTypeface(robotoTypeface);
        temperaturePaint = new Paint();
        temperaturePaint.setColor(Color.parseColor("#ffffff"));
        temperaturePaint.setAntiAlias(true);
        temperaturePaint.setTypeface(robotoTypeface);
    }

    /**
     * Both faces come from the shared TypefaceCache; the paints use the regular one.
     */
    private void loadTypefaces() {
        robotoTypeface = TypefaceCache.getInstance().getTypeface(getContext(),
                TypefaceType.robotoTF);

        mediumTypeface = TypefaceCache.getInstance().getTypeface(getContext(),
                TypefaceType.robotoMediumTF);
    }

    /**
     * Refreshes every string from the location source and requests a redraw. Without a source it
     * does nothing, so callbacks that arrive before setWeatherUpdater are ignored.
     */
    protected void updateWeather() {
        if (weatherSource != null) {
            titleText = weatherSource.getLocation().getName();
            subtitleText = weatherSource.getLocation().getCountry();

            // Location time is the device clock shifted by the location's offset; the formatters
            // also receive the location's time zone.
            long locationTime = System.currentTimeMillis()
                    + weatherSource.getLocation().getTimeOffset();
            // The repository's military-time setting picks either a 24-hour pattern or a 12-hour
            // one with an AM/PM marker.
            timeText = MiscUtils.formatDateWithPattern(new Date(
                    locationTime), WeatherApplication.getInstance()
                    .getLocationRepository().isMilitaryTime() ? "HH:mm" : "hh:mm aa", weatherSource
                    .getLocation().getTimeZone());
            dateText = MiscUtils.formatDate(new Date(
                    locationTime), 1, weatherSource.getLocation().getTimeZone());
            // Without a forecast, the condition and temperature fall back to the not-available
            // string, while name, country and date still update.
            if (weatherSource.getLocation().hasForecast()) {
                Forecast forecast = weatherSource.getLocation()
                        .getForecast();
                conditionText = forecast.getCurrentConditions().getWind().getDescription();
                temperatureText = UnitFormatter.formatTemperature(forecast
                        .getCurrentConditions().getWind().getTemperature());
            } else {
                conditionText = getResources().getString(R.string.na);
                // As in the forecast branch, drawTexts appends the degree sign after it.
                temperatureText = getResources().getString(R.string.na);
            }
            // The background level is applied on every refresh, so a changed setting shows on the
            // next time or size callback.
            setNewAlpha(WeatherApplication.getInstance()
                    .getLocationRepository().getBackground());
            invalidate();
        }
    }

    /**
     * Handler of the app's SizeChangeListener, not View's four-argument onSizeChanged. It only
     * refreshes the data, since sizes are recomputed in drawTexts.
     */
    @Override
    public void onSizeChanged(int width, int height) {
        updateWeather();
    }

    @Override
    public void onTimeChanged(long datetime) {
        updateWeather();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Gradients go first so the text is painted over them.
        drawGradients(canvas);
        drawTexts(canvas);

    }

    /**
     * Scales the level by 2.55 and truncates, so 100 maps to 255 and 50 to 127. The temperature
     * paint is left untouched, so the temperature keeps its full alpha.
     */
    public void setNewAlpha(int newAlpha) {
        newAlpha = (int) (newAlpha * 2.55f);
        titlePaint.setAlpha(newAlpha);
        subtitlePaint.setAlpha(newAlpha);
        conditionPaint.setAlpha(newAlpha);
        timestampPaint.setAlpha(newAlpha);
    }

    /**
     * Stores the source and fills the strings at once, so the view has text before its first time
     * or size callback.
     */
    public void setWeatherUpdater(LocationWatcher watcher) {
        this.weatherSource = watcher;
        updateWeather();
    }

}
