package com.talrimex.weatherplus.settings;

/**
 * Layout modes, stored in the preferences by ordinal
 */
public enum LayoutMode {
    /**
     * Stored by ordinal: add new modes only at the end.
     */
    ALL, NODETAILS, CLOCKANDDAILY, CLOCKANDDAILYNODETAILS, CLOCK, CLOCKNODETAILS, MINIMAL, MINIMAL_CLOCK, TEXT
}
