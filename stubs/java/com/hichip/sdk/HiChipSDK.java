// A stand-in for the camera SDK's entry class (com.hichip.sdk.HiChipSDK): start-up calls, its version, and the
// cipher of the share QR text. The cipher is this stand-in's own: AES-128/CBC/PKCS5 with a key of its own (the first
// 16 bytes of SHA-256 over KEY_PHRASE) and a random IV; the text is Base64 (no line breaks, no '-') of IV + ciphertext.
// Aes_Encrypt makes such a text (a share QR is "HICHIPACCOUNT_AC" + that text); Aes_Decrypt reads it back in place.
package com.hichip.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HiChipSDK {
    private static final String VERSION = "1.0.0-stand-in";
    private static final String KEY_PHRASE = "camera-sdk-stand-in/share-qr/v1";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static int init() {
        return 0;
    }

    public static String getSDKVersion() {
        return VERSION;
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    /** The share text for plainText (UTF-8), or null if the platform has no AES. */
    public static String Aes_Encrypt(String plainText) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            byte[] message = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, message, 0, iv.length);
            System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
            return Base64.encodeToString(message, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts the share text in buffer[0..length) in place: on success the buffer holds the UTF-8 plain text
     * followed by zero bytes, and its length is returned. A text that is not one of Aes_Encrypt's leaves the buffer
     * as it was and returns -1.
     */
    public static int Aes_Decrypt(byte[] buffer, int length) {
        try {
            byte[] message = Base64.decode(new String(buffer, 0, length, StandardCharsets.US_ASCII), Base64.NO_WRAP);
            if (message.length <= 16) {
                return -1;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(message, 0, 16));
            byte[] plain = cipher.doFinal(message, 16, message.length - 16);
            if (plain.length > buffer.length) {
                return -1;
            }
            Arrays.fill(buffer, (byte) 0);
            System.arraycopy(plain, 0, buffer, 0, plain.length);
            return plain.length;
        } catch (Exception e) {
            return -1;
        }
    }
}
