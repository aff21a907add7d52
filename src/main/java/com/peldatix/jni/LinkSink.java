/*
 * Turns static MCU update callbacks into Messages on one shared Handler: what 1 is start, 2 is
 * progress in arg1, 3 is end and 4 is an error code in arg1. A LinkSink must be built first, or
 * the callbacks hit a null handler.
 */
package com.peldatix.jni;

import android.os.Handler;

public class LinkSink {
	private static Handler handler;
	public static LinkSink linksink;
	public static LinkSink getInstance(Handler msg_handler)
	{
		if(linksink==null)
		{
			// Later calls return this first instance and ignore their handler, though new
			// LinkSink(h) replaces the shared handler directly.
			linksink = new LinkSink(msg_handler);
		}
		return linksink;		
	}
	public LinkSink(Handler msg_handler)
	{
		handler = msg_handler;
	}
	//通知MCU开始升级
	public	static	void	OnMCUUpdateStart()
	{
		handler.obtainMessage(1,0,0).sendToTarget();
	}
	//升级进度
	public	static	void	OnMCUUpdating(byte progress)
	{
		handler.obtainMessage(2,progress,0).sendToTarget();
	}
	//MCU升级完成
	public	static	void	OnMCUUpdateEnd()
	{
		handler.obtainMessage(3,0,0).sendToTarget();
	}
	//MCU升级出错
	public	static	void	OnMCUUpdateError(byte ECode)
	{
		handler.obtainMessage(4,ECode,0).sendToTarget();
	}
}
