package com.talrimex.weatherplus.view.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obneren.framework.core.device.DeviceInfo;
import com.obneren.framework.core.views.TypefaceCache;
import com.obneren.framework.core.views.TypefaceType;
import com.obneren.weatherplusfree.R;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.listener.TimeListener;
import com.talrimex.weatherplus.math.FloatConverter;
import com.talrimex.weatherplus.units.MiscUtils;
import com.talrimex.weatherplus.units.UnitFormatter;

import java.util.Date;

/**
 * Shows the five day forecast overview.
 */
public class DailyView extends View implements TimeListener, SizeChangeListener {

    /**
     * The line overlay drawn over the bars.
     *
     */
    private Drawable wireBar;

    /**
     * The top bar drawn over the background.
     *
     */
    private Drawable topBar;

    /**
     * The bottom bar, drawn with a variable alpha.
     *
     */
    private Drawable bottomBar;

    /**
     * The weather icon of each day.
     *
     */
    private Drawable[] iconDrawables;

    /**
     * The paint for desc.
     *
     */
    private TextPaint descPaint;

    /**
     * The paint for day text.
     *
     */
    private TextPaint dayPaint;

    /**
     * The paint for date text.
     *
     */
    private TextPaint datePaint;

    /**
     * The paint for high temp text.
     *
     */
    private TextPaint highTempPaint;

    /**
     * The paint for low temp text.
     *
     */
    private TextPaint lowTempPaint;

    /**
     * The width of the View.
     *
     */
    int width;

    /**
     * The height of the view.
     *
     */
    private int height;

    /**
     * The width of each column.
     *
     */
    private int columnWidth;

    /**
     * The rounded corner radius for first and last panes.
     *
     */
    private float cornerRadius;

    /**
     * The location weatherUpdater that retrieves the weather.
     *
     */
    LocationWatcher weatherUpdater;

    /**
     * Indicates if it's daytime or nighttime.
     *
     */
    private boolean isDay;

    /**
     * Array of low temps for each day.
     *
     */
    private String[] lowTemps;

    /**
     * Array of high temps for each day.
     *
     */
    private String[] highTemps;

    /**
     * Array of daynames for each day.
     *
     */
    private String[] dayNames;

    /**
     * Dates need for each day.
     *
     */
    private String[] dates;

    /**
     * Text descriptions of the weather of each day.
     *
     */
    private String[] descriptions;

    /**
     * Paint in the highlight colour.
     *
     */
    private Paint highlightPaint;

    /**
     * The animator when swiping.
     *
     */
    private com.nineoldandroids.animation.ObjectAnimator highLightAnimator;

    /**
     * The x location of the highlight box.
     *
     */
    private float highLightX = 0;

    /**
     * The selected index of the daily weather.  Indicates which of the
     * 5 columns is selected
     *
     */
    private int selectedIndex = 0;

    /**
     * The animation updater.
     *
     */
    private final AnimatorUpdateListener animatorUpdateListener = new DailyUpdateListener(this);

    /**
     * Indicates when the animation has finished.
     *
     */
    boolean animationFinished = false;

    /**
     * The layouts for the multi line description text.
     *
     */
    private StaticLayout[] descLayouts;

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public DailyView(final Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public DailyView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs AttributeSet.
     * @param defStyleAttr default style.
     */
    public DailyView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs AttributeSet.
     * @param defStyleAttr default style.
     * @param defStyleRes default style resource.
     */
    public DailyView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Removes a trailing comma from the given word.
     *
     * @param rawCompassPoint The word to trim.
     */
    private String trimTrailingComma(String rawCompassPoint) {
        // Only one trailing comma is removed. A null argument throws.
        if (rawCompassPoint.endsWith(",")) {
            rawCompassPoint = rawCompassPoint.substring(0, rawCompassPoint.length() - 1);
        }
        return rawCompassPoint;
    }

    /**
     * Animates the highlight box to the given x coordinate.
     *
     * @param destinationX The destination x coordinate of the animator.
     */
    private void animateHighLight(final int destinationX) {
        if (highLightAnimator != null) {
            highLightAnimator.cancel();
            // The reused animator gets its listener again below, so it is taken off first.
            highLightAnimator.removeUpdateListener(animatorUpdateListener);
        } else {
            highLightAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this, "highLightX", new float[]{highLightX, destinationX});
        }

        // The animation always starts from the current highLightX, so a new swipe during a running
        // animation continues from where the box is rather than jumping back.
        highLightAnimator.setFloatValues(new float[]{highLightX, destinationX});
        highLightAnimator.setDuration(200L);
        highLightAnimator.addUpdateListener(animatorUpdateListener);

        highLightAnimator.start();
    }

    /**
     * Draws the background of the widget.
     *
     * @param canvas The canvas to draw on.
     */
    private void drawBackground(final Canvas canvas) {
        // The three layers are drawn in this order, bottom bar, then top bar, then lines, each
        // stretched to the full view.
        bottomBar.setBounds(0, 0, width, height);
        // setAlpha takes 0 to 255, so the 0 to 100 level is scaled: 50 gives 127.
        bottomBar.setAlpha(255 * WeatherApplication.getInstance().getLocationRepository().getBackground() / 100);
        bottomBar.draw(canvas);

        topBar.setBounds(0, 0, width, height);
        topBar.draw(canvas);

        wireBar.setBounds(0, 0, width, height);
        // The line overlay is always drawn at an alpha of 64, about 25%.
        wireBar.setAlpha(64);
        wireBar.draw(canvas);
    }

    /**
     * Draws the forecast columns of the view.
     *
     * @param isTablet Whether the device is a tablet, which also shows descriptions and dates.
     */
    private void drawForecastColumns(final Canvas canvas, final boolean isTablet) {
        // Only the first icon's size is measured, so all five icons are assumed to share its
        // intrinsic size.
        final int iconWidth = iconDrawables[0].getIntrinsicWidth();
        final int iconHeight = iconDrawables[0].getIntrinsicHeight();
        // Icons are scaled to the column width, keeping their aspect ratio. With columnWidth 200
        // and a 100 x 80 icon, the ratio is 2 and the drawn height is 160.
        final float ratio = columnWidth / (float) iconWidth;
        final int scaledIconHeight = (int) (ratio * iconHeight);

        for (int i = 0; i < 5; i++) {
            // Column centre example: with columnWidth 200, column 2 is centred at x = 500.
            final int currentColumnCenter = columnWidth * i + columnWidth / 2;

            // Draw the forecast icons
            final float topOffset = scaledIconHeight * 0.13f;
            // The icon is lifted by 13% of its scaled height, so its top edge is negative and
            // slightly clipped. With height 160 it is drawn from y = -20 to y = 140.
            iconDrawables[i].setBounds(columnWidth * i, (int) -topOffset, 
                    (columnWidth * i) + columnWidth, 
                    (int) (scaledIconHeight - topOffset));
            iconDrawables[i].draw(canvas);

            // Bold white text for the selected column
            if (i == selectedIndex) {
                // The selected column is drawn in bold, fully opaque white. Others use 0x99 alpha,
                // about 60% white. The paints are shared, so every branch must set both the
                // typeface and the colour again on each pass.
                descPaint.setTypeface(
                    TypefaceCache.getInstance().getTypeface(
                        getContext(), TypefaceType.robotoBoldTF
                    )
                );
                descPaint.setColor(Color.parseColor("#ffffff"));

                dayPaint.setTypeface(
                    TypefaceCache.getInstance().getTypeface(
                        getContext(), TypefaceType.robotoBoldTF
                    )
                );
                dayPaint.setColor(Color.parseColor("#ffffff"));

                datePaint.setTypeface(
                    TypefaceCache.getInstance().getTypeface(
                        getContext(), TypefaceType.robotoBoldTF
                    )
                );
                datePaint.setColor(Color.parseColor("#ffffff"));

            } else {
                // Unselected descriptions use the platform default typeface, not the light one set
                // in initPaints.
                descPaint.setTypeface(Typeface.DEFAULT);
                descPaint.setColor(Color.parseColor("#99ffffff"));

                dayPaint.setTypeface(
                        TypefaceCache.getInstance().getTypeface(
                            getContext(), TypefaceType.robotoLightTF
                        )
                    );
                dayPaint.setColor(Color.parseColor("#99ffffff"));

                datePaint.setTypeface(
                        TypefaceCache.getInstance().getTypeface(
                            getContext(), TypefaceType.robotoLightTF
                        )
                    );
                datePaint.setColor(Color.parseColor("#99ffffff"));
            }

            // Day names are drawn at 68% of the height in both layouts.
            canvas.drawText(dayNames[i], currentColumnCenter, this.height * 0.68f, dayPaint);

            // The tablet layout adds descriptions and dates and places temperatures at 95% of the
            // height. The phone layout places them at 92%.
            if (isTablet) {
                // Draw Description
                descLayouts[i] = new StaticLayout(
                    descriptions[i],
                    descPaint, columnWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false
                );

                // If the description wraps, keep only its first two words, or only the first
                // word when the second one is "and" or longer than 12 characters.
                if (descLayouts[i].getLineCount() > 1) {
                    // When the description needs more than one line, it is cut down to its first
                    // two words, or to the first word alone when the second is "and" or longer
                    // than 12 characters. Examples: "Cloudy, and rain" becomes "Cloudy", and
                    // "Light rain, heavy" becomes "Light rain". A single-word description is left
                    // as laid out.
                    final String[] splitDescription = descriptions[i].split(" ");
                    if (splitDescription.length > 1) {
                        String line1 = splitDescription[0];
                        String line2 = splitDescription[1];

                        if (line2.equals("and") || line2.length() > 12) {
                            line1 = trimTrailingComma(line1);
                            line2 = "";
                        }

                        line2 = trimTrailingComma(line2);

                        // An empty second word gets no leading space, so a one-word result carries
                        // no trailing blank.
                        if (line2.length() > 0) {
                            line2 = " " + line2;
                        }
                        descLayouts[i] = new StaticLayout(
                            line1 + line2,
                            descPaint, columnWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true
                        );
                    }
                }

                // Draw the description.
                canvas.save();
                // The description paint is centre-aligned, so a layout line is centred on its own
                // x = 0. Translating to the column centre, not the column's left edge, is what
                // puts the text in the middle of the column. The vertical shift raises taller,
                // wrapped layouts by a fifth of their height.
                canvas.translate(
                    currentColumnCenter,
                    (this.height * 0.45f) -
                    (descLayouts[i].getHeight() * 0.2f)
                );
                descLayouts[i].draw(canvas);
                canvas.restore();

                // Draw Date
                canvas.drawText(dates[i], currentColumnCenter, this.height * 0.78f, datePaint);

                // Draw temps
                if (highTemps[i].equals(getResources().getString(R.string.na))) {
                    // High temp not available

                    canvas.drawText(
                        highTemps[i],
                        (currentColumnCenter - (columnWidth * 0.15f)),
                        this.height * 0.95f,
                        highTempPaint
                    );

                    // Low temp
                    canvas.drawText(
                        lowTemps[i],
                        (currentColumnCenter + (columnWidth * 0.15f)),
                        this.height * 0.95f,
                        lowTempPaint
                    );
                } else {
                    // Draw High temp
                    canvas.drawText(
                        highTemps[i],
                        (currentColumnCenter - (columnWidth * 0.15f)) -
                        highTempPaint.measureText(" " + new String(Character.toChars(0x00B0))) / 2,
                        this.height * 0.95f,
                        highTempPaint
                    );

                    // Draw Low temp
                    canvas.drawText(
                        lowTemps[i],
                        (currentColumnCenter + (columnWidth * 0.15f)) +
                        highTempPaint.measureText(" " + new String(Character.toChars(0x00B0))) / 2,
                        this.height * 0.95f,
                        lowTempPaint
                    );
                }
            } else {
                // Draw temps
                if (highTemps[i].equals(getResources().getString(R.string.na))) {
                    // High temp not available

                    canvas.drawText(
                        highTemps[i],
                        (currentColumnCenter - (columnWidth * 0.18f)),
                        this.height * 0.92f,
                        highTempPaint
                    );

                    // Low temp
                    canvas.drawText(
                        lowTemps[i],
                        (currentColumnCenter + (columnWidth * 0.18f)),
                        this.height * 0.92f,
                        lowTempPaint
                    );
                } else {
                    // Draw High temp
                    canvas.drawText(
                        highTemps[i],
                        (currentColumnCenter - (columnWidth * 0.18f)) -
                        highTempPaint.measureText(" " + new String(Character.toChars(0x00B0))) / 2,
                        this.height * 0.92f,
                        highTempPaint
                    );

                    // Draw Low temp
                    canvas.drawText(
                        lowTemps[i],
                        (currentColumnCenter + (columnWidth * 0.18f)) +
                        highTempPaint.measureText(" " + new String(Character.toChars(0x00B0))) / 2,
                        this.height * 0.92f,
                        lowTempPaint
                    );
                }
            }
        }
    }

    /**
     * Draws the highlight.
     *
     * @param canvas The canvas to draw on
     * @param isTablet Whether the device is a tablet, which highlights only the date row.
     */
    private void drawHighLight(final Canvas canvas, final boolean isTablet) {
        // Draw the highlight box
        final float[] outerR;
        // On tablets the highlight covers only the band from 58.5% to 82% of the height, with
        // square corners. Otherwise it spans the full height.
        final Rect bounds;
        if (isTablet) {
            bounds = new Rect(
                    (int) highLightX,
                    (int) (this.height * 0.585f),
                    (int) highLightX + columnWidth,
                    (int) (this.height * 0.82f));
            // RoundRectShape reads radii as x/y pairs in the order top-left, top-right,
            // bottom-right, bottom-left.
            outerR = new float[]{
                    0, 0,
                    0, 0,
                    0, 0,
                    0, 0};
        } else {
            bounds = new Rect((int) highLightX, 0, (int) highLightX + columnWidth, this.height);

            outerR = new float[]{
                    0, 0,
                    0, 0,
                    0, 0,
                    0, 0};

            // Only the outer columns round their outer corners to match the bar's ends. Column 0
            // rounds top-left and bottom-left, column 4 rounds top-right and bottom-right, and
            // columns 1 to 3 stay square.
            switch (selectedIndex) {
                case 2:
                case 3:
                    break;
                case 0:
                    outerR[0] = cornerRadius;
                    outerR[1] = cornerRadius;
                    outerR[6] = cornerRadius;
                    outerR[7] = cornerRadius;
                    break;

                case 4:
                    outerR[2] = cornerRadius;
                    outerR[3] = cornerRadius;
                    outerR[4] = cornerRadius;
                    outerR[5] = cornerRadius;
                    break;
                default:
                    break;
            }
        }

        // Draw the rectangle
        final RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        final ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        // An alpha of 50 out of 255 gives about a 20% white overlay.
        drawable.getPaint().setColor(Color.argb(50, 255, 255, 255));

        drawable.setBounds(bounds);

        drawable.draw(canvas);
    }

    /**
     * Initializes the widget.
     */
    private void init() {
        // initDrawables must run before the first onMeasure, which divides by the bottom bar's
        // intrinsic width.
        initDrawables();
        initPaints();
        initTouchListener();
        // Every slot starts as the "na" string, so drawing before any forecast arrives never meets
        // a null. A high temperature equal to "na" is what the drawing code checks to choose the
        // unavailable layout.
        lowTemps = new String[5];
        highTemps = new String[5];
        dayNames = new String[5];
        dates = new String[5];
        descriptions = new String[5];
        descLayouts = new StaticLayout[5];
        for (int i = 0; i < 5; i++) {
            lowTemps[i] = getResources().getString(R.string.na);
            highTemps[i] = getResources().getString(R.string.na);
            dayNames[i] = getResources().getString(R.string.na);
            dates[i] = getResources().getString(R.string.na);
            descriptions[i] = getResources().getString(R.string.na);
        }
    }

    /**
     * Initializes all the drawables in the view.
     */
    private void initDrawables() {
        // Background bars
        bottomBar = getResources().getDrawable(R.drawable.bar_2_bttm);
        topBar = getResources().getDrawable(R.drawable.bar_2_top);

        // Placeholder weather icons
        iconDrawables = new Drawable[5];
        for (int i = 0; i < 5; i++) {
            // All five columns start with the same placeholder icon until a forecast is loaded.
            iconDrawables[i] = getResources().getDrawable(R.drawable.d000_medium);
        }

        wireBar = getResources().getDrawable(R.drawable.bar_2_wline);
    }

    /**
     * Initializes all the paint used in the view.
     */
    private void initPaints() {
        descPaint = new TextPaint();
        descPaint.setColor(Color.WHITE);
        descPaint.setTextAlign(Paint.Align.CENTER);
        descPaint.setAntiAlias(true);
        descPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoLightTF));


        dayPaint = new TextPaint();
        dayPaint.setColor(Color.WHITE);
        dayPaint.setTextAlign(Paint.Align.CENTER);
        dayPaint.setAntiAlias(true);
        dayPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoLightTF));


        datePaint = new TextPaint();
        datePaint.setColor(Color.WHITE);
        datePaint.setTextAlign(Paint.Align.CENTER);
        datePaint.setAntiAlias(true);
        datePaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoLightTF));

        highTempPaint = new TextPaint();
        highTempPaint.setTextAlign(Paint.Align.CENTER);
        highTempPaint.setColor(Color.parseColor("#FFC000"));
        highTempPaint.setAntiAlias(true);
        highTempPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoTF));

        lowTempPaint = new TextPaint();
        lowTempPaint.setTextAlign(Paint.Align.CENTER);
        lowTempPaint.setColor(Color.parseColor("#0096FF"));
        lowTempPaint.setAntiAlias(true);
        lowTempPaint.setTypeface(TypefaceCache.getInstance().getTypeface(
                getContext(), TypefaceType.robotoTF));

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.argb(50, 255, 255, 255));
    }

    /**
     * Initializes the OnTouchListener for the view.
     */
    private void initTouchListener() {
        setOnTouchListener(new DailyTouchListener(this));
    }

    /**
     * Reloads the forecast of the five days from the weather updater and redraws the view.
     */
    protected void refreshForecast() {
        // Update the forecast
        for (int i = 0; i < 5; i++) {
            try {
                // Each day is loaded in its own try block. A failure on one day clears the
                // location's daily forecasts, so every later day in this loop also fails and shows
                // the "na" placeholders, while earlier days keep their values. A null
                // weatherUpdater also lands in the catch, which reads it again and throws out of
                // this method, so setWeatherUpdater must run before any refresh.
                if (weatherUpdater.getLocation().hasForecast()) {
                    final DailyForecast forecast =
                            weatherUpdater.getLocation().getForecast().getDailyForecasts().get(i);

                    // Update the icon
                    if (i == 0) {
                        // Only the first day chooses a day or night icon, using the current time
                        // against that day's sunrise and sunset. The other days use the name as
                        // given.
                        isDay = UnitFormatter.isBetween(new Date(), forecast.getSunrise(),
                                forecast.getSunset());
                        final Character dayNight = isDay ? 'd' : 'n';
                        final String compassPoint = forecast.getWeatherCode();
                        // replace() swaps every occurrence of the first character, not just the
                        // first position, so any later copy of that character in the name changes
                        // too. The result must still name an existing "_medium" drawable.
                        final String pngName =
                                compassPoint.replace(compassPoint.charAt(0), dayNight.charValue());

                        // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws.
                        // The catch below then turns this day into placeholders and clears the
                        // forecast list.
                        iconDrawables[i] = getResources().getDrawable(getResources()
                                .getIdentifier(pngName + "_medium", "drawable",
                                        getContext().getPackageName()));
                    } else {
                        iconDrawables[i] = getResources().getDrawable(getResources()
                                .getIdentifier(forecast.getWeatherCode() + "_medium", "drawable",
                                        getContext().getPackageName()));
                    }

                    // Update the temps
                    lowTemps[i] = //minimum temp
                            UnitFormatter.formatTemperature(forecast.getMinTemp()) + " "
                                    + new String(Character.toChars(0x00B0));
                    highTemps[i] = //maximum temp
                            UnitFormatter.formatTemperature(forecast.getMaxTemp()) + " "
                                    + new String(Character.toChars(0x00B0));

                    // Update the days
                    final String formatPattern = (DeviceInfo.isTablet(getContext())) ? "EEEE" : "EE";
                    dayNames[i] = MiscUtils.formatDateWithPattern(forecast.getDate(),
                            formatPattern, weatherUpdater.getLocation().getTimeZone())
                            .toUpperCase();

                    // Update the dates
                    dates[i] = MiscUtils
                            .formatDate(forecast.getDate(), 3,
                                    weatherUpdater.getLocation().getTimeZone());

                    // Update the desc
                    descriptions[i] = forecast.getDescription();

                } else { // Default settings
                    // Without weather, each day falls back to the placeholder icon and "na" texts.
                    iconDrawables[i] = getResources().getDrawable(R.drawable.d000_medium);

                    highTemps[i] = getResources().getString(R.string.na);
                    lowTemps[i] = getResources().getString(R.string.na);
                    dayNames[i] = getResources().getString(R.string.na);
                    dates[i] = getResources().getString(R.string.na);
                    descriptions[i] = getResources().getString(R.string.na);
                }
            } catch (final Exception ex) {
                // Clearing the list only when weather exists avoids a second failure here when
                // there is none.
                if (weatherUpdater.getLocation().hasForecast()) {
                    weatherUpdater.getLocation().getForecast().setDailyForecasts(null);
                }

                iconDrawables[i] = getResources().getDrawable(R.drawable.d000_medium);

                highTemps[i] = getResources().getString(R.string.na);
                lowTemps[i] = getResources().getString(R.string.na);
                dayNames[i] = getResources().getString(R.string.na);
                dates[i] = getResources().getString(R.string.na);
                descriptions[i] = getResources().getString(R.string.na);
            }
        }
        invalidate();
    }

    @Override
    public void onSizeChanged(final int index, final int hourIndex) {
        // The index is stored before refreshing so the invalidate inside refreshForecast already
        // draws the new column in bold. The highlight moves to columnWidth * index; before the
        // first measure columnWidth is 0, so it animates to x = 0.
        this.selectedIndex = index;
        this.refreshForecast();
        animateHighLight(columnWidth * index);
    }

    /**
     * Does nothing.
     *
     * @param timeMillis The time in milliseconds.
     */
    @Override
    public void onTimeChanged(final long timeMillis) {
    }

    /**
     * Flags the animation as being finished.
     */
    public void onAnimationEnd() {
        // This is the only place that sets the flag, and nothing in this class resets it.
        animationFinished = true;
    }

    /**
     * Returns the x location of the highlight box.
     *
     * @return The x location of the highlight box.
     */
    public float getHighLightX() {
        return highLightX;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        // The tablet check both switches the column layout and shrinks the highlight to the date
        // band.
        boolean isTablet = DeviceInfo.isTablet(getContext());

        // Draw Forecast
        drawForecastColumns(canvas, isTablet);

        // Draw the highlight box
        drawHighLight(canvas, isTablet);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Scale the width and height dimensions
        final float wScale = MeasureSpec.getSize(widthMeasureSpec) / (float) bottomBar
                .getIntrinsicWidth();
        width = (int) (bottomBar.getIntrinsicWidth() * wScale);
        height = (int) (wScale * bottomBar.getIntrinsicHeight());

        if (DeviceInfo.isTablet(getContext())) {
            // Text sizes are proportional to the view width, so text grows with the bar. Tablets
            // use smaller day and temperature text than phones.
            descPaint.setTextSize(width * FloatConverter.scaleToFloat(12));
            dayPaint.setTextSize(width * FloatConverter.scaleToFloat(11));
            datePaint.setTextSize(width * FloatConverter.scaleToFloat(11));
            highTempPaint.setTextSize(width * FloatConverter.scaleToFloat(14));
            lowTempPaint.setTextSize(width * FloatConverter.scaleToFloat(14));
        } else {
            descPaint.setTextSize(width * FloatConverter.scaleToFloat(12));
            dayPaint.setTextSize(width * FloatConverter.scaleToFloat(16));
            datePaint.setTextSize(width * FloatConverter.scaleToFloat(11));
            highTempPaint.setTextSize(width * FloatConverter.scaleToFloat(17));
            lowTempPaint.setTextSize(width * FloatConverter.scaleToFloat(17));
        }

        // Store the width of one panel so that the highlight box knows what size to use.
        columnWidth = width / 5;

        // The corner radius is 1.8% of the width. A width of 1080 gives 19.44.
        cornerRadius = width * 0.018F;

        setMeasuredDimension(width, height);
    }

    /**
     * Sets the x location of the highlight box.
     *
     * @param highLightX The location of the highlight box.
     */
    public void setHighLightX(final float highLightX) {
        // This setter only stores the position. Drawing picks it up on the next onDraw.
        this.highLightX = highLightX;
    }

    /**
     * Sets the location weatherUpdater.
     *
     * @param weatherUpdater The weatherUpdater to set.
     */
    public void setWeatherUpdater(final LocationWatcher weatherUpdater) {
        // Setting the watcher immediately reloads the five days and requests a redraw.
        this.weatherUpdater = weatherUpdater;
        this.refreshForecast();
    }
}
