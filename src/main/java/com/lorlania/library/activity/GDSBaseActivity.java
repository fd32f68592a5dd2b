/*
 * Screen base: onCreate calls onCreateBefore ahead of the platform's onCreate, then sets context,
 * inflater and the layout from getLayout. It then makes an AQuery on the activity and calls initUI
 * before regUIEvent, so views exist before handlers are attached. The other methods are shortcuts
 * for views, toasts, resources, starting screens and one reused progress dialog kept in pd.
 */
package com.lorlania.library.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorlania.library.dialog.AppProgressDialog;

/**
 * Base of every screen: sets the layout that getLayout names, then runs initUI and regUIEvent.
 */
public abstract class GDSBaseActivity extends FragmentActivity {

	public AQuery aq;
	public Context context;
	public LayoutInflater inflater;
	public AppProgressDialog pd;

	public abstract int getLayout();

	public abstract void initUI();

	public abstract void regUIEvent();

	public abstract void updateUI(Message msg);

	public void onCreateBefore(Bundle savedInstanceState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so context, inflater and the layout are not set yet.
		onCreateBefore(savedInstanceState);
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(this);
		// The layout must be set before AQuery and initUI, which look views up in it.
		setContentView(getLayout());
		aq = new AQuery(this);
		initUI();
		regUIEvent();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T viewId(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Its single View parameter has the form a layout's onClick attribute needs.
	 */
	public void back(View v) {
		finish();
	}

	public void toastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastLong(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public String string(int resId) {
		return getResources().getString(resId);
	}

	public int color(int resId) {
		return getResources().getColor(resId);
	}

	public String getEditTextString(EditText et) {
		// Trims leading and trailing whitespace, so a field of only spaces reads as having no
		// characters.
		return et.getText().toString().trim();
	}

	public void showView(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public void hideView(View v) {
		v.setVisibility(View.GONE);
	}

	public Intent getIntent(Class<?> c) {
		return new Intent(this, c);
	}

	public void goActivity(Class<?> c) {
		startActivity(getIntent(c));
	}

	public void goActivity(Intent intent) {
		startActivity(intent);
	}

	public void goActivityFinish(Class<?> c) {
		goActivity(c);
		// finish after startActivity takes this screen off the back stack.
		finish();
	}

	public void goActivityFinish(Intent intent) {
		goActivity(intent);
		finish();
	}

	/** The one progress dialog of this screen, with the given message. */
	public AppProgressDialog getProgressDialog(String message, boolean isCancel) {
		// Reuses pd when it exists and only updates its message and cancelability, so repeated
		// calls never stack dialogs.
		return pd = AppProgressDialog.prepare(pd, this, message, isCancel);
	}

	public void showProgressDialog(String message, boolean isCancel) {
		getProgressDialog(message, isCancel).show();
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog was made or it is already hidden.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
