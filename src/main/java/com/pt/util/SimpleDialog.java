/*
 * Shows modal button dialogs and a text-input dialog on an Android Activity and reports the user's
 * choice to native code through JNILoad.displaySet. The button methods follow one path: hideDlg
 * dismisses the dialog held in the static unifyDialog, IsActivityDestroyed stops the call if the
 * Activity is going away, and a CustomerDialog is built with title, message and buttons, stored in
 * unifyDialog and shown as non-cancelable. Each reporting button calls setRetData with the
 * caller's sendType and a result byte. setRetData frames that byte into the shared static buffer
 * chSendData under the class lock on a new thread. msgInput builds its own layout, validates the
 * typed text against a format and bounds, and sends the text in a longer payload through the same
 * framing.
 */
package com.pt.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatix.jni.JNILoad;
import com.pt.autool.R;
import com.pt.selfdefine.CustomerDialog;

/**
 * Holds only static members, so all callers share one tracked dialog, one input-dialog builder and
 * one outgoing buffer.
 */
@SuppressWarnings("deprecation")
public class SimpleDialog {
	/**
	 * Layout codes for the button sets, one per msg* method below; the combined ones OR their
	 * parts, as in adsMB_OK_Print 0x41 = adsMB_Print 0x40 | adsMB_OK 0x01.
	 */
	public static final int adsMB_NoButton = 0x0000;
	public static final int adsMB_OK = 0x0001;
	public static final int adsMB_Cancel = 0x0002;
	public static final int adsMB_OKCancel = 0x0003;
	public static final int adsMB_YesNo = 0x0004;
	public static final int adsMB_YesNoCancel = 0x0005;
	public static final int adsMB_RetryCancel = 0x0006;
	public static final int adsMB_AbortRetryIgnore = 0x0007;
	public static final int adsMB_IgnoreAbort = 0x0008;
	public static final int adsMB_OK_Return = 0x0009;

	public static final int adsMB_Print = 0x0040;
	public static final int adsMB_Help = 0x0080;
	public static final int adsMB_OK_Print = 0x0041;
	public static final int adsMB_NextCancel = 0x0016;

	public static final int adsMB_PrevNextCancel = 0x0017;
	public static final int adsMB_PrevFinish = 0x0019;

	/* Dialog button ID */
	public static final int adsIDNOCLICK = 0x0000; // Nothing Action
	/**
	 * Codes sent back when a button is pressed.
	 */
	public static final int adsIDOK = 0x0001;
	public static final int adsIDCANCEL = 0x0002;
	public static final int adsIDYES = 0x0003;
	public static final int adsIDNO = 0x0004;
	public static final int adsIDRETRY = 0x0005;
	public static final int adsIDIGNORE = 0x0006;
	public static final int adsIDABORT = 0x0007;
	public static final int adsIDNEXT = 0x0009;
	public static final int adsIDPREV = 0x0008;
	/**
	 * FINISH and STOP are written in decimal; FINISH 10 sits between NEXT 9 and BACK 11 in the
	 * same code space.
	 */
	public static final int adsIDFINISH = 10;
	public static final int adsIDSTOP = 29;

	public static final int adsIDBACK = 0X000B; // Return

	public static final int adsIDCHANNEL = 0x000C;
	public static final int adsIDSHORTTESTENTER = 0x000D;

	/**
	 * The dialog most recently shown by a button method; each such method replaces it and hideDlg
	 * clears it, while msgInput dialogs are never stored here, so hideDlg cannot dismiss them.
	 */
	private static Dialog unifyDialog;
	/**
	 * Builder of the latest input dialog, overwritten by every msgInput call.
	 */
	private static CustomerDialog.Builder sptInputNumericDialog;
	/**
	 * Outgoing frame buffer shared by setRetData and setRetDataReturn; both fill all 256 bytes
	 * while holding the SimpleDialog.class monitor before sending.
	 */
	private static byte[] chSendData = new byte[256];

	/**
	 * Casts parent to Activity without a check, so every caller must pass an Activity; any other
	 * Context throws ClassCastException here.
	 */
	public static boolean IsActivityDestroyed(Context parent) {
		if (((android.app.Activity) parent).isFinishing()
				|| ((android.app.Activity) parent).isDestroyed()) {
			return true;
		}
		return false;
	}

	/**
	 * Dismisses the tracked dialog only while it is showing, and for an Activity only while that
	 * Activity is neither finishing nor destroyed. A plain Context dismisses directly.
	 */
	public static void hideDlg(Context parent) {
		if (null != unifyDialog) {
			if (unifyDialog.isShowing()) {
				if (parent instanceof Activity) {
					if (!((android.app.Activity) parent).isFinishing()
							&& !((android.app.Activity) parent).isDestroyed()) {
						unifyDialog.dismiss();
					}
				}else{
					unifyDialog.dismiss();
				}
			}
			// The reference is dropped even when dismiss was skipped, so the next call never
			// touches a dialog whose window belonged to a dead Activity.
			unifyDialog = null;
		}
	}

	/**
	 * Single OK button that reports adsIDOK. hideDlg runs before the Activity check, so an earlier
	 * dialog is cleared even when this call then returns without showing anything.
	 */
	public static void msgOk(Context parent, String title, String message,
			final int sendType) {
		SimpleDialog.hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);

		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Traced for sendType 5: state {1} gives len 2, so the frame starts 00 02
						// 05 01 and the remaining 252 bytes stay 0x01.
						setRetData(sendType, new byte[] { adsIDOK });
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		// With cancel disabled the Back key cannot close the dialog, so it only ends through a
		// button, and each button sends a code.
		unifyDialog.setCancelable(false);
		unifyDialog.show();

	}

	/**
	 * Single button labelled cancel that reports adsIDCANCEL (2).
	 */
	public static void msgCancel(Context parent, String title, String message,
			final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDCANCEL }); // cancel
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * OK reports 1 and Cancel reports 2 for the same sendType.
	 */
	public static void msgOkCancel(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDOK });// ok
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDCANCEL }); // cancel
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Yes reports adsIDYES (3) and No reports adsIDNO (4).
	 */
	public static void msgYesNo(Context parent, String title, String message,
			final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);

		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDYES });//yes
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDNO }); // no
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Registers Yes (3) as positive, then No (4) and Cancel (2) both through setNegativeButton.
	 */
	public static void msgYesNoCancel(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDYES });// yes
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDNO });//no
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDCANCEL });//cancel
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Retry reports 5 and Cancel reports 2.
	 */
	public static void msgRetryCancel(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.retry,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDRETRY });// retry
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDCANCEL });//cancel
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Abort (7) is the positive button; Retry (5) and Ignore (6) are both passed to
	 * setNegativeButton.
	 */
	public static void msgAbortRetryIgnore(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.abort,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDABORT });//abort
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.retry,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDRETRY });// retry
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.ignore,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDIGNORE });//ignore
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Button order is the reverse of msgAbortRetryIgnore: Ignore (6) is positive and Abort (7) is
	 * negative.
	 */
	public static void msgIgnoreAbort(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.ignore,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDIGNORE });// ignore
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.abort,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDABORT });//abort
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * OK reports 1 and the return button reports adsIDBACK (11).
	 */
	public static void msgOkReturn(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDOK });// ok
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.returns,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDBACK });//return
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}



	/**
	 * Next reports adsIDNEXT (9) and Cancel reports 2.
	 */
	public static void msgNextCancel(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.next,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDNEXT }); // next
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDCANCEL }); // cancel
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Prev (8) is positive; Next (9) and Cancel (2) are both given to setNegativeButton.
	 */
	public static void msgPrevNextCancel(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);

		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.prev,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDPREV }); // prev
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.next,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDNEXT }); // next
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDCANCEL }); // cancel
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Prev reports 8 and Finish reports adsIDFINISH (10).
	 */
	public static void msgPrevFinish(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);

		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.prev,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDPREV }); // prev
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.finish,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDFINISH }); // finish
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * The print button sends the literal 0x01, the same byte as adsIDOK; only sendType tells the
	 * two apart on the native side.
	 */
	public static void msgPrint(Context parent, String title, String message,
			final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);

		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.print,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { 0x01 });//print
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Like msgPrint, the help button sends 0x01.
	 */
	public static void msgHelp(Context parent, String title, String message,
			final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);

		unifyCDialog.setTitle(title);

		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.help,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { 0x01 });// help
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * OK and Print both send 0x01, so either button produces an identical frame.
	 */
	public static void msgOkPrint(Context parent, String title,
			String message, final int sendType) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { adsIDOK });//ok
						dialog.dismiss();
					}
				});
		unifyCDialog.setNegativeButton(R.string.print,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setRetData(sendType, new byte[] { 0x01 }); // print
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/*
	 * Input Information
	 */
	public static void msgInput(final Context parent, String title,
			String message, String defaultValue, final String format,
			final String inputMin, final String inputMax, final int sendType) {
		// Unlike the button methods, this neither calls hideDlg nor checks the Activity state, and
		// it builds its content from R.layout.input. format, inputMin and inputMax are
		// dereferenced unconditionally, so none of them may be null.
		LayoutInflater inflater = LayoutInflater.from(parent);
		final View input = inflater.inflate(R.layout.input, null);
		TextView tvtitle = (TextView) input.findViewById(R.id.title);
		TextView tvcontext = (TextView) input.findViewById(R.id.context);
		final Button sure = (Button) input.findViewById(R.id.sure);
		final Button cancel = (Button) input.findViewById(R.id.Cancel);
		final EditText editText = (EditText) input.findViewById(R.id.info);

		// "9" limits the keyboard to digits and "A" forces capitals; "X" and any other format keep
		// the layout's own input type.
		if (format.equalsIgnoreCase("9")) {
			// Decimal Format
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (format.equalsIgnoreCase("A")) {
			// upper-case characters
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		}

		// show default value
		if (defaultValue != null) {
			// With a null default, the field keeps whatever the layout defines.
			editText.setText(defaultValue);
		}
		tvtitle.setText(title);
		tvcontext.setText(message);
		sptInputNumericDialog = new CustomerDialog.Builder(parent, 1);

		sptInputNumericDialog.setContentView(input);
		sptInputNumericDialog.setCancelable(false);

		// The dialog is created before the listeners are attached so that both listeners can
		// capture it as a final local and dismiss it themselves.
		final CustomerDialog customerDialog = sptInputNumericDialog.create();
		sure.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// On any failed check a toast is shown and the listener returns early, leaving the
				// dialog open and sending nothing.
				if (format.equalsIgnoreCase("9")) // decimal
				{
					if (!ByteHexHelper.isNumeric(editText.getText().toString())) {
						Toast.makeText(parent, R.string.inputnumberic, 1000).show();
						return;
					}

					// The text passed isNumeric, so it is parsed as a double. Each bound applies
					// only when non-empty, is parsed as a decimal int and is inclusive. Example:
					// min "10", max "200"; "200" passes and "250" is rejected.
					double iTmp = Double.parseDouble(editText.getText().toString());

					if (!inputMin.equals("")) {
						int iMin = Integer.parseInt(inputMin);
						if (iTmp < iMin) {
							Toast.makeText(parent, R.string.inputnumbericvalue,
									1000).show();
							return;
						}
					}

					if (!inputMax.equals("")) {
						int iMax = Integer.parseInt(inputMax);
						if (iTmp > iMax) {
							Toast.makeText(parent, R.string.inputnumbericvalue,
									1000).show();
							return;
						}
					}
				} else if (format.equalsIgnoreCase("X")) // hexadecimal
				{
					if (!ByteHexHelper.isHex(editText.getText().toString())) {
						Toast.makeText(parent, R.string.inputhex, 1000).show();
						return;
					}
					// BigInteger takes hex text of any length before converting to double, but the
					// bounds go through Integer.parseInt base 16. Example: min "0A" is 10, "FF"
					// gives 255.0 and passes a max of "FF", while a bound such as "FFFFFFFF"
					// throws NumberFormatException inside this listener.
					double iTmp = new java.math.BigInteger(editText.getText().toString(),
							16).doubleValue();
					if (!inputMin.equals("")) {
						int iMin = Integer.parseInt(inputMin, 16);
						if (iTmp < iMin) {
							Toast.makeText(parent, R.string.inputnumbericvalue,
									1000).show();
							return;
						}
					}
					if (!inputMax.equals("")) {
						int iMax = Integer.parseInt(inputMax, 16);
						if (iTmp > iMax) {
							Toast.makeText(parent, R.string.inputnumbericvalue,
									1000).show();
							return;
						}
					}
				} else if (format.equalsIgnoreCase("A")) { //characters
					// Character input is only checked with isChar; no bounds apply. Formats other
					// than 9, X and A skip validation entirely.
					if (!ByteHexHelper.isChar(editText.getText().toString())) {
						Toast.makeText(parent, R.string.inputchar, 1000).show();
						return;
					}
				}
				
				
				
				// Payload is 0, 0x01 (confirmed), the text in the platform default charset, then a
				// terminating 0. Example: "12" gives 00 01 31 32 00, which setRetData wraps as 00
				// 06 sendType 00 01 31 32 00.
				String strInfo = editText.getText().toString() + "" ;
				
				byte[] textBytes = strInfo.getBytes(); 
				
				byte[] data = new byte[textBytes.length + 3] ;
				data[0] =0 ; 
				data[1] = 0x01 ; 
				for(int i=0 ;i<textBytes.length ;i++)
				{
					data[i+2] = textBytes[i] ; 
				}
				data[textBytes.length+2] = 0 ; 
				SimpleDialog.setRetData(sendType, data);
				customerDialog.dismiss();
				

			}
		});

		// Cancel press returns 0x02
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			// Cancel skips validation but still sends the current text, with 0x02 as the second
			// byte and the same surrounding layout as the confirm frame.
			public void onClick(View v) {
				String strInfo = editText.getText().toString() + "" ;
				
				byte[] textBytes = strInfo.getBytes(); 
				
				byte[] data = new byte[textBytes.length + 3] ;
				data[0] =0 ; 
				data[1] = 0x02 ; 
				for(int i=0 ;i<textBytes.length ;i++)
				{
					data[i+2] = textBytes[i] ; 
				}
				data[textBytes.length+2] = 0 ; 
				SimpleDialog.setRetData(sendType, data);
				customerDialog.dismiss();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

		customerDialog.show();
	}

	/**
	 * Same look as msgOk, but the button only dismisses and nothing is sent to native code.
	 */
	public static void udxOKDialog(Context parent, String title, String message) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();
	}

	/**
	 * Dismiss-only counterpart of msgCancel; no result is reported.
	 */
	public static void udxCancelDialog(Context parent, String title,
			String message) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
				parent);
		unifyCDialog.setTitle(title);
		unifyCDialog.setMessage(message);
		unifyCDialog.setPositiveButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		unifyDialog = unifyCDialog.create();
		unifyDialog.setCancelable(false);
		unifyDialog.show();

	}

	/**
	 * Passing false still dismisses the previous dialog through hideDlg, but nothing new is shown.
	 */
	public static void okDialog(boolean bActivityIsRunning, Context parent,
			String title, String infor) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		if(bActivityIsRunning == true){
			CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
					parent);
			unifyCDialog.setTitle(title);

			unifyCDialog.setMessage(infor);
			unifyCDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			unifyDialog = unifyCDialog.create();
			unifyDialog.setCancelable(false);
			unifyDialog.show();
		}

	}

	/**
	 * Behaves the same as okDialog: no frame is sent, and nothing is shown when bActivityIsRunning
	 * is false.
	 */
	public static void downloadokDialog(boolean bActivityIsRunning, Context parent,String title, String infor) {
		hideDlg(parent);
		if(IsActivityDestroyed(parent)){
			return;
		}
		if(bActivityIsRunning == true){
			CustomerDialog.Builder unifyCDialog = new CustomerDialog.Builder(
					parent);
			unifyCDialog.setTitle(title);

			unifyCDialog.setMessage(infor);
			unifyCDialog.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			unifyDialog = unifyCDialog.create();
			unifyDialog.setCancelable(false);
			unifyDialog.show();
		}

	}

	/**
	 * Synchronous form of setRetData. It runs on the caller's thread, locks the same
	 * SimpleDialog.class monitor through static synchronized, has no try/catch and returns the
	 * value from displaySet.
	 */
	public static synchronized int setRetDataReturn(int itemid, byte[] state) {
		int len = 0;
		// Refilling first leaves bytes past the new payload as 0x01 instead of leftovers from a
		// longer earlier frame.
		initReturnData();
		// The length counts the itemid byte plus state and is stored big-endian. Within 256 bytes
		// the state is at most 253, so len peaks at 254, giving 00 FE.
		len = state.length + 1;
		chSendData[0] = (byte) ((len >> 8) & 0x000000FF);
		chSendData[1] = (byte) ((len) & 0x000000FF);
		chSendData[2] = (byte) itemid;
		for (int i = 0; i < state.length; i++)
			chSendData[3 + i] = state[i];
		// Logs all 256 bytes as hex at error level, including the 0x01 filler.
		Log.e("SendtoSo==", byteArrarytoString(chSendData));
		// The whole buffer is handed over, not just len + 2 bytes; the receiver has to rely on the
		// two-byte length header.
		return JNILoad.displaySet("Java_com_peldatix_jni_JniShow_Set",
				chSendData);
	}

	/**
	 * Hands the result to native code on a new thread so the UI thread is never blocked. Every
	 * call fills and sends the same static 256-byte buffer under the class lock (shared with
	 * setRetDataReturn), so frames never mix, but the calls are not ordered against each
	 * other. A state longer than 253 bytes overruns the buffer; the exception is caught and
	 * printed here, and nothing is sent.
	 */
	public static void setRetData(final int itemid, final byte[] state) {
		new Thread(new Runnable() {

			public void run() {
				try {
					// Same monitor as setRetDataReturn, so a frame is never filled by one call
					// while another is sending.
					synchronized (SimpleDialog.class) {
						int len = 0;
						initReturnData();
						len = state.length + 1;
						chSendData[0] = (byte) ((len >> 8) & 0x000000FF);
						chSendData[1] = (byte) ((len) & 0x000000FF);
						chSendData[2] = (byte) itemid;
						for (int i = 0; i < state.length; i++)
							chSendData[3 + i] = state[i];

						Log.e("SendtoSo==", byteArrarytoString(chSendData));
						// The native return value is ignored here; callers that need it use
						// setRetDataReturn.
						JNILoad.displaySet(
								"Java_com_peldatix_jni_JniShow_Set",
								chSendData);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Every byte is set to 0x01, not zero, so 0x01 is the filler that follows the payload in every
	 * frame.
	 */
	public static void initReturnData() {
		for (int i = 0; i < chSendData.length; i++) {
			chSendData[i] = 0x01;
		}
	}

	/**
	 * Returns "" for null or empty input. Otherwise each byte is masked to 0..255 and written as
	 * two uppercase hex digits plus a space, e.g. {0x00, (byte) 0xAB} gives "00 AB ".
	 */
	public static String byteArrarytoString(byte[] bArray) {
		String strRet = "";
		String strTmp = "";
		if (null == bArray || bArray.length <= 0) {
			return strRet;
		}

		for (int i = 0; i < bArray.length; i++) {
			strTmp = String.format("%02X", 0xFF & bArray[i]);
			strRet += strTmp;
			strRet += " ";
		}
		return strRet;
	}

}
