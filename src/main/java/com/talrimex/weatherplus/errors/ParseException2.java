package com.talrimex.weatherplus.errors;

/**
 * Checked exception with no fields and only the default constructor.
 */
public class ParseException2 extends Exception {

}
