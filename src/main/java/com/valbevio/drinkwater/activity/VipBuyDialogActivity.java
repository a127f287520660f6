/*
 * Shows a dialog-styled screen that offers a paid upgrade, with an optional description taken from
 * the launching intent. Either confirm button opens a PayChooseDialog. The chosen option either
 * starts a payment for the stored user through WxMain or AlipayUtils, or opens LoginActivity when
 * no user id is stored. A receiver registered in onCreate and unregistered in onDestroy closes the
 * screen when a "user_change" broadcast arrives, and the window is set to 90% of the screen width
 * once attached.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.PayChooseDialog;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlipayUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.view.ElasticTextView;
import com.valbevio.drinkwater.wxapi.WxMain;

public class VipBuyDialogActivity extends BaseActivity implements View.OnClickListener {

	@BindView(R.id.confirm)
	ElasticTextView confrim;
	@BindView(R.id.desc)
	TextView mDesc;
	/**
	 * Intent extra key for the description text; when the extra is absent, mDesc keeps whatever
	 * text the layout gives it.
	 */
	public static final String INTENT_DESC="INTENT_DESC";
	BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only "user_change" is added to this receiver's filter, so any delivered broadcast
			// ends the screen, for example after a login elsewhere changes the user.
			if (intent.getAction().equalsIgnoreCase("user_change")) {
				finish();
			}

		}
	};
	@BindView(R.id.confirm2)
	View confirm2;

	Handler mHandler=new Handler(Looper.getMainLooper());
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_vip_dialog);
		ButterKnife.bind(this);
		// Lets a tap outside the dialog-styled window finish the activity, the same as cancelling.
		setFinishOnTouchOutside(true);
		Intent inteIntent=getIntent();
		if(inteIntent.hasExtra(INTENT_DESC)){
			String desc=inteIntent.getStringExtra(INTENT_DESC);
			mDesc.setText(desc);
		}
		IntentFilter dataChanged = new IntentFilter();
		dataChanged.addAction("user_change");
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver. The
		// registration is paired with the unregisterReceiver call in onDestroy.
		registerReceiver(mDataChangedBroad, dataChanged, Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		int width = SystemUtils.getScreenWidth(this);
		// The width is truncated after scaling, e.g. a 1080 px wide screen gives (int)(1080 * 0.9)
		// = 972 px.
		params.width = (int) (width * 0.9f);
		window.setAttributes(params);
	}

	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		Constants.IS_IN_APP=true;
	};

	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration made in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(mDataChangedBroad);
	}

	private boolean hasLogin() {
		// The login check reads the user from InfoModel.getUser, while the payment calls below
		// take the user id from Database.getInstance(this).getUserInfo().
		return !TextUtils.isEmpty(InfoModel.getUser(this).getUserId());
	}

	@OnClick({R.id.confirm, R.id.confirm2})
	public void onClick(View v) {
		if (v == confrim|| v == confirm2) {
			PayChooseDialog dialog=new PayChooseDialog();
			// The callback's index selects the payment route: 0 goes to WxMain.pay, 1 goes to
			// AlipayUtils.pay, and any other value does nothing when logged in.
			dialog.show(this, which -> {
				InfoModel model = Database.getInstance(this).getUserInfo();
				if (hasLogin()) {
					if (which == 0) {
						// WxMain.pay takes the amount argument as an int, while AlipayUtils.pay
						// below takes the same value as the string "18".
						WxMain.pay(this, 18,
								model.getUserId());
					} else if (which == 1) {
						AlipayUtils.pay(this, "18",
								Database.getInstance(this).getUserInfo()
										.getUserId());
					}
				} else {
					// With no user id stored, the payment is not started; the user is sent to log
					// in, and the user_change receiver can then close this screen.
					Intent intentLogin = new Intent(this, LoginActivity.class);
					startActivity(intentLogin);
				}
			});
		}
	}

}
