/*
 * Sets up app-wide services when the process starts and keeps them for the screens. It stores a
 * static self reference, the saved-flag store, a Chinese-locale geocoder, the image loader with
 * in-memory and on-disk caching, and activity tracking through AppManager. Location is looked up
 * separately: a screen calls initTencentMap, which fills province, city and district from the
 * newest last-known fix. The screen then reads those values and the user message through the
 * getters.
 */
package com.lorlania.zorn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.daimajia.swipe.util.PreferenceUtil;
import com.lorlania.library.imageloader.UILLoader;
import com.lorlania.zorn.update.AppManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Locale;

/**
 * The application: image loader, saved flags (ph) and the place the device stands in.
 */
public class AppContext extends Application {

	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static AppContext instance;

	/** Saved on/off flags, such as whether the guide has been shown. */
	public static Flags ph;

	private Geocoder geocoder;
	private UILLoader imageLoader;
	private DisplayImageOptions imageOption;
	/**
	 * These start empty and stay empty when no fix or address is found. initTencentMap only
	 * overwrites them on a successful lookup, so values from an earlier call survive a later
	 * failed one.
	 */
	private String province = "", city = "", district = "";
	/**
	 * Message for the user about location; it becomes the failure text when district is still
	 * empty after a lookup.
	 */
	private String toastStr = "正在定位...";

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ph = new Flags(this);
		geocoder = new Geocoder(this, Locale.CHINA);
		// Universal Image Loader must be initialised before anything loads through it, so this
		// runs at startup.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		imageLoader = new UILLoader();
		imageOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		registerActivityLifecycleCallbacks(AppManager.getAppManager());
	}

	public static void LogInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public UILLoader getImageLoader() {
		return imageLoader;
	}

	public DisplayImageOptions getImageOption() {
		return imageOption;
	}

	public int getwidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Finds the province, city and district of the device's latest known position.
	 */
	public void initTencentMap(Activity activity) {
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			// Only enabled providers are asked. Among their cached fixes the one with the latest
			// timestamp wins, so a network fix from a minute ago beats a GPS fix from an hour ago.
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best != null) {
				// At most one address is requested. Null parts become empty strings, so the
				// getters never return null.
				List<Address> found = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					Address a = found.get(0);
					province = a.getAdminArea() == null ? "" : a.getAdminArea();
					city = a.getLocality() == null ? "" : a.getLocality();
					district = a.getSubLocality() == null ? "" : a.getSubLocality();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing location service or a geocoder I/O error, is only
			// logged, and the fields keep their previous values.
			LogInfo("location", String.valueOf(e));
		}
		// Only district is checked, so a result with a province and city but no district still
		// counts as a failed location.
		if ("".equals(district)) {
			toastStr = "定位失败，请选择您所在的区域";
		}
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getToastStr() {
		return toastStr;
	}

	/** Saved flags, kept beside the app's other saved values. */
	public static class Flags {
		private final Context context;

		Flags(Context context) {
			this.context = context;
		}

		public boolean getBooleanValue(String key) {
			return PreferenceUtil.getBooleanValue(context, key);
		}

		public void setBooleanValue(String key, boolean value) {
			PreferenceUtil.setBooleanValue(context, key, value);
		}
	}
}
