/*
 * Checks SerializationUtils round trips of a map holding an int array, a Date and a list, and of a
 * plain string, through bytes and through strings. It also checks that a URI is refused unless
 * deserializeWithFlag is given true.
 */
package com.obneren.framework.core.serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InvalidClassException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SerializationUtilsTest {
    @Test
    public void bytesAndStringsRoundTrip() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("temps", new int[] { -3, 12 });
        map.put("when", new Date(1000));
        map.put("names", new ArrayList<String>(java.util.Arrays.asList("Oslo")));
        @SuppressWarnings("unchecked")
        HashMap<String, Object> back = (HashMap<String, Object>) SerializationUtils.deserialize(SerializationUtils.serialize(map));
        // Arrays compare by identity, so the int array is checked by one element; Date and
        // ArrayList compare by value.
        assertEquals(12, ((int[]) back.get("temps"))[1]);
        assertEquals(map.get("when"), back.get("when"));
        assertEquals(map.get("names"), back.get("names"));

        assertEquals("text", SerializationUtils.deserialize(SerializationUtils.serialize("text")));
        assertEquals(map.get("names"), ((HashMap<?, ?>) SerializationUtils.deserializeFromString(SerializationUtils.serializeToString(map))).get("names"));
    }

    @Test(expected = InvalidClassException.class)
    public void safeStreamRefusesOtherClasses() throws Exception {
        byte[] data = SerializationUtils.serialize(URI.create("http://example.org/"));
        // deserialize gives null for the refused URI instead of throwing, while
        // deserializeWithFlag with true returns the URI itself.
        assertNull(SerializationUtils.deserialize(data));
        assertEquals(URI.create("http://example.org/"), SerializationUtils.deserializeWithFlag(data, true));
        // Reading the same bytes straight through SafeObjectInputStream must throw the expected
        // InvalidClassException; if it returned, the test would fail.
        new SafeObjectInputStream(new ByteArrayInputStream(data)).readObject();
    }
}
