/*
 * Declares static native methods that the Java side calls to start and shut down a native library
 * and to pass it Bluetooth events with their status codes and data.
 */
package com.peldatix.jni;

public class BlueToothComm {
	//应用程序相关调用方法
    public static native int Init(String datapath);
    public static native int Destroy();
    
    //蓝牙相关调用方法
    public static native int onConnectionStateChange(int status,int newState);
	public static native int onCharacteristicChanged(int bDataType, int bDataBufLen, byte[] DataBuf);
	/**
	 * BlueToothSink's reader thread calls this with status 0, the byte count from read and its
	 * whole 1024-byte buffer.
	 */
	public static native int onCharacteristicRead(int status,int len, byte[] recv);
	public static native int onCharacteristicWrite(int status);
	public static native int onDescriptorRead(int status, int len, byte[] descriptor);
	public static native int onDescriptorWrite(int status);
	public static native int onReliableWriteCompleted(int status);
	public static native int onReadRemoteRssi(int rssi, int status);
	public static native int onServicesDiscovered(int status);
}
