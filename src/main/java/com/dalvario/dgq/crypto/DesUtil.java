/*
 * Encrypts strings with DES in CBC mode with PKCS5 padding and carries the ciphertext as lowercase
 * hex text. encrypt runs encryptToBytes and then bytesToHex. decrypt runs decryptHex, which runs
 * hexToBytes before the cipher. Both directions build the key and the IV from the same desKey
 * bytes, so text only round-trips while desKey stays the same.
 */
package com.dalvario.dgq.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加密解密算法
 * 
 */
public class DesUtil {
	private static String desKey = "";

	/**
	 * Returns the hex ciphertext, or an empty string when any step throws; the exception is only
	 * printed.
	 */
	public static String encrypt(String data) {
		String s = "";
		try {
			byte[] b = encryptToBytes(data);
			s = bytesToHex(b);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String decrypt(String data) {
		String s = "";
		try {
			s = decryptHex(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static String decryptHex(String s) throws Exception {
		byte[] b = hexToBytes(s);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(desKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv =new IvParameterSpec(desKey.getBytes("UTF-8"));
		c.init(Cipher.DECRYPT_MODE, key,iv);
		byte cipherData[] = c.doFinal(b);
		return new String(cipherData);
	}

	public static byte[] encryptToBytes(String data) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		DESKeySpec desKeySpec = new DESKeySpec(desKey.getBytes("UTF-8"));
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec iv = new IvParameterSpec(desKey.getBytes("UTF-8"));
		c.init(Cipher.ENCRYPT_MODE, key, iv);
		byte cipherData[] = c.doFinal(data.getBytes("UTF-8"));
		return cipherData;
	}

	public static byte[] hexToBytes(String hexString) {
		// Integer division drops a trailing odd character, e.g. "0af" gives one byte 0x0a, and a
		// pair that is not hex throws NumberFormatException.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2,
					i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String bytesToHex(byte[] b) {
		StringBuffer hs = new StringBuffer();
		String stmp = "";
		for (int n = 0; n < b.length; n++) {
			// Masking with 0xFF turns a negative byte into 0..255 before formatting, e.g. (byte)
			// -1 becomes 255 and then "ff".
			stmp = Integer.toHexString(b[n] & 0xFF);
			if (stmp.length() < 2)
				stmp = "" + stmp;
			try {
				hs.append(stmp);
			}catch (OutOfMemoryError e){
			} catch (Exception e){
			}

		}
		return hs.toString();
	}
}
