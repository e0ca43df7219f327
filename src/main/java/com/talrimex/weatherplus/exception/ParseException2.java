package com.talrimex.weatherplus.exception;

/**
 * Checked exception with no fields and only the default constructor.
 */
public class ParseException2 extends Exception {

}
