/*
 * Declares static native methods to start a diagnosis library with paths and a DIAG_CONTEXT, enter
 * and leave a system by user ID, read error text and drive a display.
 */
package com.peldatix.jni;

public class JNILoad {
    // 初始化
	public native static int Init(String LibDBCPath,String RootPath,DIAG_CONTEXT diag_context);
	public native static int onEnterSystem(String UserID);
	public native static int onExitSystem(String UserID);
	public native static String getErrorInfo();

    // 显示
    public native static int displayInit(String ViewPath, String ProductType, String Language);
    public native static int displaySet(String xml, byte[] id);
    public native static int displayDestroy(String ProductType);
}
