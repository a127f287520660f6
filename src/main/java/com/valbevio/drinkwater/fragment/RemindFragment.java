/*
 * Shows the user's water-drinking reminders and plan settings, and lets the user add, edit, delete
 * and auto-generate them. init loads the user record and clock list from Database, sorts the
 * clocks by time, rebuilds one row per clock, and fills the profile summary, the daily-target seek
 * bar and five plan slots. Each reminder change is written to Database, scheduled or cancelled
 * through AlarmTools, announced with a "reminder_change" broadcast and followed by a watch sync. A
 * receiver registered in onViewCreated listens for those broadcasts and refreshes the screen.
 * mData and mRemindViews are kept in the same order, and one main-thread Handler runs the delayed
 * and repeating work.
 */
package com.valbevio.drinkwater.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.MainActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ChangePlanDialog;
import com.valbevio.drinkwater.dialog.PermissionDialog;
import com.valbevio.drinkwater.dialog.ReCalDialog;
import com.valbevio.drinkwater.dialog.RemindSperChooseDialog;
import com.valbevio.drinkwater.dialog.SexChooseDialog;
import com.valbevio.drinkwater.dialog.TimeSelectDialog;
import com.valbevio.drinkwater.dialog.WakeAndRestChooseDialog;
import com.valbevio.drinkwater.dialog.WeightChooseDialog;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.NotificationsUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;
import com.valbevio.drinkwater.view.JumpingSpan;
import com.valbevio.drinkwater.view.PopupPlanView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class RemindFragment extends Fragment {

    /**
     * Assigned from getActivity() inside init, so it is only usable after onViewCreated has run
     * init.
     */
    private MainActivity mContext;
    @BindView(R.id.fragment2_root)
    ScrollView mRoot;
    @BindView(R.id.remind_container)
    LinearLayout mContainer;
    @BindView(R.id.auto_gen)
    TextView autoGen;
    /**
     * User record whose target and plan index are edited in place by the seek bar and the plan
     * dialogs, then written back; reloaded on "reminder_change" and "user_change".
     */
    InfoModel mUser;
    @BindView(R.id.gailan)
    TextView mGaiLan;
    @BindView(R.id.gailan2)
    TextView mGaiLan2;
    @BindView(R.id.sex)
    TextView mSex;
    @BindView(R.id.weight)
    TextView mWeight;
    @BindView(R.id.wakeup_time)
    TextView mWakeUp;
    @BindView(R.id.tixingjiange)
    View mTixingjiange;
    @BindView(R.id.tixingjiange_text)
    TextView mTixingjiangeText;
    @BindView(R.id.click_item1)
    ViewGroup clickLayout1;
    @BindView(R.id.click_item2)
    ViewGroup clickLayout2;
    @BindView(R.id.click_item3)
    ViewGroup clickLayout3;
    @BindView(R.id.remind_seek)
    SeekBar mRemindSeek;
    @BindView(R.id.set_permission)
    View mGoPermission;
    @BindView(R.id.set_permission_text)
    TextView mGoPermissionText;
    @BindView(R.id.permission_text)
    TextView mPerText;
    /**
     * Reminder list in display order. After initRemind, index i here is the same reminder as index
     * i in mRemindViews, and removeClock depends on that pairing.
     */
    private List<RemindModel> mData;
    private List<View> mRemindViews = new ArrayList<>();
    /**
     * A second user record, read for the interval text, the wake-up and rest times in autoAddClock
     * and the sex dialog; refreshAll and the sex dialog replace it separately from mUser.
     */
    private InfoModel mUserInfo;
    /**
     * Set in onCreateView, so shareInstance returns the most recently created view's fragment, or
     * null before any view exists.
     */
    private static RemindFragment mInstance;
    /**
     * Rebuilt by initPlanMenuPopup on every tap of a plan slot that has more than one skin.
     */
    PopupPlanView mTixingPopup;
    @BindView(R.id.top_layout)
    View mTopLayout;
    /**
     * These three lists are filled together in init in slot order, so the same index selects the
     * same plan slot in each.
     */
    private List<ImageView> mPlanSelectIconList = new ArrayList<>();
    private List<ImageView> mPlanIconList = new ArrayList<>();
    private List<TextView> mPlanTextList = new ArrayList<>();
    @BindView(R.id.addremind)
    View mAddClock;

    /**
     * Clears the pending-permission flag and wraps every character of mPerText in a JumpingSpan.
     * It then reschedules itself every 20 s until onDestroy removes it.
     */
    Runnable mPermRunnable = new Runnable() {

        @Override
        public void run() {
            Constants.NEED_SHOW_PERMISSION = false;
            // The builder starts from the plain string, so the spans from the previous run are
            // dropped and not stacked.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(mPerText.getText().toString());
            buildWavingSpans(spannableStringBuilder, mPerText);
            mPerText.setText(spannableStringBuilder);
            mHandler.postDelayed(this, 20000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        ButterKnife.bind(this, view);
        // Records this fragment for shareInstance.
        mInstance = this;
        return view;
    }

    public static RemindFragment shareInstance() {
        return mInstance;
    }

    /**
     * Registers the data-change receiver before init runs, then builds the screen.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("reminder_change");
        filter.addAction("user_change");
        filter.addAction("all_reminder_switch");
        filter.addAction("login");
        filter.addAction("logout");
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering these action strings to this
        // receiver.
        getActivity().registerReceiver(mDataChangedBroad, filter, Context.RECEIVER_NOT_EXPORTED);
        // Posting delays the overscroll setup until the ScrollView has been attached and laid out.
        mRoot.post(new Runnable() {

            @Override
            public void run() {
                OverScrollDecoratorHelper.setUpOverScroll(mRoot);
            }
        });
        init();
    }

    /**
     * When the page becomes visible, at most one prompt runs. The first-time permission flow runs
     * only while the stored "KEY_NOTIFICATION" value is 0, and that value is then set to 1.
     * Otherwise, if system notifications are off, the notification dialog is shown once, because
     * NEED_SHOW_NOTIFICATION is cleared first.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (Constants.NEED_SHOW_PERMISSION && DataShare.getValue("KEY_NOTIFICATION") == 0) {
                DataShare.putValue("KEY_NOTIFICATION", 1);
                // The click goes through onclick, which opens PermissionDialog. The wave animation
                // starts at once, with no delay.
                mGoPermission.performClick();
                mHandler.postDelayed(mPermRunnable, 0);
            } else if (!NotificationsUtils.isNotificationsEnabled(mContext) && Constants.NEED_SHOW_NOTIFICATION) {
                Constants.NEED_SHOW_NOTIFICATION = false;
                showNotificationDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * True while the notification or rebuild-all dialog is open. Their dismiss listeners reset it,
     * and interceptKeyBack reports it.
     */
    private boolean isShowDialog = false;

    public boolean interceptKeyBack() {
        return isShowDialog;
    }

    /**
     * A non-cancelable centred dialog. The back key still closes it because the back listener
     * calls dismiss. Confirm opens the app's notification settings via NotificationsUtils before
     * closing.
     */
    private void showNotificationDialog() {
        isShowDialog = true;
        View view = LayoutInflater.from(mContext).inflate(R.layout.notifcation_tips, null);
        View confirm = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);
        final DialogPlus dialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view)).setOverlayBackgroundResource(R.color.half_translate_color1).setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false).setGravity(Gravity.CENTER).setContentBackgroundResource(R.drawable.round_conner).setInAnimation(R.anim.fade_in_tipdialog).setOutAnimation(R.anim.fade_out_tipdialog).setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogPlus dialog) {
                isShowDialog = false;
            }
        }).setOnBackPressListener(new OnBackPressListener() {

            @Override
            public void onBackPressed(DialogPlus dialog) {
                dialog.dismiss();
            }
        }).setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
            }
        }).create();
        dialog.show();
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NotificationsUtils.jumpToPermissionDetail(mContext);
                dialog.dismiss();
            }
        });
    }

    private Database mDatabase;

    /**
     * Stops the repeating permission animation and unregisters the receiver. Nulling the field
     * makes a second pass skip the unregister call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mPermRunnable);
        if (mDataChangedBroad != null) {
            getActivity().unregisterReceiver(mDataChangedBroad);
            mDataChangedBroad = null;
        }
    }

    /**
     * Opens the time picker pre-set to the reminder's time. On a pick, the reminder is switched on
     * as a daily repeat with the new time and its next trigger is stored as "yyyy-MM-dd HH:mm". It
     * is then saved and rescheduled. sortRemind runs before initRemind so the rebuilt rows stay in
     * the same order as mData.
     */
    private void modify(final RemindModel data) {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        new TimeSelectDialog(mContext, mContext.getRootView(), new TimeSelectDialog.Callback() {

            @Override
            public void onResult(String h, String m) {
                data.isOpen = true;
                data.isRepeat = true;
                data.repeatMode = 1;
                data.time = h + ":" + m;
                Date date = AlarmTools.calNextAlarmTime(data);
                String format = sdf.format(date);
                data.nextTime = format;
                mDatabase.updateClcok(data);
                AlarmTools.dealAlarm(mContext, data);
                sortRemind();
                // This fragment's own receiver also gets this broadcast and refreshes the summary
                // text from it.
                mContext.sendBroadcast(new Intent("reminder_change"));
                ToastUtils.showToast(mContext, mContext.getString(R.string.modify_success));
                initRemind();
                WatchUtils.startDataSync(mContext, null, false);
            }
        }, data.time).show();
    }

    /**
     * Builds one reminder row and appends it to both the container and mRemindViews, which keeps
     * the two lists in step. With anim true, the row starts at zero height and grows to its
     * measured height over 200 ms.
     */
    private void addClockView(final RemindModel data, boolean anim) {
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.clock_item, null);
        TextView time = (TextView) itemView.findViewById(R.id.time);
        TextView nextTime = (TextView) itemView.findViewById(R.id.next_time);
        ImageView modify = (ImageView) itemView.findViewById(R.id.modify);
        View itemRoot = itemView.findViewById(R.id.root);
        final View delete = itemView.findViewById(R.id.delete);
        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                removeClock(data);
            }
        });
        modify.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                modify(data);
            }
        });
        itemRoot.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                modify(data);
            }
        });
        // Enabled or disabled colour first. For open reminders it is then replaced by black or
        // we_black, depending on the stored "remindmain" value (default 1).
        if (data.isOpen) {
            time.setTextColor(mContext.getResources().getColor(R.color.enable_color));
        } else {
            time.setTextColor(mContext.getResources().getColor(R.color.disable_color));
        }
        if (data.isOpen && DataShare.getValue("remindmain", 1) == 1) {
            time.setTextColor(mContext.getResources().getColor(R.color.black));
        } else if (data.isOpen) {
            time.setTextColor(mContext.getResources().getColor(R.color.we_black));
        }
        // The countdown target is today's date with the reminder's hour and minute; seconds and
        // milliseconds are left at the current time's values.
        Date date = DateUtil.str2Date(data.time, "HH:mm");
        int hour = date.getHours();
        int minute = date.getMinutes();
        Date selectDate = new Date();
        selectDate.setHours(hour);
        selectDate.setMinutes(minute);
        Date now = new Date();
        // A time still ahead today counts down to today. Otherwise one day is added. For example,
        // at 21:00 a reminder for 08:30 becomes tomorrow 08:30, 11 h 30 min away.
        if (selectDate.after(now)) {
            nextTime.setText(DateUtil.timeBetween(now, selectDate));
            time.setText(data.time);
        } else {
            long t = selectDate.getTime();
            selectDate.setTime(t + 24 * 60 * 60 * 1000);
            nextTime.setText(DateUtil.timeBetween(now, selectDate));
            time.setText(data.time);
        }
        mContainer.addView(itemView);
        mRemindViews.add(itemView);
        // Height 0 hides the row until it is posted, which lets it be measured for
        // runHeightAppear.
        if (anim) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            itemView.setLayoutParams(params);
            itemView.post(new Runnable() {

                @Override
                public void run() {
                    AnimateUtils.runHeightAppear(itemView, 200, SystemUtils.getViewHeight(itemView), new AnimateUtils.AnimateCallback() {

                        @Override
                        public void onFinish() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Asks for confirmation in a bottom sheet. Constants.ISDIALOGSHOWING is set before show and
     * cleared by the dismiss listener.
     */
    private void removeClock(final RemindModel data) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_alert, null);
        final DialogPlus dialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view)).setOverlayBackgroundResource(R.color.half_translate_color1).setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setCancelable(false).setContentBackgroundResource(R.drawable.transparent_bg).setOnBackPressListener(new OnBackPressListener() {

                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                }).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.BOTTOM).create();
        TextView text = (TextView) view.findViewById(R.id.text);
        final View confirm = view.findViewById(R.id.confirm);
        final View cancel = view.findViewById(R.id.cancel);
        text.setText(getString(R.string.isdelete2));
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disabling the button stops a second tap from starting a second removal of the
                // same row.
                confirm.setEnabled(false);
                // indexOf finds the reminder in mData, and that position is used directly in
                // mRemindViews, so the two lists must still be in the same order.
                final int index = mData.indexOf(data);
                final View remindView = mRemindViews.get(index);
                // The row fades out over 200 ms and then collapses over 250 ms. The data work
                // waits until both animations finish, while the dialog closes at once below.
                AnimateUtils.runAlphaOutCallback(remindView, 200, new AnimateUtils.AnimateCallback() {

                    @Override
                    public void onFinish() {
                        AnimateUtils.runHeightDisappear(remindView, 250, new AnimateUtils.AnimateCallback() {

                            @Override
                            public void onFinish() {
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The row is deleted in the database, the list, the
                                        // notification, the alarm and the view. Both lists remove
                                        // by object, so they stay aligned for the remaining rows.
                                        mDatabase.deleteClcok(data);
                                        mData.remove(data);
                                        AlarmTools.clearNotfication(mContext, data);
                                        AlarmTools.cancelAlarm(mContext, data);
                                        mContext.sendBroadcast(new Intent("reminder_change"));
                                        ToastUtils.showToast(mContext, "已删除");
                                        mRemindViews.remove(remindView);
                                        mContainer.removeView(remindView);
                                        if (DrinkWidgetProvider.instance != null) {
                                            DrinkWidgetProvider.instance.notify(getActivity());
                                        }
                                        WatchUtils.startDataSync(mContext, null, false);
                                        confirm.setEnabled(false);
                                    }
                                }, 10);
                            }
                        });
                    }
                });
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel.setEnabled(false);
                dialog.dismiss();
            }
        });
        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }

    /**
     * Reuses the delete layout with a warning text. Confirming calls autoAddClock, which replaces
     * every existing reminder.
     */
    private void showRemoveAllNotication() {
        isShowDialog = true;
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_alert, null);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView text = (TextView) view.findViewById(R.id.text);
        View cancel = view.findViewById(R.id.cancel);
        text.setText(mContext.getString(R.string.remove_all_tips));
        title.setText(mContext.getString(R.string.tishi));
        confirm.setText(mContext.getString(R.string.confirm));
        final DialogPlus dialog = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view)).setOverlayBackgroundResource(R.color.half_translate_color1).setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT).setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setGravity(Gravity.BOTTOM).setContentBackgroundResource(R.drawable.transparent_bg).setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogPlus dialog) {
                isShowDialog = false;
            }
        }).setOnBackPressListener(new OnBackPressListener() {

            @Override
            public void onBackPressed(DialogPlus dialog) {
                dialog.dismiss();
            }
        }).create();
        dialog.show();
        confirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                autoAddClock();
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sorts by comparing the "HH:mm" strings. This matches clock order when hour and minute are
     * both two digits, e.g. "08:05" before "13:40" because '0' < '1'.
     */
    private void sortRemind() {
        Collections.sort(mData, new Comparator<RemindModel>() {

            @Override
            public int compare(RemindModel lhs, RemindModel rhs) {
                return lhs.time.compareTo(rhs.time);
            }
        });
    }

    /**
     * Reloads everything from the database and rebuilds the screen. It runs at start-up, after a
     * reminder is added, after recalculation, and on the user, login and logout broadcasts.
     */
    private void init() {
        mUser = Database.getInstance(mContext).getUserInfo();
        mContext = (MainActivity) getActivity();
        mDatabase = Database.getInstance(mContext);
        // Replaces mData with a fresh list from the database, so any in-memory changes made to
        // mData earlier are dropped here.
        mData = mDatabase.getAllClocks();
        sortRemind();
        initRemind();
        mUserInfo = mDatabase.getUserInfo();
        mGoPermissionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Shows the reminder interval from the separately loaded mUserInfo record.
        mTixingjiangeText.setText(String.valueOf(mUserInfo.getRemindSper()));
        InfoModel info = mDatabase.getUserInfo();
        mSex.setText(getString(info.getSex() == 0 ? R.string.sex_nan : R.string.sex_nv));
        mWeight.setText(info.getWeight() + "kg");
        mWakeUp.setText(info.wakeupTime + "-" + info.restTime);
        // The bar maps 0–100 onto 0–10000 ml. A target of 2000 gives progress 20, and dragging to
        // 25 stores 2500.
        mRemindSeek.setProgress((int) (mUser.getTarget() * 1.0f / 10000 * 100));
        mRemindSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The target is saved on every drag step. The broadcast and watch sync are
                    // debounced: each step removes the pending mModifyUser and reposts it for 1.2
                    // s later, so only the last step in a burst triggers them.
                    int value = (int) (progress * 10000 / 100.0f);
                    mUser.setTarget(value);
                    Database.getInstance(mContext).updateUserInfo(mUser);
                    resetRemindText();
                    mHandler.removeCallbacks(mModifyUser);
                    mHandler.postDelayed(mModifyUser, 1200);
                }
            }
        });
        resetRemindText();
        // Each id array has five entries, and the loop below indexes them by the plan_res slot
        // number.
        int[] planIconIds = { R.id.plan_icon1, R.id.plan_icon2, R.id.plan_icon3, R.id.plan_icon4, R.id.plan_icon5 };
        int[] planNameIds = { R.id.plan_name1, R.id.plan_name2, R.id.plan_name3, R.id.plan_name4, R.id.plan_name5 };
        int[] selectIconIds = { R.id.select_icon1, R.id.select_icon2, R.id.select_icon3, R.id.select_icon4, R.id.select_icon5 };
        int[] planLayoutIds = { R.id.plan_layotu1, R.id.plan_layotu2, R.id.plan_layotu3, R.id.plan_layotu4, R.id.plan_layotu5 };
        mPlanSelectIconList.clear();
        mPlanIconList.clear();
        mPlanTextList.clear();
        for (int i = 0; i < Constants.plan_res.length; i++) {
            final ImageView selectImageView = (ImageView) getView().findViewById(selectIconIds[i]);
            final ImageView iconImageView = (ImageView) getView().findViewById(planIconIds[i]);
            TextView nameText = (TextView) getView().findViewById(planNameIds[i]);
            LinearLayout planLayout = (LinearLayout) getView().findViewById(planLayoutIds[i]);
            mPlanSelectIconList.add(selectImageView);
            mPlanIconList.add(iconImageView);
            mPlanTextList.add(nameText);
            // Each slot remembers its last chosen skin under "skin_index" plus the slot number,
            // defaulting to skin 0.
            int skin_index = DataShare.getValue("skin_index" + i, 0);
            // The plan index packs the slot and skin as slot*100 + skin. For example, 302 is slot
            // 3 with skin 2, and dividing by 100 gives back the slot.
            int selectIndex = mUser.getPlanIndex() / 100;
            iconImageView.setImageResource(Constants.plan_res[i][skin_index]);
            nameText.setText(Constants.plan_name[i][skin_index]);
            LogUtils.d("selectIndex = " + selectIndex);
            if (i == selectIndex) {
                iconImageView.setSelected(true);
            } else {
                iconImageView.setSelected(false);
            }
            final int index = i;
            planLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A slot with several skins opens the skin popup first. A single-skin slot
                    // goes straight to the confirm dialog with skin 0, and confirming stores
                    // index*100.
                    if (Constants.plan_res[index].length > 1) {
                        initPlanMenuPopup(index);
                        showPopup(index);
                    } else {
                        new ChangePlanDialog().show(mContext, obj -> {
                            if (obj) {
                                mUser.setPlanIndex(index * 100 + 0);
                                mUser.cal();
                                mDatabase.updateUserInfo(mUser);
                                ToastUtils.showToast(mContext, mContext.getString(R.string.set_plan_success));
                                // The "user_change" broadcast returns to this fragment's receiver,
                                // which reloads the user and reruns init.
                                mContext.sendBroadcast(new Intent("user_change"));
                            }
                        }, index, 0);
                    }
                }
            });
        }
    }

    /**
     * Places the popup horizontally centred over the slot's select icon, with its bottom at the
     * icon's top. For example, an icon at x 100 and 40 wide with a popup 120 wide gives x = 100 +
     * (40 - 120) / 2 = 60.
     */
    private void showPopup(int index) {
        ImageView view = mPlanSelectIconList.get(index);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int l = locations[0];
        int t = locations[1];
        LogUtils.d("showPopup y = " + mTixingPopup.getHeight());
        mTixingPopup.showAtLocation(view, l + (view.getWidth() - mTixingPopup.getWidth()) / 2, t - mTixingPopup.getHeight());
    }

    /**
     * When a skin is picked, the slot's icon and name change and the choice is saved to DataShare
     * before the confirm dialog opens. The shown skin therefore stays even if the user declines.
     * Only a confirm rewrites the plan index.
     */
    private void initPlanMenuPopup(final int index) {
        mTixingPopup = new PopupPlanView(mContext, index, 0.2f, 0.0f);
        mTixingPopup.setOnClickListener(skin_index -> {
            mPlanIconList.get(index).setImageResource(Constants.plan_res[index][skin_index]);
            mPlanTextList.get(index).setText(Constants.plan_name[index][skin_index]);
            refresHSelectPlan(index, skin_index);
            mTixingPopup.dismiss();
            DataShare.putValue("skin_index" + index, skin_index);
            new ChangePlanDialog().show(mContext, obj -> {
                if (obj) {
                    mUser.setPlanIndex(index * 100 + skin_index);
                    mUser.cal();
                    mDatabase.updateUserInfo(mUser);
                    ToastUtils.showToast(mContext, mContext.getString(R.string.set_plan_success));
                    mContext.sendBroadcast(new Intent("user_change"));
                }
                // The highlight moves to this slot whatever the dialog returns.
                for (int i = 0; i < mPlanIconList.size(); i++) {
                    if (i == index) {
                        mPlanIconList.get(i).setSelected(true);
                    } else {
                        mPlanIconList.get(i).setSelected(false);
                    }
                }
            }, index, skin_index);
        });
    }

    /**
     * The suggested amount per drink is the target divided by the reminder count, using integer
     * division. For example, 2000 ml over 7 reminders gives 285. With no reminders it is 0, which
     * avoids dividing by zero.
     */
    private void resetRemindText() {
        int size = 0;
        if (mData.size() == 0) {
            size = 0;
        } else {
            size = mUser.getTarget() / mData.size();
        }
        String txt = "今日目标:" + mUser.target + "ml";
        String remindText = "提醒次数:" + mData.size() + "次,建议每次喝水量:" + size + "ml";
        SpannableStringBuilder builder = new SpannableStringBuilder(txt);
        // Each highlight starts just after its two-character marker and covers as many characters
        // as the number has digits, so the colour and the 1.2× size apply only to the figures.
        int index = txt.indexOf("标:") + 2;
        RelativeSizeSpan span = new RelativeSizeSpan(1.2f);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.remind_number_color)), index, index + String.valueOf(mUser.target).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(span, index, index + String.valueOf(mUser.target).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGaiLan.setText(builder);
        SpannableStringBuilder builder1 = new SpannableStringBuilder(remindText);
        int index2 = remindText.indexOf("数:") + 2;
        RelativeSizeSpan span2 = new RelativeSizeSpan(1.2f);
        builder1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.remind_number_color)), index2, index2 + String.valueOf(mData.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(span2, index2, index2 + String.valueOf(mData.size()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        RelativeSizeSpan span3 = new RelativeSizeSpan(1.2f);
        int index3 = remindText.indexOf("量:") + 2;
        builder1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.remind_number_color)), index3, index3 + String.valueOf(size).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder1.setSpan(span3, index3, index3 + String.valueOf(size).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mGaiLan2.setText(builder1);
    }

    /**
     * Gives each character of the view's text its own JumpingSpan, offset by position so the
     * characters bounce in a wave. The builder must hold the same text as the view, as it does in
     * mPermRunnable.
     */
    private JumpingSpan[] buildWavingSpans(SpannableStringBuilder ssb, TextView view) {
        final int duration = 1600;
        final float waveHeight = 0.65f;
        final int phaseOffset = 0;
        final int textLen = view.getText().length();
        final int waveLen = textLen;
        // The bounce time scales inversely with text length. For example, 10 characters give 1600
        // / 24 = 66 ms after truncation. With empty text the float division gives infinity, which
        // the cast turns into Integer.MAX_VALUE, but no span is created.
        final int reflectDuration = (int) (duration / (waveLen * 2.4f));
        final JumpingSpan[] spans = new JumpingSpan[textLen];
        for (int i = 0; i < textLen; i++) {
            final int index = i + phaseOffset;
            final JumpingSpan span = new JumpingSpan(view, duration, index, reflectDuration, waveHeight);
            ssb.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spans[index] = span;
        }
        return spans;
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. autoAddClock's worker thread
     * posts through it to return to that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The debounced end of a target change: it tells other screens to update and syncs the watch.
     */
    private Runnable mModifyUser = new Runnable() {

        @Override
        public void run() {
            Intent intent = new Intent("update_all");
            mContext.sendBroadcast(intent);
            WatchUtils.startDataSync(mContext, null, false);
        }
    };
    /**
     * Posted from autoAddClock's background thread so that init, which touches views, runs on the
     * handler's thread.
     */
    private Runnable mRefresh = new Runnable() {

        @Override
        public void run() {
            init();
            ToastUtils.showToast(mContext, mContext.getString(R.string.auto_gen_success));
        }
    };

    /**
     * Replaces all reminders. Alarms and stored clocks are cleared first, then new reminders are
     * built in a fresh list and spread from wake-up to rest time at the user's interval.
     */
    public void autoAddClock() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                final List<RemindModel> newData = new ArrayList<>();
                // Existing alarms and stored clocks are removed before the new times are computed.
                // If parsing fails, count stays 0, so both loops add nothing and the reminder list
                // ends up empty.
                AlarmTools.cancelAllAlarm(mContext);
                mDatabase.deleteAllClock();
                // The interval is converted from minutes to milliseconds; 60 minutes gives
                // 3,600,000.
                int sep = mUser.getRemindSper() * 60 * 1000;
                int count = 0;
                Date startFrom = null;
                try {
                    startFrom = DateUtil.parseDatetime(mUserInfo.wakeupTime, "HH:mm");
                    Date endAt = DateUtil.parseDatetime(mUserInfo.restTime, "HH:mm");
                    long start = startFrom.getTime();
                    // The first reminder falls 10 minutes after wake-up.
                    startFrom.setTime(start + 10 * 60 * 1000);
                    // A rest time earlier than the shifted wake-up, such as wake at 22:00 and rest
                    // at 02:00, is moved to the next day so the range is still forward.
                    if (endAt.before(startFrom)) {
                        endAt.setTime(endAt.getTime() + 24 * 60 * 60 * 1000);
                    }
                    long end = endAt.getTime();
                    long st = startFrom.getTime();
                    Date st1 = new Date(startFrom.getTime());
                    Date et = new Date(endAt.getTime());
                    // The end is cut back to the whole hour. For example, wake 07:00, rest 22:30
                    // and a 60-minute interval give 07:10, 08:10 … 21:10 before 22:00, so count is
                    // 15.
                    et.setMinutes(0);
                    et.setSeconds(0);
                    while (st1.before(et)) {
                        count++;
                        LogUtils.d("autocal:" + DateUtil.date2Str(st1));
                        long tmp = st1.getTime();
                        st1.setTime(tmp + sep);
                    }
                } catch (ParseException e) {
                    LogUtils.d("autoAddClock exception : ");
                    e.printStackTrace();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                List<String> times = new ArrayList<String>();
                // Each time is the first reminder plus i intervals, formatted as "HH:mm". Times
                // past midnight wrap to small values and sort ahead of the morning ones.
                for (int i = 0; i < count; i++) {
                    Date date = new Date();
                    date.setTime(startFrom.getTime() + sep * i);
                    times.add(DateUtil.date2Str(date, "HH:mm"));
                }
                for (int i = 0; i < count; i++) {
                    RemindModel data = new RemindModel();
                    data.isOpen = true;
                    data.isRepeat = true;
                    data.repeatMode = 1;
                    data.time = times.get(i);
                    // Every generated reminder is an open daily repeat, and its next trigger is
                    // stored in the same format that modify uses.
                    Date date = AlarmTools.calNextAlarmTime(data);
                    String format = sdf.format(date);
                    data.nextTime = format;
                    // New reminders are prepended, but the sort below sets the final order
                    // anyway.
                    if (newData.size() == 0) {
                        newData.add(data);
                    } else {
                        newData.add(0, data);
                    }
                }
                Collections.sort(newData, (lhs, rhs) -> lhs.time.compareTo(rhs.time));
                // Each reminder is inserted in sorted order, and the new row id is stored in the
                // model before dealAlarm runs.
                for (int i = 0; i < newData.size(); i++) {
                    RemindModel data = newData.get(i);
                    long insertClcok = mDatabase.insertClcok(data);
                    data.id = (int) insertClcok;
                    AlarmTools.dealAlarm(mContext, data);
                }
                // This runs while still on the background thread. mRefresh then rebuilds the list
                // from the database on the handler thread.
                mContext.sendBroadcast(new Intent("reminder_change"));
                mHandler.post(mRefresh);
                if (DrinkWidgetProvider.instance != null) {
                    DrinkWidgetProvider.instance.notify(getActivity());
                }
                WatchUtils.startDataSync(mContext, null, false);
                checkPermissionDialog();
            }
        }.start();
    }

    /**
     * Old rows are always cleared, so an empty list leaves the container empty.
     */
    private void initRemind() {
        mRemindViews.clear();
        mContainer.removeAllViews();
        // A null list is handled the same as an empty one; rows are added in list order without
        // animation.
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                addClockView(mData.get(i), false);
            }
        }
    }

    /**
     * Adds one reminder after a time is picked. The 30-reminder limit counts the rows stored in
     * the database, not mData.
     */
    private void addClockView() {
        List<RemindModel> tmp = mDatabase.getAllClocks();
        if (tmp != null && tmp.size() >= 30) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.drink_too_much_times));
            return;
        }
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        new TimeSelectDialog(mContext, mContext.getRootView(), new TimeSelectDialog.Callback() {

            @Override
            public void onResult(String h, String m) {
                final RemindModel data = new RemindModel();
                data.isOpen = true;
                data.isRepeat = true;
                data.repeatMode = 1;
                data.time = h + ":" + m;
                Date date = AlarmTools.calNextAlarmTime(data);
                String format = sdf.format(date);
                data.nextTime = format;
                int id = (int) mDatabase.insertClcok(data);
                data.id = id;
                AlarmTools.dealAlarm(mContext, data);
                // The new reminder is put at the front of mData, but init then reloads and sorts
                // the list from the database, so the final order comes from sortRemind.
                if (mData.size() == 0) {
                    mData.add(data);
                } else {
                    mData.add(0, data);
                }
                init();
                ToastUtils.showToast(mContext, mContext.getString(R.string.add_remind_success));
                mContext.sendBroadcast(new Intent("reminder_change"));
                WatchUtils.startDataSync(mContext, null, false);
                checkPermissionDialog();
                if (DrinkWidgetProvider.instance != null) {
                    DrinkWidgetProvider.instance.notify(getActivity());
                }
            }
        }, "").show();
    }

    /**
     * Dispatches on the action name, ignoring case. "reminder_change" reloads the user and
     * refreshes only the summary text, leaving mData and the rows unchanged. User, login and
     * logout changes rerun init. The reminder switch only rebuilds rows from the current mData, so
     * their colours follow the new "remindmain" value.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("reminder_change")) {
                mUser = Database.getInstance(context).getUserInfo();
                resetRemindText();
                Tools.postClock(mContext);
            } else if (action.equalsIgnoreCase("user_change")) {
                LogUtils.d("remindFragment UserInfoChange");
                mUser = Database.getInstance(context).getUserInfo();
                init();
            } else if (action.equalsIgnoreCase("all_reminder_switch")) {
                initRemind();
            } else if (action.equalsIgnoreCase("login") || action.equalsIgnoreCase("logout")) {
                init();
            }
        }
    };

    /**
     * ButterKnife sends all seven clickable views here, and each branch identifies the tapped view
     * by comparing it with the bound fields.
     */
    @OnClick( { R.id.auto_gen, R.id.click_item1, R.id.addremind, R.id.click_item2, R.id.click_item3, R.id.tixingjiange, R.id.set_permission })
    public void onclick(View v) {
        if (v == autoGen) {
            showRemoveAllNotication();
        } else if (v == mAddClock) {
            addClockView();
        } else if (v == mGoPermission) {
            // One second after PermissionDialog reports back, the notification dialog opens if
            // notifications are still off and the one-time flag is still set.
            new PermissionDialog().show(mContext, obj -> {
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!NotificationsUtils.isNotificationsEnabled(mContext) && Constants.NEED_SHOW_NOTIFICATION) {
                            Constants.NEED_SHOW_NOTIFICATION = false;
                            showNotificationDialog();
                        }
                    }
                }, 1000);
            });
        } else if (v == clickLayout1) {
            // Reloads the user before the sex dialog. On confirm, the head image is adjusted, the
            // image cache is cleared and refilled, and the record is saved before the
            // recalculation prompt.
            mUserInfo = InfoModel.getUser(mContext);
            new SexChooseDialog().show(mContext, (obj, sex) -> {
                if (obj) {
                    mUserInfo.setSex(sex);
                    Tools.adjustUserHeadImage(mUserInfo);
                    AlkLruCache.clear();
                    Tools.cahceHeadImage(mUserInfo, true);
                    mDatabase.updateUserInfo(mUserInfo);
                    refreshAll();
                    mContext.sendBroadcast(new Intent("user_change"));
                }
            }, mUserInfo.getSex());
        } else if (v == clickLayout2) {
            new WeightChooseDialog().show(mContext, new WeightChooseDialog.Callback() {

                @Override
                public void onResult(boolean confirm) {
                    if (confirm) {
                        refreshAll();
                    }
                }
            });
        } else if (v == clickLayout3) {
            new WakeAndRestChooseDialog().show(mContext, obj -> {
                if (obj) {
                    refreshAll();
                }
            });
        } else if (v == mTixingjiange) {
            new RemindSperChooseDialog().show(mContext, new RemindSperChooseDialog.Callback() {

                @Override
                public void onResult(boolean confirm, final int remindSper) {
                    // The interval label and the recalculation prompt follow 500 ms later whether
                    // or not the dialog reports a confirm.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mTixingjiangeText.setText(String.valueOf(remindSper));
                            refreshAll();
                        }
                    }, 500);
                }
            });
        }
    }

    private void checkPermissionDialog() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DataShare.getValue("permission_show", 0);
            }
        }, 1000);
    }

    /**
     * One second later, offers recalculation. onResult reloads the user, recomputes it with cal,
     * saves it and rebuilds the screen. reCal(true) regenerates every reminder 200 ms later, and
     * autoAddClock reads mUser and mUserInfo only when it runs.
     */
    private void refreshAll() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                new ReCalDialog().show(mContext, new ReCalDialog.Callback() {

                    @Override
                    public void onResult() {
                        mUserInfo = mDatabase.getUserInfo();
                        mUserInfo.cal();
                        mDatabase.updateUserInfo(mUserInfo);
                        init();
                        mContext.sendBroadcast(new Intent("update_all"));
                    }

                    @Override
                    public void reCal(boolean confirm) {
                        if (confirm) {
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    autoAddClock();
                                }
                            }, 200);
                        }
                    }
                });
            }
        }, 1000);
    }

    public void refresHSelectPlan(int selectPlan, int plan) {
    }
}
