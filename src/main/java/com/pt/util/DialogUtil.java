/*
 * Resizes an activity's window relative to the default display: 90% by 70% in portrait, and two
 * thirds of each side otherwise.
 */
package com.pt.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 按屏幕尺寸设置对话框窗口大小
 */
public class DialogUtil
{
	public static void setDialogSize(Activity act)
	{
		// 使用范例：DialogUtil.setDialogSize(this);
		// 得到当前的的宽和高
		int width = act.getWindowManager().getDefaultDisplay().getWidth();
		int height = act.getWindowManager().getDefaultDisplay().getHeight();
		Window window = act.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// A square screen takes the else branch; a 1080×1920 portrait screen gives 972×1344.
		if (width < height)
		{
			lp.width = (int) (width * 0.9);// 窗口宽度宽为全屏的0.9倍
			lp.height = (int) (height * 0.7);// 窗口高度为全屏的0.7倍
		} else
		{
			lp.width = (int) (width * 0.6666666666666666);// 窗口宽度宽为全屏的2/3
			lp.height = (int) (height * 0.6666666666666666);// 窗口高度为全屏的2/3
		}

		window.setAttributes(lp);
	}

}
