/*
 * Inflates load_dialog into a Dialog; the layout must contain load_msg or setMessage throws a
 * NullPointerException.
 */
package com.library.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quatator.koudailishi.R;

/** A spinner with a message. */
public class LoadDialog extends Dialog {
	private final TextView mMsg;

	public LoadDialog(Context ctx) {
		this(ctx, R.style.Theme_Dialog);
	}

	public LoadDialog(Context ctx, int theme) {
		super(ctx, theme);
		setContentView(R.layout.load_dialog);
		// Touches outside are ignored, but the back key can still cancel, because Dialog is
		// cancelable by default.
		setCanceledOnTouchOutside(false);
		mMsg = (TextView) findViewById(R.id.load_msg);
	}

	public void setMessage(String msg) {
		mMsg.setText(msg);
	}
}
