/*
 * Checks that AesCipher turns text into Base64 ciphertext that only the same key turns back, and
 * that its URL-safe form is that Base64 text percent-encoded.
 */
package com.obneren.framework.core.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    private static final String KEY = "0123456789abcdef";
    /**
     * Mixes URL-special characters with non-ASCII letters, so both encodings must carry them
     * through unchanged.
     */
    private static final String TEXT = "lat=59.91&lon=10.75 ÆØÅ ?/+";

    @Test
    public void base64RoundTrip() throws Exception {
        String encrypted = AesCipher.encryptBase64(KEY, TEXT);
        assertNotEquals(TEXT, encrypted);
        assertEquals(TEXT, AesCipher.decryptBase64(KEY, encrypted));
        assertNotEquals(TEXT, AesCipher.decryptBase64("fedcba9876543210", encrypted));
    }

    @Test
    public void urlSafeTextDecodesToTheBase64Form() throws Exception {
        String safe = AesCipher.encryptUrlSafe(KEY, TEXT);
        // Only letters, digits, '.', '-', '*', '_' and '%' escapes are allowed, so any Base64 '+',
        // '/' or '=' must appear as an escape.
        assertTrue(safe, safe.matches("[A-Za-z0-9._*%-]+"));
        assertEquals(TEXT, AesCipher.decryptBase64(KEY, URLDecoder.decode(safe, "UTF-8")));
    }
}
