package com.pt.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Device and app details for error and crash reports.
 */
public class SystemUtil {
	public static String getSystemLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSystemModel() {
		return Build.MODEL;
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** App version name, "" when it cannot be read. */
	public static String getDiagVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDiagLanguage(Context context) {
		return Constant.getLanguage(context);
	}
}
