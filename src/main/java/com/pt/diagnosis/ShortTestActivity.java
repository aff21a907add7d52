/*
 * Shows a short-test screen that lists data stream names and values from the static dataStreams
 * vector and exchanges framed byte messages with the native side through JNILoad. Messages posted
 * to mHandler drive the screen: a data stream update redraws the list, re-enables the abort button
 * and sends a new refresh frame, while other codes show message boxes or a progress dialog, or
 * finish the activity. User actions (abort, tapping a row) only write command bytes into
 * refreshDs; these reach the native side with the next refresh frame, which setRetData builds on a
 * worker thread. dataStreams must be set before onCreate, and shortTestParam before the handler
 * reads it.
 */
package com.pt.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatix.jni.CToJavaParam;
import com.peldatix.jni.JNILoad;
import com.pt.autool.R;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.util.Constant;
import com.pt.util.SimpleDialog;

import java.util.Vector;

public class ShortTestActivity extends Activity{

	/**
	 * onCreate sends the first refresh frame only while this is true; onPause clears it.
	 */
	public static boolean status = false;
	private Button btnAbort;
	private View hv1, hv2;
	private TextView tv1, tv2, tv3,textMenu;
	private ListView mDsList;
	private CustomProgressDialog progressbar;
	private CustomProgressDialog progressDialogs;
	/**
	 * Outgoing frame for the native side, 256 bytes long. Every call to setRetData rewrites all of
	 * it, holding it while it fills and sends it.
	 */
	private byte[] chSendData = new byte[256];
	private DsAdapter dsAdapter;		//注意该适配器的数据类型,不同的界面需要注意更改
	/**
	 * Refresh payload: byte 0 stays 0, and bytes 1 to 3 hold one pending command, with 0xFF
	 * meaning none, 2 meaning abort, and 0x0D followed by a two-byte row position meaning a row
	 * tap.
	 */
	private byte[] refreshDs = {0, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
	public static Vector<LoadRefreshDsActivity.DataStream> dataStreams = null;

	/**
	 * Button layouts for a message box, matched against shortTestParam.InfoItems in the
	 * UI_MESSAGE_BOX case.
	 */
	public static final int adsMB_NoButton          = 0;
	public static final int adsMB_OK                = 1;
	public static final int adsMB_Cancel            = 2;
	public static final int adsMB_OKCancel          = 3;
	public static final int adsMB_YesNo             = 4;
	public static final int adsMB_YesNoCancel       = 5;
	public static final int adsMB_RetryCancel       = 6;
	public static final int adsMB_AbortRetryIgnore  = 7;
	public static final int adsMB_IgnoreAbort       = 8;
	public static final int adsMB_OK_Return			= 9;
	public static final int adsMB_NextCancel		= 22;
	public static final int adsMB_PrevNextCancel	= 23;
	public static final int adsMB_PrevFinish		= 25;
	public static final int adsMB_Print				= 64;
	public static final int adsMB_OK_Print			= 65;
	public static final int adsMB_Help			    = 128;

	public static final int adsIDNOCLICK            = 0;
	public static final int adsIDOK                 = 1;
	public static final int adsIDCANCEL             = 2;
	public static final int adsIDYES                = 3;
	public static final int adsIDNO                 = 4;
	public static final int adsIDRETRY              = 5;
	public static final int adsIDIGNORE             = 6;
	public static final int adsIDABORT              = 7;
	public static final int adsIDPREV				= 8;
	public static final int adsIDNEXT				= 9;
	public static final int adsIDFINISH				= 10;
	public static final int adsIDBACK				= 11;
	public static final int adsIDCHANNEL			= 12;
	public static final int adsIDSHORTTESTENTER		= 13;
	public static final int adsIDSTOP				= 29;

	/**
	 * Read by the handler for InfoType, InfoItems, InfoList, ProgressPrompt and ProgressPos, so it
	 * must be filled before the matching message is posted.
	 */
	public static CToJavaParam shortTestParam;
	// 该处为主界面上下文,提供给其他地方进行界面上下文的传递
	public static ShortTestActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 在这里面动态加载
		super.onCreate(savedInstanceState);
		// 加载对应的布局文件
		setContentView(R.layout.shorttest);
		// 为从其他界面提供当前上下文
		mContext = this;
		textMenu = (TextView)findViewById(R.id.funcmenuid);
		textMenu.setText(Constant.getMenuTopDisplay());
		initHead();
		initButton();
		mDsList = (ListView) findViewById(R.id.car_funcation_list);
		// 加载数据流
		dsAdapter = new DsAdapter(dataStreams, this);
		mDsList.setAdapter(dsAdapter);

		// Without this call no refresh frame is sent until a UI_DATA_STREAM message arrives.
		if(status) {
			refreshDs();
		}
	}

	public void initHead(){
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		hv1 = findViewById(R.id.hv1);
		hv2 = findViewById(R.id.hv2);
		tv3.setVisibility(View.GONE);
		hv2.setVisibility(View.GONE);
		tv1.setText(getResources().getText(R.string.disname));
		tv2.setText(getResources().getText(R.string.disvalue));
	}

	/**
	 * 初始化按钮
	 */
	public void initButton() {
		btnAbort = (Button) findViewById(R.id.abort);
		btnAbort.setEnabled(true);
		// The button is re-enabled and restyled here because initButton also runs after each data
		// stream update.
		btnAbort.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		btnAbort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button keeps the user from queueing the abort again before the
				// next data stream update re-enables it.
				btnAbort.setEnabled(false);
				btnAbort.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				// Only records the abort; it is sent as byte 4 of the next refresh frame.
				refreshDs[1] = 2;
			}
		});

	}

	@Override
	protected void onPause() {
		status = false;
		super.onPause();
	}

	/**
	 * Created on the thread that builds the activity, so each case below runs on the UI thread and
	 * may touch views.
	 */
	public Handler mHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			// handleMessage is not overridden, so super only runs the default dispatch before the
			// switch handles msg.what.
			super.dispatchMessage(msg);
			switch (msg.what) {

				// 结束当前界面
				case 1: {
					if (progressDialogs != null) {
						progressDialogs.hideDlg();
					}
					// Clears the shared short-test flag before closing, and the zero transitions
					// skip the close animation.
					UIMenuActivity.isShortTest=false;
					ShortTestActivity.this.finish();
					ShortTestActivity.this.overridePendingTransition(0, 0);
				}
				break;
				case UIMenuActivity.UI_DATA_STREAM: {
					if (progressDialogs != null) {
						progressDialogs.hideDlg();
					}
					// The adapter holds the dataStreams vector itself, so in-place changes to it
					// show up after this call.
					dsAdapter.notifyDataSetChanged();
					initButton();
					// Each data stream update sends another refresh frame, carrying any row tap or
					// abort made since the previous one.
					refreshDs();
				}
				break;
				case UIMenuActivity.UI_MESSAGE_BOX: {
					int iType = shortTestParam.InfoType;
					int iItems =  shortTestParam.InfoItems;
					if (progressDialogs != null) {
						progressDialogs.hideDlg();
					}

					// With no buttons the prompt is shown as a non-cancelable progress dialog and
					// a one-byte zero reply is sent at once; other layouts leave the reply to the
					// SimpleDialog method, which is given iType. An InfoItems value not listed
					// shows nothing and sends no reply.
					if (iItems == (adsMB_NoButton)) {
						progressDialogs = CustomProgressDialog.createDialog(mContext);
						progressDialogs.setMessage(shortTestParam.InfoList[0]);
						progressDialogs.setCancelable(false);
						progressDialogs.show();
						SimpleDialog.setRetData(iType, new byte[1]);
					} else if (iItems == (adsMB_OK)) {
						SimpleDialog.msgOk(mContext, getResources().getText(R.string.default_title).toString(), shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_Cancel)) {
						SimpleDialog.msgCancel(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_OKCancel)) {
						SimpleDialog.msgOkCancel(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_YesNo)) {
						SimpleDialog.msgYesNo(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_YesNoCancel)) {
						SimpleDialog.msgYesNoCancel(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_RetryCancel)) {
						SimpleDialog.msgRetryCancel(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_AbortRetryIgnore)) {
						SimpleDialog.msgAbortRetryIgnore(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_IgnoreAbort)) {
						SimpleDialog.msgIgnoreAbort(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_OK_Return)) {
						SimpleDialog.msgOkReturn(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_NextCancel)) {
						SimpleDialog.msgNextCancel(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_PrevNextCancel)) {
						SimpleDialog.msgPrevNextCancel(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_PrevFinish)) {
						SimpleDialog.msgPrevFinish(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_Print)) {
						SimpleDialog.msgPrint(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_Help)) {
						SimpleDialog.msgHelp(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					} else if (iItems == (adsMB_OK_Print)) {
						SimpleDialog.msgOkPrint(mContext, getResources().getText(R.string.default_title).toString(),
								shortTestParam.InfoList[0], iType);
					}
				}
				break;

				// 设置进度条
				case UIMenuActivity.UI_PROGRESS_BAR:{
					if (progressDialogs != null) {
						progressDialogs.hideDlg();
					}
					// The shared isProcessBar flag makes the first message create the dialog and
					// later ones only change its text; for a prompt of "Reading" at position 40
					// the text is "Reading 40%".
					if(!UIMenuActivity.isProcessBar) {
						UIMenuActivity.isProcessBar = true;
						progressbar = CustomProgressDialog.createDialog(mContext);
						progressbar.setMessage(shortTestParam.ProgressPrompt + " " + shortTestParam.ProgressPos + "%");
						progressbar.setCancelable(false);
						progressbar.show();
					}else {
						progressbar.setMessage(shortTestParam.ProgressPrompt + " " + shortTestParam.ProgressPos + "%");
					}
					// Each progress message is answered with the two bytes 0 and 0xFF, giving a
					// frame length of 3.
					setRetData(UIMenuActivity.UI_PROGRESS_BAR, new byte[]{0,(byte) 0xFF});
				}
				break;
				case 0x51:{// 关闭进度条
					if (progressbar != null) {
						progressbar.hideDlg();
					}
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back is blocked; the screen only closes through a message with what equal to 1.
		Toast.makeText(this, R.string.invalidoperation, Toast.LENGTH_SHORT).show();
	}

	public void refreshDs() {
		// Sends the shared array itself, not a copy, which is what lets setRetData recognise it by
		// reference below.
		setRetData(UIMenuActivity.UI_SHORT_TEST, refreshDs);
	}

	/**
	 * 通过异步线程，返回数据到so
	 *
	 * @param sendType
	 * @param chRetData
	 */
	public void setRetData(final int sendType, final byte[] chRetData) {
		// Each call starts its own thread; locking on chSendData keeps frames from interleaving
		// but does not order threads that start together.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (chSendData) {
				try {
					initReturnData();
					// The length counts the type byte plus the payload, big-endian in bytes 0 and
					// 1; the four-byte refreshDs payload gives 00 05, then the type, then bytes 3
					// to 6. The payload starts at index 3, so at most 253 bytes fit in the frame.
					int msgLen = chRetData.length + 1;
					chSendData[0] = (byte) ((msgLen >> 8) & 0xFF);
					chSendData[1] = (byte) (msgLen & 0xFF);
					chSendData[2] = (byte) sendType;
					for (int i = 0; i < chRetData.length; i++)
						chSendData[3 + i] = chRetData[i];
					// Logs the whole 256-byte frame, padding included.
					Log.e("SendtoSo==", byteArrarytoString(chSendData));
					JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set", chSendData);
					// After a refresh frame is sent, the command bytes go back to 0xFF, so a click or
					// abort is reported only once; a click or abort made since the frame was filled
					// stays for the next refresh.
					if (chRetData == refreshDs && refreshDs[1] == chSendData[4] && refreshDs[2] == chSendData[5]
							&& refreshDs[3] == chSendData[6]) {
						refreshDs[1] = (byte) 0xFF;
						refreshDs[2] = (byte) 0xFF;
						refreshDs[3] = (byte) 0xFF;
					}
				} catch (Exception e) {
					// Any exception, including one from the native call, is printed here, and the
					// thread ends without retrying.
					e.printStackTrace();
				}
				}
			}
		}).start();
	}

	/**
	 * 初始化把数据全部设置为0x01
	 */
	public void initReturnData() {
		// Bytes after the payload are left as 0x01 rather than zero.
		for (int i = 0; i < chSendData.length; i++) {
			chSendData[i] = 0x01;
		}
	}

	/**
	 * Formats each byte as two uppercase hex digits followed by a space, so {0x00, 0x05} gives "00
	 * 05 "; null or empty input gives "".
	 */
	public static String byteArrarytoString(byte[] bArray) {
		String strRet = "";
		if (bArray == null || bArray.length <= 0) {
			return strRet;
		}
		for (int i = 0; i < bArray.length; i++) {
			strRet += String.format("%02X", (bArray[i] & 0x000000FF)) + " ";
		}
		return strRet;
	}

	/**
	 * 该处为一个通用的adapter，只使用最基本的TextView
	 */
	public class DsAdapter extends BaseAdapter {
		/**
		 * Same vector as the static dataStreams, not a copy.
		 */
		private Vector<LoadRefreshDsActivity.DataStream> dsList;
		private Context mContext;


		public DsAdapter(Vector<LoadRefreshDsActivity.DataStream> infos, Context context) {
			this.dsList = infos;
			this.mContext = context;
		}
		@Override
		public int getCount() {
			return dsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 加载布局文件
			View dstreamView = LayoutInflater.from(mContext).inflate(R.layout.activetest_item, null);
			TextView dsName = (TextView) dstreamView.findViewById(R.id.name);
			TextView dsvalue = (TextView) dstreamView.findViewById(R.id.value);
			TextView dsunit = (TextView) dstreamView.findViewById(R.id.unit);
			dstreamView.findViewById(R.id.av1);
			View av2= dstreamView.findViewById(R.id.av2);

			dsunit.setVisibility(View.GONE);
			av2.setVisibility(View.GONE);
			// Name, value and click handler are set only when the list is non-empty; otherwise the
			// row stays blank.
			if (dsList.size() != 0) {
				dsName.setText(dsList.get(position).sDataStreamName);
				dsvalue.setText(dsList.get(position).sDataStreamValue);
				//该处写点击事件
				dstreamView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A tap is encoded as 0x0D plus the row position split into high and low
						// bytes, so row 300 gives 0D 01 2C; a later tap before the next refresh
						// overwrites it, as does an abort.
						refreshDs[1] = (byte) 0x0D;
						refreshDs[2] = (byte) ((position>>8)&0xFF);
						refreshDs[3] = (byte) (position&0xFF);
					}
				});
			}
			return dstreamView;
		}
	}
}
