/*
 * Shows a version picker in a dialog-sized window and, when a version is chosen, hands a
 * diagnostic start-up context to GuideActivity. The folder path and brand arrive as intent extras,
 * and the rows come from the static mMessageItems list. A click builds a DIAG_CONTEXT whose root
 * path is the folder path with the version name appended. It then stores that context in
 * GuideActivity's static fields, signals GuideActivity's handler with message 1001 and closes this
 * screen.
 */
package com.pt.autool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.peldatix.jni.DIAG_CONTEXT;
import com.pt.adapter.VersionListAdapter;
import com.pt.selfdefine.MyApplication;
import com.pt.selfdefine.SlideView;
import com.pt.util.Constant;
import com.pt.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class VersionOperationActivity extends Activity{

	private Context context;
	private VersionListAdapter adapter;

	private String path = "";
	private String softName = "";

	/**
	 * Static, so the list outlives this activity, and the adapter and click handler read whatever
	 * entries it holds when they run.
	 */
	public static List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

	public class MessageItem {
		public MessageItem() {
		}

		public String msg;
		public SlideView slideView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sizes the window again after rotation or other configuration changes.
		DialogUtil.setDialogSize(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serial_number);

		Intent intent = this.getIntent();
		if (intent != null) {
			path = intent.getStringExtra("filepath");
			softName = intent.getStringExtra("softname");
		}

		MyApplication.getInstance().addActivity(this);
		context = this;
		DialogUtil.setDialogSize(this);

		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Two sixths of the display height; for example, 1200 pixels gives 400.
		params.height = (int) (height * (2.0 / 6.0));

		ListView listView = (ListView) this.findViewById(R.id.listview);

		adapter = new VersionListAdapter(mMessageItems, context, path);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {
				String version = mMessageItems.get(position).msg;
				
				setResult(RESULT_OK);
				
				// Plain concatenation, so path must already end with a separator for the result to
				// name the version folder.
				String versionPath = path + version;
				String language = Constant.getLanguage(VersionOperationActivity.this);
				
				DIAG_CONTEXT diagContext = new DIAG_CONTEXT();
				diagContext.Brand = softName;
				diagContext.IsDemo = false;
				diagContext.IsLogging = false;
				diagContext.Language = language;
				diagContext.RootPath = versionPath;
				diagContext.Version = version;
				GuideActivity.diagInit = diagContext;
				GuideActivity.displayPath = Constant.Local_SD_Path + "/" + Constant.rootDir;
				// GuideActivity.getInstance() must return a live instance here, and diagInit is
				// set before the message is sent so the receiver sees the new context.
				GuideActivity.getInstance().mHanlde.sendEmptyMessage(1001);
				finish();
			}
		});
	}
}
