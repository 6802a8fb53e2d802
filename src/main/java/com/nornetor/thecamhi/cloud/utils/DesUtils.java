package com.nornetor.thecamhi.cloud.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both methods derive the secret key and the IV from the same UTF-8
 * bytes of the key string, so a string encrypted under one key decrypts only with that same key.
 */
public class DesUtils {
    public static final String desKey = "YOUR_KEY";

    /**
     * DES加密必须是8个字节。
     *
     * @param des_content 待加密的内容
     * @return 加密后的字符串
     * @throws Exception 加密可能会抛异常
     */
    public static String EncryptAsDoNet(String theKey, String des_content)
            throws Exception {
        Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
        DESKeySpec desKs = new DESKeySpec(theKey.getBytes("UTF-8"));
        SecretKeyFactory skf = SecretKeyFactory
                .getInstance("DES");
        SecretKey ks = skf.generateSecret(desKs);
        // The key bytes double as the IV, which DES in CBC mode requires to be 8 bytes long, so
        // the key string must encode to exactly 8 UTF-8 bytes.
        AlgorithmParameterSpec ivSpec = new IvParameterSpec(
                theKey.getBytes("UTF-8"));
        cip.init(Cipher.ENCRYPT_MODE, ks, ivSpec);
        // The content is encoded with the platform default charset, unlike the key, which is
        // UTF-8.
        byte[] output = cip.doFinal(des_content.getBytes());
        // Flag 0 is Base64.DEFAULT, which inserts line breaks into the output.
        return new String(Base64.encode(output, 0));
    }


    public static String DecryptDoNet(String theKey, String des_content) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch below
            // does not handle.
            byte[] input = Base64.decode(des_content.getBytes(), 0);
            Cipher cip = Cipher.getInstance("DES/CBC/PKCS5Padding");
            DESKeySpec desKs = new DESKeySpec(theKey.getBytes("UTF-8"));
            SecretKeyFactory skf = SecretKeyFactory
                    .getInstance("DES");
            SecretKey ks = skf.generateSecret(desKs);
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(
                    theKey.getBytes("UTF-8"));
            cip.init(Cipher.DECRYPT_MODE, ks, ivSpec);
            byte[] output = cip.doFinal(input);
            return new String(output);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |
                InvalidKeyException | UnsupportedEncodingException |
                InvalidKeySpecException | InvalidAlgorithmParameterException |
                BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // Reached only after one of the listed crypto failures, so callers get an empty string
        // rather than an exception.
        return "";
    }


}
