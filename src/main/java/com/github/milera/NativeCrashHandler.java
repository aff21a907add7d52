/*
 * Passes device and app details into native code and installs a native crash handler that writes
 * into Constant.logDir. registerForNativeCrash must run first: it stores the Context in ctx, which
 * makeCrashReport and getCrashReport read. It also sends each detail through the n-prefixed native
 * setters before registering. unregisterForNativeCrash clears ctx, so registration has to run
 * again before anything reads it. saveFileToLocal and getCrashReport write and format a text
 * report in Java, separately from the native path.
 */
package com.github.milera;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.pt.util.Constant;
import com.pt.util.MySharedPreferences;
import com.pt.util.SystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NativeCrashHandler {
    Context ctx;
    private String TAG = "Native_CASH_TAG";
    /**
     * saveFileToLocal writes here. The native handler is given Constant.logDir directly, so
     * reassigning this field only moves files written from Java.
     */
    public static String CrashFileLocalSavePath = Constant.logDir;
    private String strDevice;
    private String strModel;
    private String strLanguage;
    private String strDiagLanguage;
    private String strSystemVer;
    private String strDiagVer;
    private String strDm;

    private native void nSetDeviceBrand(String brandStr); 
    private native void nSetSystemModel(String systemModelStr); 
    private native void nSetSystemLanguage(String systemLanguageStr); 
    private native void nSetDiagLanguage(String systemLanguageStr);
    private native void nSetSystemVersion(String systemVerStr); 
    private native void nSetDiagVersion(String diagVerStr);
    public native void nSetVehicleName(String vehicleName); 
    public native void nSetVehicleDiagVersion(String VehicleDiagVersionStr); 
    public native void nSetCPUType(String CPUType); 
    
    private native boolean nRegisterForNativeCrash(String strPath);     
    private native void nUnregisterForNativeCrash();
    private native void ntestCrash();

    /**
     * Builds a "[USER]" section of KEY=value lines. It reads ctx rather than the context
     * parameter, so it needs registerForNativeCrash to have run. Each value is also cached in the
     * str* fields.
     */
    private String getCrashReport(Context context, Throwable ex) {
        StringBuffer exceptionStr = new StringBuffer();
        strDevice =  SystemUtil.getDeviceBrand();
        strModel = SystemUtil.getSystemModel();
        strLanguage = SystemUtil.getSystemLanguage();
        strDiagLanguage = SystemUtil.getDiagLanguage(ctx);
        strSystemVer = SystemUtil.getSystemVersion();
        strDiagVer = SystemUtil.getDiagVersion(ctx);
        
        exceptionStr.append("[USER]\n");
        exceptionStr.append("DEVICE="+ strDevice + "\n");
        exceptionStr.append("CPU="+ Constant.cpuType + "\n");
        exceptionStr.append("MODEL="+ strModel + "\n");
        exceptionStr.append("ANDROID_LANGUAGE="+ strLanguage + "\n");
        exceptionStr.append("DIAG_LANGUAGE="+ strDiagLanguage + "\n");
        exceptionStr.append("ANDROID_VERSION="+ strSystemVer + "\n");
        exceptionStr.append("DIAG_VERSION="+ strDiagVer + "\n");
        return  exceptionStr.toString();
    }

    /**
     * Returns null when external storage is not mounted or any write fails. An existing file with
     * the same name is overwritten. If mkdirs fails, the stream constructor throws
     * FileNotFoundException, which is caught, and the method returns null.
     */
    private File saveFileToLocal(String crashReport,String fileName){
        Log.e(TAG,"Cash write...");
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File crashReportFielPath = new File(CrashFileLocalSavePath);
                if (!crashReportFielPath.exists()) {
                    crashReportFielPath.mkdirs();
                }
                File file = new File(crashReportFielPath, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(crashReport.getBytes());
                } finally {
                    fos.close();
                }
                return file;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Relaunches the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP and the extra
     * REBOOT=reboot. It then unregisters through the shared Constant.crashHandler instance rather
     * than this object.
     */
    private void makeCrashReport(String applicationInfo, StackTraceElement[] siStackInfo, int i)    {
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("REBOOT","reboot");
        ctx.startActivity(intent);
        
        Constant.crashHandler.unregisterForNativeCrash();
       
    }

    public void registerForNativeCrash(Context context) {
        ctx = context;
        nSetDeviceBrand(SystemUtil.getDeviceBrand());
        nSetSystemModel(SystemUtil.getSystemModel());
        nSetSystemLanguage(SystemUtil.getSystemLanguage());
        nSetDiagLanguage(SystemUtil.getDiagLanguage(ctx));
        nSetSystemVersion(SystemUtil.getSystemVersion());
        nSetDiagVersion(SystemUtil.getDiagVersion(ctx));
        
        // Tags the CPU type with the stored Link preference. For example, cpuType "arm" with Link
        // 3 becomes "arm|Link:3".
        String strLink = String.format("|Link:%d", MySharedPreferences.getIntValue(ctx, "Link"));
        nSetCPUType(Constant.cpuType+strLink);
        // A false return only logs an error; the native setters above have already run.
        if (!nRegisterForNativeCrash(Constant.logDir)) {
            Log.e("nativeCrash","can not register for native cash");
        }
    }

    public void unregisterForNativeCrash() {
        // ctx is cleared before native unregistration, so later calls that read ctx need a fresh
        // registerForNativeCrash.
        ctx = null;
        nUnregisterForNativeCrash();
    }

    public void testCrash() {
        ntestCrash();
    }
}
