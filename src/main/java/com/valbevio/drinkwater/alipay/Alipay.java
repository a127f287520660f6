/*
 * Runs an Alipay payment on a worker thread and handles its outcome on the thread that owns
 * mHandler. payV2 calls the SDK's blocking PayTask.payV2, wraps the result map in a Message tagged
 * SDK_PAY_FLAG and sends it to mHandler. The handler parses the map with PayResult and, on the
 * success status, calls AlipayUtils.confrimPay with the stored activity. An SDK_AUTH_FLAG branch
 * toasts the auth outcome, but payV2 never sends that flag. getInstance shares one instance built
 * with the first activity passed to it.
 */
package com.valbevio.drinkwater.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.valbevio.drinkwater.utils.AlipayUtils;
import com.valbevio.drinkwater.utils.LogUtils;

import java.util.Map;

/**
 * 支付宝支付
 */
public class Alipay {

	/**
	 * Created once by getInstance; later calls return it and ignore their activity argument.
	 */
	private static Alipay mInstance;

	public Alipay(Activity context) {
		mContext = context;
	}

	public static Alipay getInstance(Activity context) {
		if (mInstance == null) {
			mInstance = new Alipay(context);
		}
		return mInstance;
	}

	private Activity mContext;

	/**
	 * Message.what tags that tell the handler which result type msg.obj holds.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the instance, so
	 * results are handled there.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked") PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					LogUtils.d("aliPay result = " + resultStatus);
					if (TextUtils.equals(resultStatus, "9000")) {
						AlipayUtils.confrimPay(mContext);
					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked") AuthResult authResult =
							new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();

					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						Toast.makeText(mContext, "授权成功\n" + String.format("authCode:%s",
												   authResult.getAuthCode()), Toast.LENGTH_SHORT)
							 .show();
					} else {
						// 其他状态值则为授权失败
						Toast.makeText(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
									   Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		}
	};

	public void payV2(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.payV2 blocks until the payment flow returns, which is why it runs off
				// the main thread; true asks the SDK to show its loading view.
				PayTask alipay = new PayTask(mContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Log.i("msp", result.toString());
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				// Hands the raw result map to the handler thread, where the toast and the
				// confirmation call can run.
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中发起支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

}
