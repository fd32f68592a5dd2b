package com.lorlania.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

/** The app's progress dialog: a plain spinner with a message. */
public class AppProgressDialog extends ProgressDialog {

	public AppProgressDialog(Context context) {
		super(context);
	}

	/** The screen's one dialog (made now if pd is null), set to the message. */
	public static AppProgressDialog prepare(AppProgressDialog pd, Context context, String message, boolean isCancel) {
		if (pd == null) {
			// The window settings are made only once; cancelable and message are set again on
			// every call.
			pd = new AppProgressDialog(context);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
		pd.setCancelable(isCancel);
		pd.setMessage(message);
		return pd;
	}
}
