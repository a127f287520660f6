/*
 * Shows a settings screen whose rows open other activities, copy a fixed text to the clipboard,
 * open the app's store page, show a share dialog, or sign the user out. ButterKnife injects the
 * views in onCreate. Six of them send their taps into onClick, while the two list rows get their
 * own listeners. refresh() decides whether the quit row shows by reading the stored user through
 * hasLogin(); it runs once at creation and again after a confirmed logout. Both dialogs set the
 * shared Constants.ISDIALOGSHOWING flag while open and clear it when they close.
 */
package com.valbevio.drinkwater.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.view.CommonTitleView;

public class DrinkSettingActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.titlebar)
    CommonTitleView mTitleBar;
    @BindView(R.id.xieyi)
    View mXieyi;
    @BindView(R.id.yinsi)
    View mYinsi;
    @BindView(R.id.version_text)
    TextView mVersionText;
    @BindView(R.id.fenxiang)
    View mShare;
    @BindView(R.id.guanzhuwomen)
    View mGuanzhu;
    @BindView(R.id.quit_layout)
    View mQuitLayout;
    @BindView(R.id.quit_sper)
    View mQuitSper;
    @BindView(R.id.list_share)
    View mListShare;
    @BindView(R.id.list_collect)
    View mListCollect;
    @BindView(R.id.geiwopingjia)
    View mGeiwopingjia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records "other" in the shared static Constants.LAST_ACTIVITY as soon as this screen is
        // created, before its layout is set.
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_drink_setting);
        // Must follow setContentView, because binding looks up views in the inflated layout; every
        // bound field used below stays null until this runs.
        ButterKnife.bind(this);
        mTitleBar.setTranslateBg(true);
        mTitleBar.setTitle("设置");
        // The title bar's back action only finishes this activity; the second listener slot is
        // passed as null.
        mTitleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        // The label is "v", then the version name, an underscore, and the market value, all read
        // through SystemUtils.
        mVersionText.setText("v" + SystemUtils.getVersionName(this) + "_" + SystemUtils.getMarket(this));
        // The two list rows are not in the @OnClick id set, so they get direct listeners here, and
        // each opens its own list activity.
        mListCollect.setOnClickListener(v -> {
            Intent intent = new Intent(DrinkSettingActivity.this, ListCollectActivity.class);
            startActivity(intent);
        });
        mListShare.setOnClickListener(v -> {
            Intent intent = new Intent(DrinkSettingActivity.this, ListShareActivity.class);
            startActivity(intent);
        });
        // Sets the quit row's visibility from the current login state as soon as the views exist.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Taps are told apart by comparing the clicked view with the bound fields, so an id listed
     * here needs a matching field comparison below or its tap does nothing.
     */
    @OnClick({R.id.guanzhuwomen, R.id.xieyi, R.id.yinsi, R.id.fenxiang, R.id.quit_layout, R.id.geiwopingjia})
    @Override
    public void onClick(View v) {
        if (v == mGuanzhu) {
            // Copies the fixed text "micro-target" through copy(), then shows the copied-message
            // toast.
            copy("micro-target");
            ToastUtils.showToast(DrinkSettingActivity.this, getString(R.string.al_copy));
        } else if (v == mYinsi) {
            Intent intent = new Intent(this, PrivacyHWActivity.class);
            startActivity(intent);
        } else if (v == mXieyi) {
            Intent intent = new Intent(this, UserProtocolActivity.class);
            startActivity(intent);
        } else if (v == mShare) {
            showShareDialog();
        } else if (v == mShare) {
            showShareDialog();
        } else if (v == mGeiwopingjia) {
            SystemUtils.goToMarket(this, SystemUtils.getPackageName(this));
        } else if (v == mQuitLayout) {
            // A logout needs a stored user id; without one, only a toast is shown and no dialog
            // opens.
            if (hasLogin()) {
                logout();
            } else {
                ToastUtils.showToast(this, "未登录");
            }
        }
    }

    private void refresh() {
        // Shows the quit row and its separator only when a non-empty user id is stored, and
        // otherwise removes both from the layout with GONE.
        if (hasLogin()) {
            mQuitSper.setVisibility(View.VISIBLE);
            mQuitLayout.setVisibility(View.VISIBLE);
        } else {
            mQuitSper.setVisibility(View.GONE);
            mQuitLayout.setVisibility(View.GONE);
        }
    }

    public void logout() {
        // Inflated with a null parent, so the layout root's own size params are not applied; the
        // dialog's WRAP_CONTENT width and height size it instead.
        View contentView = LayoutInflater.from(this).inflate(R.layout.delete_account, null);
        DialogPlus dialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(dialog1 -> Constants.ISDIALOGSHOWING = false)
                .setOnItemClickListener((dialog12, item, view, position) -> {
                })
                .create();
        // Marked as showing before show() is called; the dismiss listener and both buttons clear
        // the flag again.
        Constants.ISDIALOGSHOWING = true;
        TextView text = contentView.findViewById(R.id.text);
        View confirm = contentView.findViewById(R.id.confirm);
        View cancel = contentView.findViewById(R.id.cancel);
        text.setText(this.getString(R.string.isdelete3));

        confirm.setOnClickListener(v -> {
            //清除用户数据，数据库重新初始化
            Database.getInstance(DrinkSettingActivity.this).deleteUser();
            Database.getInstance(DrinkSettingActivity.this).addDefaultUser(DrinkSettingActivity.this);
            InfoModel user = InfoModel.getUser(DrinkSettingActivity.this);
            //清除头像缓存
            AlkLruCache.clear();//清除内存缓存
            Tools.cahceHeadImage(user, true);
            // Sends a broadcast with the action "logout" so any registered receivers learn that
            // the user changed.
            sendBroadcast(new Intent("logout"));
            Constants.ISDIALOGSHOWING = false;
            dialog.dismiss();
            ToastUtils.showToast(this, "账号已退出");
            // Re-reads the stored user, so the quit row hides or shows to match the state after
            // the reset.
            refresh();
        });
        cancel.setOnClickListener(v-> {
            dialog.dismiss();
            Constants.ISDIALOGSHOWING = false;
        });
        dialog.show();
    }

    private void showShareDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.share_dialog, null);
        View share_btn = contentView.findViewById(R.id.share_btn);
        // The card is 92% of the screen width and about 16:9 tall; for example, on a 1080 px wide
        // screen it is (int)993.6 = 993 by (int)(993 × 1.77777) = 1765 px.
        int width = (int) (SystemUtils.getScreenWidth(this) * 0.92);
        DialogPlus dialog = DialogPlus.newDialog(DrinkSettingActivity.this)
                .setContentHolder(new ViewHolder(contentView))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(width)
                .setContentHeight((int) (width * 1.77777))
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setOnDismissListener(dialog1 -> Constants.ISDIALOGSHOWING = false)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setInAnimation(R.anim.fade_in_tipdialog)
                .setOutAnimation(R.anim.fade_out_tipdialog)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();
        dialog.show();
        // Set after show(), unlike in logout(); the dismiss listener clears it when the dialog
        // closes.
        Constants.ISDIALOGSHOWING = true;
        // The share button leaves the dialog open; it passes the share.png path under the cache
        // directory's Download folder to SystemUtils.share and logs a "shareApp" event.
        share_btn.setOnClickListener(v -> {
            SystemUtils.share(this, "分享给好友", "", getCacheDir() + "/Download/share.png");
            Analytics.logEvent(this, "shareApp");
        });
    }

    /**
     * 复制字符串到剪贴板
     *
     * @param string 待复制的字符串
     * @return 成功或异常失败
     */
    private boolean copy(String string) {
        // Any exception, including a null clipboard service failing on setPrimaryClip, is caught
        // and reported as false instead of ending the activity.
        try {
            //获得系统剪贴板服务的实例,获取剪贴板管理器
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            //获得剪贴板的剪贴数据集，创建一个普通文本的ClipData（剪贴数据集），第一个参数只是一个标记，随便传入。第二个参数是要复制到剪贴板的字符串数据
            ClipData clipData = ClipData.newPlainText("Label", string);
            //将ClipData内容放到系统剪贴板里。
            clipboardManager.setPrimaryClip(clipData);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The user counts as logged in only when the stored user id is neither null nor empty.
     */
    private boolean hasLogin() {
        InfoModel infoModel = InfoModel.getUser(this);
        String id = infoModel.getUserId();
        return !TextUtils.isEmpty(id);
    }
}
