package com.talrimex.weatherplus.data.weather;

/**
 * Enum for the pressure trend
 *
 */
public enum Trend {
    /**
     * Taken from the pressure prefix: '>' gives UP, '<' gives DOWN, anything else gives LEVEL.
     */
    UP, DOWN, LEVEL
}
