/*
 * Stand-in for the Baidu common library (com.baidu.android.common.util), which no package registry
 * serves: the device id (CUID) is Android's ANDROID_ID.
 */
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;

public class CommonParam {

	public static String getCUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
