/*
 * Encrypts UTF-8 text with DES in CBC mode with PKCS5 padding and returns the ciphertext as
 * lowercase hex. The key string supplies both the DES key and the IV. It is either the class
 * default or one passed in by the caller.
 */
package com.dalvario.zhaogongzuowang.crypto;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密算法
 */

public class DesCrypto {
    private static String key = "";
    /**
     * Returns an empty string instead of throwing when encryption fails.
     */
    public static String encrypt(String source) {
        String s = "";
        try {
            byte[] en = encryptBytes(source);
            s = toHex(en);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static String encrypt(String source, String key) {
        String s = "";
        try {
            byte[] en = encryptBytes(source, key);
            s = toHex(en);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public static byte[] encryptBytes(String message) throws Exception {
        Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes serve as both key and IV. DES in CBC mode needs an 8-byte IV, so
        // init fails unless the key encodes to exactly 8 bytes.
        DESKeySpec des = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory secretFactory = SecretKeyFactory.getInstance("DES");
        Key desKey = secretFactory.generateSecret(des);
        IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
        desCipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
        byte[] buffer = message.getBytes("UTF-8");
        // PKCS5 padding always adds 1 to 8 bytes: a 5-byte message gives 8 bytes of ciphertext,
        // and an 8-byte message gives 16.
        return desCipher.doFinal(buffer);
    }

    public static byte[] encryptBytes(String message, String key) throws Exception {
        Cipher desCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Same steps as the one-argument version, with the caller's key in place of the class
        // default. The same 8-byte rule applies.
        DESKeySpec des = new DESKeySpec(key.getBytes("UTF-8"));
        SecretKeyFactory secretFactory = SecretKeyFactory.getInstance("DES");
        Key desKey = secretFactory.generateSecret(des);
        IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
        desCipher.init(Cipher.ENCRYPT_MODE, desKey, iv);
        byte[] buffer = message.getBytes("UTF-8");
        return desCipher.doFinal(buffer);
    }

    public static String toHex(byte[] buffer) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF turns a signed byte into a value from 0 to 255, so -1 becomes ff
            // rather than ffffffff.
            String s = Integer.toHexString(buffer[i] & 0xFF);
            sb.append(s.length() == 1 ? "" + s : s);
        }
        return sb.toString();
    }
}
