package com.pt.selfdefine;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Row view type held by VersionOperationActivity.MessageItem.
 */
public class SlideView extends LinearLayout {
	public SlideView(Context context) {
		super(context);
	}
}
