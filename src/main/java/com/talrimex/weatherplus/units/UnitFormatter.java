/*
 * Converts raw weather values into display strings, choosing metric or imperial output from the
 * shared AppSettings. Temperature, speed, distance, pressure and precipitation each read
 * useCelsius or useKilometers at call time, so a settings change shows up on the next call. The
 * methods that take a Context also read the shortText boolean resource to cut fraction digits, and
 * two of them reach the settings by casting the application context to WeatherApplication.
 * compassDirectionToDegrees and isBetween use no settings.
 */
package com.talrimex.weatherplus.units;

import android.content.Context;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.settings.AppSettings;

import java.text.NumberFormat;
import java.util.Date;

public class UnitFormatter {
    /**
     * Maps the 16 compass points to multiples of 22.5 degrees; any other string, lowercase
     * included, returns 0.0 just like N, and a null direction throws on equals.
     */
    public static double compassDirectionToDegrees(String direction) {
        double rval = 0.0;
        if (direction.equals("N")) {
            rval = 0.0;
        } else if (direction.equals("NNE")) {
            rval = 22.5;
        } else if (direction.equals("NE")) {
            rval = 45.0;
        } else if (direction.equals("ENE")) {
            rval = 67.5;
        } else if (direction.equals("E")) {
            rval = 90.0;
        } else if (direction.equals("ESE")) {
            rval = 112.5;
        } else if (direction.equals("SE")) {
            rval = 135.0;
        } else if (direction.equals("SSE")) {
            rval = 157.5;
        } else if (direction.equals("S")) {
            rval = 180.0;
        } else if (direction.equals("SSW")) {
            rval = 202.5;
        } else if (direction.equals("SW")) {
            rval = 225.0;
        } else if (direction.equals("WSW")) {
            rval = 247.5;
        } else if (direction.equals("W")) {
            rval = 270.0;
        } else if (direction.equals("WNW")) {
            rval = 292.5;
        } else if (direction.equals("NW")) {
            rval = 315.0;
        } else if (direction.equals("NNW")) {
            rval = 337.5;
        }
        return rval;
    }

    public static String formatTemperature(int temp) {
        AppSettings settings = WeatherApplication.getInstance().getLocationRepository();
        int t = temp;
        if (settings.isUseCelsius()) {
            // Treats the input as Fahrenheit; the float cast keeps the division exact before
            // rounding: 50 gives 18 * 5 = 90 and 90 / 9 = 10, while 33 gives 5 / 9 ≈ 0.56, rounded
            // to 1.
            t = Math.round((float) ((t - 32) * 5) / 9);
        }
        return "" + t;
    }

    public static String getSpeedUnit(Context context) {
        AppSettings settings = WeatherApplication.getInstance().getLocationRepository();
        String speedUnit;
        // Returns only the unit label; the number itself comes from formatSpeed.
        if (settings.isUseKilometers()) {
            speedUnit = context.getString(R.string.kmh);
        } else {
            speedUnit = context.getString(R.string.mph);
        }
        return speedUnit;
    }

    public static String formatPressure(Context context, double pressure) {
        // The application context must be a WeatherApplication, or this cast throws
        // ClassCastException.
        AppSettings settings = ((WeatherApplication) context.getApplicationContext()).getLocationRepository();
        NumberFormat nf = NumberFormat.getNumberInstance();
        boolean shortText = context.getResources().getBoolean(R.bool.shortText);
        // Short-text layouts show whole numbers and others one decimal; grouping is off, so 1013
        // never gains a separator.
        nf.setMaximumFractionDigits(shortText ? 0 : 1);
        nf.setGroupingUsed(false);
        String pressureUnit;
        double pressureValue;
        if (settings.isUseKilometers()) {
            pressureUnit = context.getResources().getString(R.string.mbar);
            pressureValue = pressure;
        } else {
            pressureUnit = context.getResources().getString(R.string.inHg);
            // Input is in millibars, and 0.02954 converts to inches of mercury: 1013 gives about
            // 29.92, shown as 29.9 or 30.
            pressureValue = 0.02954 * pressure;
        }
        return nf.format(pressureValue) + " " + pressureUnit;
    }

    public static String formatDistance(Context context, int distance) {
        AppSettings settings = WeatherApplication.getInstance().getLocationRepository();
        double value = distance;
        NumberFormat nf = NumberFormat.getNumberInstance();
        boolean shortText = context.getResources().getBoolean(R.bool.shortText);
        nf.setMaximumFractionDigits(shortText ? 0 : 1);
        nf.setGroupingUsed(false);
        String distanceUnit;
        double distanceValue;
        if (settings.isUseKilometers()) {
            distanceUnit = context.getResources().getString(R.string.km);
            // Input is in meters: 5000 gives 5 km, or 5 × 0.621371192 ≈ 3.11 miles, shown as 3.1
            // or 3.
            distanceValue = value / 1000;
        } else {
            distanceUnit = context.getResources().getString(R.string.m);
            distanceValue = (value / 1000) * 0.621371192;
        }
        return nf.format(distanceValue) + " " + distanceUnit;
    }

    public static boolean isBetween(Date then, Date currDate, Date nextDate) {
        // Strict at both ends: a then equal to currDate or to nextDate returns false.
        return then.after(currDate) && then.before(nextDate);

    }

    public static String formatSpeed(int speed) {
        AppSettings settings = WeatherApplication.getInstance().getLocationRepository();
        double s = speed;
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(0);
        nf.setGroupingUsed(false);
        if (settings.isUseKilometers()) {
            // Dividing by 0.621371192 miles per kilometer turns miles per hour into kilometers per
            // hour: 10 gives 16.09, printed as 16 with no decimals.
            s /= 0.621371192;
        }
        return nf.format(s);
    }

    public static String formatPrecipitation(Context context, double precipitation) {
        AppSettings settings = ((WeatherApplication) context.getApplicationContext()).getLocationRepository();
        NumberFormat nf = NumberFormat.getNumberInstance();
        // At least one decimal is always shown, so 0 prints as 0.0; at most 2 or 3 are shown,
        // depending on shortText.
        nf.setMinimumFractionDigits(1);
        boolean shortText = context.getResources().getBoolean(R.bool.shortText);
        nf.setMaximumFractionDigits(shortText ? 2 : 3);
        nf.setGroupingUsed(false);
        String precipitationUnit;
        double precipitationValue;
        if (settings.isUseKilometers()) {
            precipitationUnit = context.getResources().getString(R.string.mm);
            precipitationValue = precipitation;
        } else {
            precipitationUnit = context.getResources().getString(R.string.inch);
            // Input is in millimeters: 10 × 0.0393700787 ≈ 0.3937 inches, shown as 0.394 or 0.39.
            precipitationValue = precipitation * 0.0393700787;
        }
        return nf.format(precipitationValue) + " " + precipitationUnit;
    }
}
