/*
 * A single shared instance installs itself as the default uncaught exception handler in init and
 * remembers the handler it replaced. On a crash it writes a time-stamped report of device, app and
 * stack details to Constant.logDir. It then passes the exception on, so the usual handling still
 * runs.
 */
package com.pt.autool;

import android.content.Context;

import com.pt.util.Constant;
import com.pt.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a report of an uncaught exception into the Log folder, then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrashHandler getCrashHandlerInstanse() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would make the handler its own predecessor, and it
		// would call itself forever on a crash.
		if (handler != this) {
			mDefaultHandler = handler;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The file name becomes crash_ followed by year, month, day, hour, minute and second
			// joined by underscores.
			String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			File dir = new File(Constant.logDir);
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash_" + time + ".txt"));
			fos.write(("TIME=" + time + "\nDEVICE=" + SystemUtil.getDeviceBrand() + "\nMODEL=" + SystemUtil.getSystemModel()
					+ "\nANDROID_VERSION=" + SystemUtil.getSystemVersion() + "\nDIAG_VERSION=" + SystemUtil.getDiagVersion(mContext)
					+ "\nCPU=" + Constant.cpuType + "\nTHREAD=" + thread.getName() + "\n" + sw).getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
