/*
 * Shows a live list of data stream readings (name, value, unit) and keeps asking the native
 * library for fresh values. refreshDs() packs a command frame on a worker thread and passes it to
 * JNILoad.displaySet. Each UI_DATA_STREAM message that reaches mHandler redraws the list from the
 * shared static dataStreams vector, re-arms the buttons and sends the next frame, so requests and
 * redraws alternate. Three buttons store a one-shot command byte in refreshDs[0], and that byte
 * goes out with the next frame. The same handler turns dialog and input requests described by the
 * static vwParam into SimpleDialog calls, and message 1 closes the screen.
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

import com.peldatix.jni.CToJavaParam;
import com.peldatix.jni.JNILoad;
import com.pt.autool.R;
import com.pt.selfdefine.CustomProgressDialog;
import com.pt.util.Constant;
import com.pt.util.SimpleDialog;

import java.util.Vector;

public class VWDataStreamActivity extends Activity {
	/**
	 * Reply codes. Only CHANNEL (12), PREV (8) and NEXT (9) are used here, as the command byte put
	 * in refreshDs[0]. All of them fit in a signed byte, so that assignment keeps their values.
	 */
	public final static int adsIDNOCLICK = 0;
	public final static int adsIDOK = 1;
	public final static int adsIDCANCEL = 2;
	public final static int adsIDYES = 3;
	public final static int adsIDNO = 4;
	public final static int adsIDRETRY = 5;
	public final static int adsIDIGNORE = 6;
	public final static int adsIDABORT = 7;
	public final static int adsIDPREV = 8;
	public final static int adsIDNEXT = 9;
	public final static int adsIDFINISH = 10;
	public final static int adsIDBACK = 11;
	public final static int adsIDCHANNEL = 12;
	public final static int adsIDSHORTTESTENTER = 13;
	public final static int adsIDSTOP = 29;

	/**
	 * Button-layout codes that mHandler compares with vwParam.InfoItems by exact equality. So 65
	 * selects the OK-plus-print dialog as its own case, not as 64 combined with 1.
	 */
	public final static int adsMB_NoButton = 0;
	public final static int adsMB_OK = 1;
	public final static int adsMB_Cancel = 2;
	public final static int adsMB_OKCancel = 3;
	public final static int adsMB_YesNo = 4;
	public final static int adsMB_YesNoCancel = 5;
	public final static int adsMB_RetryCancel = 6;
	public final static int adsMB_AbortRetryIgnore = 7;
	public final static int adsMB_IgnoreAbort = 8;
	public final static int adsMB_OK_Return = 9;
	public final static int adsMB_NextCancel = 22;
	public final static int adsMB_PrevNextCancel = 23;
	public final static int adsMB_PrevFinish = 25;
	public final static int adsMB_Print = 64;
	public final static int adsMB_OK_Print = 65;
	public final static int adsMB_Help = 128;

	/**
	 * Outgoing frame buffer reused by every send: two length bytes, one type byte, then the
	 * payload. initReturnData sets every unused byte to 1.
	 */
	private byte[] chSendData = new byte[256];
	/**
	 * Payload of every data stream refresh. Slot 0 holds the pending button command, or -1 (sent
	 * as FF) when none is pending. The other four slots are only ever -1 here.
	 */
	private byte[] refreshDs = { -1, -1, -1, -1, -1 };
	public static VWDataStreamActivity mContext;
	/**
	 * Gates the first refresh in onCreate. onPause clears it, so a recreated screen does not start
	 * polling unless the flag is set true again.
	 */
	public static boolean status = false;
	private CustomProgressDialog progressDialogs;
	/**
	 * mHandler reads the dialog type, button layout, message text and input fields from this, so
	 * it must be filled before the matching message is sent.
	 */
	public static CToJavaParam vwParam;
	/**
	 * DsAdapter shares this vector by reference, so updating its entries and then posting
	 * UI_DATA_STREAM redraws the list. It must be non-null before onCreate, because getCount calls
	 * size() on it.
	 */
	public static Vector<LoadRefreshDsActivity.DataStream> dataStreams = null;
	private ListView mDsList;
	private TextView textMenu;
	private DsAdapter dsAdapter;
	private Button btn1, btn2, btn3, btn4, btn5, btn6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activetest);
		// Held statically so other code can reach this instance and its mHandler. The dialogs in
		// mHandler also use it as their context.
		mContext = this;

		textMenu = (TextView) findViewById(R.id.funcmenuid);
		textMenu.setText(Constant.getMenuTopDisplay());
		initButtons();

		mDsList = (ListView) findViewById(R.id.car_funcation_list);
		dsAdapter = new DsAdapter(dataStreams, this);
		mDsList.setAdapter(dsAdapter);

		if (status == true) {
			refreshDs();
		}
	}

	/**
	 * Puts the three command buttons back in the enabled, normal-looking state. This runs again
	 * after each UI_DATA_STREAM message, so a pressed button stays greyed out only until the next
	 * refresh arrives.
	 */
	public void initButtons() {
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btn3 = (Button) findViewById(R.id.btn3);
		btn4 = (Button) findViewById(R.id.btn4);
		btn5 = (Button) findViewById(R.id.btn5);
		btn6 = (Button) findViewById(R.id.btn6);

		btn1.setVisibility(View.GONE);
		btn2.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		btn4.setVisibility(View.VISIBLE);
		btn5.setVisibility(View.VISIBLE);
		btn6.setVisibility(View.VISIBLE);
		btn4.setText(getResources().getText(R.string.channel));
		btn5.setText(getResources().getText(R.string.prevchannel));
		btn6.setText(getResources().getText(R.string.nextchannel));

		btn4.setEnabled(true);
		btn4.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		btn5.setEnabled(true);
		btn5.setBackground(getResources().getDrawable(R.drawable.buttonshape));
		btn6.setEnabled(true);
		btn6.setBackground(getResources().getDrawable(R.drawable.buttonshape));

		// Each press disables its own button and overwrites refreshDs[0]. If two buttons are
		// pressed before a frame is built, only the last command is sent.
		btn4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn4.setEnabled(false);
				btn4.setBackground(getResources().getDrawable(
						R.drawable.buttonenableshape));
				refreshDs[0] = adsIDCHANNEL;
			}

		});

		btn5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn5.setEnabled(false);
				btn5.setBackground(getResources().getDrawable(
						R.drawable.buttonenableshape));
				refreshDs[0] = adsIDPREV;
			}

		});

		btn6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btn6.setEnabled(false);
				btn6.setBackground(getResources().getDrawable(
						R.drawable.buttonenableshape));
				refreshDs[0] = adsIDNEXT;
			}

		});
	}

	@Override
	protected void onPause() {
		status = false;
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Pops this screen's entry from the shared menu path. The size check leaves an empty path
		// alone.
		if (Constant.vecMenuLevel.size() > 0) {
			Constant.vecMenuLevel.remove(Constant.vecMenuLevel.size() - 1);
		}
		UIMenuActivity.isVwDsExit = true;
		super.onBackPressed();
	}

	/**
	 * Sends the refreshDs payload with type UI_DATA_STREAM. The reply comes back as a
	 * UI_DATA_STREAM message in mHandler, which calls this method again.
	 */
	public void refreshDs() {
		setRetData(UIMenuActivity.UI_DATA_STREAM, refreshDs);
	}

	/**
	 * Builds the frame and calls the native setter on a new thread so the UI thread does not wait
	 * on it. Any exception is only printed, including the index error from a payload longer than
	 * 253 bytes, which would overrun chSendData.
	 */
	public void setRetData(final int sendType, final byte[] chRetData) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					initReturnData();
					// The length counts the type byte plus the payload. For the five-byte
					// refreshDs it is 6, stored big-endian as 00 06.
					int len = chRetData.length + 1;
					chSendData[0] = (byte) (len >> 8 & 0xFF);
					chSendData[1] = (byte) (len & 0xFF);
					chSendData[2] = (byte) sendType;
					// The payload copy starts at index 3, after the two length bytes and the type
					// byte.
					for (int i = 0; i < chRetData.length; i++) {
						chSendData[i + 3] = chRetData[i];
					}
					Log.e("SendtoSo==", byteArrarytoString(chSendData));
					JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set",
							chSendData);
					// This clears the one-shot button command after it has been sent, so later
					// refreshes send -1 again until another button is pressed. A command pressed
					// since the frame was filled stays for the next refresh.
					if (refreshDs[0] == chSendData[3])
						refreshDs[0] = -1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Fills the whole buffer with 1 so bytes past the payload never keep leftovers from an
	 * earlier, longer frame.
	 */
	public void initReturnData() {
		for (int i = 0; i < chSendData.length; i++) {
			chSendData[i] = 1;
		}
	}

	/**
	 * Writes each byte as two uppercase hex digits and a space, so {0, 6, -1} gives "00 06 FF ". A
	 * null or empty array gives an empty string.
	 */
	public static String byteArrarytoString(byte[] bArray) {
		String strRet = "";
		if (bArray != null && bArray.length > 0) {
			for (int i = 0; i < bArray.length; i++) {
				// Masking with 0xFF makes a negative byte print as two digits, such as FF for -1,
				// not as a sign-extended value.
				strRet += (String.format("%02X", bArray[i] & 0xFF) + " ");
			}
			return strRet;
		}
		return strRet;
	}

	/**
	 * Binds each DataStream in the shared vector to one row of name, value and unit text.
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so each redraw
			// rebuilds every visible row.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.activetest_item, null);
			TextView dsName = (TextView) view.findViewById(R.id.name);
			TextView dsvalue = (TextView) view.findViewById(R.id.value);
			TextView dsunit = (TextView) view.findViewById(R.id.unit);
			view.findViewById(R.id.av1);
			view.findViewById(R.id.av2);

			if (dsList.size() != 0) {
				dsName.setText(dsList.get(position).sDataStreamName);
				dsvalue.setText(dsList.get(position).sDataStreamValue);
				dsunit.setText(dsList.get(position).sDataStreamUnit);
			}
			return view;
		}

	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity, normally the main
	 * thread, so each case below runs there and may touch views.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// super.dispatchMessage first runs any posted callback or handleMessage. The switch on
			// msg.what then runs for every message.
			super.dispatchMessage(msg);
			switch (msg.what) {
			case UIMenuActivity.UI_MESSAGE_BOX: // std msg dialog;
				// InfoType goes to each dialog along with the text, and InfoItems picks which
				// dialog to show.
				int currentType = vwParam.InfoType;
				int subType = vwParam.InfoItems;

				// A wait dialog left by an earlier no-button message is hidden first, so it is
				// replaced rather than stacked. An InfoItems value with no branch below only hides
				// it and shows nothing.
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				if (subType == adsMB_NoButton) {
					progressDialogs = CustomProgressDialog
							.createDialog(mContext);
					progressDialogs.setMessage(vwParam.InfoList[0]);
					progressDialogs.setCancelable(false);
					progressDialogs.show();
					// There is no button to wait for, so the reply of one zero byte is sent at
					// once while the wait dialog stays up.
					SimpleDialog.setRetData(currentType, new byte[1]);
				} else if (subType == adsMB_OK) {
					SimpleDialog.msgOk(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_Cancel) {
					SimpleDialog.msgCancel(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_OKCancel) {
					SimpleDialog.msgOkCancel(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_YesNo) {
					SimpleDialog.msgYesNo(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_YesNoCancel) {
					SimpleDialog.msgYesNoCancel(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_RetryCancel) {
					SimpleDialog.msgRetryCancel(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_AbortRetryIgnore) {
					SimpleDialog.msgAbortRetryIgnore(mContext,
							getResources().getText(R.string.default_title)
									.toString(), vwParam.InfoList[0],
							currentType);
				} else if (subType == adsMB_IgnoreAbort) {
					SimpleDialog.msgIgnoreAbort(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_OK_Return) {
					SimpleDialog.msgOkReturn(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_NextCancel) {
					SimpleDialog.msgNextCancel(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_PrevNextCancel) {
					SimpleDialog.msgPrevNextCancel(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_PrevFinish) {
					SimpleDialog.msgPrevFinish(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_Print) {
					SimpleDialog.msgPrint(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_Help) {
					SimpleDialog.msgHelp(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				} else if (subType == adsMB_OK_Print) {
					SimpleDialog.msgOkPrint(mContext, getResources()
							.getText(R.string.default_title).toString(),
							vwParam.InfoList[0], currentType);
				}
				break;
			case UIMenuActivity.UI_INPUT: // input dialog
				SimpleDialog.msgInput(mContext, vwParam.inputTitle,
						vwParam.inputPrompt, vwParam.inputDefaultString,
						vwParam.inputFormat, vwParam.inputMinString,
						vwParam.inputMaxString, UIMenuActivity.UI_INPUT);
				break;
			case UIMenuActivity.UI_DATA_STREAM:
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				// Redraws the rows from dataStreams, re-enables the buttons and then requests the
				// next refresh. This keeps the polling loop running for as long as these messages
				// keep arriving.
				dsAdapter.notifyDataSetChanged();
				initButtons();
				refreshDs();
				break;
			// A literal 1 closes the screen: it hides the wait dialog, clears isExecuteActive and
			// pops the menu level as back does. It must differ from the UIMenuActivity constants
			// above, because duplicate case labels do not compile.
			case 1:
				if (progressDialogs != null) {
					progressDialogs.hideDlg();
				}
				UIMenuActivity.isExecuteActive = false;
				if (Constant.vecMenuLevel.size() > 0) {
					Constant.vecMenuLevel
							.remove(Constant.vecMenuLevel.size() - 1);
				}
				finish();
				// Passing 0 for both animations closes the screen with no transition.
				overridePendingTransition(0, 0);
				break;
			default:
				break;
			}
		}
	};
}
