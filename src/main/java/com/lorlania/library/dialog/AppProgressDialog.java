package com.lorlania.library.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/** The app's progress dialog: a plain spinner with a message. */
public class AppProgressDialog extends ProgressDialog {

	public AppProgressDialog(Context context) {
		super(context);
	}
}
