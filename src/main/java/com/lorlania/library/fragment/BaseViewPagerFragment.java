/*
 * Adds a colour lookup and screen starting by class to BaseFragment, building the intent from the
 * hosting activity.
 */
package com.lorlania.library.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;

/** A BaseFragment shown as a page of a ViewPager. */
public abstract class BaseViewPagerFragment extends BaseFragment {

	public BaseViewPagerFragment(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	public int getResColor(int resId) {
		return getResources().getColor(resId);
	}

	public void startActivity(Class<?> c) {
		// Overloads Fragment.startActivity(Intent) with a class-based form.
		startActivity(new Intent(getActivity(), c));
	}
}
