package com.talrimex.weatherplus.view.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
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

/**
 * Draws a minimal weather strip: a scaled bar graphic with the condition icon poking out above it,
 * the location name and day label on the left, the condition text in the centre and the
 * temperatures on the right. Content comes from setWeatherUpdater, and updateWeather reads the
 * watcher without a null check, so size or time callbacks must not arrive before it is set.
 */
public class MinimalView extends View implements TimeListener,
        SizeChangeListener {

    /**
     * The width of the view.
     */
    private int viewWidth;
    /**
     * The height of the view.
     */
    private int viewHeight;

    /**
     * The small margin between the grahpics and text on the left and right side
     * of the view.
     */
    private int horizontalPadding;

    /**
     * The width of the condition icon in pixel.
     */
    private int iconWidth;

    /**
     * The height of the condition icon in pixel.
     */
    private int iconHeight;

    /**
     * The drawable containing the icon which describes the current weather
     * condition.
     */
    private Drawable conditionIcon;

    /**
     * The drawable that builds the bottom bar.
     */
    private Drawable bottomBar;

    /**
     * The drawable that builds the top bar.
     */
    private Drawable topBar;

    /**
     * The offset for the top of the widget. This is used to place the same
     * blank space at the top as at the bottom.
     */
    private int topOffset;


    /**
     * The center of the X axis.
     */
    private int centerX;

    /**
     * The paint object used for drawing the city name text.
     */
    private Paint cityPaint;

    /**
     * The paint object used for drawing the text below the city name.
     */
    private Paint countryPaint;

    /**
     * The paint object used for drawing the condition text.
     */
    private Paint conditionPaint;

    /**
     * The paint object used for drawing the temperature text.
     */
    private Paint temperaturePaint;

    /**
     * The paint object used for drawing the "feels like" text.
     */
    private Paint feelsLikePaint;

    /**
     * The paint object used for drawing the "feels like" temperature value, right-aligned so the
     * label before it can be placed by measuring this text.
     */
    private Paint feelsLikeTempPaint;

    /**
     * The drawable that builds the wave line in the bar.
     */
    private Drawable waveLine;

    /**
     * The weather updater object for retrieving weather information. Set
     * through setWeatherUpdater.
     */
    private LocationWatcher weatherSource;

    /**
     * The name of the current location as a string.
     */
    private String locationName;

    /**
     * The text drawn in capitals below the location name.
     */
    private String countryName;

    /**
     * The description for the current condition as a string.
     */
    private String conditionText;

    /**
     * The text for the current temperature.
     */
    private String temperature;

    /**
     * The current date formatted for the location.
     */
    private String timeText;


    /**
     * The text for the "feels like" temperature, without the degree sign.
     */
    private String feelsLikeTemp;

    public MinimalView(Context context) {
        super(context);

        initialize();
    }

    public MinimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }
    public MinimalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public MinimalView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initialize();
    }

    private boolean ready = false;

    /**
     * All three layers share the same bounds, shifted down by topOffset so the icon overhang above
     * the bar stays inside the view. The bar alpha is the repository level, 0 to 100, scaled to
     * 0..255.
     */
    private void drawBars(Canvas canvas) {
        bottomBar.setBounds(0, topOffset, viewWidth, viewHeight + topOffset);
        bottomBar.setAlpha(WeatherApplication.getInstance()
                .getLocationRepository().getBackground() * 255 / 100);
        bottomBar.draw(canvas);
        topBar.setBounds(0, topOffset, viewWidth, viewHeight + topOffset);
        topBar.draw(canvas);
        waveLine.setBounds(0, topOffset, viewWidth, viewHeight + topOffset);
        waveLine.setAlpha(64);
        waveLine.draw(canvas);
    }

    /**
     * Drawables must be loaded before onMeasure runs, because it reads the intrinsic sizes of
     * bottomBar and conditionIcon. The labels start as the "n/a" string so onDraw never draws a
     * null string.
     */
    private void initialize() {
        loadDrawables();
        initPaints();

        locationName = getResources().getString(R.string.na);
        countryName = getResources().getString(R.string.na);
        conditionText = getResources().getString(R.string.na);
        temperature = getResources().getString(R.string.na);
        feelsLikeTemp = getResources().getString(R.string.na);
    }

    /**
     * The icon is lifted by 24% of its height so it overlaps the top edge of the bar, which sits
     * topOffset down. For example, an icon height of 100 (topOffset 25) puts the bounds at 1..101.
     */
    private void drawIcon(Canvas canvas) {
        float topCorrection = iconHeight * 0.24f;
        conditionIcon
                .setBounds(centerX - iconWidth / 2, topOffset - (int) topCorrection,
                        centerX + iconWidth / 2, topOffset + iconHeight
                                - (int) topCorrection);
        conditionIcon.draw(canvas);
    }

    private void initPaints() {
        cityPaint = new Paint();
        cityPaint.setColor(Color.parseColor("#FFFFFF"));
        cityPaint.setAntiAlias(true);
        cityPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoTF));
        countryPaint = new Paint();
        countryPaint.setColor(Color.parseColor("#FFFFFF"));
        countryPaint.setAntiAlias(true);
        countryPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoLightTF));
        conditionPaint = new Paint();
        conditionPaint.setColor(Color.parseColor("#FFC000"));
        conditionPaint.setAntiAlias(true);
        conditionPaint.setTextAlign(Paint.Align.CENTER);
        conditionPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoMediumTF));
        temperaturePaint = new Paint();
        temperaturePaint.setColor(Color.parseColor("#FFFFFF"));
        temperaturePaint.setAntiAlias(true);
        temperaturePaint.setTextAlign(Paint.Align.RIGHT);
        temperaturePaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoTF));
        feelsLikePaint = new Paint();
        feelsLikePaint.setColor(Color.parseColor("#FFFFFF"));
        feelsLikePaint.setAntiAlias(true);
        feelsLikePaint.setTextAlign(Paint.Align.RIGHT);
        feelsLikePaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoLightTF));
        feelsLikeTempPaint = new Paint();
        feelsLikeTempPaint.setColor(Color.parseColor("#FFC000"));
        feelsLikeTempPaint.setAntiAlias(true);
        feelsLikeTempPaint.setTextAlign(Paint.Align.RIGHT);
        feelsLikeTempPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoMediumTF));
    }

    /**
     * Vertical positions are fractions of the bar height, offset by topOffset. The "feels like"
     * label is right-aligned at the left edge of the measured value text, so both always end flush
     * with the right padding whatever the temperature width.
     */
    private void drawLabels(Canvas canvas) {
        canvas.drawText(locationName, horizontalPadding, topOffset + viewHeight
                * 0.45f, cityPaint);
        canvas.drawText(countryName.toUpperCase(), horizontalPadding, topOffset
                + viewHeight * 0.84f, countryPaint);
        canvas.drawText(conditionText, centerX,
                topOffset + viewHeight * 0.84f, conditionPaint);
        canvas.drawText(temperature + " " + new String(Character.toChars(176)),
                viewWidth - horizontalPadding, topOffset + viewHeight * 0.47f,
                temperaturePaint);
        canvas.drawText(
                feelsLikeTemp + " " + new String(Character.toChars(176)),
                viewWidth - horizontalPadding, topOffset + viewHeight * 0.84f,
                feelsLikeTempPaint);
        canvas.drawText(
                getResources()
                        .getString(R.string.feelsLike)
                        + ": ",
                viewWidth
                        - horizontalPadding
                        - feelsLikeTempPaint
                                .measureText(feelsLikeTemp
                                        + " "
                                        + new String(
                                                Character.toChars(176))),
                topOffset + viewHeight * 0.84f, feelsLikePaint);
    }

    private void loadDrawables() {
        bottomBar = getResources().getDrawable(R.drawable.bar_5_bttm);
        topBar = getResources().getDrawable(R.drawable.bar_5_top);
        conditionIcon = getResources().getDrawable(R.drawable.d200_large);
        waveLine = getResources().getDrawable(R.drawable.bar_5_wline);
    }

    /**
     * Refreshes every text and the icon from the watcher's location and then requests a redraw.
     * Day or night is decided by whether the current time lies between the first daily forecast's
     * sunrise and sunset, so that list must not be empty.
     */
    protected void updateWeather() {
        locationName = weatherSource.getLocation().getName();
        countryName = weatherSource.getLocation().getCountry();
        timeText = MiscUtils.formatDate(new Date(), 2, weatherSource.getLocation().getTimeZone());

        if (weatherSource.getLocation().hasForecast()) {
            Forecast forecast = weatherSource.getLocation()
                    .getForecast();

            String dayNight;
            if (UnitFormatter.isBetween(new Date(), forecast.getDailyForecasts().get(0)
                    .getSunrise(), forecast.getDailyForecasts().get(0).getSunset())) {
                dayNight = "day";
            } else {
                dayNight = "night";
            }

            String iconName = forecast.getCurrentConditions().getWind()
                    .getWeatherCode();
            // Every occurrence of the icon name's first character is replaced with 'd' or 'n', not
            // only the first position. A resource with the resulting name plus "_large" must
            // exist, or getIdentifier returns 0.
            iconName = iconName.replace(iconName.charAt(0), dayNight.charAt(0));
            conditionIcon = getResources().getDrawable(
                    getResources().getIdentifier(iconName + "_large",
                            "drawable", getContext().getPackageName()));
            conditionText = forecast.getCurrentConditions().getWind().getDescription();
            temperature = UnitFormatter.formatTemperature(forecast.getCurrentConditions()
                    .getWind().getTemperature());
            feelsLikeTemp = UnitFormatter.formatTemperature(weatherSource
                    .getLocation().getForecast().getCurrentConditions().getFeelsLikeTemperature());
        } else {
            conditionText = getResources().getString(R.string.na);
            temperature = getResources().getString(R.string.na);
            // With no forecast the icon becomes the shape_alpha drawable and the texts fall back
            // to "n/a".
            conditionIcon = getResources().getDrawable(R.drawable.shape_alpha);
            feelsLikeTemp = getResources().getString(R.string.na);
        }

        invalidate();
    }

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

        drawBars(canvas);
        drawIcon(canvas);
        drawLabels(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The bar graphic is scaled uniformly to the available width. For example, a 720 px width
        // with a 360 px intrinsic bar gives a factor of 2, which doubles the bar height.
        float scaleFactor = MeasureSpec.getSize(widthMeasureSpec)
                / (float) bottomBar.getIntrinsicWidth();

        viewWidth = (int) (bottomBar.getIntrinsicWidth() * scaleFactor);
        viewHeight = (int) (bottomBar.getIntrinsicHeight() * scaleFactor);

        centerX = viewWidth / 2;

        iconWidth = (int) (viewWidth * 0.6f);
        // The icon keeps its aspect ratio at 60% of the view width, and a quarter of its height is
        // reserved above the bar. The measured height adds that topOffset twice to keep equal
        // space above and below.
        iconHeight = (int) ((float) iconWidth / conditionIcon
                .getIntrinsicWidth() * conditionIcon.getIntrinsicHeight());
        topOffset = (int) (iconHeight * 0.25f);
        // Text sizes are proportional to the view width, so the layout scales as a whole.
        cityPaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(27));
        countryPaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(11));
        conditionPaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(13));
        temperaturePaint
                .setTextSize(viewWidth * FloatConverter.scaleToFloat(37));
        feelsLikePaint.setTextSize(viewWidth * FloatConverter.scaleToFloat(13));
        feelsLikeTempPaint
                .setTextSize(viewWidth * FloatConverter.scaleToFloat(13));
        horizontalPadding = (int) (viewWidth * 0.025f);
        setMeasuredDimension(viewWidth, viewHeight + 2 * topOffset);
    }

    /**
     * Must be called before any size or time callback reaches updateWeather.
     */
    public void setWeatherUpdater(LocationWatcher watcher) {
        this.weatherSource = watcher;
        updateWeather();
    }

}
