/*
 * Splits the raw text on "};" and, for the resultStatus and result keys, keeps the text between
 * "={" and the closing brace. All other keys, such as memo, are ignored.
 */
package com.lorlania.zorn.alipay;

/**
 * The result string that Alipay's PayTask answers, "resultStatus={9000};result={...};memo={...}",
 * read into the parts the app uses.
 */
public class PayResult {

	/**
	 * Both fields stay empty for null input or when their key is absent; "result={}" also yields
	 * an empty result.
	 */
	private String resultStatus = "";
	private String result = "";

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split("\\};")) {
			int eq = part.indexOf("={");
			if (eq < 0) {
				continue;
			}
			String key = part.substring(0, eq);
			String value = part.substring(eq + 2);
			if (value.endsWith("}")) {
				value = value.substring(0, value.length() - 1);
			}
			if ("resultStatus".equals(key)) {
				resultStatus = value;
			} else if ("result".equals(key)) {
				result = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
