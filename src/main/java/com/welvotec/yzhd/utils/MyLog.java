/*
 * Sends tagged debug and error messages to logcat and to a dated file, depending on Constant
 * flags. d and e both go through writeFile, which appends one timestamped line, such as "...
 * D/Tag: text", to the file named by getLogFile. writeFile is synchronized, so lines from
 * concurrent callers are not interleaved within this class.
 */
package com.welvotec.yzhd.utils;

import android.util.Log;

import com.welvotec.gtffa.utils.StaticFuncs;
import com.welvotec.yzhd.Constant;
import com.welvotec.yzhd.GtApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志：写到android.util.Log(Constant.mIsOnlyLogFile为真时不写)，
 * Constant.mIsDebug或Constant.mIsOnlyLogFile为真时同时追加到当天的日志文件(系统目录LOG/yyyyMMdd.log)。
 */
public class MyLog {

	private static final String LOG_DIR = "LOG";

	public static void d(String tag, String msg) {
		// String.valueOf turns a null msg into "null" before it reaches Log.
		if (!Constant.mIsOnlyLogFile) {
			Log.d(tag, String.valueOf(msg));
		}
		writeFile("D", tag, msg);
	}

	public static void e(String tag, String msg) {
		if (!Constant.mIsOnlyLogFile) {
			Log.e(tag, String.valueOf(msg));
		}
		writeFile("E", tag, msg);
	}

	/**
	 * 当天的日志文件
	 */
	public static String getLogFile() {
		return getLogFile(StaticFuncs.getDateTime("yyyyMMdd"));
	}

	/**
	 * 某天(yyyyMMdd)的日志文件
	 */
	public static String getLogFile(String date) {
		// Creates the LOG directory on first use, so callers can open the returned path for
		// writing without checking for it.
		File dir = new File(FileHelper.getSystemPath(GtApplication.getInstance()) + LOG_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + File.separator + date + ".log";
	}

	private static synchronized void writeFile(String level, String tag, String msg) {
		// File writing is skipped until the application instance exists, since getLogFile needs it
		// to find the system path.
		if (!(Constant.mIsDebug || Constant.mIsOnlyLogFile) || GtApplication.getInstance() == null) {
			return;
		}
		FileWriter writer = null;
		try {
			// The second argument true opens the file in append mode, so each call adds a line
			// instead of replacing the day's log.
			writer = new FileWriter(getLogFile(), true);
			writer.write(StaticFuncs.getDateTime("yyyy-MM-dd HH:mm:ss") + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.e("MyLog", String.valueOf(e));
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e("MyLog", String.valueOf(e));
				}
			}
		}
	}
}
