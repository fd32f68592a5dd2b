/*
 * Fragment base: onCreateView inflates the layout id given by setContentView without attaching it
 * and stores the activity as context. It then makes an AQuery scoped to the root view and runs
 * initUI before regUIEvent, then returns the root. findViewById and the dialog helpers depend on
 * that root and the hosting activity, so they work only after onCreateView.
 */
package com.lorlania.library.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.lorlania.library.dialog.AppProgressDialog;

/**
 * Base of the app's fragments: inflates the layout that setContentView names, then runs initUI
 * and regUIEvent.
 */
public abstract class BaseFragment extends Fragment {

	public AQuery aq;
	public Context context;
	public AppProgressDialog pd;
	/**
	 * Passed in by whoever builds the fragment and kept for subclasses.
	 */
	protected final FragmentManager fragmentManager;
	private View rootView;

	public BaseFragment(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public abstract int setContentView();

	public abstract void initUI();

	public abstract void regUIEvent();

	public abstract void updateUI(Message msg);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false leaves attaching the view to the fragment system; the container only supplies
		// layout parameters.
		rootView = inflater.inflate(setContentView(), container, false);
		context = getActivity();
		aq = new AQuery(getActivity(), rootView);
		initUI();
		regUIEvent();
		return rootView;
	}

	/**
	 * Searches only this fragment's root, so ids resolve within its own layout.
	 */
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	public RadioButton getRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	public void showToastWithShort(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	public AppProgressDialog getProgressDialog(String message, boolean isCancel) {
		// Shares AppProgressDialog.prepare with the activity base, keeping one dialog per fragment
		// in pd.
		return pd = AppProgressDialog.prepare(pd, getActivity(), message, isCancel);
	}

	public void showProgressDialog(String message, boolean isCancel) {
		getProgressDialog(message, isCancel).show();
	}

	public void dismissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
