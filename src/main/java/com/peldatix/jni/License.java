package com.peldatix.jni;

/**
 * 车型升级包授权类
 */
public class License {
	/**
	 * 初始化升级授权信息文件
	 * @param path : 文件存放路径
	 * @return 0:成功   非0：失败
	 */
	public native static int Init(String path);
	
	/**
	 * 获取授权信息
	 * @param CarCode : 车型代码 
	 * @return 授权信息
	 */
	public native static String GetPermit(String CarCode);
	
	/**
	 * 更新授权信息文件
	 * @param CarCode : 车型代码 
	 * @param StartDate : 起始日期
	 * @param period : 有效期天数
	 * @param SN : 序列号
	 * @return 0:成功   非0：失败
	 */
	public native static int Update(String CarCode, String StartDate, String period, String SN);
}
