/*
 * Under Robolectric, tests CacheManager, which keeps each entry in memory, in a database, or both.
 * store takes a key, a memory flag, a database flag, an auto-expire flag, a maximum age in
 * milliseconds and the value. restart clears the static instance by reflection so that getInstance
 * builds a new manager over the same database. This separates what survives only in memory from
 * what was persisted.
 */
package com.obneren.framework.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
    private Context context;
    private CacheManager cache;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        cache = restart();
    }

    /** A new manager over the same database file: the memory copies are gone. */
    private CacheManager restart() {
        // The string must match the private static field's name, or ReflectionHelpers throws.
        ReflectionHelpers.setStaticField(CacheManager.class, "instance", null);
        return CacheManager.getInstance(context);
    }

    @Test
    public void storedValueIsReadBackFromMemoryAndDatabase() {
        ArrayList<String> cities = new ArrayList<String>(Arrays.asList("Oslo", "Bergen"));
        cache.store("cities", true, true, true, 60000, cities);
        // The memory copy is the very object that was stored.
        assertSame(cities, cache.getValue("cities"));

        Object fromDb = restart().getValue("cities");
        assertEquals(cities, fromDb);
        // The database copy is rebuilt on read: it is equal to the stored list, but a different
        // object.
        assertNotSame(cities, fromDb);
    }

    @Test
    public void entryExpiresAfterMaximumAgeUnlessAutoExpireIsOff() throws Exception {
        cache.store("short", true, true, true, 10, "a");
        cache.store("kept", true, true, false, 10, "b");
        // 30 ms is past the 10 ms maximum age of both entries.
        Thread.sleep(30);
        assertNull(cache.getValue("short"));
        // An expired entry is gone from the database too, not only from memory.
        assertNull(restart().getValue("short"));
        // After restart, getInstance returns that restarted manager. With auto-expire off, "kept"
        // outlives its age.
        assertEquals("b", CacheManager.getInstance(context).getValue("kept"));
    }

    @Test
    public void retainFlagsChooseMemoryOrDatabase() {
        // new String keeps the identity check meaningful, since a literal could be shared.
        String memoryOnly = new String("m");
        cache.store("memory", true, false, true, 60000, memoryOnly);
        cache.store("db", false, true, true, 60000, "d");
        assertSame(memoryOnly, cache.getValue("memory"));
        Object first = cache.getValue("db");
        assertEquals("d", first);
        // A database-only entry is rebuilt on every read, so two reads give distinct objects.
        assertNotSame(first, cache.getValue("db"));

        CacheManager restarted = restart();
        // The memory-only entry does not survive a restart.
        assertNull(restarted.getValue("memory"));
        assertEquals("d", restarted.getValue("db"));
    }

    @Test
    public void removeDropsBothCopies() {
        cache.store("k", true, true, true, 60000, "v");
        cache.remove("k");
        assertNull(cache.getValue("k"));
        assertNull(restart().getValue("k"));
    }
}
