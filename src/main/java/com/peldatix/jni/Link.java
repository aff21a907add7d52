package com.peldatix.jni;

/**
 * MCU升级类
 */
public class Link {
	/**
	 * 更新MCU固件
	 * @param path : 固件路径
	 * @return 0:成功   非0：失败
	 */
	public native static int UpdateMCU(String path);
	/**
	 * 设置版本类型
	 * @param type : 版本类型
	 */
	public native static void SetType(int type);
	/**
	 * 获取MCU版本号
	 * @return MCU版本号
	 */
	public native static int GetFirmwareVer();
}
