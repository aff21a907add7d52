/*
 * Shows an active-test screen: a table of rows taken from the static dataStreams, laid out in one
 * to four columns weighted by activeParam.HeaderScale, with up to six buttons below it labelled
 * from activeParam. The handler acts on the message number: it closes the screen, redraws rows and
 * buttons, or opens message, input and progress dialogs built from activeParam fields. Replies go
 * out through setRetData, which builds a length, type and payload frame in the shared chSendData
 * on a worker thread and passes it to JNILoad.displaySet. Button clicks only store an index in
 * refreshDs, which goes out with the next refresh frame, while row clicks send their position at
 * once through SimpleDialog.setRetData. initHead dereferences activeParam.HeaderScale without a
 * check, so activeParam must be set before onCreate runs.
 */
package com.pt.diagnosis;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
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

public class ActiveTestActivity1 extends Activity {

	/**
	 * Set to the running instance in onCreate; every dialog the handler builds uses it as its
	 * context.
	 */
	public static ActiveTestActivity1 mContext;

	/**
	 * Read live by initHead, initButtons, the handler and the adapter, so its fields must hold the
	 * new values before the matching message arrives.
	 */
	public static CToJavaParam		activeParam;

	/**
	 * Read only in onCreate: when true, the first refresh frame goes out as soon as the screen is
	 * built. onPause sets it false.
	 */
	public static boolean			status = false;

	/**
	 * A single 256-byte outgoing frame reused by every setRetData call. Each worker thread holds
	 * its lock from filling it until after sending it.
	 */
	private byte[] chSendData = new byte[256];

	/**
	 * Payload of the refresh frame. Byte 1 starts at 0xFF and takes the zero-based index of a
	 * clicked button until a refresh frame carries it. Each click also writes 0 to byte 2. Bytes
	 * 0, 3 and 4 never change here.
	 */
	private byte[] refreshDs = {0x00,(byte) 0xff,0x00,(byte) 0xff,(byte) 0xff};

	/**
	 * Values of activeParam.InfoItems that choose the dialog in the message-box case. NoButton
	 * shows a non-cancelable spinner and answers at once instead of waiting for a choice.
	 */
	public static final int adsMB_NoButton = 0x00;

	public static final int adsMB_OK = 0x01;

	public static final int adsMB_Cancel = 0x02;

	public static final int adsMB_OKCancel = 0x03;

	public static final int adsMB_YesNo = 0x04;

	public static final int adsMB_YesNoCancel = 0x05;

	public static final int adsMB_RetryCancel = 0x06;

	public static final int adsMB_AbortRetryIgnore = 0x07;

	public static final int adsMB_IgnoreAbort = 0x08;

	public static final int adsMB_OK_Return = 0x09;

	public static final int adsMB_NextCancel = 0x16;

	public static final int adsMB_PrevNextCancel = 0x17;

	public static final int adsMB_PrevFinish = 0x19;

	public static final int adsMB_Print = 0x40;

	public static final int adsMB_Help = 0x80;

	/**
	 * OR of 0x01 and 0x40, giving 0x41. The last branch of the message-box case checks for this
	 * value, so an InfoItems of 0x41 opens msgOkPrint and 0x40 alone opens msgPrint.
	 */
	public static final int adsMB_OK_Print = adsMB_OK | adsMB_Print;

	/**
	 * Button result codes numbered 0 through 13, followed by STOP at 29.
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

	public static final int adsIDSTOP = 29;

	/**
	 * Set true by a row click. Cleared in onCreate, when message 1 closes the screen, and on each
	 * row redraw.
	 */
	public static boolean bItemPressed = false;

	private ListView mDsList;

	public static Vector<LoadRefreshDsActivity.DataStream> dataStreams = null;

	private DsAdapter dsAdapter;

	/**
	 * The current spinner dialog. Every handler case except 81 and default hides it first, so a
	 * new dialog never stacks on an old one held here.
	 */
	private CustomProgressDialog progressDialogs;

	/**
	 * Created once while UIMenuActivity.isProcessBar is false, then reused by later progress
	 * messages to update the percentage. Message 81 hides it.
	 */
	private CustomProgressDialog progressBar;

	private Button btn1;

	private Button btn2;

	private Button btn3;

	private Button btn4;

	private Button btn5;

	private Button btn6;

	/**
	 * Each of these is hidden together with the header column that follows it: hv1 shows only with
	 * two or more columns, hv2 with three or more, and hv3 only with four.
	 */
	private View hv1;

	private View hv2;

	private View hv3;

	private TextView tv1;

	private TextView tv2;

	private TextView tv3;

	private TextView tv4;

	/**
	 * Column count, set from HeaderScale.length in initHead. The adapter reads it for every row,
	 * so initHead must run before any row is drawn. Values other than 1 to 4 leave rows with all
	 * four views showing and no text.
	 */
	private int currentCol = 0;

	private TextView textMenu;

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Calling super first lets a posted Runnable still run. Its what is 0, so the switch
			// then falls to default.
			super.dispatchMessage(msg);
			int showType = msg.what;
			switch (showType) {
			// Closes the screen. Both flags are cleared before finish, and
			// overridePendingTransition(0,0) removes the exit animation. Within this class, only
			// this case calls finish.
			case 1: // 完成，关闭界面
				if(progressDialogs!=null) {
					progressDialogs.hideDlg();
				}
				bItemPressed = false;
				UIMenuActivity.isExecuteActive1 = false;
				ActiveTestActivity1.this.finish();
				ActiveTestActivity1.this.overridePendingTransition(0,0);
				break;
			// Each message 20 redraws the rows, rebuilds the buttons from the current activeParam
			// and sends the next 0x77 refresh frame. Polling therefore continues only while these
			// messages keep arriving.
			case UIMenuActivity.UI_DATA_STREAM: // 重新设置数据流的值
				if(progressDialogs!=null) {
					progressDialogs.hideDlg();
				}
				dsAdapter.notifyDataSetChanged();
				bItemPressed = false;
				// 刷新按钮
				initButtons();
				refreshDs();
				break;
			// InfoType is passed unchanged as the last argument to every SimpleDialog call, and
			// only InfoList[0] is shown. An InfoItems value that matches no constant shows nothing
			// and sends no reply.
			case UIMenuActivity.UI_MESSAGE_BOX:
				// 设置对话框
				int type = activeParam.InfoType;
				int subtype = activeParam.InfoItems;
				if(progressDialogs!=null) {
					progressDialogs.hideDlg();
				}

				// The spinner is built only while the activity is alive, but the reply is sent
				// either way.
				if(subtype==adsMB_NoButton) {
					if(!IsActivityDestroyed()) {
						progressDialogs = CustomProgressDialog.createDialog(mContext);
						progressDialogs.setMessage(activeParam.InfoList[0]);

						progressDialogs.setCancelable(false);
						progressDialogs.show();
					}
					// A one-byte zero payload gives len 2, so the frame starts 00 02, then the
					// type byte, then 00.
					setRetData(type, new byte[1]);
				} else if(subtype==adsMB_OK) {
					SimpleDialog.msgOk(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_Cancel) {
					SimpleDialog.msgCancel(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_OKCancel) {
					SimpleDialog.msgOkCancel(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_YesNo) {
					SimpleDialog.msgYesNo(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_YesNoCancel) {
					SimpleDialog.msgYesNoCancel(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_RetryCancel) {
					SimpleDialog.msgRetryCancel(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_AbortRetryIgnore) {
					SimpleDialog.msgAbortRetryIgnore(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_IgnoreAbort) {
					SimpleDialog.msgIgnoreAbort(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_OK_Return) {
					SimpleDialog.msgOkReturn(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_NextCancel) {
					SimpleDialog.msgNextCancel(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_PrevNextCancel) {
					SimpleDialog.msgPrevNextCancel(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_PrevFinish) {
					SimpleDialog.msgPrevFinish(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_Print) {
					SimpleDialog.msgPrint(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_Help) {
					SimpleDialog.msgHelp(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				} else if(subtype==adsMB_OK_Print) {
					SimpleDialog.msgOkPrint(mContext,getResources().getText(R.string.default_title).toString(), activeParam.InfoList[0],type);
				}
				break;
			// The input dialog receives UI_INPUT as its type instead of an InfoType value,
			// together with the title, prompt, default, format and bounds strings from
			// activeParam.
			case UIMenuActivity.UI_INPUT:
				// 设置输入框
				if(progressDialogs!=null) {
					progressDialogs.hideDlg();
				}
				SimpleDialog.msgInput(mContext, activeParam.inputTitle, activeParam.inputPrompt, activeParam.inputDefaultString,activeParam.inputFormat,activeParam.inputMinString,activeParam.inputMaxString,UIMenuActivity.UI_INPUT);
				break;
			case UIMenuActivity.UI_PROGRESS_BAR:
				// 设置进度提示框
				if(progressDialogs!=null) {
					progressDialogs.hideDlg();
				}
				// The first progress message creates and shows the dialog. Later ones only rewrite
				// its text: a ProgressPrompt of X with ProgressPos 40 reads "X 40%".
				if(!UIMenuActivity.isProcessBar) {
					UIMenuActivity.isProcessBar = true;
					progressBar = CustomProgressDialog.createDialog(mContext);
					progressBar.setMessage(activeParam.ProgressPrompt + " " + activeParam.ProgressPos + "%");
					progressBar.setCancelable(false);
					progressBar.show();
				} else {
					progressBar.setMessage(activeParam.ProgressPrompt + " " + activeParam.ProgressPos + "%");
				}
				// Sent after every progress message, not only the first. The payload {00, FF}
				// gives len 3, so the frame starts 00 03, the type byte, 00 FF.
				setRetData(UIMenuActivity.UI_PROGRESS_BAR, new byte[]{0x00,(byte) 0xff});//通知JNI进度条已经创建
				break;
			// Hides only progressBar. Any spinner held in progressDialogs stays as it is.
			case 81:
				// 关闭进度提示框
				if(progressBar!=null) {
					progressBar.hideDlg();
				}
				break;
            default:
                break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come first, because every findViewById below and in initHead and
		// initButtons searches this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activetest1);
		// Assigned before any dialog can be built from it.
		mContext = this;
        textMenu = findViewById(R.id.funcmenuid);
        textMenu.setText(Constant.getMenuTopDisplay());
		bItemPressed = false;
		//初始化表头
		initHead();
		// initHead has just set currentCol, which the adapter below needs. initButtons labels the
		// buttons, sets their enabled state and attaches their click handlers.
		initButtons();

		// dataStreams and activeParam are static and must be set before this activity is created.
		// The adapter is made for an empty list too, whose rows come with a later message 20, and
		// the first refresh frame, sent when status is true, answers an empty window as well.
		mDsList = findViewById(R.id.car_funcation_list);
		dsAdapter = new DsAdapter(dataStreams, this);
		mDsList.setAdapter(dsAdapter);
		if(status) {
			refreshDs();
		}
	}
	//初始化表头
	public void initHead() {
		// The column count is HeaderScale.length. Unused header TextViews and dividers are set to
		// GONE, and each remaining column gets width 0 with its HeaderScale entry as its weight,
		// so the columns share the row by ratio. For example, {2,1,1} gives tv1 half the width and
		// tv2 and tv3 a quarter each. Texts are set only when HeaderTextList has at least as many
		// entries as there are columns. With one column, tv1 keeps its XML layout.
		tv1 = findViewById(R.id.tv1);
		tv2 = findViewById(R.id.tv2);
		tv3 = findViewById(R.id.tv3);
		tv4 = findViewById(R.id.tv4);
		hv1 = findViewById(R.id.hv1);
		hv2 = findViewById(R.id.hv2);
		hv3 = findViewById(R.id.hv3);

		// Unlike getView, this line has no null check on HeaderScale, so HeaderScale must be
		// non-null here.
		currentCol =   activeParam.HeaderScale.length;
		// A count of 0 or more than 4 leaves every header view as the layout defines it.
		switch (currentCol) {
		case 1:
			tv2.setVisibility(View.GONE);
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);

			hv1.setVisibility(View.GONE);
			hv2.setVisibility(View.GONE);
			hv3.setVisibility(View.GONE);
			if(activeParam.HeaderTextList!=null&& activeParam.HeaderTextList.length>=1) {
				tv1.setText(activeParam.HeaderTextList[0]);
			}
			break;
		case 2:
			tv3.setVisibility(View.GONE);
			tv4.setVisibility(View.GONE);

			hv2.setVisibility(View.GONE);
			hv3.setVisibility(View.GONE);

			tv1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[0]));
			tv2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[1]));

			if(activeParam.HeaderTextList!=null&& activeParam.HeaderTextList.length>=2) {
				tv1.setText(activeParam.HeaderTextList[0]);
				tv2.setText(activeParam.HeaderTextList[1]);
			}
			break;
		case 3:
			tv4.setVisibility(View.GONE);
			hv3.setVisibility(View.GONE);

			tv1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[0]));
			tv2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[1]));
			tv3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[2]));

			if(activeParam.HeaderTextList!=null&& activeParam.HeaderTextList.length>=3) {
				tv1.setText(activeParam.HeaderTextList[0]);
				tv2.setText(activeParam.HeaderTextList[1]);
				tv3.setText(activeParam.HeaderTextList[2]);
			}
			break;
		case 4:

			tv1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[0]));
			tv2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[1]));
			tv3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[2]));
			tv4.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[3]));

			if(activeParam.HeaderTextList!=null&& activeParam.HeaderTextList.length>=4) {
				tv1.setText(activeParam.HeaderTextList[0]);
				tv2.setText(activeParam.HeaderTextList[1]);
				tv3.setText(activeParam.HeaderTextList[2]);
				tv4.setText(activeParam.HeaderTextList[3]);
			}
			break;
		default:
			break;
		}
	}

	// 按钮初始化
	public void  initButtons() {
		// The lookups run again on each call, which is harmless because they return the same
		// views. Message 20 calls this method again, so listeners are replaced and each button's
		// enabled state is reset from buttonStatus. A button disabled by a click is re-enabled
		// unless its status byte is 0x02.
		btn1 = findViewById(R.id.btn1);
		btn2 = findViewById(R.id.btn2);
		btn3 = findViewById(R.id.btn3);
		btn4 = findViewById(R.id.btn4);
		btn5 = findViewById(R.id.btn5);
		btn6 = findViewById(R.id.btn6);

		// Maps the button count to the visible slots: 1 shows btn5; 2 shows btn4 and btn5; 3 shows
		// btn4 to btn6; 4 shows btn1, btn2, btn4 and btn5; 5 shows btn1 to btn5; any other value,
		// including 0, shows all six. INVISIBLE keeps a slot's space so the shown buttons stay in
		// place, while GONE removes it.
		switch (activeParam.buttonNum) {
		case 1:
			btn1.setVisibility(View.INVISIBLE);
			btn2.setVisibility(View.INVISIBLE);
			btn3.setVisibility(View.INVISIBLE);
			btn4.setVisibility(View.INVISIBLE);
			btn5.setVisibility(View.VISIBLE);
			btn6.setVisibility(View.INVISIBLE);

			// Text and listeners are set only when buttonTextList has at least buttonNum entries.
			// Otherwise the buttons show their layout text and do nothing when clicked.
			if(activeParam.buttonTextList!=null&& activeParam.buttonTextList.length>=1) {
				btn5.setText(activeParam.buttonTextList[0]);
				btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn5.setEnabled(false);
						btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						// A click disables the button and writes its index, so the next refresh
						// frame reads 00 06 77 00 00 00 FF FF. The frame is not sent from here.
						refreshDs[1] = 0;
						refreshDs[2] = 0;
					}
				});
			}

			// A status byte of 0x02 disables the button and gives it buttonenableshape. Any other
			// value enables it with buttonshape. Nothing changes unless buttonStatus has at least
			// buttonNum entries.
			if(activeParam.buttonStatus!=null&& activeParam.buttonStatus.length>=1) {
				if(activeParam.buttonStatus[0]== (byte) 0x02) {
					btn5.setEnabled(false);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn5.setEnabled(true);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
			}
			break;
		case 2:
			btn1.setVisibility(View.INVISIBLE);
			btn2.setVisibility(View.INVISIBLE);
			btn3.setVisibility(View.INVISIBLE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			btn6.setVisibility(View.GONE);

			if(activeParam.buttonTextList!=null&& activeParam.buttonTextList.length>=2) {
				btn4.setText(activeParam.buttonTextList[0]);
				btn5.setText(activeParam.buttonTextList[1]);
				btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn4.setEnabled(false);
						btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 0;
						refreshDs[2] = 0;
					}
				});

				btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn5.setEnabled(false);
						btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 1;
						refreshDs[2] = 0;
					}
				});
			}

			// buttonStatus[0] controls btn4 and buttonStatus[1] controls btn5, matching the order
			// of the text entries.
			if(activeParam.buttonStatus!=null&& activeParam.buttonStatus.length>=2) {
				if(activeParam.buttonStatus[0]== (byte) 0x02) {
					btn4.setEnabled(false);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn4.setEnabled(true);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[1]== (byte) 0x02) {
					btn5.setEnabled(false);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn5.setEnabled(true);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
			}
			break;
		case 3:
			btn1.setVisibility(View.INVISIBLE);
			btn2.setVisibility(View.INVISIBLE);
			btn3.setVisibility(View.INVISIBLE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			btn6.setVisibility(View.VISIBLE);

			if(activeParam.buttonTextList!=null&& activeParam.buttonTextList.length>=3) {
				btn4.setText(activeParam.buttonTextList[0]);
				btn5.setText(activeParam.buttonTextList[1]);
				btn6.setText(activeParam.buttonTextList[2]);

				btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn4.setEnabled(false);
						btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 0;
						refreshDs[2] = 0;
					}
				});

				btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn5.setEnabled(false);
						btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 1;
						refreshDs[2] = 0;
					}
				});

				btn6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn6.setEnabled(false);
						btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 2;
						refreshDs[2] = 0;
					}
				});
			}

			if(activeParam.buttonStatus!=null&& activeParam.buttonStatus.length>=3) {
				if(activeParam.buttonStatus[0]== (byte) 0x02) {
					btn4.setEnabled(false);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn4.setEnabled(true);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[1]== (byte) 0x02) {
					btn5.setEnabled(false);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn5.setEnabled(true);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[2]== (byte) 0x02) {
					btn6.setEnabled(false);
					btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn6.setEnabled(true);
					btn6.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
			}
			break;
		case 4:
			// With four buttons, btn3 is skipped. The indices follow text order, not button ids:
			// btn1 sends 0, btn2 sends 1, btn4 sends 2 and btn5 sends 3.
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.GONE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			btn6.setVisibility(View.GONE);

			if(activeParam.buttonTextList!=null&& activeParam.buttonTextList.length>=4) {
				btn1.setText(activeParam.buttonTextList[0]);
				btn2.setText(activeParam.buttonTextList[1]);
				btn4.setText(activeParam.buttonTextList[2]);
				btn5.setText(activeParam.buttonTextList[3]);
				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn1.setEnabled(false);
						btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 0;
						refreshDs[2] = 0;
					}
				});

				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn2.setEnabled(false);
						btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 1;
						refreshDs[2] = 0;
					}
				});

				btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn4.setEnabled(false);
						btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 2;
						refreshDs[2] = 0;
					}
				});

				btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn5.setEnabled(false);
						btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 3;
						refreshDs[2] = 0;
					}
				});
			}

			if(activeParam.buttonStatus!=null&& activeParam.buttonStatus.length>=4) {
				// Status bytes follow the same order as the texts, so buttonStatus[2] controls
				// btn4 here, not btn3.
				if(activeParam.buttonStatus[0]== (byte) 0x02) {
					btn1.setEnabled(false);
					btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn1.setEnabled(true);
					btn1.setBackground(getResources().getDrawable(R.drawable.buttonshape));

				}
				if(activeParam.buttonStatus[1]== (byte) 0x02) {
					btn2.setEnabled(false);
					btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn2.setEnabled(true);
					btn2.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[2]== (byte) 0x02) {
					btn4.setEnabled(false);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn4.setEnabled(true);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[3]== (byte) 0x02) {
					btn5.setEnabled(false);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn5.setEnabled(true);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
			}
			break;
		case 5:
			// With five buttons, btn6 is INVISIBLE and btn1 to btn5 send indices 0 to 4.
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			btn6.setVisibility(View.INVISIBLE);

			if(activeParam.buttonTextList!=null&& activeParam.buttonTextList.length>=5) {
				btn1.setText(activeParam.buttonTextList[0]);
				btn2.setText(activeParam.buttonTextList[1]);
				btn3.setText(activeParam.buttonTextList[2]);
				btn4.setText(activeParam.buttonTextList[3]);
				btn5.setText(activeParam.buttonTextList[4]);

				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn1.setEnabled(false);
						btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 0;
						refreshDs[2] = 0;
					}
				});

				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn2.setEnabled(false);
						btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 1;
						refreshDs[2] = 0;
					}
				});

				btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn3.setEnabled(false);
						btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 2;
						refreshDs[2] = 0;
					}
				});

				btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn4.setEnabled(false);
						btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 3;
						refreshDs[2] = 0;
					}
				});

				btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn5.setEnabled(false);
						btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 4;
						refreshDs[2] = 0;
					}
				});
			}

			if(activeParam.buttonStatus!=null&& activeParam.buttonStatus.length>=5) {
				if(activeParam.buttonStatus[0]== (byte) 0x02) {
					btn1.setEnabled(false);
					btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn1.setEnabled(true);
					btn1.setBackground(getResources().getDrawable(R.drawable.buttonshape));

				}
				if(activeParam.buttonStatus[1]== (byte) 0x02) {
					btn2.setEnabled(false);
					btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn2.setEnabled(true);
					btn2.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[2]== (byte) 0x02) {
					btn3.setEnabled(false);
					btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn3.setEnabled(true);
					btn3.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[3]== (byte) 0x02) {
					btn4.setEnabled(false);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn4.setEnabled(true);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[4]== (byte) 0x02) {
					btn5.setEnabled(false);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn5.setEnabled(true);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
			}
			break;
		default:
			// Reached for 0, 6 or any other count not handled above. All six buttons are shown,
			// but they get text and listeners only when buttonTextList has at least six entries.
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			btn4.setVisibility(View.VISIBLE);
			btn5.setVisibility(View.VISIBLE);
			btn6.setVisibility(View.VISIBLE);

			if(activeParam.buttonTextList!=null&& activeParam.buttonTextList.length>=6) {
				btn1.setText(activeParam.buttonTextList[0]);
				btn2.setText(activeParam.buttonTextList[1]);
				btn3.setText(activeParam.buttonTextList[2]);
				btn4.setText(activeParam.buttonTextList[3]);
				btn5.setText(activeParam.buttonTextList[4]);
				btn6.setText(activeParam.buttonTextList[5]);

				btn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn1.setEnabled(false);
						btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 0;
						refreshDs[2] = 0;
					}
				});

				btn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn2.setEnabled(false);
						btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 1;
						refreshDs[2] = 0;
					}
				});

				btn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn3.setEnabled(false);
						btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 2;
						refreshDs[2] = 0;
					}
				});

				btn4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn4.setEnabled(false);
						btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 3;
						refreshDs[2] = 0;
					}
				});

				btn5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn5.setEnabled(false);
						btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 4;
						refreshDs[2] = 0;
					}
				});

				btn6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						btn6.setEnabled(false);
						btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
						refreshDs[1] = 5;
						refreshDs[2] = 0;
					}
				});
			}

			if(activeParam.buttonStatus!=null&& activeParam.buttonStatus.length>=6) {
				if(activeParam.buttonStatus[0]== (byte) 0x02) {
					btn1.setEnabled(false);
					btn1.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn1.setEnabled(true);
					btn1.setBackground(getResources().getDrawable(R.drawable.buttonshape));

				}
				if(activeParam.buttonStatus[1]== (byte) 0x02) {
					btn2.setEnabled(false);
					btn2.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn2.setEnabled(true);
					btn2.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[2]== (byte) 0x02) {
					btn3.setEnabled(false);
					btn3.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn3.setEnabled(true);
					btn3.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[3]== (byte) 0x02) {
					btn4.setEnabled(false);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn4.setEnabled(true);
					btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[4]== (byte) 0x02) {
					btn5.setEnabled(false);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn5.setEnabled(true);
					btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
				if(activeParam.buttonStatus[5]== (byte) 0x02) {
					btn6.setEnabled(false);
					btn6.setBackground(getResources().getDrawable(R.drawable.buttonenableshape));
				} else {
					btn6.setEnabled(true);
					btn6.setBackground(getResources().getDrawable(R.drawable.buttonshape));
				}
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		// Because status is read only in onCreate, an instance created later sends no refresh
		// frame from onCreate unless status is set true again first.
		status = false;
		super.onPause();
	}

	/**
	 * True once finish has been called or the activity is destroyed. The handler checks it before
	 * showing a dialog, since showing a dialog for a gone activity can throw.
	 */
	public boolean IsActivityDestroyed() {
		return isFinishing() || isDestroyed();
	}

	/**
	 * The back key only shows a toast, so the screen closes only when message 1 arrives.
	 */
	@Override
	public void onBackPressed() {
		// 屏蔽系统返回按键
		Toast.makeText(this, R.string.invalidoperation, Toast.LENGTH_SHORT).show();
	}


	public void refreshDs() {
		// The array itself is passed, not a copy. The worker thread reads it later, so a button
		// click made between this call and the copy loop still goes into this frame.
		setRetData(UIMenuActivity.DT_CUSTOMIZE_WND, refreshDs);
	}

	/**
	 * Runs on a new thread and builds one frame in the shared chSendData: two big-endian length
	 * bytes, then the type byte, then the payload. The rest of the 256 bytes stays at 0x01. The
	 * length counts the type byte, so the five-byte refresh payload gives len 6 and the frame
	 * starts 00 06 77 00 FF 00 FF FF. A payload over 253 bytes runs past the buffer; the exception
	 * is only printed and nothing is sent. Each thread holds chSendData while it fills and sends it.
	 */
	public void setRetData(final int sendType, final byte[] chRetData) {
		// Starting a new thread per call lets the handler return at once. Threads may take the
		// lock in any order, so two frames queued close together can go out in either order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (chSendData) {
				try {
					//1.初始化
					initReturnData();
					// For example, the one-byte payload from the NoButton reply gives len 2, which
					// is written as 00 02.
					int len = chRetData.length+1;
					//2.写入返回长度
					chSendData[0] = (byte)((len>>8)&0xff);
					chSendData[1] = (byte)(len&0xff);
					//3.写入消息类型
					chSendData[2] = (byte)sendType;
					//4.写入返回数据
					for(int i=0;i<chRetData.length;i++) {
						// The payload starts at offset 3, after the two length bytes and the type
						// byte.
						chSendData[3+i] = chRetData[i];
					}
					// Logs all 256 bytes in hex, so the tail past the frame shows as 01 bytes.
					Log.e("SendtoSo==",byteArrarytoString(chSendData));
					// The whole 256-byte buffer is passed, not only len + 2 bytes, so the length
					// prefix is what marks where the frame ends.
					JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set",chSendData);

					// Byte 1 goes back to 0xFF, its starting value, after a refresh frame is sent,
					// unless a button click wrote a new index into it since the frame was filled.
					// A button choice is therefore carried in exactly one refresh frame.
					if(chRetData == refreshDs && refreshDs[1] == chSendData[4])
						refreshDs[1] = (byte)0xff;
				} catch (Exception e) {
					// Any failure, such as a payload too long for the buffer, is printed and ends
					// the thread. In that case refreshDs[1] keeps its value for the next refresh
					// frame.
					e.printStackTrace();
				}
				}
			}
		}).start();
	}

	/**
	 * Writes each byte as two uppercase hex digits followed by a space: {0x0A, (byte)0xFF} gives
	 * "0A FF " with a trailing space. A null or empty array gives "". The & 0xff stops negative
	 * bytes from printing as FFFFFFxx.
	 */
	public static String byteArrarytoString(byte[] bArray) {
		String strRet = "";
		if (bArray != null && bArray.length > 0) {
			for (int i = 0; i < bArray.length; i++) {
				strRet = strRet + String.format("%02X", bArray[i] & 0xff) + " ";
			}
		}
		return strRet;
	}

	public void initReturnData() {
		// Every byte becomes 0x01, so bytes past the payload never hold leftovers from an earlier,
		// longer frame. It is only called while setRetData holds the lock.
		for(int i=0;i<chSendData.length;i++) {
			chSendData[i] = 0x01;
		}
	}

	/**
	 * Serves rows from the Vector passed in, which is the dataStreams reference at onCreate.
	 * Changes to that Vector show after notifyDataSetChanged on message 20, but assigning a new
	 * Vector to dataStreams later does not reach this adapter.
	 */
	public class DsAdapter extends BaseAdapter {
		private Vector<LoadRefreshDsActivity.DataStream> dsList;
		private Context mContext;

		public DsAdapter(Vector<LoadRefreshDsActivity.DataStream> infos, Context context) {
			dsList = infos;
			mContext = context;
		}

		@Override
		public int getCount() {
			// One row per entry in the list.
			return dsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so no hidden views or listeners carry over
			// from another row.
			View view = LayoutInflater.from(mContext).inflate(R.layout.activetest_item1, null);

			TextView dsName = view.findViewById(R.id.name);
			TextView dsvalue = view.findViewById(R.id.value);
			TextView dsunit = view.findViewById(R.id.unit);
			TextView descript = view.findViewById(R.id.descript);

			View v1 = view.findViewById(R.id.av1);
			View v2 = view.findViewById(R.id.av2);
			View v3 = view.findViewById(R.id.av3);


			// Hides views the same way initHead does for the header. With one column, only the
			// name shows and it keeps its XML layout.
			if(currentCol==1) {
				dsvalue.setVisibility(View.GONE);
				dsunit.setVisibility(View.GONE);
				descript.setVisibility(View.GONE);

				v1.setVisibility(View.GONE);
				v2.setVisibility(View.GONE);
				v3.setVisibility(View.GONE);

				// The click listener is attached only when the list has entries.
				if (dsList.size() != 0) {
					dsName.setText(dsList.get(position).sDataStreamName);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bItemPressed = true;
							// The row's position is sent at once as five bytes, 00 FF 00, then the
							// high byte and the low byte of the position, so row 258 sends 00 FF
							// 00 01 02. It goes through SimpleDialog.setRetData with
							// UI_ACTIVE_TEST rather than through this class's setRetData.
							SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST,new byte[]{0x00,(byte)0xFF,0,(byte)((position>>8)&0xFF),(byte)(position&0xFF)});
						}
					});
				}
			} else if (currentCol==2) {
				dsunit.setVisibility(View.GONE);
				descript.setVisibility(View.GONE);

				v2.setVisibility(View.GONE);
				v3.setVisibility(View.GONE);

				// Rows use the same weights as the header, so row cells line up under the column
				// titles. Weights are applied only when HeaderScale has enough entries.
				if(activeParam.HeaderScale!=null&& activeParam.HeaderScale.length>=2) {
					dsName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[0]));
					dsvalue.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[1]));
				}
				if (dsList.size() != 0) {
					dsName.setText(dsList.get(position).sDataStreamName);
					dsvalue.setText(dsList.get(position).sDataStreamValue);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bItemPressed = true;
							SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST,new byte[]{0x00,(byte)0xFF,0,(byte)((position>>8)&0xFF),(byte)(position&0xFF)});
						}
					});
				}
			} else if(currentCol==3) {
				// With three columns, only the description view and its divider are hidden.
				descript.setVisibility(View.GONE);

				v3.setVisibility(View.GONE);
				if(activeParam.HeaderScale!=null&& activeParam.HeaderScale.length>=3) {
					dsName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[0]));
					dsvalue.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[1]));
					dsunit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[2]));
				}

				if (dsList.size() != 0) {
					dsName.setText(dsList.get(position).sDataStreamName);
					dsvalue.setText(dsList.get(position).sDataStreamValue);
					dsunit.setText(dsList.get(position).sDataStreamUnit);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bItemPressed = true;
							SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST,new byte[]{0x00,(byte)0xFF,0,(byte)((position>>8)&0xFF),(byte)(position&0xFF)});
						}
					});
				}
			} else if(currentCol==4) {
				// With four columns, all four cells are weighted and the description text comes
				// from sDataDescript.
				if(activeParam.HeaderScale!=null&& activeParam.HeaderScale.length>=4) {
					dsName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[0]));
					dsvalue.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[1]));
					dsunit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[2]));
					descript.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, activeParam.HeaderScale[3]));
				}
				if (dsList.size() != 0) {
					dsName.setText(dsList.get(position).sDataStreamName);
					dsvalue.setText(dsList.get(position).sDataStreamValue);
					dsunit.setText(dsList.get(position).sDataStreamUnit);
					descript.setText(dsList.get(position).sDataDescript);

					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							bItemPressed = true;
							SimpleDialog.setRetData(UIMenuActivity.UI_ACTIVE_TEST,new byte[]{0x00,(byte)0xFF,0,(byte)((position>>8)&0xFF),(byte)(position&0xFF)});
						}
					});
				}
			}
			return view;
		}
	}

}
