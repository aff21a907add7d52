/*
 * Shows a small window holding a progress bar and a percentage label. The static mContext exposes
 * the running instance so its public handler can be reached from other code. The bar and label are
 * kept in static fields for that handler, and onDestroy clears them.
 */
package com.pt.autool;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pt.selfdefine.MyApplication;
import com.pt.util.DialogUtil;

public class McuUpdateProgressBar extends Activity {
	public static McuUpdateProgressBar mContext;
	private static ProgressBar progressBar;
	private static TextView txtView;
	private int iProgress=0;
	public Handler mHanlde = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 is stored for every message, but only what 1 redraws; the percentage uses
			// integer division, so progress 50 with max 200 shows 25%.
			iProgress = msg.arg1;
			switch (msg.what) {
			case 1:
				progressBar.setProgress(iProgress);
				txtView.setText(iProgress * 100 / progressBar.getMax() + "%");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DialogUtil.setDialogSize(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcuupdate);
		MyApplication.getInstance().addActivity(this);
		DialogUtil.setDialogSize(this);
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		// Window height is a fixed fraction of screen height, so a 720 px screen gives a 160 px
		// window.
		getWindow().getAttributes().height = (int) (0.2222222222222222 * screenHeight);
		mContext = this;

		progressBar = (ProgressBar) findViewById(R.id.pb_progressbar);
		txtView = (TextView) findViewById(R.id.progressValue);

		progressBar.setVisibility(View.VISIBLE);
		txtView.setText(iProgress * 100 / progressBar.getMax() + "%");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending progress messages are dropped so none reaches the views that are nulled below.
		mHanlde.removeCallbacksAndMessages(null);
		// A newer window may already have taken mContext; only this one's own references are cleared.
		if (mContext == this) {
			mContext = null;
			progressBar = null;
			txtView = null;
		}
	}
}
