/*
 * Builds the settings screen that sits inside MainActivity: it shows the account, VIP status,
 * reminder options and links to other screens, and writes the user's choices to DataShare
 * preferences or the user-info database. onViewCreated binds the views, registers a receiver for
 * login, logout and user_change broadcasts, and calls init(). init() re-reads the current
 * InfoModel user and stored preferences into every view, and each of those broadcasts runs it
 * again. All clicks go through onCLick, which tells views apart by identity and starts activities,
 * opens dialogs or saves values. The stored "tanchuang_moshi" value decides the reminder mode: 0
 * is popup mode and enables the ring and reminder-text settings, while other values gray them out
 * and make their click branches show a toast.
 */
package com.valbevio.drinkwater.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.suke.widget.SwitchButton;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.activity.ChangeSkinActivity;
import com.valbevio.drinkwater.activity.DrinkSettingActivity;
import com.valbevio.drinkwater.activity.LoginActivity;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.activity.MyPageActivity;
import com.valbevio.drinkwater.activity.PackageActivity;
import com.valbevio.drinkwater.activity.PrivacyHWActivity;
import com.valbevio.drinkwater.activity.RingChooseActivity;
import com.valbevio.drinkwater.activity.UserProtocolActivity;
import com.valbevio.drinkwater.activity.VipActivity;
import com.valbevio.drinkwater.activity.WidgetGuideActivity;
import com.valbevio.drinkwater.activity.ZnsbActivity;
import com.valbevio.drinkwater.adapter.PopupViewAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.PermissionDialog;
import com.valbevio.drinkwater.dialog.RingDialog;
import com.valbevio.drinkwater.dialog.TixingmoshiDialog;
import com.valbevio.drinkwater.dialog.WatchSelectDialog;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.sync.SyncUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.NotificationsUtils;
import com.valbevio.drinkwater.utils.RomUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;
import com.valbevio.drinkwater.view.PopupView;
import com.valbevio.drinkwater.wxapi.QQMain;
import com.valbevio.drinkwater.wxapi.WxMain;
import com.valbevio.recommend.RecommendView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that holds the settings views; most fields are injected by ButterKnife from
 * fragment_setting and can only be used after bind() in onViewCreated.
 */
public class SettingFragment extends Fragment {
    /**
     * Host activity, cast from getActivity() at the start of every init() call; the other methods
     * use it as their Context, so it is null until the first init() runs.
     */
    MainActivity mContext;
    @BindView(R.id.recommend)
    RecommendView mRecommend;
    @BindView(R.id.headImg)
    ImageView mHeadImg;
    @BindView(R.id.name)
    TextView mNickName;
    @BindView(R.id.logout)
    TextView mLogout;
    @BindView(R.id.login)
    TextView mLoginText;
    @BindView(R.id.login_layout)
    LinearLayout mLoginLayout;
    @BindView(R.id.headImgClick)
    FrameLayout mHeadImgClick;
    @BindView(R.id.yinxiao_btn)
    SwitchButton mSwitch;
    @BindView(R.id.quanxianshezhi)
    View mPermissonSetting;
    @BindView(R.id.version_text)
    TextView mVersionText;
    @BindView(R.id.tips_choose)
    View mRemindChoose;
    @BindView(R.id.tips_edit)
    EditText mRemindText;
    @BindView(R.id.geiwopingjia)
    View mGeiwopingjia;
    @BindView(R.id.vip_text)
    TextView mVipText;
    @BindView(R.id.guanzhuwomen)
    View mGuanzhu;
    @BindView(R.id.xieyi)
    View mXieyi;
    @BindView(R.id.yinsi)
    View mYinsi;
    @BindView(R.id.tixing_text)
    EditText mTixingContent;
    @BindView(R.id.tixingfangshi_txt)
    TextView mTixingText;
    @BindView(R.id.tixingfangshi)
    View mTixingfangshi;
    /**
     * Four-entry ring-style popup, rebuilt by initMenuPopupUnit on each init(); the RingDialog
     * callback in onCLick also dismisses it.
     */
    private PopupView mTixingPopup;
    /**
     * Index 0–3 into the ringNames arrays, loaded from the "tixingfangshi" preference and updated
     * by the dialog or popup callbacks.
     */
    private int mRingSelect = 0;
    @BindView(R.id.vip_logo)
    ImageView mVipLogo;
    @BindView(R.id.change_skin)
    View mChangeSkin;
    @BindView(R.id.fenxiang)
    View mShare;
    @BindView(R.id.choose)
    View mChoose;
    @BindView(R.id.kaitonghuiyuan)
    TextView mKaiTong;
    @BindView(R.id.my_page)
    View mMyPage;
    @BindView(R.id.tongbu_layout)
    LinearLayout mTongbuLayout;
    @BindView(R.id.vip_layout)
    View mVipLayout;
    @BindView(R.id.tixinglingsheng)
    View mLingshengxuanze;
    @BindView(R.id.tixinglingsheng_text)
    TextView mLingshengText;
    @BindView(R.id.vip_text2)
    TextView mVipText2;
    @BindView(R.id.yingyongtuijian)
    View mTuijianLayout;
    @BindView(R.id.tuijian_sper)
    View mTuijianSper;
    @BindView(R.id.changjianwenti)
    View mChangjianwenti;
    @BindView(R.id.setting_icon)
    View mSettingView;
    @BindView(R.id.zhuanqian)
    View mZhuanqian;
    @BindView(R.id.tixingmoshi)
    View mTixingmoshi;
    @BindView(R.id.tixingmoshi_txt)
    TextView mTixingmoshiText;
    @BindView(R.id.znsb_layout)
    View mZnsbLayout;
    @BindView(R.id.continue_btn)
    SwitchButton mContinueRemindSwitch;
    @BindView(R.id.tixingfangshi_title)
    TextView tixingfangshi_title;
    @BindView(R.id.tixinglingsheng_title)
    TextView tixinglingsheng_title;
    /**
     * Assigned only after init() returns, so init() itself must not use it; the continue-remind
     * listener reads it only later, when the switch is toggled.
     */
    private Database mDatabase;
    @BindView(R.id.widget_layout)
    View zhuomianzujian;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Publishes this instance through shareInstance(); it points to the fragment whose view
        // was created most recently.
        mInstance = this;
        // Binding must come before init(), because init() writes to the injected views.
        ButterKnife.bind(this, view);
        IntentFilter filter = new IntentFilter();
        filter.addAction("login");
        filter.addAction("logout");
        filter.addAction("user_change");
        // Registered as not exported, so other apps cannot deliver these actions; onDestroy
        // unregisters it.
        getActivity().registerReceiver(mDataChangedBroad, filter, Context.RECEIVER_NOT_EXPORTED);
        init();
        mDatabase = Database.getInstance(mContext);
    }

    /**
     * Returns the static set in onViewCreated, or null if no settings view has been created yet.
     */
    public static SettingFragment shareInstance() {
        return mInstance;
    }

    /**
     * Switches the reminder controls between normal (black text, editable reminder text, normal
     * button background) and grayed-out styles; the click targets stay clickable, so the click
     * branches check "tanchuang_moshi" themselves.
     */
    private void setAlarmSettingEnable(boolean enable) {
        if (enable) {
            mTixingText.setTextColor(mContext.getResources().getColor(R.color.black));
            mLingshengText.setTextColor(mContext.getResources().getColor(R.color.black));
            tixingfangshi_title.setTextColor(mContext.getResources().getColor(R.color.black));
            tixinglingsheng_title.setTextColor(mContext.getResources().getColor(R.color.black));
            mRemindText.setTextColor(mContext.getResources().getColor(R.color.black));
            mRemindText.setEnabled(true);
            mRemindChoose.setBackgroundResource(R.drawable.round_long_button);
        } else {
            mTixingText.setTextColor(mContext.getResources().getColor(R.color.we_black));
            mLingshengText.setTextColor(mContext.getResources().getColor(R.color.we_black));
            tixingfangshi_title.setTextColor(mContext.getResources().getColor(R.color.we_black));
            tixinglingsheng_title.setTextColor(mContext.getResources().getColor(R.color.we_black));
            mRemindText.setTextColor(mContext.getResources().getColor(R.color.we_black));
            mRemindText.setEnabled(false);
            mRemindChoose.setBackgroundResource(R.drawable.round_long_later_button);
        }

    }

    /**
     * Unregisters the receiver from onViewCreated and nulls the field, so a repeated call skips
     * the unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDataChangedBroad != null) {
            getActivity().unregisterReceiver(mDataChangedBroad);
            mDataChangedBroad = null;
        }
    }

    public static SettingFragment mInstance;
    /**
     * Every action re-runs init() so the account, VIP and reminder views match the new user; only
     * "login" also shows a success toast.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("login")) {
                ToastUtils.showToast(mContext, "登录成功");
                init();
                InfoModel.getUser(context);
            } else if (intent.getAction().equalsIgnoreCase("logout")) {
                init();
            } else if (intent.getAction().equalsIgnoreCase("user_change")) {
                init();
            }
        }
    };

    /**
     * A user counts as logged in only when the stored user id is non-empty; a null id also counts
     * as logged out, because TextUtils.isEmpty accepts null.
     */
    private boolean hasLogin() {
        return !TextUtils.isEmpty(InfoModel.getUser(mContext).getUserId());
    }

    /**
     * Repaints the whole screen from stored state and re-attaches its listeners; it runs on view
     * creation and after each handled broadcast.
     */
    private void init() {
        mContext = (MainActivity) getActivity();
        InfoModel user = InfoModel.getUser(mContext);
        // The default avatar depends on sex: 1 selects the woman image and any other value the man
        // image; Glide uses it both as placeholder and as error image.
        int headImgId = R.drawable.man_default;
        if (user.getSex() == 1) {
            headImgId = R.drawable.woman_default;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(headImgId)
                .error(headImgId)
                .fitCenter()
                .circleCrop()
                .skipMemoryCache(false);
        if (hasLogin()) {
            mLogout.setVisibility(View.VISIBLE);
            LogUtils.d("settingfragment headimg : " + user.getHeadImg());
            // When the flag stored under the head-image URL is 1 and the URL is a QQ-style head
            // image, the avatar is decoded from the local file at HEAD_ICON_PATH instead of being
            // loaded by Glide.
            if (DataShare.getValue(user.getHeadImg()) == 1
                    && SystemUtils.isQQHeadImage(user.headImg)) {
                Bitmap bitmap = BitmapFactory.decodeFile(Constants.HEAD_ICON_PATH);
                mHeadImg.setImageBitmap(bitmap);
            } else {
                Glide.with(mContext)
                        .load(user.getHeadImg())
                        .apply(options)
                        .into(mHeadImg);
            }
            mNickName.setText(user.getNickname());
            mLoginText.setText(user.getTips());
        } else {
            mLogout.setVisibility(View.GONE);
            mNickName.setText(mContext.getString(R.string.wechat_login));
            mLoginText.setText("美好一天，从喝水开始");
            mHeadImg.setImageResource(R.drawable.default_login_icon);
        }
        mRecommend.hideTitle();
        mRecommend.setTitleColor(R.color.black);
        mRemindText.setText(user.getRemindText());
        // Defaults to 1, so sound effects count as on until the user turns them off.
        int yinxiaoValue = DataShare.getValue("yinxiao_open", 1);
        // The switch effect is turned off while the stored value is applied and turned back on
        // afterwards.
        mSwitch.setEnableEffect(false);
        if (yinxiaoValue == 1) {
            mSwitch.setChecked(true);
        } else {
            mSwitch.setChecked(false);
        }
        // Version label combines version name and market, e.g. version "2.1" and market "store"
        // give "v2.1_store".
        mVersionText.setText("v" + SystemUtils.getVersionName(mContext) + "_" + SystemUtils.getMarket(mContext));
        mSwitch.setEnableEffect(true);
        mSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            if (isChecked) {
                DataShare.putValue("yinxiao_open", 1);
                ToastUtils.showToast(mContext, getString(R.string.already_open));
            } else {
                DataShare.putValue("yinxiao_open", 0);
                ToastUtils.showToast(mContext, getString(R.string.already_close));
            }
        });
        mContinueRemindSwitch.setEnableEffect(false);
        if (user.getContinueRemind() == 1) {
            mContinueRemindSwitch.setChecked(true);
        } else {
            mContinueRemindSwitch.setChecked(false);
        }
        mContinueRemindSwitch.setEnableEffect(true);
        mContinueRemindSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            // Reads a fresh user record from the database at toggle time instead of reusing the
            // captured user, then writes back continueRemind as 1 or 0.
            InfoModel current = mDatabase.getUserInfo();
            if (isChecked) {
                current.setContinueRemind(1);
                mDatabase.updateUserInfo(current);
                ToastUtils.showToast(mContext, getString(R.string.already_open));
            } else {
                current.setContinueRemind(0);
                mDatabase.updateUserInfo(current);
                ToastUtils.showToast(mContext, getString(R.string.already_close));
            }
        });
        refreshRing();
        initMenuPopupUnit();
        // Saves the reminder content only on the keyboard's Done action; returning false leaves
        // the action unconsumed.
        mTixingContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ToastUtils.showToast(mContext, "提醒内容已保存");
                    DataShare.putValue("tixing_content", mTixingContent.getText().toString());
                }
                return false;
            }
        });
        // A stored content string replaces the layout text only when it is non-empty.
        String tixingContent = DataShare.getStringValue("tixing_content");
        if (!TextUtils.isEmpty(tixingContent)) {
            mTixingContent.setText(tixingContent);
        }
        int[] ringNames = new int[]{R.string.ring1,
                R.string.ring2,
                R.string.ring3,
                R.string.ring4};
        // The stored value indexes ringNames directly, so it must stay within 0–3; the only
        // writers in this class store the dialog or popup index.
        mRingSelect = DataShare.getValue("tixingfangshi");
        mTixingText.setText(ringNames[mRingSelect]);
        if (!hasLogin()) {
            mMyPage.setVisibility(View.GONE);
        } else {
            mMyPage.setVisibility(View.VISIBLE);
        }
        // The recommendation section and its separator are hidden on Xiaomi or Oppo devices.
        if (SystemUtils.isXiaomi(mContext) || RomUtils.isOppo()) {
            mTuijianLayout.setVisibility(View.GONE);
            mRecommend.setVisibility(View.GONE);
            mTuijianSper.setVisibility(View.GONE);
        } else {
            mTuijianLayout.setVisibility(View.VISIBLE);
        }
        // VIP users get the member labels and logo; everyone else gets the "open membership"
        // prompts with the logo hidden.
        if (Tools.isVip(mContext)) {
            mVipText.setText("会员用户");
            mVipText2.setText("点击查看权益");
            mKaiTong.setText("已开通");
            mVipLogo.setVisibility(View.VISIBLE);
        } else {
            mVipLogo.setVisibility(View.GONE);
            mKaiTong.setText("开通会员");
            mVipText.setText(getString(R.string.pay_vip_tips));
            mVipText2.setText(getString(R.string.pay_vip_tips2));
        }
        //获取提醒方式，弹窗，通知
        int moshi = DataShare.getValue("tanchuang_moshi");
        // Any nonzero mode value is shown as notification mode and grays out the reminder
        // controls.
        if(moshi == 0){//弹窗模式
            setAlarmSettingEnable(true);
            mTixingmoshiText.setText("弹窗模式");
        } else {//通知模式
            setAlarmSettingEnable(false);
            mTixingmoshiText.setText("通知模式");
        }
    }


    /**
     * One handler for every listed id; a new id added here also needs a matching view comparison
     * below, or its click does nothing.
     */
    @OnClick({R.id.headImgClick, R.id.login_layout, R.id.logout, R.id.guanzhuwomen, R.id.geiwopingjia, R.id.xieyi
            , R.id.tixingfangshi
            , R.id.tixinglingsheng
            , R.id.tips_choose
            , R.id.yinsi, R.id.change_skin
            , R.id.changjianwenti
            , R.id.quanxianshezhi
            , R.id.fenxiang
            , R.id.choose
            , R.id.my_page
            , R.id.tongbu_layout
            , R.id.vip_layout
            , R.id.setting_icon
            , R.id.zhuanqian
            , R.id.tixingmoshi
            , R.id.znsb_layout
            , R.id.widget_layout})
    void onCLick(View view) {
        // The avatar and login row both open the login screen when logged out and the personal
        // page when logged in.
        if (view == mHeadImgClick || view == mLoginLayout) {
            if (!hasLogin()) {
                startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                startActivity(new Intent(mContext, MyPageActivity.class));
            }
        } else if (view == mLogout) {
            InfoModel user = InfoModel.getUser(mContext);
            if (hasLogin()) {
                if (user.getLoginType() == 1) {
                    QQMain.logout(mContext);
                } else if (user.getLoginType() == 0) {
                    WxMain.logout(mContext);
                }
                startActivity(new Intent(mContext, LoginActivity.class));
                ToastUtils.showToast(mContext, "账号已退出");
            }
        } else if (view == mGuanzhu) {
            // Puts a fixed account string on the clipboard; the copied toast appears even when
            // copy() returns false.
            copy("example-account");
            ToastUtils.showToast(mContext, getString(R.string.al_copy));
        } else if (view == mGeiwopingjia) {
            SystemUtils.goToMarket(mContext
                    , SystemUtils.getPackageName(mContext));
        } else if (view == mTixingfangshi) {
            // The ring style can only be changed in popup mode (value 0); the dialog's index picks
            // the label from ringNames and is stored as "tixingfangshi".
            if (DataShare.getValue("tanchuang_moshi") == 0) {
                RingDialog dialog = new RingDialog();
                int[] ringNames = new int[]{R.string.ring1,
                        R.string.ring2,
                        R.string.ring3,
                        R.string.ring4};
                dialog.show(mContext, index -> {
                    mRingSelect = index;
                    mTixingText.setText(ringNames[index]);
                    mTixingPopup.dismiss();
                    DataShare.putValue("tixingfangshi", index);
                });
            } else {
                ToastUtils.showToast(mContext, "仅支持弹窗模式");
            }
        } else if (view == mLingshengxuanze) {
            // Ring choice is also limited to popup mode; the chosen ring shows up through
            // refreshRing() in onResume when that screen returns.
            if (DataShare.getValue("tanchuang_moshi") == 0) {
                startActivity(new Intent(mContext, RingChooseActivity.class));
            } else {
                ToastUtils.showToast(mContext, "仅支持弹窗模式");
            }
        } else if (view == mYinsi) {
            startActivity(new Intent(mContext, PrivacyHWActivity.class));
        } else if (view == mXieyi) {
            startActivity(new Intent(mContext, UserProtocolActivity.class));
        } else if (view == mChangeSkin) {
            //切换皮肤
            startActivity(new Intent(mContext, ChangeSkinActivity.class));
        } else if (view == mPermissonSetting) {
            //权限设置
            new PermissionDialog().show(mContext, new PermissionDialog.Callback() {
                @Override
                public void onResult(int index) {
                }
            });
        } else if (view == mShare) {
            //分享好友
            showShareDialog();
        } else if (view == mChoose) {
            // Saves the reminder content in the same way as the keyboard Done action.
            mTixingContent.clearFocus();
            ToastUtils.showToast(mContext, "提醒内容已保存");
            DataShare.putValue("tixing_content", mTixingContent.getText().toString());
        } else if (view == mMyPage) {
            if (hasLogin())
                startActivity(new Intent(mContext, MyPageActivity.class));
            else
                startActivity(new Intent(mContext, LoginActivity.class));
        } else if (view == mTongbuLayout) {
            // Sync needs a login and VIP status; a logged-in non-VIP user gets the VIP dialog and
            // the method returns before backup.
            if (hasLogin()) {
                if (!mDatabase.getUserInfo().isVip()) {
                    Tools.showVipDialog(mContext, getString(R.string.vip_function_sync));
                    return;
                }
                //去同步
                SyncUtils.backup(mContext, true);
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        } else if (view == mZhuanqian) {
            if (hasLogin())
                startActivity(new Intent(mContext, PackageActivity.class));
            else
                startActivity(new Intent(mContext, LoginActivity.class));
        } else if (view == mVipLayout) {
            //会员中心
            if (hasLogin()) {
                startActivity(new Intent(mContext, VipActivity.class));
            } else {
                startActivity(new Intent(mContext, LoginActivity.class));
            }
        } else if (view == mSettingView) {
            //设置内容
            startActivity(new Intent(mContext, DrinkSettingActivity.class));
        } else if (view == mRemindChoose) {
            //保存
            if (DataShare.getValue("tanchuang_moshi") == 1) {
                ToastUtils.showToast(mContext, "仅支持弹窗模式");
                return;
            }
            // The new reminder text is written into the stored user record and saved through the
            // shared Database instance.
            InfoModel info = InfoModel.getUser(mContext);
            info.setRemindText(mRemindText.getText().toString());
            Database.getInstance(mContext).updateUserInfo(info);
            ToastUtils.showToast(mContext, mContext.getString(R.string.setting_success));
            mRemindText.clearFocus();
            // After clearing focus, the keyboard is hidden 500 ms later through mHandler.
            mHandler.postDelayed(() -> hideInputMethod(mRemindText), 500);
        } else if (view == mTixingmoshi) {
            // Mode 0 clears the scheduled clock and enables the reminder controls; any other mode
            // posts the clock and grays them; the chosen type is stored in both cases.
            TixingmoshiDialog dialog = new TixingmoshiDialog();
            dialog.show(mContext, type -> {
                if (type == 0) {
                    ToastUtils.showToast(mContext, "设置成功");
                    mTixingmoshiText.setText("弹窗模式");
                    setAlarmSettingEnable(true);
                    Tools.clearClock(mContext);
                    DataShare.putValue("tanchuang_moshi", type);
                } else {
                    mTixingmoshiText.setText("通知模式");
                    Tools.postClock(mContext);
                    setAlarmSettingEnable(false);
                }
                DataShare.putValue("tanchuang_moshi", type);
            });
        } else if (view == mZnsbLayout) {
            // The chosen watch type is stored both as a preference and in the static
            // WatchUtils.WATCH_TYPE before ZnsbActivity starts.
            WatchSelectDialog dialog = new WatchSelectDialog();
            dialog.show(mContext, new WatchSelectDialog.Callback() {
                @Override
                public void onResult(int watchType) {
                    DataShare.putValue("watch_type", watchType);
                    WatchUtils.WATCH_TYPE = watchType;
                    Intent intent = new Intent(mContext, ZnsbActivity.class);
                    startActivity(intent);
                }
            });
        } else if (view == zhuomianzujian) {
            startActivity(new Intent(mContext, WidgetGuideActivity.class));
        }
    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * the fragment; used for the delayed keyboard hide.
     */
    private Handler mHandler = new Handler();

    /**
     * Asks the input method service to hide the keyboard bound to the given view's window token;
     * it does nothing if the service is unavailable.
     */
    protected void hideInputMethod(View mEditText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //隐藏键盘
        }
    }

    /**
     * Returns true only when v is an EditText and the touch falls outside its window rectangle;
     * null or non-EditText views give false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Bounds are strict, so a touch exactly on an edge counts as outside; e.g. left 100
            // and width 200 make x 150 inside (false) and x 300 outside (true). The event
            // coordinates are compared directly with window coordinates.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * A custom ring path takes priority, and only its file name is shown; otherwise "ringIndex"
     * indexes Constants.RING_RES_NAMES and must be a valid index there.
     */
    private void refreshRing() {
        String ringPath = DataShare.getStringValue("customringpath");
        if (!TextUtils.isEmpty(ringPath)) {
            File file = new File(ringPath);
            mLingshengText.setText(file.getName());
        } else {
            int ringIndex = DataShare.getValue("ringIndex");
            mLingshengText.setText(Constants.RING_RES_NAMES[ringIndex]);
        }

    }

    /**
     * When the static ACTION_SET_NOTIFICATION flag is set and notifications are now enabled, the
     * screen switches to notification mode, stores 1, clears the flag and posts the clock; if they
     * are still disabled, the flag stays set so the next resume checks again.
     */
    @Override
    public void onResume() {
        super.onResume();
        //通知管理设置后返回结果
        if(Constants.ACTION_SET_NOTIFICATION){
            if(NotificationsUtils.isNotificationsEnabled(mContext)){
                ToastUtils.showToast(mContext, "设置成功");
                mTixingmoshiText.setText("通知模式");
                setAlarmSettingEnable(false);
                DataShare.putValue("tanchuang_moshi", 1);
                Constants.ACTION_SET_NOTIFICATION = false;
                Tools.postClock(mContext);
            }
        }
        // Runs on every resume so a ring picked in another activity shows up here.
        refreshRing();
    }

    /**
     * Forces the window's soft-input state to always hidden, then hides the keyboard attached to
     * the reminder content field.
     */
    private void removeFoucus() {
        mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTixingContent.getWindowToken(), 0);
    }

    /**
     * Returns true once the text is set as the primary clip; any exception is swallowed and gives
     * false.
     */
    private boolean copy(String msg) {
        try {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", msg));
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * Only an OK result that carries a picked ringtone URI gets through; the label is then set to
     * fixed text and a success toast is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        Uri pickedUri = null;
        if (data.hasExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)) {
            pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        }
        if (pickedUri == null) {
            return;
        }
        Ringtone ring = RingtoneManager.getRingtone(mContext, pickedUri);
        ring.getTitle(mContext);

        mLingshengText.setText("选择");
        ToastUtils.showToast(mContext, "设置铃声成功");
    }

    /**
     * Builds the ring-style popup from the four ringNames entries; each entry's id and number
     * equal its position 0–3.
     */
    private void initMenuPopupUnit() {
        final List<PopupViewAdapter.Data> dataList = new ArrayList<>();
        int[] ringNames = new int[]{R.string.ring1,
                R.string.ring2,
                R.string.ring3,
                R.string.ring4};
        mTixingText.setText(getString(ringNames[mRingSelect]));
        for (int i = 0; i < 4; i++) {
            String text = getString(ringNames[i]);
            dataList.add(new PopupViewAdapter.Data(i, text));
        }
        mTixingPopup = new PopupView(mContext, dataList, 0.28f, 0.3f);
        mTixingPopup.setOnClickListener(new PopupView.OnclickListener() {
            @Override
            public void onClick(int id) {
                // The clicked id is stored as "tixingfangshi", the same index init() reads back.
                mRingSelect = dataList.get(id).number;
                mTixingText.setText(dataList.get(id).text);
                mTixingPopup.dismiss();
                DataShare.putValue("tixingfangshi", id);
            }
        });
    }

    /**
     * Shows the popup just below mTixingText, centered on it horizontally.
     */
    private void showPopup() {
        int[] location = new int[2];
        mTixingText.getLocationOnScreen(location);
        int btnX = location[0];
        int btnY = location[1];

        // The vertical anchor moves from the label's top edge to its bottom edge.
        btnY += mTixingText.getHeight();
        mTixingPopup.setAnimationStyle(R.style.PopupAnimation);

        // x = btnX + (labelWidth - popupWidth) / 2, e.g. btnX 100, label width 200 and popup width
        // 300 give 50, so a wider popup extends evenly on both sides.
        mTixingPopup.showAtLocation(mTixingText,
                btnX + (mTixingText.getWidth() - mTixingPopup.width) / 2, btnY);
    }

    /**
     * Shows the share dialog at 92% of screen width with height about 1.78 times the width; e.g. a
     * 1080 px screen gives a width of 993 and a height of 1765.
     */
    private void showShareDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.share_dialog, null);
        View mShareBtn = v.findViewById(R.id.share_btn);

        int width = (int) (SystemUtils.getScreenWidth(mContext) * 0.92);
        DialogPlus mTipsDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(v))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(width)  // or any custom width ie: 300
                .setContentHeight((int) (width * 1.77777))  // or any custom height ie: 250
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setOnDismissListener(dialog -> {
                    // The static ISDIALOGSHOWING flag is cleared on dismiss and set right after
                    // show(), so it tracks whether this dialog is open.
                    Constants.ISDIALOGSHOWING = false;
                })
                .setOnBackPressListener(dialog -> {
                    // The back key closes the dialog.
                    dialog.dismiss();
                })
                .setInAnimation(R.anim.fade_in_tipdialog)
                .setOutAnimation(R.anim.fade_out_tipdialog)
                .setOnItemClickListener((dialog, item, view2, position) -> {
                })
                .create();
        mTipsDialog.show();
        Constants.ISDIALOGSHOWING = true;
        // The share button shares the image at the cache directory's Download/share.png and logs a
        // "shareApp" analytics event.
        mShareBtn.setOnClickListener(view -> {
            //分享相关
            SystemUtils.share(mContext, "分享给好友", "", getActivity().getCacheDir() + "/Download/share.png");
            Analytics.logEvent(mContext, "shareApp");
        });
    }

}
