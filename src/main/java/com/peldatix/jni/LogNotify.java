/*
 * Two static callbacks that take a byte; both bodies are empty, so calls do nothing.
 */
package com.peldatix.jni;

public class LogNotify {
	//日志写入结束
	public	static	void	OnWriteLogEnd(byte x)
	{
		
	}
	//日志加密结束
	public	static	void	OnEncryptLogEnd(byte x)
	{
		
	}  	
}
