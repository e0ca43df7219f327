/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.talrimex.weatherplus.weather;

class WeatherPlaceholder {
}
