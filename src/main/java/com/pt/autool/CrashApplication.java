/*
 * Installs the crash handler once, when the application process starts and before any activity
 * runs, then logs that it ran.
 */
package com.pt.autool;

import android.app.Application;
import android.util.Log;

public class CrashApplication extends Application {
	private String TAG = "CASH_TAG";
	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getCrashHandlerInstanse();
		crashHandler.init(this);
		Log.e(TAG, "Cash init...");
	}
}
