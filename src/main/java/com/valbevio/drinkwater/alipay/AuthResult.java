package com.valbevio.drinkwater.alipay;

import java.util.Map;

/**
 * The answer of an Alipay authorisation: its "resultStatus", and the result_code and auth_code
 * read from the "result" text (key="value" pairs joined by '&'; removeBrackets drops the quotes).
 */
public class AuthResult {

	private String resultStatus;
	private String resultCode;
	private String authCode;

	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		String result = rawResult.get("result");
		if (result == null) {
			return;
		}
		for (String pair : result.split("&")) {
			int index = pair.indexOf('=');
			if (index < 0) {
				continue;
			}
			String key = pair.substring(0, index);
			String value = pair.substring(index + 1);
			if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
				value = value.substring(1, value.length() - 1);
			}
			if (key.equals("result_code")) {
				resultCode = value;
			} else if (key.equals("auth_code")) {
				authCode = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
