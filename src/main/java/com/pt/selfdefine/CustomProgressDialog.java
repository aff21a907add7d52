/*
 * A dialog with the CustomProgressDialog style and the customprogressdialog layout, built through
 * createDialog so that setMessage can find its text view.
 */
package com.pt.selfdefine;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.pt.autool.R;

/**
 * Busy dialog: a spinning indicator with one line of text.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		return dialog;
	}

	/**
	 * Needs the content view that createDialog sets; a dialog made with the constructor alone has
	 * no id_tv_loadingmsg to find.
	 */
	public void setMessage(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
	}

	/**
	 * Dismisses only while the dialog is shown, so a second call does nothing.
	 */
	public void hideDlg() {
		if (isShowing()) {
			dismiss();
		}
	}
}
