/*
 * Builder gathers a title, message, cancel flag and button listeners, or a whole content view, and
 * create makes the dialog in one pass. Buttons live in three slots matched to the positive,
 * negative and neutral views, and a slot without a listener hides its button.
 */
package com.pt.selfdefine;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pt.autool.R;

/**
 * Message dialog built from dialogok: title, message and up to three buttons. A second
 * setNegativeButton call fills the third (neutral) button.
 */
public class CustomerDialog extends Dialog {

	public CustomerDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title = "", message = "";
		private View contentView;
		private boolean cancelable = true;
		/**
		 * Slots 0, 1 and 2 hold the positive, negative and neutral text resources and listeners; a
		 * text is used only when its slot has a listener.
		 */
		private int[] btnText = new int[3];
		private DialogInterface.OnClickListener[] btnListener = new DialogInterface.OnClickListener[3];

		public Builder(Context context) {
			this.context = context;
		}

		/** Used with setContentView for a dialog with its own layout. */
		public Builder(Context context, int type) {
			this(context);
		}

		public Builder setTitle(int title) {
			return setTitle(context.getString(title));
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			contentView = v;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			btnText[0] = text;
			btnListener[0] = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			// The first call fills slot 1 and any later call fills slot 2, so a third call
			// replaces the neutral button set by the second.
			int i = btnListener[1] == null ? 1 : 2;
			btnText[i] = text;
			btnListener[i] = listener;
			return this;
		}

		public CustomerDialog create() {
			final CustomerDialog dialog = new CustomerDialog(context, R.style.CustomDialog);
			dialog.setCancelable(cancelable);
			// A content view replaces the whole dialogok layout, so the title, message and buttons
			// set on the builder are not shown.
			if (contentView != null) {
				dialog.setContentView(contentView);
				return dialog;
			}
			View layout = LayoutInflater.from(context).inflate(R.layout.dialogok, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			int[] ids = { R.id.positiveButton, R.id.negativeButton, R.id.neutralButton };
			// These are the which values the listeners receive, so one listener can tell the
			// buttons apart.
			final int[] which = { BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL };
			for (int i = 0; i < 3; i++) {
				Button btn = (Button) layout.findViewById(ids[i]);
				final DialogInterface.OnClickListener l = btnListener[i];
				final int w = which[i];
				if (l == null) {
					btn.setVisibility(View.GONE);
					continue;
				}
				btn.setText(btnText[i]);
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The dialog is not dismissed here; a listener that should close it must
						// call dismiss itself.
						l.onClick(dialog, w);
					}
				});
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
