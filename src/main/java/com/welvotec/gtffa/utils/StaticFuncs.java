/*
 * Stateless helpers shared across the app: date arithmetic over pattern-formatted strings, format
 * checks for phone numbers, IPv4 addresses, ID numbers and mail numbers, MD5-based encodings,
 * byte-size formatting, device and package queries, and launching system screens. Every method is
 * static. The only shared state is the constant tables used by the ID and mail-number checks, and
 * each date helper builds its own formatter per call.
 */
package com.welvotec.gtffa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 公共静态方法：日期、校验、编码、设备信息、系统设置界面等。
 */
public class StaticFuncs
{
	/** 身份证前 17 位的加权因子 */
	private static final int[] SFZ_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模 11 对应的校验码 */
	private static final String SFZ_CHECK_CODES = "10X98765432";
	/** 代收货款邮件号的业务代码（13 位邮件号的前两个字母） */
	private static final String[] DSHK_YJHM_HEADS = { "ED" };

	// ---------------------------------------------------------------- 日期

	/**
	 * 当前时间按 pattern 格式化
	 */
	public static String getDateTime(String pattern)
	{
		// A new formatter per call keeps callers on different threads from sharing one; the
		// default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * 今天加 days 天（负数为之前）按 pattern 格式化
	 */
	public static String getNoToday(String pattern, long days)
	{
		Calendar c = Calendar.getInstance();
		// days is cast to int, and add rolls the month and year over, e.g. the 30th of a 31-day
		// month plus 3 days gives the 2nd of the next month.
		c.add(Calendar.DAY_OF_YEAR, (int) days);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	/**
	 * d2 减 d1 的天数（按日历日计算）。日期无法解析时返回 0。
	 */
	public static int getDayGapCount(String pattern, String d1, String d2)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// Parsing in UTC makes every day exactly 24 hours long, so a daylight-saving change
		// between the dates cannot make the truncating division below lose a day.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			// Integer division truncates toward zero, dropping any part day when the pattern
			// carries a time; with pattern dd, d1 "03" and d2 "10" give 7, and swapping them gives
			// -7.
			return (int) ((sdf.parse(d2).getTime() - sdf.parse(d1).getTime()) / (24L * 3600 * 1000));
		}
		catch (ParseException e)
		{
			return 0;
		}
	}

	/**
	 * t2 减 t1 的秒数。时间无法解析时返回 0。
	 */
	public static long getDayGapCountBySecond(String pattern, String t1, String t2)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try
		{
			// Parsed in the default time zone, so daylight-saving changes count as real elapsed
			// time; with pattern HH:mm:ss, 10:00:00 to 10:01:30 gives 90.
			return (sdf.parse(t2).getTime() - sdf.parse(t1).getTime()) / 1000L;
		}
		catch (ParseException e)
		{
			return 0;
		}
	}

	/**
	 * end 减 start 的毫秒数。时间无法解析时返回 0。
	 */
	public static long GetTimeLag(String start, String end, String pattern)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		try
		{
			// Start and end come before the pattern here, unlike the other gap helpers; a start
			// later than end gives a negative result.
			return sdf.parse(end).getTime() - sdf.parse(start).getTime();
		}
		catch (ParseException e)
		{
			return 0;
		}
	}

	/**
	 * 某年某月的最后一天（28 到 31）
	 */
	public static int getLastDay(String year, String month)
	{
		Calendar c = Calendar.getInstance();
		// clear drops the current time and other fields so only the given year and month count.
		// The 1-based month is shifted to Calendar's 0-based one, so month "2" gives 28 or 29, and
		// non-numeric input throws NumberFormatException.
		c.clear();
		c.set(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()) - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 止日期不小于起日期时返回 true。两个日期为同一定长格式（如 yyyyMMdd）。
	 */
	public static boolean isDecideDate(String from, String to)
	{
		// Lexicographic comparison matches date order only because both strings share the same
		// fixed-length digit layout; equal dates give true.
		return to.compareTo(from) >= 0;
	}

	// ---------------------------------------------------------------- 字符串与校验

	/**
	 * 非 null 且去掉首尾空白后不为空
	 */
	public static boolean isStrNotEmpty(String str)
	{
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 非空且全部为数字 0-9
	 */
	public static boolean isDigitOnly(String str)
	{
		if (str == null || str.length() == 0)
			return false;
		// Only ASCII 0-9 count, so full-width or other Unicode digits make this false.
		return findFirstNoDigit(str) == str.length();
	}

	/**
	 * 第一个数字的位置；没有数字时返回字符串长度
	 */
	public static int findFirstDigit(String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) >= '0' && str.charAt(i) <= '9')
				return i;
		}
		// Returning the length instead of -1 lets the result act directly as a substring end; for
		// "AB12" this returns 2, and findFirstNoDigit returns 0.
		return str.length();
	}

	/**
	 * 第一个非数字字符的位置；全是数字时返回字符串长度
	 */
	public static int findFirstNoDigit(String str)
	{
		for (int i = 0; i < str.length(); i++)
		{
			if (str.charAt(i) < '0' || str.charAt(i) > '9')
				return i;
		}
		return str.length();
	}

	/**
	 * 长度在 1 到 maxLen 之间
	 */
	public static boolean checkStringLength(String str, int maxLen)
	{
		return str != null && str.length() > 0 && str.length() <= maxLen;
	}

	/**
	 * IPv4 点分十进制地址，每段 0-255
	 */
	public static boolean isIPAddress(String str)
	{
		if (str == null)
			return false;
		// Limit -1 keeps trailing empty parts, so "1.2.3.4." yields five parts and is rejected
		// instead of losing its empty tail and passing.
		String[] parts = str.split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String part : parts)
		{
			// Length is capped at 3 before parseInt, so parsing cannot overflow; leading zeros
			// pass, e.g. "010" counts as 10.
			if (part.length() == 0 || part.length() > 3 || !isDigitOnly(part) || Integer.parseInt(part) > 255)
				return false;
		}
		return true;
	}

	/**
	 * 手机号（1 开头 11 位）、带区号的固定电话（0 开头区号 3-4 位，可用 - 分隔，号码 7-8 位）
	 * 或不带区号的 7-8 位固定电话
	 */
	public static boolean isPhoneNumberValid(String phone)
	{
		if (phone == null)
			return false;
		// matches tests the whole string, so surrounding spaces or a +86 prefix fail; the third
		// pattern accepts any bare 7- or 8-digit string.
		return phone.matches("1[3-9]\\d{9}") || phone.matches("0\\d{2,3}-?\\d{7,8}") || phone.matches("\\d{7,8}");
	}

	/**
	 * 居民身份证号：18 位（出生日期有效，末位校验码正确，X 不分大小写）或 15 位旧号（出生日期有效）
	 */
	public static boolean isSfzNumberValid(String sfz)
	{
		if (sfz == null)
			return false;
		// The 15-digit form holds a two-digit year at positions 6 to 11 as yyMMdd, so "19" is
		// prefixed to build yyyyMMdd; this form has no check digit.
		if (sfz.matches("[1-9]\\d{14}"))
			return isValidDate("19" + sfz.substring(6, 12));
		if (!sfz.matches("[1-9]\\d{16}[\\dXx]"))
			return false;
		if (!isValidDate(sfz.substring(6, 14)))
			return false;
		int sum = 0;
		// Each of the first 17 digits is multiplied by its weight and summed; the sum mod 11
		// indexes SFZ_CHECK_CODES, so remainder 0 requires 1 and remainder 2 requires X.
		for (int i = 0; i < 17; i++)
			sum += (sfz.charAt(i) - '0') * SFZ_WEIGHTS[i];
		return Character.toUpperCase(sfz.charAt(17)) == SFZ_CHECK_CODES.charAt(sum % 11);
	}

	/**
	 * yyyyMMdd 是否为真实存在的日期
	 */
	private static boolean isValidDate(String yyyyMMdd)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible values such as month 13 or day 30 of February instead
		// of rolling them into the next month.
		sdf.setLenient(false);
		try
		{
			sdf.parse(yyyyMMdd);
			return true;
		}
		catch (ParseException e)
		{
			return false;
		}
	}

	/**
	 * 按邮件号判断是否代收货款邮件：13 位标准邮件号（2 字母 + 9 数字 + 2 字母），
	 * 业务代码为代收货款的代码
	 */
	public static boolean IsDshkYj(String yjhm)
	{
		if (yjhm == null || !yjhm.matches("[A-Z]{2}\\d{9}[A-Z]{2}"))
			return false;
		for (String head : DSHK_YJHM_HEADS)
		{
			if (yjhm.startsWith(head))
				return true;
		}
		return false;
	}

	/**
	 * null 或空白串返回 "0"，其余原样返回
	 */
	public static String replaceSrtingTo0(String str)
	{
		return isStrNotEmpty(str) ? str : "0";
	}

	// ---------------------------------------------------------------- 编码

	/**
	 * 登录密码的单向编码：UTF-8 字节的 MD5 摘要再做 Base64（带换行，调用者 trim）
	 */
	public static String encodePassword(String password)
	{
		// A 16-byte digest encodes to 24 Base64 characters, followed by the line break that
		// DEFAULT appends.
		return Base64.encodeToString(md5(password), Base64.DEFAULT);
	}

	/**
	 * 投递管理系统密码：UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String getTdglMd5ForStr(String str)
	{
		byte[] digest = md5(str);
		StringBuilder sb = new StringBuilder();
		for (byte b : digest)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static byte[] md5(String str)
	{
		try
		{
			// Both checked exceptions are wrapped as unchecked, since MD5 and UTF-8 are required
			// on every Java platform.
			return MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 字节数转为 {数值, 单位}，如 {"1.50", "MB"}；不足 1KB 时为 {"512", "B"}
	 */
	public static String[] getSizeString(long bytes)
	{
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		if (bytes < 1024)
			return new String[] { String.valueOf(bytes), units[0] };
		double size = bytes;
		int unit = 0;
		// Divides by 1024 until the value is under 1024 or the unit is TB; 1572864 bytes becomes
		// 1536 KB and then 1.5 MB, shown as "1.50".
		while (size >= 1024 && unit < units.length - 1)
		{
			size /= 1024;
			unit++;
		}
		return new String[] { new DecimalFormat("0.00").format(size), units[unit] };
	}

	// ---------------------------------------------------------------- 设备信息

	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 设备 IMEI；系统不给（无权限或 Android 10 起的限制）或为空时用 ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context)
	{
		String id = null;
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				id = tm.getDeviceId();
		}
		catch (SecurityException e)
		{
			id = null;
		}
		// A blank id also falls back, so the Android ID is returned whenever no usable IMEI was
		// obtained.
		return isStrNotEmpty(id) ? id : getAndroidId(context);
	}

	@SuppressWarnings("deprecation")
	public static String getMacAddress(Context context)
	{
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	/**
	 * SIM 卡手机号；取不到（无卡、无权限）时返回 ""
	 */
	public static String getPhoneNo(Context context)
	{
		String no = null;
		try
		{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null)
				no = tm.getLine1Number();
		}
		catch (SecurityException e)
		{
			no = null;
		}
		return no == null ? "" : no;
	}

	public static String getModel()
	{
		return Build.MODEL;
	}

	public static String getBoard()
	{
		return Build.BOARD;
	}

	@SuppressWarnings("deprecation")
	public static String getCpuabi()
	{
		return Build.CPU_ABI;
	}

	/**
	 * Android 版本号，如 "4.4.2"
	 */
	public static String getAndroidVersionNo()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * 本应用的 versionName
	 */
	public static String getSystemVersion(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 本应用的 versionCode
	 */
	@SuppressWarnings("deprecation")
	public static int getSystemVersionCode(Context context)
	{
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context)
	{
		try
		{
			// Flags 0 request no extra package data; NameNotFoundException becomes null, which the
			// two callers map to "" and 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return null;
		}
	}

	public static int getScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 当前有已连接的网络
	 */
	@SuppressWarnings("deprecation")
	public static boolean networkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// ---------------------------------------------------------------- 系统界面

	public static void toSet(Context context)
	{
		startSettings(context, Settings.ACTION_SETTINGS);
	}

	public static void toWifiSet(Context context)
	{
		startSettings(context, Settings.ACTION_WIFI_SETTINGS);
	}

	public static void toWirelessSet(Context context)
	{
		startSettings(context, Settings.ACTION_WIRELESS_SETTINGS);
	}

	public static void toDateTimeSet(Context context)
	{
		startSettings(context, Settings.ACTION_DATE_SETTINGS);
	}

	private static void startSettings(Context context, String action)
	{
		Intent intent = new Intent(action);
		// A context that is not an Activity, such as a Service or the Application, must start
		// activities in a new task, or startActivity throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 拨打电话：有 CALL_PHONE 权限时直接呼出，否则打开拨号界面
	 */
	public static void callTelphone(Context context, String number)
	{
		boolean canCall = context.checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE)
				== PackageManager.PERMISSION_GRANTED;
		// ACTION_CALL requires CALL_PHONE; ACTION_DIAL only opens the dialer with the number
		// filled in and needs no permission.
		Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void hideSoftInput(Activity activity)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = activity.getCurrentFocus();
		View view = focus != null ? focus : activity.getWindow().getDecorView();
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 软键盘是否显示：Android 11 起读窗口的输入法 inset，之前按可见区域比窗口矮出四分之一以上判断
	 */
	public static boolean IsInputShow(Activity activity)
	{
		View decor = activity.getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
		{
			WindowInsets insets = decor.getRootWindowInsets();
			return insets != null && insets.isVisible(WindowInsets.Type.ime());
		}
		Rect r = new Rect();
		decor.getWindowVisibleDisplayFrame(r);
		int height = decor.getRootView().getHeight();
		// With a 1600-pixel root and a visible frame ending at 900, the 700-pixel gap exceeds 400,
		// so the keyboard counts as shown.
		return height - r.bottom > height / 4;
	}
}
