package com.peldatix.jni;

/**
 * 该类用来输出Log日志方便技术人员进行调试
 * 使用该类时只需要调用如下几个函数
 * 1.调用SetLogFilePath设置日志目录
 * 2.调用SetLogLevel设置日志级别
 * 3.调用LogOn打开日志写功能。
 * 4.调用WriteLog函数，向日志文件中写入日志
 */
public class MyLog {
	/**
	 * 该函数用于设置日志保存路径，必须调用该函数设置日志输出路径
	 * @param path 日志保存的目录
	 */
	public native static void SetLogFilePath(String path);
	/**
	 * 设置日志级别，该参数用于指定输出的日志级别
	 * @param level 日志级别
	 * @return 0表示成功，非0表示失败
	 */
	public native static int SetLogLevel(int level);
	/**
	 * 打开日志功能，调用该函数将启用日志功能，否则WriteLog函数将直接退出。
	 * @return 成功返回0，失败放回非0
	 */
	public native static int LogOn();
	/**
	 * 关闭日志输出
	 */
	public native static int LogOff();
	/**
	 * 该函数用于向日志文件写入日志
	 * @param log 日志字符串
	 * @return 成功返回0，失败放回非0
	 */
	public native static int WriteLog(String log,int dwLogLevel);
	/**
	 * 设置日志信息。
	 * @param logInfo 车系名称
	 */
	public native static void SetCarBrandName(String logInfo);

	/**
	 * SetSN and SetDateTime return nothing, so a caller cannot tell whether they took effect.
	 */
	public native static void SetSN(String logInfo);
	public native static void SetDateTime(String logInfo);
	public native static int RequestEncryptLogFile();
	public native static int SetLogMark( int iLogLevel);
	
}
