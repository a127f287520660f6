/*
 * Shows a fixed-size, non-cancelable DialogPlus popup whose ViewPager walks the user through
 * device settings that keep the app running in the background. show() builds the dialog and wires
 * the close and confirm buttons, then calls initViewPager. initViewPager fills mItemViews with
 * ROM-specific pages first, then the generic pages, and adds one dot indicator per page. Every
 * page carries a string tag, and the confirm handler reads the tag of the page on screen to choose
 * which settings screen or HelperActivity to open. The shared Constants.ISDIALOGSHOWING flag is
 * set before showing and cleared on dismiss or back press.
 */
package com.valbevio.drinkwater.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.HelperActivity;
import com.valbevio.drinkwater.adapter.DingZhiPageAdapter;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.utils.AppDetailJumper;
import com.valbevio.drinkwater.utils.LaunchUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.RomUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.SavePowerUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionDialog {

    private View mClose;
    private Activity mContext;

    /**
     * Receives 0 from the dismiss listener set up in show().
     */
    public interface Callback {
        void onResult(int type);
    }

    private int curIndex = 0;
    private int mSex = 0;

    Database mDatabase;

    int mPageTotal = 0;

    /**
     * Parallel to contents: the generic-page loop in initViewPager reads both with the same index,
     * so the two arrays must stay the same length, and each entry becomes one page tagged
     * "normal_" plus its index.
     */
    String[] titles = new String[]{
            "【锁定应用】",
            "【关闭省电策略】",
    };

    String[] contents = new String[]{
            "1.点击手机多任务键打开任务列表（即方块键，有些手机是长按Home键位或从屏幕底部向上滑出）\n" +
                    "\n" +
                    "2.下拉或长按列表中的应用会出现锁定标志，点击锁定应用不会被清理，可确保长时间后台运行。",
            "可在应用省电策略中设置，设置后可防止进程被系统结束。",
    };


    /**
     * The context is cast to Activity and later used to start activities, so passing a
     * non-Activity context throws ClassCastException here.
     */
    public void show(Context context, Callback callback) {


        mContext = (Activity) context;
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View notificationMessageForm = layoutInflater.inflate(R.layout.dialog_permission, null);

        // The content area takes 84% of the screen width and 65% of its height; for example, a
        // 1080x2340 screen gives 907x1521 pixels after the int casts.
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(notificationMessageForm))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth((int) (SystemUtils.getScreenWidth(context) * 0.84f))
                .setContentHeight((int) (SystemUtils.getScreenHeight(mContext) * 0.65))
                .setCancelable(false)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        // Clears the shared flag first so other code reading
                        // Constants.ISDIALOGSHOWING sees the popup as gone, then reports 0 to the
                        // caller.
                        Constants.ISDIALOGSHOWING = false;
                        callback.onResult(0);
                    }
                })
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        // Closes the dialog explicitly on back press and clears the shared flag
                        // here as well.
                        dialog.dismiss();
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setGravity(Gravity.CENTER)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position)
                    {

                    }


                })

                .create();

        // Set after create() and before the pages are built, so the flag reads true for the whole
        // time the popup can be on screen.
        Constants.ISDIALOGSHOWING = true;

        mClose = notificationMessageForm.findViewById(R.id.close_btn);
        final View confirmButton = notificationMessageForm.findViewById(R.id.confirm);

        mClose.setOnClickListener(v -> dialog.dismiss());

        ViewPager viewPager = (ViewPager) notificationMessageForm.findViewById(R.id.permission_page);


        // Relies on initViewPager having filled mItemViews before any tap; pager positions line up
        // with list indices because the adapter is built from that same list.
        confirmButton.setOnClickListener(v -> {
            int currentIndex = viewPager.getCurrentItem();

            // The tag, not the position, picks the action, because the ROM-specific pages shift
            // the generic ones; for example, when only RomUtils.isMiui() is true the pages are
            // [the _launch page, normal_0, normal_1], so index 2 reads "normal_1".
            String key = (String) mItemViews.get(currentIndex).getTag();

            if(key.equals("normal_0")) {
                final Intent i = new Intent(mContext, HelperActivity.class);
                mContext.startActivity(i);
            }
            else if(key.equals("normal_1")) {
                // The second generic page routes by ROM and API level: isMiui goes to
                // SavePowerUtils, API 23 and up opens the battery-optimization settings, and older
                // versions open the permission page.
                if(RomUtils.isMiui()) {
                    SavePowerUtils.goToSavePower(mContext);
                }
                else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ignoreBatteryOptimization();
                    }
                    else {
                        // HelperActivity is opened from the lambda handed to AppDetailJumper as
                        // its follow-up action, not directly.
                        AppDetailJumper.jumpPermissionPage(mContext, ()->{

                            final Intent i = new Intent(mContext, HelperActivity.class);
                            mContext.startActivity(i);
                        });
                    }
                }
            }
            else if(key.equals("huawei_launch")) {
                // The launch-management page goes through LaunchUtils, while the other two _launch
                // tags both open the app detail screen through SystemUtils.goToAppDetain.
                LaunchUtils.goToLuanch(mContext);
            }
            else if(key.equals("xiaomi_launch")) {
                SystemUtils.goToAppDetain(mContext);
            }
            else if(key.equals("oppo_launch")) {
                SystemUtils.goToAppDetain(mContext);
            }

        });


        // Pages are built before dialog.show(), so mItemViews exists before the user can press
        // confirm.
        initViewPager(notificationMessageForm);


        dialog.show();
    }


    /**
     * Pages in display order. initViewPager replaces this list on each call, and the confirm
     * handler reads the page tags from it.
     */
    List<View> mItemViews;
    private void initViewPager(View view) {


        ViewPager viewPager = (ViewPager) view.findViewById(R.id.permission_page);

        LinearLayout layout = (LinearLayout)view.findViewById(R.id.layout_dot);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        mItemViews = new ArrayList<View>();
        // Counts pages as they are added and later sizes the dot array, so it has to equal
        // mItemViews.size() when the dots are built.
        mPageTotal = 0;

        // The order of these checks fixes the page order: the EMUI page (API 23 and up), then the
        // OPPO page (API 26 and up), then the MIUI page, then the generic pages.
        if(RomUtils.isEmui() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View emuiView = inflater.inflate(R.layout.dialog_permission_item, null);
            mItemViews.add(emuiView);
            TextView huaweiTitle = (TextView)emuiView.findViewById(R.id.title);
            TextView huaweiContent = (TextView)emuiView.findViewById(R.id.content);
            TextView huaweiTitle2 = (TextView)emuiView.findViewById(R.id.title2);
            TextView huaweiContent2 = (TextView)emuiView.findViewById(R.id.content2);
            huaweiTitle.setText(" 【打开允许后台运行】");

            huaweiContent.append("1.打开【应用启动管理】。\n");
            huaweiContent.append("2.找到【喝水时间】，点击关闭自动管理，并在弹出的对话框中打开【允许后台运行】\n");

            // ROM pages reveal the second title and content views; the generic pages leave them as
            // the layout defines them.
            huaweiTitle2.setVisibility(View.VISIBLE);
            huaweiContent2.setVisibility(View.VISIBLE);

            emuiView.setTag("huawei_launch");

            ++mPageTotal;

        }

        LogUtils.d("Build.SDK_INT  = " + Build.VERSION.SDK_INT);
        if(RomUtils.isOppo() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View oppoView = inflater.inflate(R.layout.dialog_permission_item, null);
            mItemViews.add(oppoView);
            TextView oppoTitle = (TextView) oppoView.findViewById(R.id.title);
            TextView oppoContent = (TextView) oppoView.findViewById(R.id.content);
            TextView oppoTitle2 = (TextView) oppoView.findViewById(R.id.title2);
            TextView oppoContent2 = (TextView) oppoView.findViewById(R.id.content2);

            oppoTitle.setText(" 【打开允许后台运行】");
            oppoContent.append("1.在【应用信息->耗电保护】中打开【允许后台运行】开关\n");
            oppoContent.append("2.开启后可正常弹窗通知。\n");


            oppoTitle2.setVisibility(View.VISIBLE);
            oppoContent2.setVisibility(View.VISIBLE);

            oppoView.setTag("oppo_launch");


            ++mPageTotal;

        }

        if(RomUtils.isMiui()) {
            View xiaomiView = inflater.inflate(R.layout.dialog_permission_item, null);
            mItemViews.add(xiaomiView);
            TextView xiaomiTitle = (TextView)xiaomiView.findViewById(R.id.title);
            TextView xiaomiContent = (TextView)xiaomiView.findViewById(R.id.content);
            TextView xiaomiTitle2 = (TextView)xiaomiView.findViewById(R.id.title2);
            TextView xiaomiContent2 = (TextView)xiaomiView.findViewById(R.id.content2);
            xiaomiTitle.setText("【开启悬浮窗（后台弹出界面）】");
            xiaomiContent.append("开启后可正常弹窗通知。\n");
            xiaomiContent.append("可在应用信息-权限设置中开启悬浮窗。\n\n");

            xiaomiTitle2.setText("【开启锁屏显示】");
            xiaomiContent2.append("开启后可锁屏状态下正常弹窗通知。\n");
            xiaomiContent2.append(" 可在应用信息-权限设置中开启锁屏显示。");
            xiaomiTitle2.setVisibility(View.VISIBLE);
            xiaomiContent2.setVisibility(View.VISIBLE);

            xiaomiView.setTag("xiaomi_launch");

            ++mPageTotal;
        }

        //通用页面
        for (int i = 0; i < titles.length; i++) {

            // With two titles this loop adds pages tagged "normal_0" and "normal_1".
            View itemView = inflater.inflate(R.layout.dialog_permission_item, null);
            mItemViews.add(itemView);

            TextView title = (TextView)itemView.findViewById(R.id.title);
            TextView content = (TextView)itemView.findViewById(R.id.content);
            title.setText(titles[i]);
            content.setText(contents[i]);

            itemView.setTag("normal_" + i);

            ++mPageTotal;

            // On MIUI the second page's text is replaced after it is set, but the page keeps its
            // "normal_1" tag, so confirm still reaches the MIUI branch.
            if(i == 1 && RomUtils.isMiui()) {
                title.setText("【省电策略优化】");
                content.setText("开启【无限制】，提醒更加稳定。");
            }
            else if(i == 1 && RomUtils.isEmui()) {
            }
        }

        // The adapter gets the same list the confirm handler indexes, keeping pager positions and
        // tags in step.
        viewPager.setAdapter(new DingZhiPageAdapter(mItemViews));
        //底部指示点
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 15-pixel left margin spaces the dots apart.
        dotParams.setMargins(15, 0, 0, 0);
        //定义底部标签图片大小和位置
        ImageView[] imageViews = new ImageView[mPageTotal];
        for (int i = 0; i < mItemViews.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            // Dot size scales with the screen; with a scale of 3.0 each dot is 24 pixels square.
            int imgBtnSize = (int)(8 * SystemUtils.getScale(mContext));
            // One LayoutParams object is reused for every dot, so all dots share the same size and
            // margin.
            dotParams.width = dotParams.height = imgBtnSize;
            imageViews[i] = imageView;
            // The first dot starts selected because the pager opens at page 0.
            if (i == 0) {
                imageViews[i].setBackgroundResource(R.drawable.round_indicator_sel_icon);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.round_indicator_unsel_icon);
            }

            layout.addView(imageViews[i], dotParams);


        }

        //切换页面时更新指示点
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Gives the dot of page i the selected drawable and every other dot the unselected
                // one.
                for (int j = 0; j < imageViews.length; j++) {
                    imageViews[i].setBackgroundResource(R.drawable.round_indicator_sel_icon);

                    if (i != j) {
                        imageViews[j].setBackgroundResource(R.drawable.round_indicator_unsel_icon);

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

    }

    /**
     * Needs mContext, which show() sets. Opens the system battery-optimization list when the app
     * is not yet exempt, and shows a toast when it already is.
     */
    public void ignoreBatteryOptimization() {
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

        // Repeats the API 23 check the caller makes, because this method is public and
        // isIgnoringBatteryOptimizations exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(mContext.getPackageName());
            //  判断当前APP是否有加入电池优化的白名单，如果没有，打开电池优化设置页面。
            LogUtils.d("hasIgnored = " + hasIgnored + ", packagename = " + SystemUtils.getPackageName(mContext));
            if (!hasIgnored) {
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                mContext.startActivity(intent);
            } else {
                ToastUtils.showToast(mContext, mContext.getString(R.string.igore_battle));
            }
        }

    }


    public void init() {

    }





}
