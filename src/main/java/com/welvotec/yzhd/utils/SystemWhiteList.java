/*
 * Replaces the whole whitelist file in the system directory with the given text, encoded as UTF-8.
 */
package com.welvotec.yzhd.utils;

import com.welvotec.yzhd.GtApplication;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 应用白名单(610128，每行一个包名，只有设备类型1、2下载)：
 * 整份覆盖写入系统目录(FileHelper.getSystemPath)下的whitelist.txt。
 */
public class SystemWhiteList {

	private static final String FILE_NAME = "whitelist.txt";

	public static void doWrite(String list) {
		try {
			// The file name is appended straight to getSystemPath, which must end with a
			// separator; the stream truncates any old content, and open or write errors are only
			// logged, never returned to the caller.
			Writer writer = new OutputStreamWriter(new FileOutputStream(FileHelper.getSystemPath(GtApplication.getInstance()) + FILE_NAME), "UTF-8");
			try {
				writer.write(list);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			MyLog.e("SystemWhiteList", "write whitelist failed: " + e.getMessage());
		}
	}
}
