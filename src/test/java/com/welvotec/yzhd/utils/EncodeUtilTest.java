/*
 * Encrypts texts of several lengths, including the empty one, and decrypts them with the same key
 * to check the round trip and that the ciphertext holds no '+', '/', '=', '&', '?' or whitespace,
 * so it can sit in a URL as it is.
 */
package com.welvotec.yzhd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncodeUtilTest {

	private static final String KEY = "0123456789abcdef";
	private static final String TEXT = "{\"V_YJHM\":\"1186512345678\",\"V_SJRXM\":\"张三 + 李四/=?&\"}";

	@Test
	public void encryptedTextGoesBackWithTheSameKeyAndFitsInAnUrl() throws Exception {
		// 不同长度的明文：密文长度不是3的倍数时也不能带'='
		for (String text : new String[] {"", "0000", TEXT, TEXT + TEXT + TEXT}) {
			String encrypted = EncodeUtil.Encrypt(text, KEY);
			assertFalse(encrypted, encrypted.matches(".*[+/=&?\\s].*"));
			assertEquals(text, EncodeUtil.Decrypt(encrypted, KEY));
		}
	}

	@Test
	public void aWrongKeyDoesNotGiveTheTextBack() throws Exception {
		String encrypted = EncodeUtil.Encrypt(TEXT, KEY);
		String decrypted;
		// A wrong key may make Decrypt throw or return other text; both pass, so a throw is turned
		// into null before the comparison.
		try {
			decrypted = EncodeUtil.Decrypt(encrypted, "fedcba9876543210");
		} catch (Exception e) {
			decrypted = null;
		}
		assertNotEquals(TEXT, decrypted);
	}
}
