/*
 * Scales an int by 0.002 into a float, so 500 becomes 1.0.
 */
package com.talrimex.weatherplus.math;

public class FloatConverter {
    public static float scaleToFloat(int arg) {
        return 0.002f * arg;
    }
}
