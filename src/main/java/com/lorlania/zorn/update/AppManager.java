/*
 * Holds one shared list of live activities. Once this object is registered for activity lifecycle
 * callbacks, an activity joins the list when created and leaves it when destroyed.
 * finishAllActivity finishes every listed activity and then empties the list.
 */
package com.lorlania.zorn.update;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Keeps the activities that have started and are not destroyed, so all can be closed at once. */
public class AppManager implements Application.ActivityLifecycleCallbacks {

	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void finishAllActivity() {
		// Loops over a copy, so a removal made while the activities finish cannot disturb the
		// loop.
		for (Activity a : new ArrayList<Activity>(activities)) {
			a.finish();
		}
		activities.clear();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		activities.add(activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activities.remove(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}
}
