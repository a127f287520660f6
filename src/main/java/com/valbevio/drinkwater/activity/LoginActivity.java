/*
 * Login screen offering QQ and WeChat sign-in, gated by an agreement checkbox that changes only
 * when its surrounding row is tapped. After the box is checked, each provider button records
 * consent, initialises the SDKs and starts that provider's login. The result comes back as a
 * "login" broadcast. The receiver loads the stored user, attaches local data to it, refreshes the
 * caches and clock, notifies the widget if one exists, and closes the screen. The receiver is
 * registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.QAAdapter;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.QAModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WZUtils;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;
import com.valbevio.drinkwater.view.MoveableBgView;
import com.valbevio.drinkwater.wxapi.QQMain;
import com.valbevio.drinkwater.wxapi.WxMain;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.titlebar)
    CommonTitleView mTitleBar;
    @BindView(R.id.qq_layout)
    View mQQLogin;
    @BindView(R.id.wechat_layout)
    View mWechatLogin;
    @BindView(R.id.user_protocol)
    View mUserProtocol;
    @BindView(R.id.privacy_btn)
    View mPrivacyBtn;
    @BindView(R.id.tips1)
    View mTips1;
    @BindView(R.id.tips2)
    View mTips2;
    @BindView(R.id.agree)
    SmoothCheckBox agreeCheck;
    @BindView(R.id.agree_layout)
    View agreeLayout;
    @BindView(R.id.bgView)
    MoveableBgView moveableBgView;


    private View mBack;
    private RecyclerView mListView;
    private List<QAModel> mData = new ArrayList<>();
    private QAAdapter mAdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so the @BindView fields resolve against the inflated
        // layout; before this call they are null.
        ButterKnife.bind(this);
        mTitleBar.setTranslateBg(true);
        // The title bar's back action closes the screen; no second action is supplied.
        mTitleBar.setCLickListener(() -> {
            finish();
        }, null);
        moveableBgView.setView(R.drawable.login_bg);

        mPrivacyBtn.setOnClickListener((v) -> {
            Intent it = new Intent(this, PrivacyHWActivity.class);
            startActivity(it);
        });

        mUserProtocol.setOnClickListener((v) -> {
            Intent it = new Intent(this, UserProtocolActivity.class);
            startActivity(it);
        });

        mQQLogin.setOnClickListener((v) -> {
            // Both provider buttons stop here with a toast while the box is unchecked. Consent is
            // recorded and the SDKs are started only after this check, so no login SDK starts
            // before agreement.
            if (!agreeCheck.isChecked()) {
                ToastUtils.showToast(this, getString(R.string.agree_protocol));
                return;
            }
            Analytics.acceptPrivacyConsent(this);
            DrinkApplication.shareApplication().initSdkIfNeeded();
            // The provider is initialised before login is called, in that order, on every tap.
            QQMain.init(this);
            QQMain.login(this);
        });

        mWechatLogin.setOnClickListener((v) -> {
            if (!agreeCheck.isChecked()) {
                ToastUtils.showToast(this, getString(R.string.agree_protocol));
                return;
            }
            Analytics.acceptPrivacyConsent(this);
            DrinkApplication.shareApplication().initSdkIfNeeded();
            WxMain.init(this);
            WxMain.login(this);
        });

        // The box starts unchecked and ignores direct taps. Its state changes only through onClick
        // on agreeLayout, so every toggle goes through one path.
        agreeCheck.setChecked(false);
        agreeCheck.setClickable(false);
        agreeLayout.setOnClickListener(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("login");
        filter.setPriority(100);
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The priority only
        // orders receivers for ordered broadcasts.
        registerReceiver(mDataChangedBroad, filter, Context.RECEIVER_NOT_EXPORTED);

        // The tips start fully transparent so the delayed alpha-in animations below have something
        // to reveal.
        mTips1.setAlpha(0);
        mTips2.setAlpha(0);

        // The fade-ins are staggered: the first tip starts after 300 ms and the second after 700
        // ms.
        mHandler.postDelayed(() -> AnimateUtils.runAlphaIn(mTips1, 3000), 300);
        mHandler.postDelayed(() -> AnimateUtils.runAlphaIn(mTips2, 2000), 700);

    }

    /**
     * Built with the constructing thread's looper, so the delayed posts in onCreate run on the UI
     * thread.
     */
    Handler mHandler = new Handler();

    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("login")) {
                LogUtils.d("loginss loginActivity");
                LogUtils.d("LOGIN BROADCAST loginActivity");
                Analytics.logEvent(LoginActivity.this, "loginSuccess");
                // Order matters here. The user model is read first and then used to attach local
                // records. The image cache is cleared before the new head image is cached. User
                // state and the clock are set up before the screen closes.
                InfoModel model = InfoModel.getUser(context);
                Database.getInstance(context).signDataToUser(model);
                LogUtils.d("LOGIN BROADCAST loginActivity end");
                AlkLruCache.clear();
                Tools.cahceHeadImage(model, true);
                WZUtils.initUser(model);
                Tools.postClock(context);
                finish();
                // The widget is refreshed only when a provider instance currently exists.
                if (DrinkWidgetProvider.instance != null) {
                    DrinkWidgetProvider.instance.notify(context);
                }
            }
        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; leaving it out would keep the receiver
        // attached after the activity is gone.
        unregisterReceiver(mDataChangedBroad);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to QQMain so the QQ login flow can finish.
        QQMain.onActivityResult(data);
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            finish();
        } else if (v == agreeLayout) {
            // Flips the agreement box on each tap of its row.
            agreeCheck.setChecked(!agreeCheck.isChecked());
        }
    }
}
