package com.valbevio.drinkwater.alipay;

import java.util.Map;

/**
 * The answer of PayTask.payV2: its "resultStatus" ("9000" means paid) and "result" entries.
 */
public class PayResult {

	private String resultStatus;
	private String result;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
