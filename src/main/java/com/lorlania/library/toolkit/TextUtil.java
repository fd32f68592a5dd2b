package com.lorlania.library.toolkit;

import android.widget.EditText;

public class TextUtil {

	/** True when the field holds something besides spaces. */
	public static boolean checkIsInput(EditText et) {
		// Spaces alone count as empty, since trim removes them, so "   " gives false.
		return et.getText().toString().trim().length() > 0;
	}

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNumber(String mobile) {
		// matches needs the whole string: 13912345678 passes, while a leading +86 or a space
		// fails.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** Two to ten Chinese characters, or letters with single spaces or dots between words. */
	public static boolean isPersonName(String name) {
		return name != null && (name.matches("[\\u4e00-\\u9fa5·]{2,10}")
				|| name.matches("[A-Za-z]+([ .][A-Za-z]+)*"));
	}

	/** A plain address such as name@host.com. */
	public static boolean isEmail(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
