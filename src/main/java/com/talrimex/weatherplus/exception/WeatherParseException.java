package com.talrimex.weatherplus.exception;

/**
 * Thrown when the saved text of a place or its weather cannot be parsed.
 */
public class WeatherParseException extends Exception {

}
