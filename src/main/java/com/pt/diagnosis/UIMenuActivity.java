/*
 * Runs the menu screen of a diagnosis session and relays between a native library and the app's
 * other screens. onCreate registers mBroadcastReceiver and, when isStartDiagnosis is set, starts
 * the native library on a worker thread. Each received action, whose name matches a UI_ constant,
 * is translated by the receiver into a message code for mHanlde, chosen by the static flags that
 * record which child screen is open. mHanlde reads the shared mDiaginfo on the main thread and
 * either rebuilds this list, launches a child activity, or pushes the data to a child that is
 * already open. User choices return to the library as byte replies through setRetData or
 * setRetDataReturn, while Constant.vecMenuLevel keeps the menu titles shown as the header.
 */
package com.pt.diagnosis;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldatix.jni.CToJavaParam;
import com.peldatix.jni.JNILoad;
import com.peldatix.jni.MyLog;
import com.pt.autool.GuideActivity;
import com.pt.autool.R;
import com.pt.diagnosis.LoadRefreshDsActivity.DataStream;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.selfdefine.CustomerDialog;
import com.pt.util.Constant;
import com.pt.util.CopyFile;
import com.pt.util.SimpleDialog;

import java.util.Vector;

/**
 * Registers itself as the list's click listener in the UI_MENU case, so clicks only arrive after a
 * menu has been shown.
 */
public class UIMenuActivity extends Activity implements
		AdapterView.OnItemClickListener {
	/**
	 * Static, so it outlives this instance; onCreate rebinds it to the newest view each time.
	 */
	private static ListView menuList;
	/**
	 * Set to true only by the UI_SYSTEM_EXIT broadcast; it makes onBackPressed close the session
	 * instead of sending a back reply.
	 */
	private static boolean bExit = false;
	/**
	 * No code here assigns it, yet every handler case reads its fields without a null check, so it
	 * has to be filled before any broadcast is handled.
	 */
	public static CToJavaParam mDiaginfo;
	/**
	 * Labels of the menu currently shown; a list position is sent back as the choice, so indexes
	 * must line up with this array.
	 */
	private static String[] menustrs = null;
	/**
	 * Written into byte 2 of every reply, so each handler case sets it before anything is sent
	 * back.
	 */
	public static int currentType;
	/**
	 * These flags mark which child screen is open: while one is set, a later broadcast of the same
	 * kind refreshes that screen rather than starting a new one.
	 */
	public static boolean isExecuteDs = false;
	public static boolean isStartDiagnosis = false;
	/**
	 * When set, the next data stream or multi-select request is answered with a back reply instead
	 * of being shown.
	 */
	public static boolean isDsExit = false;
	public static boolean isExecuteActive = false;
	public static boolean isExecuteActive1 = false;
	public static boolean isVwDsStream = false;
	public static boolean isVwDsExit = false;
	public static boolean isShortTest = false;
	/**
	 * True while the percentage dialog is up; the receiver clears it when any action other than
	 * UI_PROGRESS_BAR arrives.
	 */
	public static boolean isProcessBar = false;
	/**
	 * Static self reference used by the handler, dialogs and intents; it is replaced each time
	 * onCreate runs.
	 */
	public static UIMenuActivity mContext;
	private CopyFile cpFile = new CopyFile();
	public mBroadcastReceiver receiver;
	/**
	 * Reply buffer reused for every send and locked on this activity. Its layout is two length
	 * bytes (high byte first), then currentType, then the payload, so it holds at most 253 payload
	 * bytes.
	 */
	public byte[] chSendData = new byte[256];
	/**
	 * progressDialogs is for waiting and button-less message boxes, progressbar for the percentage
	 * dialog; they are hidden separately.
	 */
	public static CustomProgressDialog progressDialogs;
	public static CustomProgressDialog progressbar;
	public IntentFilter myIntentFilter;
	private String[] infoList = null;
	/**
	 * Shared loop counter; only the UI_DATA_STREAM case uses this field, the other loops declare
	 * their own.
	 */
	private int i = 0;
	private TextView textView;
	private Button mBtn;
	/**
	 * Holds the displayInit result, then the onEnterSystem result; the -1 error dialog prints it,
	 * and the code treats 1 as success.
	 */
	private int iDisplayInitResult = 0;
	/**
	 * Handler message codes that also serve as currentType values in replies; the handler
	 * additionally uses private codes from 1001 to 11905 to forward data to child screens.
	 */
	public static final int UI_MENU = 0;
	public static final int UI_TROUBLE_CODE = 10;
	public static final int UI_DATA_STREAM = 20;
	public static final int UI_VW_DATA_STREAM = 21;
	public static final int UI_ACTIVE_TEST = 30;
	public static final int UI_MUTI_SELECT = 40;
	public static final int UI_VEHICLE_INFORMATION = 50;
	public static final int UI_MESSAGE_BOX = 60;
	public static final int UI_SYS_MESSAGE_BOX = 61;
	public static final int UI_INPUT = 70;
	public static final int UI_PROGRESS_BAR = 80;
	public static final int UI_PICTURE = 90;
	public static final int UI_SHORT_TEST = 100;
	public static final int UI_SPECIAL_TEST = 110;
	public static final int UI_ST = 120;
	public static final int UI_ECUID = 130;
	public static final int UI_LOADSTRING = 253;
	public static final int UI_SYSTEM_EXIT = 254;
	public static final int UI_DIAGNOSE_RUN_SUCCESS = 255;
	/**
	 * Button result ids; of these, this class writes only adsIDBACK, as the first payload byte.
	 */
	public static final int adsIDNOCLICK = 0;
	public static final int adsIDOK = 1;
	public static final int adsIDCANCEL = 2;
	public static final int adsIDYES = 3;
	public static final int adsIDNO = 4;
	public static final int adsIDRETRY = 5;
	public static final int adsIDIGNORE = 6;
	public static final int adsIDABORT = 7;
	public static final int adsIDPREV = 8;
	public static final int adsIDNEXT = 9;
	public static final int adsIDFINISH = 10;
	public static final int adsIDBACK = 11;
	public static final int adsIDCHANNEL = 12;
	public static final int adsIDSHORTTESTENTER = 13;
	/**
	 * Button layouts for message boxes, compared with mDiaginfo.InfoItems; adsMB_OK_Print is the
	 * Print value plus the OK value, 65.
	 */
	public static final int adsMB_NoButton = 0;
	public static final int adsMB_OK = 1;
	public static final int adsMB_Cancel = 2;
	public static final int adsMB_OKCancel = 3;
	public static final int adsMB_YesNo = 4;
	public static final int adsMB_YesNoCancel = 5;
	public static final int adsMB_RetryCancel = 6;
	public static final int adsMB_AbortRetryIgnore = 7;
	public static final int adsMB_IgnoreAbort = 8;
	public static final int adsMB_OK_Return = 9;
	public static final int adsMB_NextCancel = 22;
	public static final int adsMB_PrevNextCancel = 23;
	public static final int adsMB_PrevFinish = 25;
	public static final int adsMB_OK_Print = 64+1;
	public static final int adsMB_Print = 64;
	public static final int adsMB_Help = 128;
	public static final int adsIDSTOP = 29;
	/**
	 * Used both as a handler code and as the currentType for the custom window.
	 */
	public static final int DT_CUSTOMIZE_WND = 119;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.function);
		// Must be set before the handler or receiver run, since both use mContext for dialogs and
		// intents.
		mContext = this;
		menuList = (ListView) findViewById(R.id.function_list);
		textView = (TextView) findViewById(R.id.funcmenuid);
		textView.setText(Constant.getMenuTopDisplay());
		mBtn = (Button) findViewById(R.id.funcbackbtn);
		mBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The flags are static and survive earlier instances, so they are cleared before the
		// receiver can deliver anything.
		bExit = false;
		isExecuteDs = false;
		isExecuteActive = false;
		isExecuteActive1 = false;
		isVwDsStream = false;
		isShortTest = false;
		isDsExit = false;
		isVwDsExit = false;
		isProcessBar = false;
		// Registered before the library starts, so that broadcasts sent during start-up are not
		// missed.
		registerBoradcastReceiver();
		// The flag is consumed once: only the launch that asks for diagnosis starts the library;
		// otherwise the menu already held in mDiaginfo is shown.
		if (isStartDiagnosis) {
			isStartDiagnosis = false;
			testDiagnosis();
		} else {
			mHanlde.sendEmptyMessage(UI_MENU);
		}

	}

	/**
	 * 测试链接各个诊断的线程
	 */
	public void testDiagnosis() {
		// 开启等待进度条
		progressDialogs = CustomProgressDialog.createDialog(mContext);
		progressDialogs.setMessage(getResources().getText(
				R.string.comunicationing).toString());
		progressDialogs.setCancelable(false);
		progressDialogs.show();
		// Both library calls run off the main thread. A displayInit result other than 1 posts -1,
		// which shows the error dialog; after a successful onEnterSystem the waiting dialog stays
		// until a later handler case hides it.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					iDisplayInitResult = JNILoad.displayInit(
							GuideActivity.displaysoPath,
							"Java_com_peldatix_jni_JniShow_Init",
							GuideActivity.displayPath);
					if (iDisplayInitResult == 1) {
						iDisplayInitResult = JNILoad
								.onEnterSystem("Java_com_peldatix_jni_JniDiag_onEnterSystem");
					} else {
						mHanlde.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * Registers 13 actions; UI_NOT_SUPPORT has no matching int constant and is handled only in the
	 * receiver.
	 */
	public void registerBoradcastReceiver() {
		receiver = new mBroadcastReceiver();
		myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UI_MESSAGE_BOX");
		myIntentFilter.addAction("UI_MENU");
		myIntentFilter.addAction("UI_VEHICLE_INFORMATION");
		myIntentFilter.addAction("UI_TROUBLE_CODE");
		myIntentFilter.addAction("UI_DATA_STREAM");
		myIntentFilter.addAction("UI_MUTI_SELECT");
		myIntentFilter.addAction("UI_SYSTEM_EXIT");
		myIntentFilter.addAction("UI_ACTIVE_TEST");
		myIntentFilter.addAction("UI_INPUT");
		myIntentFilter.addAction("UI_SHORT_TEST");
		myIntentFilter.addAction("UI_PROGRESS_BAR");
		myIntentFilter.addAction("UI_NOT_SUPPORT");
		myIntentFilter.addAction("DT_CUSTOMIZE_WND");
		// The exported flag exists from Android 13; RECEIVER_NOT_EXPORTED limits delivery to
		// broadcasts from this app, while older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, myIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, myIntentFilter);
		}
	}

	/**
	 * Updates the header trail and sends the chosen position back. The clicked label is pushed
	 * only when the current top title is not one of this menu's labels. With top "Main" and menu
	 * [Engine, ABS], clicking Engine pushes "Engine". If the same menu returns, the UI_MENU case
	 * finds "Engine" among the labels and pops it again.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		String tempstr = menustrs[position];
		String tempTitle;

		// An empty trail gets the default title first, so the lookup below always has a top entry.
		if (Constant.vecMenuLevel.size() > 0) {
			tempTitle = Constant.vecMenuLevel
					.get(Constant.vecMenuLevel.size() - 1);
		} else {
			tempTitle = getResources().getText(R.string.menunoteinfo)
					.toString();
			Constant.vecMenuLevel.add(tempTitle);
		}
		int i = 0;
		for (i = 0; i < menustrs.length; i++) {
			if (menustrs[i].equals(tempTitle)) {
				break;
			}
		}
		if (i == menustrs.length) {
			Constant.vecMenuLevel.add(tempstr);
		}
		int curPageFirst = menuList.getFirstVisiblePosition();
		// Position as two bytes, high byte first: 300 gives 0x01, 0x2C, and the full reply starts
		// 0x00 0x03 0x00 0x01 0x2C.
		setRetData(new byte[]{ (byte) ((position >> 8) & 0xff), (byte) (position & 0xff) });
		MyLog.WriteLog(tempstr, 0);
	}

	/**
	 * Created with the default constructor on the main thread, so every case runs there. Messages
	 * are handled in the order the receiver posts them, which is why notices to open child screens
	 * are handled before the main case.
	 */
	private Handler mHanlde = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Library start failed: the dialog shows the stored result code plus the library's own
			// error text, and OK leaves through InitFailed.
			case -1:
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				CustomerDialog.Builder builder = new CustomerDialog.Builder(
						mContext);
				String dialogtitle = mContext.getResources()
						.getText(R.string.default_title).toString();
				builder.setTitle(dialogtitle);
				String err = JNILoad.getErrorInfo();
				String Info = String.format(
						"libDisplay.so can not init! errorCode=%d,\n",
						iDisplayInitResult) + err;
				builder.setMessage(Info);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								InitFailed();
							}
						});
				Dialog msfDialog = builder.create();
				msfDialog.setCancelable(false);
				msfDialog.show();
				break;
			// Rebinds the list to the new labels, then pops the top title when it is one of them,
			// which means the menu it came from is shown again. With a null InfoList only the
			// waiting dialog is hidden.
			case UI_MENU:
				currentType = UI_MENU;
				isDsExit = false;
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				if (mDiaginfo.InfoList != null) {
					menustrs = mDiaginfo.InfoList;
					menuList.setOnItemClickListener(mContext);
					menuList.setAdapter(new ArrayAdapter<String>(mContext,
							R.layout.year_model_item, R.id.name, menustrs));
					String tempTitle;
					if (Constant.vecMenuLevel.size() > 0) {
						tempTitle = Constant.vecMenuLevel
								.get(Constant.vecMenuLevel.size() - 1);
					} else {
						tempTitle = getResources().getText(
								R.string.menunoteinfo).toString();
						Constant.vecMenuLevel.add(tempTitle);
					}
					int i = 0;
					for (i = 0; i < menustrs.length; i++) {
						if (menustrs[i].equals(tempTitle)) {
							break;
						}
					}
					if (i < menustrs.length) {
						Constant.vecMenuLevel
								.remove(Constant.vecMenuLevel.size() - 1);
					}
					textView.setText(Constant.getMenuTopDisplay());
				}
				break;
			// The whole array is handed to LoadDtcShowActivity as the "funcstr" extra.
			case UI_TROUBLE_CODE:
				currentType = UI_TROUBLE_CODE;
				if (mDiaginfo.InfoList != null) {
					infoList = mDiaginfo.InfoList;
					Intent intent = new Intent();
					intent.putExtra("funcstr", infoList);
					intent.setClass(mContext, LoadDtcShowActivity.class);
					mContext.startActivity(intent);
				}
				break;
			// InfoList is a flat list of name, value, unit triples; 7 entries give 2 rows and the
			// last one is ignored. The first request builds the rows and opens
			// LoadRefreshDsActivity. Later requests either answer with a back reply, when that
			// screen has set isDsExit, or update values in place.
			case UI_DATA_STREAM:
				currentType = UI_DATA_STREAM;
				infoList = mDiaginfo.InfoList;
				if (mDiaginfo.InfoList != null) {
					if (isExecuteDs == false) {
						isExecuteDs = true;
						isDsExit = false;
						LoadRefreshDsActivity.isExecuteD = true;
						LoadRefreshDsActivity.dataStreams = new Vector<DataStream>();
						for (i = 0; i < infoList.length / 3; i++) {
							// DataStream is an inner class, so an outer instance is created only
							// to construct it; the same pattern recurs below.
							LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
							DataStream oneDs = tempInstant.new DataStream();
							oneDs.sDataStreamName = infoList[i * 3];
							oneDs.sDataStreamValue = infoList[i * 3 + 1];
							oneDs.sDataStreamUnit = infoList[i * 3 + 2];
							LoadRefreshDsActivity.dataStreams.add(oneDs);
						}
						Intent intent = new Intent();
						intent.setClass(mContext, LoadRefreshDsActivity.class);
						mContext.startActivity(intent);
					} else {
						if (isDsExit) {
							isExecuteDs = false;
							// Back reply: adsIDBACK, the two-byte currentPosition, a zero byte,
							// then only the low 8 bits of InfoItems.
							byte[] sendData = new byte[5];
							sendData[0] = (byte) adsIDBACK;
							sendData[1] = (byte) ((LoadRefreshDsActivity.currentPosition >> 8) & 0xff);
							sendData[2] = (byte) (LoadRefreshDsActivity.currentPosition & 0xff);
							sendData[4] = (byte) mDiaginfo.InfoItems;
							setRetData(sendData);
						} else {
							// Incoming triples are treated as rows starting at currentPosition:
							// only values change, and rows beyond the list end are skipped. With
							// currentPosition 10 and 3 triples, rows 10 to 12 are updated.
							for (i = 0; i < infoList.length / 3; i++) {
								if ((LoadRefreshDsActivity.currentPosition + i) < LoadRefreshDsActivity.dataStreams
										.size()) {
									LoadRefreshDsActivity.dataStreams
											.get(LoadRefreshDsActivity.currentPosition
													+ i).sDataStreamValue = infoList[i * 3 + 1];
								}
							}
							LoadRefreshDsActivity.mContext.mHandler
									.sendEmptyMessage(UI_DATA_STREAM);
						}
					}
				}
				break;
			// Same hand-off as trouble codes, to LoadUnrefreshDsActivity.
			case UI_VEHICLE_INFORMATION:
				currentType = UI_VEHICLE_INFORMATION;
				if (mDiaginfo.InfoList != null) {
					infoList = mDiaginfo.InfoList;
					Intent intent = new Intent();
					intent.putExtra("funcstr", infoList);
					intent.setClass(mContext, LoadUnrefreshDsActivity.class);
					mContext.startActivity(intent);
				}
				break;
			// currentType takes the request's own InfoType, so replies sent from the dialog carry
			// that type. The mode picks the button layout; a mode matching no branch, or a null
			// InfoList, shows nothing.
			case UI_MESSAGE_BOX:
				currentType = mDiaginfo.InfoType;
				int mode = mDiaginfo.InfoItems;
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				// With no buttons, the text is shown in a non-cancelable waiting dialog and a
				// single zero byte is sent back at once, because the user has nothing to answer.
				if (mode == adsMB_NoButton
						&& mDiaginfo.InfoList != null) {
					progressDialogs = CustomProgressDialog.createDialog(mContext);
					progressDialogs.setMessage(mDiaginfo.InfoList[0]);
					progressDialogs.setCancelable(false);
					progressDialogs.show();
					byte[] sendData = new byte[1];
					setRetData(sendData);
				} else if (mode == adsMB_OK
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgOk(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_Cancel
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgCancel(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_OKCancel
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgOkCancel(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_YesNo
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgYesNo(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_YesNoCancel
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgYesNoCancel(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_RetryCancel
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgRetryCancel(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_AbortRetryIgnore
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgAbortRetryIgnore(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_IgnoreAbort
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgIgnoreAbort(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_OK_Return
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgOkReturn(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_NextCancel
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgNextCancel(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_PrevNextCancel
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgPrevNextCancel(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_PrevFinish
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgPrevFinish(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_Print
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgPrint(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_Help
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgHelp(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				} else if (mode == adsMB_OK_Print
						&& mDiaginfo.InfoList != null) {
					String title = getResources().getText(
							R.string.default_title).toString();
					SimpleDialog.msgOkPrint(mContext, title,
							mDiaginfo.InfoList[0], currentType);
				}
				break;
			// The codes from here on are private. They are sent only by the receiver and hand
			// mDiaginfo or a signal to a child screen that is already open; this code is 1001,
			// chosen when ActiveTestActivity.bItemPressed is set, and it opens
			// ActiveTestMenuActivity with the new menu.
			case 1001:
				ActiveTestMenuActivity.cParam = mDiaginfo;
				Intent mintent1 = new Intent();
				mintent1.setClass(mContext, ActiveTestMenuActivity.class);
				mContext.startActivity(mintent1);
				break;
			// 1002, 11903 and 1003 post message 1 to the active test, second active test and short
			// test screens, sent when another kind of request arrives while they are open.
			case 1002:
				ActiveTestActivity.mContext.mHandler
						.sendEmptyMessage(1);
				break;
			case 11903:
				ActiveTestActivity1.mContext.mHandler
						.sendEmptyMessage(1);
				break;
			case 1003:
				ShortTestActivity.mContext.mHandler
						.sendEmptyMessage(1);
				break;
			// 1004, 11902 and 7001 route a message box to whichever test screen is open, after
			// handing it the parameters.
			case 1004:
				ShortTestActivity.shortTestParam = mDiaginfo;
				ShortTestActivity.mContext.mHandler
						.sendEmptyMessage(UI_MESSAGE_BOX);
				break;

			case 11902:
				ActiveTestActivity1.activeParam = mDiaginfo;
				ActiveTestActivity1.mContext.mHandler
						.sendEmptyMessage(UI_MESSAGE_BOX);
				break;

			// 1005, 7002 and 11905 route progress updates the same way.
			case 1005:
				ShortTestActivity.shortTestParam = mDiaginfo;
				ShortTestActivity.mContext.mHandler
						.sendEmptyMessage(UI_PROGRESS_BAR);
				break;

			// 1006, 7003 and 11901 post 81 when a progress sequence ends while a test screen is
			// open; this is the receiver's first branch.
			case 1006:
				ShortTestActivity.mContext.mHandler
						.sendEmptyMessage(81);
				break;
			case 7003:
				ActiveTestActivity.mContext.mHandler
						.sendEmptyMessage(81);
				break;
			case 11901:
				ActiveTestActivity1.mContext.mHandler
						.sendEmptyMessage(81);
				break;
			// 2101, 3001 and 11904 route input requests to the VW stream or an active test screen.
			case 2101:
				VWDataStreamActivity.vwParam = mDiaginfo;
				VWDataStreamActivity.mContext.mHandler
						.sendEmptyMessage(UI_INPUT);
				break;
			case 3001:
				ActiveTestActivity.activeParam = mDiaginfo;
				ActiveTestActivity.mContext.mHandler
						.sendEmptyMessage(UI_INPUT);
				break;
			case 11904:
				ActiveTestActivity1.activeParam = mDiaginfo;
				ActiveTestActivity1.mContext.mHandler
						.sendEmptyMessage(UI_INPUT);
				break;
			case 7001:
				ActiveTestActivity.activeParam = mDiaginfo;
				ActiveTestActivity.mContext.mHandler
						.sendEmptyMessage(UI_MESSAGE_BOX);
				break;
			case 7002:
				ActiveTestActivity.activeParam = mDiaginfo;
				ActiveTestActivity.mContext.mHandler
						.sendEmptyMessage(UI_PROGRESS_BAR);
				break;
			case 11905:
				ActiveTestActivity1.activeParam = mDiaginfo;
				ActiveTestActivity1.mContext.mHandler
						.sendEmptyMessage(UI_PROGRESS_BAR);
				break;
			// currentType is set to UI_DATA_STREAM, not UI_VW_DATA_STREAM, so replies carry 20.
			// Unlike the plain stream, each refresh clears and rebuilds every row from the new
			// triples.
			case UI_VW_DATA_STREAM:
				currentType = UI_DATA_STREAM;
				infoList = mDiaginfo.InfoList;
				if (mDiaginfo.InfoList != null) {
					VWDataStreamActivity.vwParam = mDiaginfo;
					if (isVwDsStream == false) {
						isVwDsStream = true;
						isVwDsExit = false;
						VWDataStreamActivity.status = true;
						VWDataStreamActivity.dataStreams = new Vector<DataStream>();
						for (int i = 0; i < infoList.length / 3; i++) {
							LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
							DataStream oneDs = tempInstant.new DataStream();
							oneDs.sDataStreamName = infoList[i * 3];
							oneDs.sDataStreamValue = infoList[i * 3 + 1];
							oneDs.sDataStreamUnit = infoList[i * 3 + 2];
							VWDataStreamActivity.dataStreams.add(oneDs);
						}
						Intent intent = new Intent();
						intent.setClass(mContext, VWDataStreamActivity.class);
						mContext.startActivity(intent);
					} else {
						if (isVwDsExit) {
							isVwDsStream = false;
							// An empty payload makes a reply of length 1: only the type byte
							// follows the length.
							byte[] sendData = {};
							setRetData(sendData);
						} else {
							VWDataStreamActivity.dataStreams.clear();
							for (int i = 0; i < infoList.length / 3; i++) {
								LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
								DataStream oneDs = tempInstant.new DataStream();
								oneDs.sDataStreamName = infoList[i * 3];
								oneDs.sDataStreamValue = infoList[i * 3 + 1];
								oneDs.sDataStreamUnit = infoList[i * 3 + 2];
								VWDataStreamActivity.dataStreams.add(oneDs);
							}
							VWDataStreamActivity.mContext.mHandler
									.sendEmptyMessage(UI_DATA_STREAM);
						}
					}
				}
				break;
			// Rows come from the parallel arrays DSName, DSValue and DSUnit up to DSNum; a missing
			// or short array leaves that field at its DataStream default. A row whose fields are
			// all empty is dropped, and the test calls equals on each field, so it relies on unset
			// fields being non-null.
			case UI_ACTIVE_TEST:
				currentType = UI_ACTIVE_TEST;
				ActiveTestActivity.activeParam = mDiaginfo;
				if (isExecuteActive == false) {
					isExecuteActive = true;
					ActiveTestActivity.status = true;
					ActiveTestActivity.dataStreams = new Vector<DataStream>();
					for (int i = 0; i < mDiaginfo.DSNum; i++) {
						LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
						DataStream oneDs = tempInstant.new DataStream();
						if (mDiaginfo.DSName != null
								&& mDiaginfo.DSName.length > i) {
							oneDs.sDataStreamName = mDiaginfo.DSName[i];
						}
						if (mDiaginfo.DSValue != null
								&& mDiaginfo.DSValue.length > i) {
							oneDs.sDataStreamValue = mDiaginfo.DSValue[i];
						}
						if (mDiaginfo.DSUnit != null
								&& mDiaginfo.DSUnit.length > i) {
							oneDs.sDataStreamUnit = mDiaginfo.DSUnit[i];
						}
						if (!oneDs.sDataStreamName.equals("")
								|| !oneDs.sDataStreamValue.equals("")
								|| !oneDs.sDataStreamUnit.equals("")) {
							ActiveTestActivity.dataStreams.add(oneDs);
						}
					}
					Intent intent = new Intent();
					intent.setClass(mContext, ActiveTestActivity.class);
					mContext.startActivity(intent);
				} else {
					ActiveTestActivity.dataStreams.clear();
					for (int i = 0; i < mDiaginfo.DSNum; i++) {
						LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
						DataStream oneDs = tempInstant.new DataStream();
						if (mDiaginfo.DSName != null
								&& mDiaginfo.DSName.length > i) {
							oneDs.sDataStreamName = mDiaginfo.DSName[i];
						}
						if (mDiaginfo.DSValue != null
								&& mDiaginfo.DSValue.length > i) {
							oneDs.sDataStreamValue = mDiaginfo.DSValue[i];
						}
						if (mDiaginfo.DSUnit != null
								&& mDiaginfo.DSUnit.length > i) {
							oneDs.sDataStreamUnit = mDiaginfo.DSUnit[i];
						}
						if (!oneDs.sDataStreamName.equals("")
								|| !oneDs.sDataStreamValue.equals("")
								|| !oneDs.sDataStreamUnit.equals("")) {
							ActiveTestActivity.dataStreams.add(oneDs);
						}
					}
					ActiveTestActivity.mContext.mHandler
							.sendEmptyMessage(UI_DATA_STREAM);
				}
				break;
			// When the stream screen has set isDsExit, the choice is answered as adsIDBACK plus
			// one zero byte per option. Three options give the payload 11, 0, 0, 0 and a length of
			// 5. Otherwise DsMulSelectActivity opens and reads mulSelect.
			case UI_MUTI_SELECT:
				currentType = UI_MUTI_SELECT;
				if (mDiaginfo.InfoList != null) {
					DsMulSelectActivity.mulSelect = mDiaginfo.InfoList;
					if (isDsExit) {
						isDsExit = false;
						int len = DsMulSelectActivity.mulSelect.length;
						byte[] sendData = new byte[len + 1];
						sendData[0] = (byte) adsIDBACK;
						for (int i = 0; i < DsMulSelectActivity.mulSelect.length; i++) {
							sendData[i + 1] = 0x00;
						}
						setRetData(sendData);
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, DsMulSelectActivity.class);
						mContext.startActivity(intent);
					}
				}
				break;
			// The dialog receives the title, prompt, default text, format and min and max limits
			// as they are; no null checks are made here.
			case UI_INPUT:
				currentType = UI_INPUT;
				SimpleDialog.msgInput(mContext, mDiaginfo.inputTitle,
						mDiaginfo.inputPrompt,
						mDiaginfo.inputDefaultString,
						mDiaginfo.inputFormat,
						mDiaginfo.inputMinString,
						mDiaginfo.inputMaxString, currentType);
				break;
			// Same build-or-refresh pattern as the active test, but only names and values are
			// filled, so units keep their defaults.
			case UI_SHORT_TEST:
				currentType = UI_SHORT_TEST;
				if (isShortTest == false) {
					isShortTest = true;
					ShortTestActivity.status = true;
					ShortTestActivity.dataStreams = new Vector<DataStream>();
					for (int i = 0; i < mDiaginfo.shortTestItemNum; i++) {
						LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
						DataStream oneDs = tempInstant.new DataStream();
						if (mDiaginfo.shortTestContain != null
								&& mDiaginfo.shortTestContain.length > i) {
							oneDs.sDataStreamName = mDiaginfo.shortTestContain[i];
						}
						if (mDiaginfo.shortTestValue != null
								&& mDiaginfo.shortTestValue.length > i) {
							oneDs.sDataStreamValue = mDiaginfo.shortTestValue[i];
						}
						if (!oneDs.sDataStreamName.equals("")
								|| !oneDs.sDataStreamValue.equals("")
								|| !oneDs.sDataStreamUnit.equals("")) {
							ShortTestActivity.dataStreams.add(oneDs);
						}
					}
					Intent intent = new Intent();
					intent.setClass(mContext, ShortTestActivity.class);
					mContext.startActivity(intent);
				} else {
					ShortTestActivity.dataStreams.clear();
					for (int i = 0; i < mDiaginfo.shortTestItemNum; i++) {
						LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
						DataStream oneDs = tempInstant.new DataStream();
						if (mDiaginfo.shortTestContain != null
								&& mDiaginfo.shortTestContain.length > i) {
							oneDs.sDataStreamName = mDiaginfo.shortTestContain[i];
						}
						if (mDiaginfo.shortTestValue != null
								&& mDiaginfo.shortTestValue.length > i) {
							oneDs.sDataStreamValue = mDiaginfo.shortTestValue[i];
						}
						if (!oneDs.sDataStreamName.equals("")
								|| !oneDs.sDataStreamValue.equals("")
								|| !oneDs.sDataStreamUnit.equals("")) {
							ShortTestActivity.dataStreams.add(oneDs);
						}
					}
					ShortTestActivity.mContext.mHandler
							.sendEmptyMessage(UI_DATA_STREAM);
				}
				break;
			// The first update creates the dialog and later ones only change its text: prompt
			// "Writing" at 40 reads "Writing 40%". Every update is answered with the payload 0,
			// 0xff.
			case UI_PROGRESS_BAR:
				currentType = mDiaginfo.InfoType;
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				if (isProcessBar == false) {
					isProcessBar = true;
					progressbar = CustomProgressDialog.createDialog(mContext);
					progressbar
							.setMessage(mDiaginfo.ProgressPrompt + " "
									+ mDiaginfo.ProgressPos + "%");
					progressbar.setCancelable(false);
					progressbar.show();
				} else {
					progressbar
							.setMessage(mDiaginfo.ProgressPrompt + " "
									+ mDiaginfo.ProgressPos + "%");
				}
				byte[] sendData = { 0, (byte) 0xff };
				setRetData(sendData);
				break;
			// Shows the first line in a waiting dialog and sends no reply.
			case UI_SYS_MESSAGE_BOX:
				currentType = UI_SYS_MESSAGE_BOX;
				if (mDiaginfo.InfoList != null) {
					progressDialogs = CustomProgressDialog.createDialog(mContext);
					progressDialogs.setMessage(mDiaginfo.InfoList[0]);
					progressDialogs.setCancelable(false);
					progressDialogs.show();
				}
				break;
			// HeaderScale.length gives the column count, and CustomizeWndItemContain holds the
			// rows one after another. With 3 columns, row 2 reads indexes 6, 7 and 8. A column
			// count outside 1 to 4 fills no field. The first request opens ActiveTestActivity1;
			// later ones rebuild its rows and signal a refresh.
			case DT_CUSTOMIZE_WND:
				currentType = DT_CUSTOMIZE_WND;
				ActiveTestActivity1.activeParam = mDiaginfo;
				if (isExecuteActive1 == false) {
					isExecuteActive1 = true;
					ActiveTestActivity1.status = true;
					ActiveTestActivity1.dataStreams = new Vector<DataStream>();
					int col = mDiaginfo.HeaderScale.length;
					for (int i = 0; i < mDiaginfo.CustomizeWndItemNum; i++) {
						LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
						DataStream oneDs = tempInstant.new DataStream();
						if (col == 1) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
						} else if (col == 2) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
							oneDs.sDataStreamValue = mDiaginfo.CustomizeWndItemContain[col * i
									+ 1];
						} else if (col == 3) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
							oneDs.sDataStreamValue = mDiaginfo.CustomizeWndItemContain[col * i
									+ 1];
							oneDs.sDataStreamUnit = mDiaginfo.CustomizeWndItemContain[col * i
									+ 2];
						} else if (col == 4) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
							oneDs.sDataStreamValue = mDiaginfo.CustomizeWndItemContain[col * i
									+ 1];
							oneDs.sDataStreamUnit = mDiaginfo.CustomizeWndItemContain[col * i
									+ 2];
							oneDs.sDataDescript = mDiaginfo.CustomizeWndItemContain[col * i
									+ 3];
						}
						if (!oneDs.sDataStreamName.equals("")
								|| !oneDs.sDataStreamValue.equals("")
								|| !oneDs.sDataStreamUnit.equals("")
								|| !oneDs.sDataDescript.equals("")) {
							ActiveTestActivity1.dataStreams.add(oneDs);
						}
					}
					Intent intent = new Intent();
					intent.setClass(mContext, ActiveTestActivity1.class);
					mContext.startActivity(intent);
				} else {
					ActiveTestActivity1.dataStreams.clear();
					int col = mDiaginfo.HeaderScale.length;
					for (int i = 0; i < mDiaginfo.CustomizeWndItemNum; i++) {
						LoadRefreshDsActivity tempInstant = new LoadRefreshDsActivity();
						DataStream oneDs = tempInstant.new DataStream();
						if (col == 1) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
						} else if (col == 2) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
							oneDs.sDataStreamValue = mDiaginfo.CustomizeWndItemContain[col * i
									+ 1];
						} else if (col == 3) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
							oneDs.sDataStreamValue = mDiaginfo.CustomizeWndItemContain[col * i
									+ 1];
							oneDs.sDataStreamUnit = mDiaginfo.CustomizeWndItemContain[col * i
									+ 2];
						} else if (col == 4) {
							oneDs.sDataStreamName = mDiaginfo.CustomizeWndItemContain[col * i
									+ 0];
							oneDs.sDataStreamValue = mDiaginfo.CustomizeWndItemContain[col * i
									+ 1];
							oneDs.sDataStreamUnit = mDiaginfo.CustomizeWndItemContain[col * i
									+ 2];
							oneDs.sDataDescript = mDiaginfo.CustomizeWndItemContain[col * i
									+ 3];
						}
						if (!oneDs.sDataStreamName.equals("")
								|| !oneDs.sDataStreamValue.equals("")
								|| !oneDs.sDataStreamUnit.equals("")
								|| !oneDs.sDataDescript.equals("")) {
							ActiveTestActivity1.dataStreams.add(oneDs);
						}
					}
					ActiveTestActivity1.mContext.mHandler
							.sendEmptyMessage(UI_DATA_STREAM);
				}
				break;
			}

		}
	};

	/**
	 * Runs after the start-up error dialog. It calls Activity's own onBackPressed rather than this
	 * class's override, so it does not send a back reply to the library that never started.
	 */
	public void InitFailed() {
		isExecuteDs = false;
		isExecuteActive = false;
		isExecuteActive1 = false;
		isVwDsStream = false;
		isShortTest = false;
		isDsExit = false;
		isVwDsExit = false;
		isProcessBar = false;
		if (Constant.vecMenuLevel.size() > 0) {
			Constant.vecMenuLevel.remove(Constant.vecMenuLevel.size() - 1);
		}

		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The receiver may already have been removed and nulled by InitFailed or onBackPressed;
		// the check avoids a second unregister, which throws.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Flags are cleared first so the next request of any kind starts a fresh screen. After
	 * UI_SYSTEM_EXIT the activity closes and a worker thread shuts the library down, destroys the
	 * display and deletes the files listed in GuideActivity.arraysoFile. Otherwise the activity
	 * stays and an empty back reply is sent synchronously; the trail is popped unless displaySet
	 * returns -1.
	 */
	@Override
	public void onBackPressed() {
		isExecuteDs = false;
		isExecuteActive = false;
		isExecuteActive1 = false;
		isVwDsStream = false;
		isShortTest = false;
		isDsExit = false;
		isVwDsExit = false;
		isProcessBar = false;
		if (bExit == true) {
			if (Constant.vecMenuLevel.size() > 0) {
				Constant.vecMenuLevel.remove(Constant.vecMenuLevel.size() - 1);
			}

			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
			super.onBackPressed();
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					JNILoad.onExitSystem("Java_com_peldatix_jni_JniDiag_onExitSystem");
					JNILoad.displayDestroy("Java_com_peldatix_jni_JniShow_Destroy");
					cpFile.delectFile(mContext, GuideActivity.arraysoFile);
				}
			});
			thread.start();
		} else {
			int curPageFirst = menuList.getFirstVisiblePosition();
			byte[] senddata = {};
			int iRet = setRetDataReturn(senddata);
			if (iRet != -1) {
				if (Constant.vecMenuLevel.size() > 0) {
					Constant.vecMenuLevel
							.remove(Constant.vecMenuLevel.size() - 1);
				}
			}
		}
	}

	/**
	 * Same framing as setRetData, but it runs on the caller's thread and returns the displaySet
	 * result. It shares the lock on this activity with setRetData's threads, so the buffer is
	 * never filled by two senders at once.
	 */
	public synchronized int setRetDataReturn(byte[] chRetData) {
		initReturnData();
		int len = chRetData.length + 1;
		chSendData[0] = (byte) ((len >> 8) & 0xff);
		chSendData[1] = (byte) (len & 0xff);
		chSendData[2] = (byte) currentType;
		// Byte 0 and 1 hold the payload length plus one for the type byte: a 2-byte payload gives
		// 0x00, 0x03.
		for (int i = 0; i < chRetData.length; i++) {
			chSendData[i + 3] = chRetData[i];
		}
		Log.e("SendtoSo==", byteArrarytoString(chSendData));
		return JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set", chSendData);
	}

	/**
	 * Sends the reply from a new thread, so the caller never waits on the library. The lock keeps
	 * the buffer whole, but two quick calls may reach displaySet in either order, and errors are
	 * only printed.
	 */
	public void setRetData(final byte[] chRetData) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (UIMenuActivity.this) {
				try {
					initReturnData();
					int len = chRetData.length + 1;
					chSendData[0] = (byte) ((len >> 8) & 0xff);
					chSendData[1] = (byte) (len & 0xff);
					chSendData[2] = (byte) currentType;
					for (int i = 0; i < chRetData.length; i++) {
						chSendData[i + 3] = chRetData[i];
					}
					Log.e("SendtoSo==", byteArrarytoString(chSendData));
					JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set", chSendData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				}
			}
		});
		thread.start();
	}

	/**
	 * Builds the log text by appending each byte's formatted text plus a space; null or empty
	 * input gives an empty string.
	 */
	public String byteArrarytoString(byte[] chdata) {
		String tempNum = "";
		if (chdata != null && chdata.length > 0) {
			for (int i = 0; i < chdata.length; i++) {
				tempNum += String.format("", chdata[i] & 0xff) + " ";
			}
		}
		return tempNum;
	}

	/**
	 * Fills the buffer with 1 before each reply, so bytes from a longer earlier reply do not
	 * remain; the unused tail is therefore 1, not 0.
	 */
	public void initReturnData() {
		for (int i = 0; i < chSendData.length; i++) {
			chSendData[i] = 1;
		}
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread. It only picks message
	 * codes; all UI work happens in mHanlde.
	 */
	private class mBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any action other than a progress update ends progress mode: an open test screen is
			// told through its own code, otherwise the percentage dialog is hidden here.
			if (isProcessBar == true && !action.equals("UI_PROGRESS_BAR")) {
				isProcessBar = false;
				if (isExecuteActive) {
					mHanlde.sendEmptyMessage(7003);
				} else if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11901);
				} else if (isShortTest) {
					mHanlde.sendEmptyMessage(1006);
				} else {
					if (progressbar != null) {
						progressbar.hideDlg();
					}
				}
			}
			// Logs the first text line, then routes the box to the first open screen in the order
			// active test, second active test, short test, and falls back to this activity.
			if (action.equals("UI_MESSAGE_BOX")) {
				if (mDiaginfo.InfoList != null
						&& mDiaginfo.InfoList.length > 0) {
					MyLog.WriteLog(mDiaginfo.InfoList[0], 0);
				}
				if (isExecuteActive) {
					mHanlde.sendEmptyMessage(7001);
				} else if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11902);
				} else if (isShortTest) {
					mHanlde.sendEmptyMessage(1004);
				} else {
					mHanlde.sendEmptyMessage(UI_MESSAGE_BOX);
				}
			} else if (action.equals("UI_MENU")) {
				// The short test notice is sent even when the menu is routed to
				// ActiveTestMenuActivity.
				if (isShortTest) {
					mHanlde.sendEmptyMessage(1003);
				}
				if (ActiveTestActivity.bItemPressed) {
					mHanlde.sendEmptyMessage(1001);
				} else {
					if (isExecuteActive) {
						mHanlde.sendEmptyMessage(1002);
					}
					if (isExecuteActive1) {
						mHanlde.sendEmptyMessage(11903);
					}
					mHanlde.sendEmptyMessage(UI_MENU);
				}
			} else if (action.equals("UI_VEHICLE_INFORMATION")) {
				if (isExecuteActive) {
					mHanlde.sendEmptyMessage(1002);
				}
				if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11903);
				}
				if (isShortTest) {
					mHanlde.sendEmptyMessage(1003);
				}
				mHanlde.sendEmptyMessage(UI_VEHICLE_INFORMATION);
			} else if (action.equals("UI_TROUBLE_CODE")) {
				if (isExecuteActive) {
					mHanlde.sendEmptyMessage(1002);
				}
				if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11903);
				}
				if (isShortTest) {
					mHanlde.sendEmptyMessage(1003);
				}
				mHanlde.sendEmptyMessage(UI_TROUBLE_CODE);
			} else if (action.equals("UI_DATA_STREAM")) {
				if (isExecuteActive) {
					mHanlde.sendEmptyMessage(1002);
				}
				if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11903);
				}
				if (isShortTest) {
					mHanlde.sendEmptyMessage(1003);
				}
				// Flag 1 selects the VW stream layout; any other value uses the plain stream.
				if (mDiaginfo.Flag == 1) {
					mHanlde.sendEmptyMessage(UI_VW_DATA_STREAM);
				} else {
					mHanlde.sendEmptyMessage(UI_DATA_STREAM);
				}
			} else if (action.equals("UI_MUTI_SELECT")) {
				if (isExecuteActive) {
					mHanlde.sendEmptyMessage(1002);
				}
				if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11903);
				}
				if (isShortTest) {
					mHanlde.sendEmptyMessage(1003);
				}
				mHanlde.sendEmptyMessage(UI_MUTI_SELECT);
			} else if (action.equals("UI_SYSTEM_EXIT")) {
				// Setting bExit before the call makes onBackPressed take its closing path.
				bExit = true;
				onBackPressed();
			} else if (action.equals("UI_NOT_SUPPORT")) {
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				String title = getResources().getText(R.string.default_title)
						.toString();
				// The unsupported type number is appended after a colon to the localized text.
				String NoNoteText = getResources().getText(R.string.notsupport)
						.toString() + ":" + mDiaginfo.InfoType;
				SimpleDialog.udxOKDialog(mContext, title, NoNoteText);
			} else if (action.equals("UI_ACTIVE_TEST")) {
				if (isShortTest) {
					mHanlde.sendEmptyMessage(1003);
				}
				mHanlde.sendEmptyMessage(UI_ACTIVE_TEST);
			} else if (action.equals("UI_INPUT")) {
				// Input goes to the VW stream first, then the active test screens, then a dialog
				// here.
				if (isVwDsStream) {
					mHanlde.sendEmptyMessage(2101);
				} else if (isExecuteActive) {
					mHanlde.sendEmptyMessage(3001);
				} else if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11904);
				} else {
					mHanlde.sendEmptyMessage(UI_INPUT);
				}

			} else if (action.equals("UI_SHORT_TEST")) {
				// Unlike the other kinds, no notices are sent to open screens before the short
				// test is shown.
				mHanlde.sendEmptyMessage(UI_SHORT_TEST);
			} else if (action.equals("UI_PROGRESS_BAR")) {
				if (isExecuteActive) {
					mHanlde.sendEmptyMessage(7002);
				} else if (isExecuteActive1) {
					mHanlde.sendEmptyMessage(11905);
				} else if (isShortTest) {
					mHanlde.sendEmptyMessage(1005);
				} else {
					mHanlde.sendEmptyMessage(UI_PROGRESS_BAR);
				}
			} else if (action.equals("DT_CUSTOMIZE_WND")) {
				if (isShortTest) {
					mHanlde.sendEmptyMessage(1003);
				}
				mHanlde.sendEmptyMessage(DT_CUSTOMIZE_WND);
			}
		}
	}

}
