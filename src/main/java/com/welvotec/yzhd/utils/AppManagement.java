/*
 * Lists installed packages as pairs of package name and display label. Each call queries the
 * PackageManager afresh through the context given to the constructor, and copies the results into
 * new AppInfo objects.
 */
package com.welvotec.yzhd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装的应用列表
 */
public class AppManagement {

	private Context mContext;

	public AppManagement(Context context) {
		mContext = context;
	}

	public static class AppInfo {
		public String packageName;
		public String appName;
	}

	/**
	 * 取所有已安装应用的包名和名称
	 */
	public ArrayList<AppInfo> getAppInfo() {
		PackageManager pm = mContext.getPackageManager();
		// Flag 0 asks for no optional package details; only packageName and applicationInfo are
		// read below.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		for (PackageInfo p : packages) {
			AppInfo info = new AppInfo();
			info.packageName = p.packageName;
			// loadLabel returns the label shown to users, which is locale-dependent, so appName
			// can differ between devices.
			info.appName = p.applicationInfo.loadLabel(pm).toString();
			list.add(info);
		}
		return list;
	}
}
