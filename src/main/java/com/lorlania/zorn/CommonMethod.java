package com.lorlania.zorn;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Helpers shared by the screens. */
public class CommonMethod {

	/** The time of a refresh, as the pull-to-refresh label shows it. */
	public static String getRefreshTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
