/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode, using PKCS7 padding and a zero-filled IV.
 * Ciphertext is passed around as Base64 without '=' padding. Each method builds and initialises
 * its own Cipher per call, so the methods share no state and can be called in any order.
 * encryptBase64 and decryptBase64 are inverses for the same key. The output of encryptUrlSafe is
 * also URL-encoded, so it must be URL-decoded before decryptBase64 can read it.
 */
package com.obneren.framework.core.crypto;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher
{
    /**
     * The UTF-8 bytes of key are used directly as the AES key, so the key string must encode to
     * 16, 24 or 32 bytes. The Base64 result is then form-encoded for a URL: '+' becomes %2B, '/'
     * becomes %2F, and the newline that Base64 emits without NO_WRAP becomes %0A.
     */
    public static String encryptUrlSafe(String key, String input) throws UnsupportedEncodingException {
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            // all-zero IV
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivParams);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
        }
        byte[] encrypted = new byte[cipher.getBlockSize()];
        try {
            // PKCS7 always adds padding, so a 5-byte input encrypts to 16 bytes and a 16-byte
            // input to 32. Sixteen bytes become 22 Base64 characters once the '=' padding is
            // dropped.
            if (cipher != null) encrypted = cipher.doFinal(input.getBytes("UTF-8"));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
        }

        return URLEncoder.encode(Base64.encodeToString(encrypted, Base64.NO_PADDING), "UTF-8");
    }

    public static String encryptBase64(String key, String input) throws UnsupportedEncodingException {
        SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

            // all-zero IV
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivParams);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
        }
        byte[] encrypted = new byte[cipher.getBlockSize()];
        try {
            if (cipher != null) encrypted = cipher.doFinal(input.getBytes("UTF-8"));
        } catch (IllegalBlockSizeException | BadPaddingException e) {
        }

        return encrypted == null ? null : Base64.encodeToString(encrypted, Base64.NO_PADDING);
    }

    public static String decryptBase64(String key, String input) throws UnsupportedEncodingException {
        // A null input returns null without reading the key at all.
        String decrypted = null;

        if (input != null) {
            // Base64.decode reads the unpadded text that encryptBase64 produces. Malformed Base64
            // makes it throw IllegalArgumentException, which is not caught here.
            byte[] decoded = Base64.decode(input, Base64.NO_PADDING);

            if (decoded != null) {
                SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                Cipher cipher = null;
                try {
                    cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");

                    // all-zero IV
                    byte[] iv = new byte[cipher.getBlockSize()];
                    IvParameterSpec ivParams = new IvParameterSpec(iv);

                    cipher.init(Cipher.DECRYPT_MODE, newKey, ivParams);
                } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                }
                byte[] decryptedBytes = new byte[0];
                try {
                    if (cipher != null) decryptedBytes = cipher.doFinal(decoded);
                } catch (IllegalBlockSizeException | BadPaddingException e) {
                }

                // The plaintext bytes are read back as UTF-8, matching how the encrypt methods
                // turned the text into bytes.
                decrypted = new String(decryptedBytes, "UTF-8");
            }
        }

        return decrypted;
    }
}
