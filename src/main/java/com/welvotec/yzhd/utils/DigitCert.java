/*
 * Loads a PKCS#12 file with its password and keeps the first certificate's subject, serial number
 * in hex, issuer and validity range. Each user's certificate details can be stored and read back
 * through Constant.mPubProperty. They are packed as one newline-joined string, which
 * changePassword turns into hex text before storing and back into plain text after reading.
 */
package com.welvotec.yzhd.utils;

import com.welvotec.yzhd.Constant;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

/**
 * 数字证书(PFX/PKCS#12文件)。
 * 主题名(subname)和业务系统标识(ywxtbs，取证书序列号)随登录请求610110上送。
 * 每个用户用过的证书保存在系统属性(solid)里，键为"CERT_"+用户名。
 */
public class DigitCert {

	private String mPath = "";
	private String mPass = "";
	private String mSubname = "";
	private String mYwxtbs = "";
	private String mIssuer = "";
	private String mValidity = "";
	private String mError = "";

	/**
	 * 解析PFX证书文件，取第一张证书的信息
	 */
	public boolean parsePfxFile(String path, String pass) {
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			FileInputStream in = new FileInputStream(path);
			try {
				keyStore.load(in, pass.toCharArray());
			} finally {
				in.close();
			}
			X509Certificate cert = null;
			Enumeration<String> aliases = keyStore.aliases();
			// Walks the aliases until one returns a certificate; entries without one, where
			// getCertificate gives null, are skipped.
			while (cert == null && aliases.hasMoreElements()) {
				cert = (X509Certificate) keyStore.getCertificate(aliases.nextElement());
			}
			if (cert == null) {
				mError = "证书文件中没有证书！";
				return false;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			// Fields are assigned only after a certificate is found, so a failed parse leaves the
			// earlier values and changes only mError.
			mPath = path;
			mPass = pass;
			mSubname = cert.getSubjectX500Principal().getName();
			// The serial is written in base 16 and upper-cased; serial 255 becomes "FF".
			mYwxtbs = cert.getSerialNumber().toString(16).toUpperCase();
			mIssuer = cert.getIssuerX500Principal().getName();
			mValidity = format.format(cert.getNotBefore()) + " 至 " + format.format(cert.getNotAfter());
			mError = "";
			return true;
		} catch (Exception e) {
			mError = "证书解析失败：" + e.getMessage();
			return false;
		}
	}

	public String getError() {
		return mError;
	}

	public String getPath() {
		return mPath;
	}

	public String getPass() {
		return mPass;
	}

	public String getSubname() {
		return mSubname;
	}

	public String getYwxtbs() {
		return mYwxtbs;
	}

	@Override
	public String toString() {
		return "证书主题：" + mSubname + "\n序列号：" + mYwxtbs + "\n颁发者：" + mIssuer + "\n有效期：" + mValidity;
	}

	/**
	 * 密码的可逆编码：encode为true时编码，false时还原。
	 * 编码后为十六进制文本，不含'='(系统属性文件按'='分隔键值)。
	 */
	public static String changePassword(String pass, boolean encode) {
		try {
			byte[] bytes;
			if (encode) {
				bytes = pass.getBytes("UTF-8");
			} else {
				// Decoding reads two hex digits per byte, so "1B2C" gives two bytes; an odd
				// trailing digit is dropped by the integer division.
				bytes = new byte[pass.length() / 2];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) Integer.parseInt(pass.substring(i * 2, i * 2 + 2), 16);
				}
			}
			for (int i = 0; i < bytes.length; i++) {
				// Each byte is XORed with 0x5A plus its index, which undoes itself when applied
				// twice. Encoding "A" (0x41) at index 0 gives 0x1B, written as "1B".
				bytes[i] = (byte) (bytes[i] ^ (0x5A + i));
			}
			if (!encode) {
				return new String(bytes, "UTF-8");
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02X", b & 0xFF));
			}
			return sb.toString();
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 取该用户保存的证书，填入out。返回1表示有，0表示没有。
	 */
	public static int getCertArray(String user, DigitCert out) {
		String value = Constant.mPubProperty.getSolid("CERT_" + user);
		if (value.length() == 0) {
			return 0;
		}
		// A limit of -1 keeps trailing empty fields, so an empty subject name still yields four
		// fields.
		String[] fields = changePassword(value, false).split("\n", -1);
		out.mPath = fields[0];
		out.mPass = fields[1];
		out.mYwxtbs = fields[2];
		out.mSubname = fields[3];
		return 1;
	}

	/**
	 * 保存该用户的证书(路径、密码、业务系统标识、主题名)，整条编码后保存
	 */
	public static void setCertArray(String path, String user, String pass, String ywxtbs, String subname) {
		// The order path, password, serial, subject must match the field indexes read in
		// getCertArray.
		Constant.mPubProperty.setSolid("CERT_" + user, changePassword(path + "\n" + pass + "\n" + ywxtbs + "\n" + subname, true));
	}
}
