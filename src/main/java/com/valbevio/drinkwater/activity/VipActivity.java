/*
 * Shows the membership screen. refresh() sets the nickname, avatar and visible VIP controls from
 * the locally stored user, and runs again when a "user_change" or "login" broadcast arrives; the
 * receiver is registered in onCreate and removed in onDestroy. The buy button sends a logged-out
 * user to LoginActivity or opens PayChooseDialog and routes the chosen type to a payment call. The
 * restore link asks the server for the user, stores the reply and reports VIP state on the main
 * thread. Back key and title bar both leave through exit().
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.PayChooseDialog;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlipayUtils;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;
import com.valbevio.drinkwater.view.NetRoundImageView;
import com.valbevio.drinkwater.wxapi.WxMain;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class VipActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.titlebar)
    CommonTitleView mTitleBar;
    @BindView(R.id.vip_button)
    View vipButton;
    @BindView(R.id.nickname)
    TextView        mNickname;
    @BindView(R.id.headImg)
    NetRoundImageView mHeadImg;
    @BindView(R.id.loginLayout)
    View            loginLayout;
    @BindView(R.id.vip_logo)
    TextView mVipLogo;
    @BindView(R.id.top_bg)
    View mTopBg;
    @BindView(R.id.restore_vip)
    TextView mRestoreVip;
    @BindView(R.id.vip_tips)
    View mVipTips;
    @BindView(R.id.vip_privacy)
    View mVipPrivacy;
    /**
     * True when the launching intent carries a "fromLogo" extra, whatever its value; exit() then
     * starts MainActivity before finishing.
     */
    boolean bFromLogo;
    /**
     * Assigned at the end of onCreate, after refresh(); the pay callback and refreshUserInfo use
     * it to read and store the user.
     */
    Database mDatabase;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setDuration(300L);
        changeBounds.setInterpolator(new DecelerateInterpolator());
        getWindow().setSharedElementEnterTransition(changeBounds);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);
        mTitleBar.setTranslateBg(true);
        mTitleBar.setTitle("VIP会员");
        mTitleBar.setCLickListener(new CommonTitleView.OnClickListener() {
                                       @Override
                                       public void onCLick() {
                                           exit();
                                       }
                                   }, null
        );

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_change");
        intentFilter.addAction("login");
        // RECEIVER_NOT_EXPORTED limits delivery to this app's own broadcasts. The receiver stays
        // registered until onDestroy, so refresh() can also run while the screen is in the
        // background.
        registerReceiver(mDataChangedBroad, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        mVipPrivacy.setOnClickListener(v -> startActivity(new Intent(this, VipIntruActivity.class)));
        // refresh() reads InfoModel and Tools rather than mDatabase, so it can run before
        // mDatabase is assigned on the next line.
        refresh();
        mDatabase = Database.getInstance(this);
        bFromLogo = getIntent().hasExtra("fromLogo");
    }

    /**
     * Logged out: default avatar, buy button, restore link and tips shown, badge hidden. Logged-in
     * VIP: badge with the "already" background and a fixed label, with buy, restore and tips
     * hidden. Logged-in non-VIP: plain badge plus buy, restore and tips. Both logged-in cases take
     * the avatar from the cache or else from its URL.
     */
    private void refresh() {
        InfoModel userInfo = InfoModel.getUser(VipActivity.this);
        if (!Tools.hasLogin(VipActivity.this)) {
            mNickname.setText("未登录");
            mVipLogo.setVisibility(View.GONE);
            vipButton.setVisibility(View.VISIBLE);
            mRestoreVip.setVisibility(View.VISIBLE);
            mVipTips.setVisibility(View.VISIBLE);
            // setFlags replaces the whole paint flag set with just the underline bit rather than
            // adding it to the existing flags.
            mRestoreVip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mHeadImg.setImageResource(R.drawable.default_login_icon);
        } else {
            if (Tools.isVip(VipActivity.this)) {
                mVipLogo.setVisibility(View.VISIBLE);
                mVipLogo.setBackgroundResource(R.drawable.round_vip_conner_already);
                mVipLogo.setTextColor(getResources().getColor(R.color.vip_function_text_color1));
                mVipLogo.setText("尊贵会员");
                vipButton.setVisibility(View.GONE);
                mRestoreVip.setVisibility(View.GONE);
                mVipTips.setVisibility(View.INVISIBLE);
                mNickname.setText(userInfo.getNickname());
                // The cache lookup uses the raw headImg field while the fallback loads
                // getHeadImg(). A hit is cast straight to Bitmap, so that key must only hold
                // bitmaps.
                Object obj = AlkLruCache.get(userInfo.headImg);
                if (obj != null) {
                    Bitmap cacheBitmap = (Bitmap) obj;
                    mHeadImg.setImageBitmap(cacheBitmap);
                } else {
                    mHeadImg.setImageURL(userInfo.getHeadImg());
                }
            } else {
                mVipLogo.setVisibility(View.VISIBLE);
                mVipLogo.setBackgroundResource(R.drawable.round_vip_conner);
                vipButton.setVisibility(View.VISIBLE);
                mRestoreVip.setVisibility(View.VISIBLE);
                mVipTips.setVisibility(View.VISIBLE);
                mRestoreVip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                mNickname.setText(userInfo.getNickname());
                Object obj = AlkLruCache.get(userInfo.headImg);
                if (obj != null) {
                    Bitmap cacheBitmap = (Bitmap) obj;
                    mHeadImg.setImageBitmap(cacheBitmap);
                } else {
                    mHeadImg.setImageURL(userInfo.getHeadImg());
                }
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key down is consumed and routed through exit(), so the back key, like the title
        // bar, can reopen MainActivity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            exit();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDataChangedBroad);
    }

    private void exit() {
        if (bFromLogo) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Actions are compared case-insensitively. "user_change" also asks the widget instance, when
     * one exists, to update; "login" only refreshes this screen.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("user_change")) {
                refresh();
                if (DrinkWidgetProvider.instance != null) {
                    DrinkWidgetProvider.instance.notify(context);
                }
            } else if (intent.getAction().equalsIgnoreCase("login")) {
                refresh();
            }
        }
    };

    /**
     * One handler serves the three clickable views, telling them apart by identity against the
     * bound fields.
     */
    @OnClick({R.id.vip_button, R.id.restore_vip, R.id.loginLayout})
    @Override
    public void onClick(View v) {
        if (v == vipButton) {
            if (!hasLogin()) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                PayChooseDialog payChooseDialog = new PayChooseDialog();

                // Login is checked again inside the callback because it runs after the dialog
                // closes. Type 0 calls WxMain.pay with the int 18 and the stored user id; type 1
                // calls AlipayUtils.pay with "18" as a string. Any other type does nothing.
                payChooseDialog.show(this, new PayChooseDialog.Callback() {
                    @Override
                    public void onResult(int type) {
                        InfoModel info = mDatabase.getUserInfo();
                        LogUtils.d("payChooseDialog1 = " + info.toString());
                        LogUtils.d("payChooseDialog2 = " + hasLogin());
                        if (hasLogin()) {
                            if (type == 0) {
                                WxMain.pay(VipActivity.this, 18, info.getUserId());
                            } else if (type == 1) {
                                AlipayUtils.pay(VipActivity.this, "18", Database.getInstance(VipActivity.this).getUserInfo().getUserId());
                            }
                        } else {
                            Intent intent = new Intent(VipActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
        else if (v == mRestoreVip) {
            InfoModel userInfo = InfoModel.getUser(this);
            refreshUserInfo(userInfo.getUserId());
        } else if (v == loginLayout) {
            if (!hasLogin()) {
                startActivity(new Intent(VipActivity.this, LoginActivity.class));
            }
        }
    }

    /**
     * Logged in here means InfoModel holds a non-empty user id; TextUtils.isEmpty treats both null
     * and "" as logged out.
     */
    private boolean hasLogin() {
        InfoModel userInfo = InfoModel.getUser(this);
        return !TextUtils.isEmpty(userInfo.getUserId());
    }

    /**
     * Created on the main thread with the activity, so runnables posted from the HTTP callback
     * touch views on the UI thread.
     */
    Handler mHandler = new Handler();

    /**
     * Sends the user id as form field "userId" to the fixed user-info endpoint. On a reply whose
     * state is "0", it parses data into an InfoModel, stores it through InfoModel.setUser and
     * mDatabase.updateUserInfo, then posts either a VIP-restored update or a not-found toast.
     * Other states and failures are only logged.
     */
    public void refreshUserInfo(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        LogUtils.d("MainActivity requestUserInfo start : " + userId);
        HttpManager.requestForm(this, "https://drinkapp.example/drinkwater/main/getUserInfo", params, new HttpRequester.Callback() {
            @Override public void onFailure(Call call, IOException e) {
                LogUtils.d("MainActivity requestUserInfo failed : ");
                e.printStackTrace();
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseBody = response.body().string();
                    LogUtils.d("MainActivity requestUserInfo : " + responseBody);
                    JSONObject jsonObject = JSONObject.parseObject(responseBody);
                    // Despite its name, errorCode holds the "state" field. If that field is
                    // absent, getString gives null, and the resulting exception is caught below
                    // and only printed.
                    String errorCode = jsonObject.getString("state");
                    if (errorCode.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The anonymous TypeReference carries the target type for fastjson; data
                        // is serialised back to a string and parsed again into InfoModel.
                        InfoModel info = JSON.parseObject(data.toJSONString(), new TypeReference<InfoModel>() {
                        });
                        InfoModel.setUser(VipActivity.this, info);
                        mDatabase.updateUserInfo(info);
                        // Only isVip == 1 counts as VIP; the new info has already been stored
                        // whichever branch runs.
                        if (info.isVip == 1) {
                            // After 100 ms on the main thread, this shows success and switches the
                            // views directly rather than calling refresh(). Tips become GONE here
                            // but INVISIBLE in refresh().
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(VipActivity.this, "恢复VIP成功");
                                    mVipLogo.setVisibility(View.VISIBLE);
                                    mVipLogo.setBackgroundResource(R.drawable.round_vip_conner_already);
                                    vipButton.setVisibility(View.GONE);
                                    mRestoreVip.setVisibility(View.GONE);
                                    mVipTips.setVisibility(View.GONE);
                                }
                            }, 100);
                        } else {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(VipActivity.this, "未查询到购买记录");
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }
}
