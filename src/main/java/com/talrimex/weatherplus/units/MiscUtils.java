/*
 * Static helpers that parse numbers and dates, format dates in a given time zone, and encode a
 * latitude and longitude as a 12-character geohash. The date helpers create a new formatter on
 * each call.
 */
package com.talrimex.weatherplus.units;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Date;
import java.util.TimeZone;

public class MiscUtils {
    /*
     * Parses a String into a double, falling back to 0 when it is not a valid number.
     */
    public static double parseDoubleOrZero(String s) {
        double d = 0;
        try {
            // A null string throws NullPointerException, which this catch does not handle.
            d = Double.parseDouble(s);
        } catch(NumberFormatException e) {
            //Do nothing
        }
        return d;
    }

    public static String encodeGeohash(double latitude, double longitude) {
        // Each loop below halves its interval once per bit; a value exactly at the midpoint goes
        // to the upper half and sets the bit.
        double[] lat_interval = {-90.0, 90.0};
        double[] lng_interval = {-180.0, 180.0};
        int key_length = 30;
        BitSet lat_bits = new BitSet(key_length);
        // size() reports the BitSet's allocated capacity, at least 30, so this may refine past the
        // 30 bits that the interleaving reads.
        for (int i = 0; i < lat_bits.size(); i++) {
            double lat_mean = (lat_interval[0] + lat_interval[1]) / 2.0;
            if (latitude >= lat_mean) {
                lat_interval[0] = lat_mean;
                lat_bits.set(i);
            } else {
                lat_interval[1] = lat_mean;
            }
        }
        BitSet lng_bits = new BitSet(key_length);
        for (int i = 0; i < lng_bits.size(); i++) {
            double lng_mean = (lng_interval[0] + lng_interval[1]) / 2.0;
            if (longitude >= lng_mean) {
                lng_interval[0] = lng_mean;
                lng_bits.set(i);
            } else {
                lng_interval[1] = lng_mean;
            }
        }
        BitSet all_bits = new BitSet(key_length * 2);
        // Interleaves longitude at even positions and latitude at odd ones, starting with
        // longitude, for 60 bits in all.
        for (int i = 0; i < key_length; i++) {
            if (lng_bits.get(i)) {
                all_bits.set(i * 2);
            }
            if (lat_bits.get(i)) {
                all_bits.set(i * 2 + 1);
            }
        }
        // The geohash base-32 alphabet: the digits plus lowercase letters without a, i, l and o.
        char[] get32 = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
        String rval = "";
        // Twelve groups of 5 bits, first bit most significant: bits 1,0,1,1,0 give 16+4+2 = 22,
        // which maps to q.
        for (int i = 0; i < 12; i++) {
            BitSet set = all_bits.get(i * 5, (i + 1) * 5);
            int index = 0;
            if (set.get(0)) {
                index = 16;
            }
            if (set.get(1)) {
                index += 8;
            }
            if (set.get(2)) {
                index += 4;
            }
            if (set.get(3)) {
                index += 2;
            }
            if (set.get(4)) {
                index += 1;
            }
            rval += get32[index];
        }
        return rval;
    }

    public static String formatDate(Date date, int formatStyle, TimeZone timeZone) {
        // formatStyle is a DateFormat style constant such as DateFormat.SHORT; the default locale
        // is used.
        DateFormat format = DateFormat.getDateInstance(formatStyle);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static String formatDateWithPattern(Date date, String pattern, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(pattern);
        sdf.setTimeZone(timeZone);
        return sdf.format(date);
    }

    public static Date parseDate(String dateValue, String pattern, TimeZone timeZone) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setTimeZone(timeZone);
        sdf.applyPattern(pattern);
        Date date;
        try {
            date = sdf.parse(dateValue);

        } catch(ParseException pe) {
            // An unparseable string yields the current time rather than an error, so a caller
            // cannot tell a failure from a real date.
            date = new Date();
        }
        return date;

    }
}
