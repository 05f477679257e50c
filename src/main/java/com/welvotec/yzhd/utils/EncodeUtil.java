/*
 * Encrypts and decrypts strings with AES. A new Cipher is created on every call, so no cipher
 * state is shared between calls.
 */
package com.welvotec.yzhd.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密(AES/ECB/PKCS5Padding)，密钥为16字节的字符串。
 * 密文以URL安全的Base64文本(不换行、不补'=')表示：HttpSend把它直接拼在URL参数msb里，
 * 所以不能含'+'、'/'、'='。明文按UTF-8编码。
 */
public class EncodeUtil {

	private static final String ALGORITHM = "AES/ECB/PKCS5Padding";
	/**
	 * Without padding, a 16-byte ciphertext becomes 22 characters instead of 24 ending in "==";
	 * decoding must use the same flags.
	 */
	private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

	/**
	 * 加密
	 */
	public static String Encrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		// The key length in UTF-8 bytes sets the AES size: 16 bytes gives AES-128, and lengths
		// other than 16, 24 or 32 are rejected by init.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		// PKCS5 padding always adds bytes: a 5-byte text gives 16 bytes of ciphertext, and a
		// 16-byte text gives 32.
		byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, BASE64_FLAGS);
	}

	/**
	 * 解密；密钥不对时抛出异常(填充校验失败)
	 */
	public static String Decrypt(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		byte[] decrypted = cipher.doFinal(Base64.decode(text, BASE64_FLAGS));
		return new String(decrypted, "UTF-8");
	}
}
