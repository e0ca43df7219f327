/*
 * Draws a flip-board clock with an hour card on the left and a minute card on the right, over a
 * weather bar that shows location, country, date, temperature, condition and feels-like text.
 * initialize() must run first: it stores the location watcher, builds the date and time and fills
 * the weather strings, and onSizeChanged, onTimeChanged and resetTime all read that state.
 * onMeasure derives all geometry from the width and allocates two full-size off-screen bitmaps. On
 * each minute change, onTimeChanged paints the current digits into the top bitmap and the next
 * digits into the bottom one, then sets up animators that drive minuteFlipProgress. onDraw slices
 * those bitmaps into half-cards, and tapping the time labels switches between device time and
 * location time.
 */
package com.talrimex.weatherplus.view.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.obneren.framework.core.device.DeviceInfo;
import com.obneren.framework.core.views.TypefaceCache;
import com.obneren.framework.core.views.TypefaceType;
import com.obneren.weatherplusfree.R;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.data.weather.CurrentConditions;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.data.weather.HourlyForecast;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.listener.TimeListener;
import com.talrimex.weatherplus.math.FloatConverter;
import com.talrimex.weatherplus.ui.WeatherFragment;
import com.talrimex.weatherplus.units.MiscUtils;
import com.talrimex.weatherplus.units.UnitFormatter;

import java.util.Date;

/**
 * Receives clock ticks through onTimeChanged and the chosen forecast day and hour through
 * onSizeChanged; both read locationWatcher without a null check.
 */
public class ClockView extends View implements TimeListener, SizeChangeListener
{
    /**
     * Delay in milliseconds before the flip-start runnable posted by startMinuteFlip or
     * startHourFlip runs.
     */
    private static final int CYCLE_DELAY = 400;
    /**
     * Duration in milliseconds of every flip animator, passed to setDuration.
     */
    private static final int ANIMATION_TIME = 250;

    private Paint yourTimePaint;
    private Paint localTimePaint;
    private Paint countryPaint;

    /**
     * Horizontal seam between the cards: the hour card spans centerX - cardWidth to centerX and
     * the minute card spans centerX to centerX + cardWidth. Set in onMeasure.
     */
    private int centerX;
    private int cardWidth;
    /**
     * Scaled so the card keeps the flipboard drawable's aspect ratio; half of it is the travel
     * distance of a flip.
     */
    int cardHeight;
    private float textPadding;

    /**
     * Measured width; the bar is drawn from barOffset down to barOffset + barHeight, so the cards
     * reach above the bar by barOffset pixels.
     */
    private int width;
    private int barHeight;
    private int barOffset;

    private Drawable barBottom;
    private Drawable barTop;
    private Drawable barWline;
    private Drawable flipboardTop;
    private Drawable flipboardMiddle;
    private Drawable flipboardShadow;
    private Drawable flipboardBottom;

    private Paint conditionPaint;
    private Paint temperaturePaint;
    private Paint locationPaint;
    private Paint dateTextPaint;
    private Paint digitPaint;

    /**
     * Pixel offset from 0 to cardHeight / 2, written by the animator through setMinuteFlipProgress
     * and read by drawFlipCards.
     */
    private float minuteFlipProgress = 0f;

    /**
     * Half-card slices cut from topBitmap and bottomBitmap during a flip; drawFlipCards rebuilds
     * them on every frame and drops them when the state returns to IDLE.
     */
    private Drawable hourTopFlip;
    private Bitmap hourTopFlipBitmap;
    private Drawable minuteTopFlip;
    private Bitmap minuteTopFlipBitmap;

    private Drawable hourTopCard;
    private Bitmap hourTopCardBitmap;
    private Drawable minuteTopCard;
    private Bitmap minuteTopCardBitmap;

    private Drawable hourBottomFlip;
    private Drawable minuteBottomFlip;
    private Drawable hourBottomCard;
    private Drawable minuteBottomCard;

    /**
     * Off-screen images the size of the whole view: topBitmap holds the digits being replaced and
     * bottomBitmap the digits that follow. Both stay null until onMeasure has a non-zero size.
     */
    private Bitmap topBitmap;
    /**
     * Starts as a canvas with no bitmap; onMeasure replaces it with one that draws into topBitmap.
     */
    private Canvas topCanvas = new Canvas();
    /**
     * Formats the displayed hour and minute; rebuilt with the location's time zone in
     * location-time mode.
     */
    Time time;
    /**
     * Phase of each card's animation; drawFlipCards branches on IDLE, FLIPPING_TOP and
     * FLIPPING_BOTTOM.
     */
    FlipState minuteFlip;
    FlipState hourFlip;
    private Paint feelsLikePaint;
    /**
     * Tick value from the previous onTimeChanged call, used to advance date by the elapsed
     * difference.
     */
    private long lastTimeMillis;
    /**
     * Digit strings on the cards; advanceDigits parses them with Integer.parseInt, so they must
     * stay numeric.
     */
    String minuteText, hourText;
    /**
     * True shows the location's time (device time plus the location offset); false shows plain
     * device time. The touch handler flips it.
     */
    private boolean useLocationTime;
    private LocationWatcher locationWatcher;
    private Bitmap bottomBitmap;
    private Canvas bottomCanvas;
    /**
     * Selected forecast slot: day 0 with hour -1 means current conditions, and any hour above -1
     * picks an hourly entry of that day.
     */
    private int dayIndex = 0, hourIndex = -1;

    /**
     * Every weather string starts as the "not available" resource until updateWeather fills it in.
     */
    private String dateText = getResources().getString(R.string.na);
    private String locationText = getResources().getString(R.string.na);
    private String countryText = getResources().getString(R.string.na);
    private String temperatureText = getResources().getString(R.string.na);
    private String conditionText = getResources().getString(R.string.na);
    private String feelsLikeText = getResources().getString(R.string.na);
    private Paint feelsLikeValuePaint;
    private boolean clickDisabled = false;
    /**
     * Whether the last update of current conditions fell between today's sunrise and sunset;
     * onTimeChanged refreshes the weather once this no longer matches.
     */
    private boolean isDaytime;
    ObjectAnimator hourAnimator;
    ObjectAnimator hourBottomAnimator;
    ObjectAnimator minuteAnimator;
    ObjectAnimator minuteBottomAnimator;
    /**
     * Created by initialize(); updateWeather and onTimeChanged call setTime on it, so neither may
     * run before initialize().
     */
    private Date date;
    /**
     * Equals barHeight + barOffset; drawInfo places each line of text as a fraction of it.
     */
    private int totalHeight;
    private WeatherFragment weatherFragment;


    /**
     * The constructors all delegate to init(), so drawables, paints and the IDLE flip states exist
     * before the first measure or draw.
     */
    public ClockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ClockView(Context context)
    {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * During FLIPPING_TOP, the next digit's top half is drawn fully, and the current digit's top
     * half is squashed between minuteFlipProgress and the centre line. At cardHeight 200 and
     * progress 40, for example, that half is drawn from y 40 to y 100. During FLIPPING_BOTTOM, the
     * next digit's top half is drawn fully and its bottom half grows downward from the centre line
     * by the progress value.
     */
    private void drawFlipCards(Canvas canvas)
    {
        switch(minuteFlip)
        {
            // Clearing the references lets the bitmaps cut during the last flip be collected.
            case IDLE:
                minuteTopFlipBitmap = null;
                minuteTopCardBitmap = null;
                minuteTopCard = null;
                minuteTopFlip = null;
                minuteBottomCard = null;
                minuteBottomFlip = null;
                break;
            case FLIPPING_TOP:
                // The top-left quarter region of each bitmap is the minute card's upper half,
                // because both bitmaps share view coordinates.
                minuteTopCardBitmap = Bitmap.createBitmap(bottomBitmap, centerX, 0, cardWidth, cardHeight / 2);
                minuteTopCard = new BitmapDrawable(minuteTopCardBitmap);
                minuteTopCard.setBounds(centerX, 0, centerX + cardWidth, cardHeight / 2);
                minuteTopFlipBitmap = Bitmap.createBitmap(topBitmap, centerX, 0, cardWidth, cardHeight / 2);
                minuteTopFlip = new BitmapDrawable(minuteTopFlipBitmap);
                // A top edge at the progress value scales the old upper half into a shrinking
                // strip; at cardHeight / 2 it has zero height.
                minuteTopFlip.setBounds(centerX, (int) minuteFlipProgress, centerX + cardWidth, cardHeight / 2);
                minuteTopCard.draw(canvas);
                minuteTopFlip.draw(canvas);
                break;
            case FLIPPING_BOTTOM:
                // The upper half now comes from bottomBitmap, because the new digit's top is fully
                // revealed in this phase.
                minuteBottomCard = new BitmapDrawable(Bitmap.createBitmap(bottomBitmap, centerX, 0, cardWidth, cardHeight / 2));
                minuteBottomCard.setBounds(centerX, 0, centerX + cardWidth, cardHeight / 2);
                minuteBottomFlip = new BitmapDrawable(Bitmap.createBitmap(bottomBitmap, centerX, cardHeight / 2, cardWidth, cardHeight / 2));
                // The bottom edge grows from the centre line by the progress value, so the new
                // lower half unfolds downward.
                minuteBottomFlip.setBounds(centerX, cardHeight / 2, centerX + cardWidth, (cardHeight / 2) + (int) minuteFlipProgress);
                minuteBottomCard.draw(canvas);
                minuteBottomFlip.draw(canvas);
                break;
        }
        // Mirrors the minute branch on the left card, using the same minuteFlipProgress value to
        // position its slices.
        switch(hourFlip)
        {
            case IDLE:
                hourTopCardBitmap = null;
                hourTopFlipBitmap = null;
                hourTopCard = null;
                hourTopFlip = null;
                hourBottomCard = null;
                hourBottomFlip = null;
                break;
            case FLIPPING_TOP:
                hourTopCardBitmap = Bitmap.createBitmap(bottomBitmap, centerX - cardWidth, 0, cardWidth, cardHeight / 2);
                hourTopCard = new BitmapDrawable(hourTopCardBitmap);
                hourTopCard.setBounds(centerX - cardWidth, 0, centerX, cardHeight / 2);
                hourTopFlipBitmap = Bitmap.createBitmap(topBitmap, centerX - cardWidth, 0, cardWidth, cardHeight / 2);
                hourTopFlip = new BitmapDrawable(hourTopFlipBitmap);
                hourTopFlip.setBounds(centerX - cardWidth, (int) minuteFlipProgress, centerX, cardHeight / 2);
                hourTopCard.draw(canvas);
                hourTopFlip.draw(canvas);
                break;
            case FLIPPING_BOTTOM:
                hourBottomCard = new BitmapDrawable(Bitmap.createBitmap(bottomBitmap, centerX - cardWidth, 0, cardWidth, cardHeight / 2));
                hourBottomCard.setBounds(centerX - cardWidth, 0, centerX, cardHeight / 2);
                hourBottomFlip = new BitmapDrawable(Bitmap.createBitmap(bottomBitmap, centerX - cardWidth, cardHeight / 2, cardWidth, cardHeight / 2));
                hourBottomFlip.setBounds(centerX - cardWidth, cardHeight / 2, centerX, (cardHeight / 2) + (int) minuteFlipProgress);
                hourBottomCard.draw(canvas);
                hourBottomFlip.draw(canvas);
                break;
        }
    }

    /**
     * Left-column text starts at textPadding, and right-column text ends at width - textPadding,
     * because those paints are right-aligned. With totalHeight 300, for example, the location sits
     * at y 240 (243 on tablets), country and temperature at y 261, and condition and feels-like at
     * y 288.
     */
    private void drawInfo(Canvas canvas, boolean isTablet)
    {
        if(isTablet)
            canvas.drawText(locationText, textPadding, totalHeight - totalHeight * 0.19f, locationPaint);
        else
            canvas.drawText(locationText, textPadding, totalHeight - totalHeight * 0.2f, locationPaint);
        canvas.drawText(dateText, centerX + cardWidth * 0.1f, cardHeight - cardHeight * 0.1f, dateTextPaint);
        canvas.drawText(countryText, textPadding, totalHeight - totalHeight * 0.13f, countryPaint);
        canvas.drawText(temperatureText, width - textPadding, totalHeight - totalHeight * 0.13f, temperaturePaint);
        canvas.drawText(conditionText, textPadding, totalHeight - (totalHeight * 0.04f), conditionPaint);
        // Forecast days set feelsLikeText to the empty string, which hides both the value and its
        // label.
        if(!feelsLikeText.isEmpty())
        {
            canvas.drawText(feelsLikeText, width - textPadding, totalHeight - totalHeight * 0.04f, feelsLikeValuePaint);
            // The label is right-aligned to end where the right-aligned value begins, by
            // subtracting the value's measured width.
            canvas.drawText(getResources().getString(R.string.feelsLike) + ": ", width - textPadding - feelsLikeValuePaint.measureText(feelsLikeText), totalHeight - totalHeight * 0.04f, feelsLikePaint);
        }
        // "Your time" starts 0.8 card widths left of the seam, and the right-aligned "local time"
        // ends 0.15 card widths left of it. Both stay inside the tap rectangle that onTouchEvent
        // checks.
        canvas.drawText(getResources().getString(R.string.yourTime), centerX - cardWidth * 0.8f, cardHeight - cardHeight * 0.1f, yourTimePaint);
        canvas.drawText(getResources().getString(R.string.localTime), centerX - cardWidth * 0.15f, cardHeight - cardHeight * 0.1f, localTimePaint);
    }

    /**
     * Recomputes every displayed string for the given day and hour slot, sets the label colours
     * and requests a redraw. It does nothing until initialize() has supplied a location watcher.
     */
    private void updateWeather(int day, int hour)
    {
        if(locationWatcher != null)
        {
            locationText = locationWatcher.getLocation().getName();
            countryText = locationWatcher.getLocation().getCountry().toUpperCase();
            // Resyncs the card digits to the current mode on every weather refresh.
            resetTime();
            if(locationWatcher.getLocation().hasForecast())
            {
                Forecast forecast = locationWatcher.getLocation().getForecast();
                // Day 0 with hour -1 shows current conditions with a live date. Any other pair
                // shows that day's forecast, dated by the forecast itself.
                if(day == 0 && hour == -1)
                {
                    CurrentConditions currentConditions = forecast.getCurrentConditions();
                    // The displayed date is device time plus the location offset, or plain device
                    // time in device-time mode.
                    date.setTime(System.currentTimeMillis() + (useLocationTime ? locationWatcher.getLocation().getTimeOffset() : 0));
                    temperatureText = UnitFormatter.formatTemperature(currentConditions.getWind().getTemperature()) + " " + new String(Character.toChars(0x00b0));
                    feelsLikeText = UnitFormatter.formatTemperature(locationWatcher.getLocation().getForecast().getCurrentConditions().getFeelsLikeTemperature()) + " " + new String(Character.toChars(0x00b0));
                    // Compares device time with today's sunrise and sunset; onTimeChanged reruns
                    // this check to catch the moment it changes.
                    isDaytime = UnitFormatter.isBetween(new Date(), forecast.getDailyForecasts().get(0).getSunrise(), forecast.getDailyForecasts().get(0).getSunset());
                    conditionText = currentConditions.getWind().getDescription();
                }
                else
                {
                    DailyForecast dailyForecast = forecast.getDailyForecasts().get(day);
                    date.setTime(dailyForecast.getDate().getTime());
                    // An empty string, not "not available", so drawInfo skips the feels-like line
                    // for forecast days.
                    feelsLikeText = "";
                    if(hour > -1)
                    {
                        // The hourly list covers the last entries of an eight-slot day. With 5
                        // entries, for example, hoursNotAvailable is 3, so hour 4 reads index 1.
                        // An hour below the offset gives a negative index.
                        int hoursNotAvailable = 8 - dailyForecast.getHourly().size();
                        HourlyForecast hourlyForecast = dailyForecast.getHourly().get(hour - hoursNotAvailable);
                        temperatureText = UnitFormatter.formatTemperature(hourlyForecast.getWind().getTemperature()) + " " + new String(Character.toChars(0x00b0));
                        conditionText = hourlyForecast.getWind().getDescription();
                    }
                    else
                    {
                        // A whole-day view takes its temperature from hourly entry 4, so the day
                        // needs at least five hourly entries.
                        temperatureText = UnitFormatter.formatTemperature(dailyForecast.getHourly().get(4).getWind().getTemperature()) + " " + new String(Character.toChars(0x00b0));
                        conditionText = dailyForecast.getDescription();
                    }
                }
            }
            else
            {
                // Without a forecast, the condition, temperature and feels-like strings fall back
                // to "not available", while the location name and country still update.
                conditionText = getResources().getString(R.string.na);
                temperatureText = getResources().getString(R.string.na);
                feelsLikeText = getResources().getString(R.string.na);
            }
            // The format mode is 1 on tablets and 2 on phones, and the date is rendered in the
            // location's time zone.
            dateText = MiscUtils.formatDate(date, (DeviceInfo.isTablet(getContext()) ? 1 : 2), locationWatcher.getLocation().getTimeZone());
            // The active mode's label is white and the other is dimmed grey.
            if(useLocationTime)
            {
                yourTimePaint.setColor(getResources().getColor(R.color.unselectgraydark));
                localTimePaint.setColor(Color.WHITE);
            }
            else
            {
                localTimePaint.setColor(getResources().getColor(R.color.unselectgraydark));
                yourTimePaint.setColor(Color.WHITE);
            }
            invalidate();
        }
    }

    /**
     * The three bar layers share the same bounds, from barOffset down to barOffset + barHeight
     * across the full width. They are drawn bottom, top and then line, so later layers cover
     * earlier ones.
     */
    private void drawBars(Canvas canvas)
    {
        barBottom.setBounds(0, barOffset, width, barHeight + barOffset);
        // The opacity setting, 0 to 100, is scaled to the Drawable alpha range of 0 to 255.
        barBottom.setAlpha(WeatherApplication.getInstance().getLocationRepository().getForeground() * 255 / 100);
        barBottom.draw(canvas);
        barTop.setBounds(0, barOffset, width, barHeight + barOffset);
        barTop.draw(canvas);
        barWline.setBounds(0, barOffset, width, barHeight + barOffset);
        // The line overlay uses a fixed alpha of 64 out of 255, regardless of the opacity setting.
        barWline.setAlpha(64);
        barWline.draw(canvas);
    }

    /**
     * Paints the static hour card: background, digits, then the middle overlay and shadow, so the
     * overlays sit above the digits.
     */
    private void drawHourCard(Canvas canvas)
    {
        flipboardTop.setBounds(centerX - cardWidth, 0, centerX, cardHeight);
        // Maps the 0 to 100 opacity setting onto 127 to 255, so the card never drops below about
        // half opacity. For example, 50 gives 191.25, which truncates to 191.
        flipboardTop.setAlpha((int) (WeatherApplication.getInstance().getLocationRepository().getForeground() * 1.275f + 127.5f));
        flipboardTop.draw(canvas);
        // Centres the digits slightly right of the card's middle (cardWidth / 2 is integer
        // division), with the baseline at about 71% of the card height.
        canvas.drawText(hourText, centerX - cardWidth / 2 + cardWidth * 0.03f, cardHeight / 1.4f, digitPaint);
        flipboardMiddle.setBounds(centerX - cardWidth, 0, centerX, cardHeight);
        flipboardMiddle.setAlpha((int) (WeatherApplication.getInstance().getLocationRepository().getForeground() * 1.275f + 127.5f));
        flipboardMiddle.draw(canvas);
        flipboardShadow.setBounds(centerX - cardWidth, 0, centerX, cardHeight);
        flipboardShadow.setAlpha(25);
        flipboardShadow.draw(canvas);
    }

    /**
     * Runs from every constructor, before any location is known. It loads the artwork and paints,
     * sets both flip states to IDLE and selects location time.
     */
    private void init()
    {
        loadDrawables();
        initPaints();

        minuteFlip = FlipState.IDLE;
        hourFlip = FlipState.IDLE;
        // Location time is the starting mode, so the first tap on the labels switches to device
        // time.
        useLocationTime = true;

        lastTimeMillis = System.currentTimeMillis();

        // A Time in the default zone; initialize() and resetTime() later replace it and the digit
        // strings derived from it.
        time = new Time();
        minuteText = time.format(time.format("%M"));
        hourText = time.format(WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "%H" : "%I");
    }

    /**
     * Uses the same card artwork as the hour card, mirrored about the minute card's centre. The
     * save/restore pairs keep that mirroring away from the digits.
     */
    private void drawMinuteCard(Canvas canvas)
    {
        flipboardTop.setBounds(centerX, 0, centerX + cardWidth, cardHeight);
        flipboardBottom.setBounds(centerX, 0, centerX + cardWidth, cardHeight);
        flipboardMiddle.setBounds(centerX, 0, centerX + cardWidth, cardHeight);
        flipboardShadow.setBounds(centerX, 0, centerX + cardWidth, cardHeight);

        canvas.save();
        // Scaling by -1 horizontally around the card's centre flips the artwork left to right
        // within its own bounds.
        canvas.scale(-1, 1, centerX + cardWidth / 2, 0);
        flipboardTop.draw(canvas);
        canvas.restore();
        // Offset 0.03 card widths left of centre, which mirrors the rightward shift of the hour
        // digits.
        canvas.drawText(minuteText, centerX + cardWidth / 2 - cardWidth * 0.03f, cardHeight / 1.4f, digitPaint);

        canvas.save();
        canvas.scale(-1, 1, centerX + cardWidth / 2, 0);
        flipboardMiddle.draw(canvas);
        flipboardShadow.setAlpha(25);
        flipboardShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Each drawable is a single shared instance that draws both cards and both off-screen
     * canvases, so every user sets bounds and alpha right before drawing.
     */
    private void loadDrawables()
    {
        barBottom = getResources().getDrawable(R.drawable.bar_1_bttm);
        barTop = getResources().getDrawable(R.drawable.bar_1_top);
        barWline = getResources().getDrawable(R.drawable.bar_1_wline);

        flipboardTop = getResources().getDrawable(R.drawable.flipboard_1);
        flipboardMiddle = getResources().getDrawable(R.drawable.flipboard_2);
        flipboardShadow = getResources().getDrawable(R.drawable.flipboard_3);
        flipboardBottom = getResources().getDrawable(R.drawable.flipboard_4);
    }

    /**
     * Text sizes are not set here; onMeasure sets them in proportion to the measured width.
     */
    private void initPaints()
    {
        digitPaint = new Paint();
        digitPaint.setAntiAlias(true);
        digitPaint.setColor(Color.WHITE);
        // The digit paint is centre-aligned, so the x passed to drawText is the digits' midpoint.
        digitPaint.setTextAlign(Paint.Align.CENTER);
        digitPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoBoldTF));

        yourTimePaint = new Paint();
        yourTimePaint.setColor(Color.WHITE);
        yourTimePaint.setAntiAlias(true);
        yourTimePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoTF));

        localTimePaint = new Paint();
        localTimePaint.setColor(Color.WHITE);
        localTimePaint.setTextAlign(Paint.Align.RIGHT);
        localTimePaint.setAntiAlias(true);
        localTimePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoTF));

        dateTextPaint = new Paint();
        dateTextPaint.setAntiAlias(true);
        dateTextPaint.setColor(Color.WHITE);
        dateTextPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoTF));

        locationPaint = new Paint();
        locationPaint.setColor(Color.WHITE);
        locationPaint.setAntiAlias(true);
        locationPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoTF));

        countryPaint = new Paint();
        countryPaint.setColor(Color.WHITE);
        countryPaint.setAntiAlias(true);
        countryPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoLightTF));

        conditionPaint = new Paint();
        conditionPaint.setColor(Color.parseColor("#FFC000"));
        conditionPaint.setAntiAlias(true);
        conditionPaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoMediumTF));

        temperaturePaint = new Paint();
        temperaturePaint.setTextAlign(Paint.Align.RIGHT);
        temperaturePaint.setColor(Color.WHITE);
        temperaturePaint.setAntiAlias(true);
        temperaturePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoTF));

        feelsLikePaint = new Paint();
        feelsLikePaint.setTextAlign(Paint.Align.RIGHT);
        feelsLikePaint.setColor(Color.WHITE);
        feelsLikePaint.setAntiAlias(true);
        feelsLikePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoLightTF));

        feelsLikeValuePaint = new Paint();
        feelsLikeValuePaint.setColor(Color.parseColor("#FFC000"));
        feelsLikeValuePaint.setTextAlign(Paint.Align.RIGHT);
        feelsLikeValuePaint.setAntiAlias(true);
        feelsLikeValuePaint.setTypeface(TypefaceCache.getInstance().getTypeface(getContext(), TypefaceType.robotoMediumTF));
    }

    // Renders the current digits onto the top bitmap and the following digits onto the bottom bitmap for the flip animation.
    private void advanceDigits()
    {
        // Does nothing until onMeasure has allocated the bitmaps.
        if(topBitmap != null)
        {
            // "59" becomes 60, which wraps to "0" and is padded to "00"; "07" becomes "08".
            int nextMinute = Integer.parseInt(minuteText) + 1;
            String nextMinuteText = "" + (nextMinute == 60 ? 0 : nextMinute);
            // Adding the int 0 to the string prepends the character '0'.
            if(nextMinuteText.length() == 1)
                nextMinuteText = 0 + nextMinuteText;

            // The hour wraps at 24 in 24-hour format ("23" is followed by "00") and at 12 otherwise
            // ("12" is followed by "01").
            int nextHour = Integer.parseInt(hourText) + 1;
            // For example, "11" in 12-hour mode gives (12 - 1) % 12 + 1 = 12.
            String nextHourText = "" + (WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? nextHour % 24 : (nextHour - 1) % 12 + 1);
            if(nextHourText.length() == 1)
                nextHourText = 0 + nextHourText;

            // The shadow drawable is shared with the on-screen cards, so its alpha is reset before
            // the off-screen drawing.
            flipboardShadow.setAlpha(25);

            // Both bitmaps receive the same hour card, carrying the current hour in the top bitmap
            // and the next hour in the bottom one, at the same positions as on screen.
            flipboardBottom.setBounds(centerX - cardWidth, 0, centerX, cardHeight);
            flipboardBottom.draw(topCanvas);
            flipboardBottom.draw(bottomCanvas);
            topCanvas.drawText(hourText, centerX - cardWidth / 2 + cardWidth * 0.03f, cardHeight / 1.4f, digitPaint);
            bottomCanvas.drawText(nextHourText, centerX - cardWidth / 2 + cardWidth * 0.03f, cardHeight / 1.4f, digitPaint);

            flipboardMiddle.setBounds(centerX - cardWidth, 0, centerX, cardHeight);
            flipboardMiddle.draw(topCanvas);
            flipboardMiddle.draw(bottomCanvas);
            flipboardShadow.setBounds(centerX - cardWidth, 0, centerX, cardHeight);
            flipboardShadow.draw(topCanvas);
            flipboardShadow.draw(bottomCanvas);

            // Repeats for the minute card the mirrored layering that drawMinuteCard uses, with the
            // digits drawn unmirrored between the artwork and the mirrored shadow.
            flipboardBottom.setBounds(centerX, 0, centerX + cardWidth, cardHeight);
            flipboardMiddle.setBounds(centerX, 0, centerX + cardWidth, cardHeight);
            flipboardShadow.setBounds(centerX, 0, centerX + cardWidth, cardHeight);
            topCanvas.save();
            bottomCanvas.save();
            topCanvas.scale(-1, 1, centerX + cardWidth / 2, 0);
            bottomCanvas.scale(-1, 1, centerX + cardWidth / 2, 0);
            flipboardBottom.draw(topCanvas);
            flipboardBottom.draw(bottomCanvas);
            flipboardMiddle.draw(topCanvas);
            flipboardMiddle.draw(bottomCanvas);
            topCanvas.restore();
            bottomCanvas.restore();

            // The current minute goes to the top bitmap and the next minute to the bottom one,
            // matching the hour layout.
            topCanvas.drawText(minuteText, centerX + cardWidth / 2 - cardWidth * 0.03f, cardHeight / 1.4f, digitPaint);
            bottomCanvas.drawText(nextMinuteText, centerX + cardWidth / 2 - cardWidth * 0.03f, cardHeight / 1.4f, digitPaint);

            topCanvas.save();
            bottomCanvas.save();
            topCanvas.scale(-1, 1, centerX + cardWidth / 2, 0);
            bottomCanvas.scale(-1, 1, centerX + cardWidth / 2, 0);
            flipboardShadow.draw(topCanvas);
            flipboardShadow.draw(bottomCanvas);
            topCanvas.restore();
            bottomCanvas.restore();
        }
    }

    /**
     * Cancels any earlier minute animators, then builds a linear 250 ms animator from 0 to
     * cardHeight / 2 (integer division) that writes through setMinuteFlipProgress. The animator is
     * not started here; a runnable is posted after CYCLE_DELAY only when the card is idle.
     */
    private void startMinuteFlip()
    {
        if(minuteAnimator != null)
            minuteAnimator.cancel();
        if(minuteBottomAnimator != null)
            minuteBottomAnimator.cancel();
        // A view that has not been laid out yet skips the flip, leaving the card idle.
        if(getWidth() > 0 && getHeight() > 0)
        {
            // ObjectAnimator resolves "minuteFlipProgress" to the getter and setter of that name,
            // so renaming them breaks the animation.
            minuteAnimator = ObjectAnimator.ofFloat(this, "minuteFlipProgress", 0f, cardHeight / 2);
            minuteAnimator.setDuration(ANIMATION_TIME);
            minuteAnimator.setInterpolator(new LinearInterpolator());
            minuteAnimator.addUpdateListener(new ClockInvalidateListener(this));
            minuteAnimator.addListener(minuteAnimatorListener);
            // While a flip is already running, the animator is replaced but no second start is
            // posted.
            if(minuteFlip == FlipState.IDLE)
                postDelayed(new MinuteFlipStartRunnable(this), CYCLE_DELAY);
        }
    }

    /**
     * Follows the same steps as startMinuteFlip for the hour card, with its own animator fields,
     * update listener, listener and start runnable.
     */
    private void startHourFlip()
    {
        if(hourAnimator != null)
            hourAnimator.cancel();
        if(hourBottomAnimator != null)
            hourBottomAnimator.cancel();
        if(getWidth() > 0 && getHeight() > 0)
        {
            hourAnimator = ObjectAnimator.ofFloat(this, "hourFlipProgress", 0f, cardHeight / 2);
            hourAnimator.setDuration(ANIMATION_TIME);
            hourAnimator.setInterpolator(new LinearInterpolator());
            hourAnimator.addUpdateListener(new ClockUpdateListener(this));
            hourAnimator.addListener(hourAnimatorListener);
            if(hourFlip == FlipState.IDLE)
                postDelayed(new HourFlipStartRunnable(this), CYCLE_DELAY);
        }
    }

    /**
     * Makes onTouchEvent ignore every touch from now on; no method in this class clears the flag.
     */
    public void disableClick()
    {
        clickDisabled = true;
    }

    /**
     * These listener instances are created once per view, and the start methods attach them to
     * each new animator.
     */
    private AnimatorListener minuteAnimatorListener = new MinuteFlipListener(this);
    private AnimatorListener hourAnimatorListener = new HourFlipListener(this);
    AnimatorListener hourFlipEndListener = new HourFlipEndListener(this);
    AnimatorListener minuteFlipEndListener = new MinuteFlipEndListener(this);

    /**
     * Stores the chosen slot, which refresh and onTimeChanged read later, and redraws only when
     * the location has a forecast. It must follow initialize() because it dereferences
     * locationWatcher.
     */
    @Override
    public void onSizeChanged(int dayIndex, int hourIndex)
    {
        this.dayIndex = dayIndex;
        this.hourIndex = hourIndex;
        // Without a forecast, only the indices change, so the old text stays until the next
        // refresh.
        if(locationWatcher.getLocation().hasForecast())
        {
            updateWeather(dayIndex, hourIndex);
        }
    }

    /**
     * Advances the date by the time elapsed since the last tick, reformats the minute and starts
     * flips when it changes. For current conditions, it also refreshes the weather at sunrise and
     * sunset.
     */
    @Override
    public void onTimeChanged(long timeMillis)
    {
        // For example, ticks at 1,000 and 61,000 ms move date forward by 60,000 ms, whichever mode
        // is active.
        long timeDifference = timeMillis - lastTimeMillis;
        WeatherLocation location = locationWatcher.getLocation();
        date.setTime(date.getTime() + timeDifference);
        time.set((useLocationTime ? location.getTimeOffset() : 0) + timeMillis);
        String newMinute = time.format(time.format("%M"));
        // Compared with the text still on the card, so advanceDigits below paints the old value
        // next to the one that follows it.
        if(!newMinute.equals(minuteText))
        {
            // The bitmaps must be painted before the flip starts, because drawFlipCards slices
            // them on the first frame.
            advanceDigits();
            startMinuteFlip();
            String newHour = time.format(WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "%H" : "%I");
            // The hour is checked only when the minute has changed, since an hour change always
            // falls on a minute change.
            if(!newHour.equals(hourText))
            {
                startHourFlip();
            }
        }
        // Only the current-conditions view tracks sunrise and sunset; a selected forecast day or
        // hour is left as it is.
        if(location.hasForecast() && dayIndex == 0 && hourIndex == -1)
        {
            DailyForecast dailyForecast = location.getForecast().getDailyForecasts().get(0);
            if(isDaytime)
            {
                if(!UnitFormatter.isBetween(new Date(), dailyForecast.getSunrise(), dailyForecast.getSunset()))
                    updateWeather(dayIndex, hourIndex);
            }
            else
            {
                if(UnitFormatter.isBetween(new Date(), dailyForecast.getSunrise(), dailyForecast.getSunset()))
                    updateWeather(dayIndex, hourIndex);
            }
        }
        // Stored after use so the next tick measures its delta from this one.
        lastTimeMillis = timeMillis;
        invalidate();
    }

    /**
     * Binds the view to its fragment and location watcher, then builds the date and the time in
     * the location's time zone. It fills in the digit strings and the weather text for the stored
     * slot, which defaults to current conditions.
     */
    public void initialize(WeatherFragment weatherFragment, LocationWatcher locationWatcher)
    {
        this.weatherFragment = weatherFragment;
        this.locationWatcher = locationWatcher;
        long currentMillis = System.currentTimeMillis();
        // In location-time mode, the location's getTimeOffset() value is added as a millisecond
        // offset to device time everywhere a time is computed.
        long timeOffset = (useLocationTime ? locationWatcher.getLocation().getTimeOffset() : 0);
        date = new Date(currentMillis + timeOffset);
        // The location's time zone governs the formatted hour and minute; the offset below shifts
        // the instant itself.
        time = new Time(locationWatcher.getLocation().getTimeZone().getID());
        time.set(System.currentTimeMillis() + (useLocationTime ? locationWatcher.getLocation().getTimeOffset() : 0));
        minuteText = time.format(time.format("%M"));
        hourText = time.format(WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "%H" : "%I");
        // Must run after the date is created, because updateWeather calls setTime on it.
        updateWeather(dayIndex, hourIndex);
    }

    /**
     * Recomputes the display for the stored slot; the touch handler calls it after switching
     * modes.
     */
    protected void refresh()
    {
        updateWeather(dayIndex, hourIndex);
    }

    /**
     * Rebuilds the Time for the current mode and rereads both digit strings from it. It needs
     * locationWatcher in location-time mode.
     */
    public void resetTime()
    {
        if(useLocationTime)
        {
            time = new Time(locationWatcher.getLocation().getTimeZone().getID());
            time.set(System.currentTimeMillis() + locationWatcher.getLocation().getTimeOffset());
        }
        else
        {
            time = new Time();
            time.setToNow();
        }
        minuteText = time.format(time.format("%M"));
        hourText = time.format(WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "%H" : "%I");
    }

    /**
     * ObjectAnimator reads this property through the getter and setter by name.
     */
    public float getMinuteFlipProgress()
    {
        return minuteFlipProgress;
    }

    /**
     * The setter only stores the value; the redraw for each frame comes from the update listener
     * added in startMinuteFlip.
     */
    public void setMinuteFlipProgress(float minuteFlipProgress)
    {
        this.minuteFlipProgress = minuteFlipProgress;
    }

    /**
     * The order sets the layering: bars, then static cards, then flip slices over the cards, then
     * text on top.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawBars(canvas);
        drawHourCard(canvas);
        drawMinuteCard(canvas);
        drawFlipCards(canvas);
        drawInfo(canvas, DeviceInfo.isTablet(getContext()));
    }

    /**
     * Sizes everything from the width the parent offers and ignores the offered height. The view's
     * height becomes barHeight + barOffset, derived from the bar artwork's aspect ratio.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(barBottom != null)
        {
            // For example, a width of 1080 and a 720 px bar gives a stretch of 1.5, so width is
            // 1080 and a 240 px tall bar becomes 360.
            float stretch = (float) MeasureSpec.getSize(widthMeasureSpec) / barBottom.getIntrinsicWidth();
            width = (int) (barBottom.getIntrinsicWidth() * stretch);
            barHeight = (int) (barBottom.getIntrinsicHeight() * stretch);
            centerX = (int) (width * 0.5f);
            // Two cards at 47% each cover 94% of the width, centred on centerX, leaving 3% at each
            // edge.
            cardWidth = (int) (width * 0.47f);
            // For example, a card 507 px wide with 300 by 330 px artwork gets a height of 557,
            // after truncating 557.7.
            cardHeight = (int) (cardWidth / (float) flipboardTop.getIntrinsicWidth() * (float) flipboardTop.getIntrinsicHeight());
            // For example, a card height of 557 gives a barOffset of 111, so totalHeight becomes
            // 360 + 111 = 471.
            barOffset = cardHeight / 5;
            if(DeviceInfo.isTablet(getContext()))
            {
                digitPaint.setTextSize(width * FloatConverter.scaleToFloat(152));
                locationPaint.setTextSize(width * FloatConverter.scaleToFloat(29));
                countryPaint.setTextSize(width * FloatConverter.scaleToFloat(11));
                conditionPaint.setTextSize(width * FloatConverter.scaleToFloat(13));
                temperaturePaint.setTextSize(width * FloatConverter.scaleToFloat(54));
                feelsLikePaint.setTextSize(width * FloatConverter.scaleToFloat(13));
                feelsLikeValuePaint.setTextSize(width * FloatConverter.scaleToFloat(13));
                yourTimePaint.setTextSize(width * FloatConverter.scaleToFloat(12));
                localTimePaint.setTextSize(width * FloatConverter.scaleToFloat(12));
                dateTextPaint.setTextSize(width * FloatConverter.scaleToFloat(12));
                textPadding = width * 0.025f;
            }
            else
            {
                digitPaint.setTextSize(width * FloatConverter.scaleToFloat(152));
                locationPaint.setTextSize(width * FloatConverter.scaleToFloat(34));
                countryPaint.setTextSize(width * FloatConverter.scaleToFloat(17));
                conditionPaint.setTextSize(width * FloatConverter.scaleToFloat(17));
                temperaturePaint.setTextSize(width * FloatConverter.scaleToFloat(54));
                feelsLikePaint.setTextSize(width * FloatConverter.scaleToFloat(17));
                feelsLikeValuePaint.setTextSize(width * FloatConverter.scaleToFloat(17));
                yourTimePaint.setTextSize(width * FloatConverter.scaleToFloat(14));
                localTimePaint.setTextSize(width * FloatConverter.scaleToFloat(14));
                dateTextPaint.setTextSize(width * FloatConverter.scaleToFloat(14));
                textPadding = width * 0.03f;
            }
            // totalHeight equals the measured height, so the text fractions in drawInfo follow the
            // bar's size.
            totalHeight = barHeight + barOffset;
            setMeasuredDimension(width, barHeight + barOffset);
            // The bitmaps are allocated only once, on the first measure with a non-zero size,
            // because Bitmap.createBitmap rejects zero dimensions.
            if(topBitmap == null && width != 0 && barHeight != 0)
            {
                topBitmap = Bitmap.createBitmap(width, barHeight + barOffset, Bitmap.Config.ARGB_8888);
                bottomBitmap = Bitmap.createBitmap(width, barHeight + barOffset, Bitmap.Config.ARGB_8888);
                topCanvas = new Canvas(topBitmap);
                bottomCanvas = new Canvas(bottomBitmap);
            }
        }
    }

    // Tapping the "your time" / "local time" labels toggles between device time and location time.
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only ACTION_DOWN does anything; the MOVE and UP cases are empty.
        if(!clickDisabled)
        {
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Covers the lower quarter of the hour card, from 0.9 card widths left of the
                    // seam to the seam. With centerX 540, cardWidth 500 and cardHeight 550, for
                    // example, the rectangle is x 90 to 540 and y 412 to 550.
                    Rect timeLabelsRect = new Rect(centerX - (int)(cardWidth * 0.9f), (int)(cardHeight * 0.75f), centerX, cardHeight);
                    if(timeLabelsRect.contains((int)event.getX(), (int)event.getY()))
                    {
                        // Each tap inside the rectangle switches modes, and the Time is rebuilt to
                        // match before the redraw.
                        useLocationTime = !useLocationTime;
                        if(useLocationTime)
                        {
                            time = new Time(locationWatcher.getLocation().getTimeZone().getID());
                            time.set(System.currentTimeMillis() + locationWatcher.getLocation().getTimeOffset());
                        }
                        else
                        {
                            time = new Time();
                            time.setToNow();
                        }
                        // refresh() below calls resetTime, which rereads the minute as well as
                        // this hour.
                        hourText = time.format(WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "%H" : "%I");
                        refresh();
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
        }
        // Returning false for ACTION_DOWN means Android delivers no further events of that gesture
        // to this view.
        return false;
    }
}
