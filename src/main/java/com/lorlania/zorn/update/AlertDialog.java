/*
 * Builds a dialog from the view_alert_dialog layout and fills its title, message and buttons
 * through chained setters that each return the same object. builder() has to run first: it
 * inflates the layout, looks up the four views and creates the Dialog that every setter, show()
 * and dismiss() then use. Each button runs the caller's listener, if there is one, and then
 * dismisses the dialog.
 */
package com.lorlania.zorn.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlania.zorn.wholesale.R;

/**
 * A prompt with a title, a message and up to two buttons; each button closes the prompt after
 * its own listener.
 */
public class AlertDialog {

	private final Context context;
	private Dialog dialog;
	private TextView txt_title, txt_msg;
	private Button btn_neg, btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	/** Aligns the message with the given gravity. */
	public AlertDialog setMsgPositionLeft(int gravity) {
		txt_msg.setGravity(gravity);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		return button(btn_pos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		return button(btn_neg, text, listener);
	}

	/**
	 * Makes the button visible and wraps the listener. A null listener is allowed, and the click
	 * then only closes the dialog.
	 */
	private AlertDialog button(Button b, String text, final View.OnClickListener listener) {
		b.setText(text);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dismiss, so the dialog is still open while
				// it runs.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
