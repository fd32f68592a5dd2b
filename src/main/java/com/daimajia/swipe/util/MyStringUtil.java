package com.daimajia.swipe.util;

/**
 * Static string helpers.
 */
public class MyStringUtil {

	/** Turns half-width characters into full-width ones, so mixed text lines up in a TextView. */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Space gets its own case: the full-width space is U+3000, not 32 + 65248.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				// Printable ASCII shifts into the full-width block: 'A' (65) becomes 65313, 'Ａ'.
				// Other characters are kept.
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}
}
