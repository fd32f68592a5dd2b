/*
 * Gives the app's dialogs one creation order: the window drops its title, the subclass's layout
 * from getContentView is set, then initUI looks up views and regUIEvent wires their clicks. A
 * subclass has to find its views in initUI, because regUIEvent runs after it and relies on them.
 * show(int) pins the window to a gravity at full width.
 */
package com.lorlania.zorn.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;

/**
 * Base of the app's dialogs: shows the layout that getContentView names, then runs initUI and
 * regUIEvent.
 */
public abstract class BaseDialog extends Dialog {

	/**
	 * Public, so subclasses and callers use these directly; context and parent are the same
	 * Activity.
	 */
	public Context context;
	public Activity parent;
	public AQuery aq;

	public BaseDialog(Activity parent) {
		super(parent);
		this.parent = parent;
		this.context = parent;
		this.aq = new AQuery(parent);
	}

	public abstract int getContentView();

	public abstract void initUI();

	public abstract void regUIEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentView());
		initUI();
		regUIEvent();
	}

	/** Shows the dialog across the screen's width, at the given gravity. */
	public void show(int gravity) {
		// On the first call, show() runs onCreate, so the layout exists before the window's
		// gravity and size are changed below.
		show();
		getWindow().setGravity(gravity);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public String getEditTextString(EditText et) {
		// Trimmed, so a field of only spaces yields "".
		return et.getText().toString().trim();
	}

	public void showToastWithShort(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public String getResStr(int resId) {
		return context.getResources().getString(resId);
	}
}
