package com.peldatix.jni;

/**
 * Send request from native code. OnWriteData writes all of DataBuf and does not read iDataLen.
 */
public class BlueToothParam {
	public int iType; //区分是读取还是写入
	public int iDataLen; //数组有效长度
	public byte DataBuf[]; //数据内容
}
