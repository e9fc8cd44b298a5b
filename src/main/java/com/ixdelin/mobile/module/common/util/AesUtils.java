/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, using a key built from a
 * fixed string's bytes. encrypt Base64-encodes the text, encrypts it, then Base64-encodes the
 * cipher bytes; decrypt undoes these layers in reverse order. Failures in cipher setup or in the
 * cipher step return null.
 */
package com.ixdelin.mobile.module.common.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static String encrypt(String src) {
        // With DEFAULT flags "abc" becomes "YWJj" plus a newline, 5 bytes, which padding fills to
        // one 16-byte block.
        byte[] rawSrc = Base64.encode(src.getBytes(), Base64.DEFAULT);
        Cipher cipher;
        try {
            try {
                // Prefers the "BC" provider and falls back to the platform default when it isn't
                // installed.
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "BC");
            } catch (NoSuchProviderException nspe) {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException nae) {
            return null;
        } catch (Exception e) {
            return null;
        }

        // AES takes only 16, 24 or 32 key bytes; any other length makes init throw and the method
        // return null.
        byte[] rawKey = "YOUR_AES_KEY_16B".getBytes();
        SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
        try {
            cipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            return null;
        }
        byte[] result = null;
        try {
            result = cipher.doFinal(rawSrc);
        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedOperationException e) {
            return null;
        }

        String encryption = Base64.encodeToString(result, Base64.DEFAULT);
        return encryption;
    }

    public static String decrypt(String secSrc) {
        Cipher cipher;
        // Decoding runs before any try block, so input that isn't valid Base64 throws instead of
        // returning null.
        byte[] rawSrc = Base64.decode(secSrc.getBytes(), Base64.DEFAULT);
        try {
            try {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding", "BC");
            } catch (NoSuchProviderException nspe) {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            }
        } catch (NoSuchAlgorithmException | NoSuchPaddingException nae) {
            return null;
        } catch (Exception e) {
            return null;
        }
        byte[] rawKey = "YOUR_AES_KEY_16B".getBytes();
        SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
        try {
            cipher.init(Cipher.DECRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            return null;
        }

        byte[] result = null;
        try {
            result = cipher.doFinal(rawSrc);
        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedOperationException e) {
            return null;
        }

        // The decrypted bytes are the Base64 text made by encrypt, so they are decoded once more
        // before the string is built.
        String encryption = new String(Base64.decode(result, Base64.DEFAULT));
        return encryption;
    }
}
