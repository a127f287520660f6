/*
 * Shows the full-screen reminder that appears when a drinking alarm fires. onCreate wakes and
 * unlocks the screen, reads the RemindModel passed as the "data" extra, and 400 ms later slides in
 * a top-anchored dialog naming the current bottle, its volume and the reminder time. Dialog
 * buttons either record a serving through drink(), close the screen, or open LogoActivity through
 * goToMain(). Every delayed close goes through exit(), which the isExit flag limits to one
 * scheduled finish. Receivers registered in onCreate and removed in onDestroy close the screen on
 * a "cancel_alarm" broadcast or when system dialogs close, and a wake lock is held from onResume
 * until onDestroy.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.HistoryModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.ChatUtils;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.MediaUtils;
import com.valbevio.drinkwater.utils.SoundPlayUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;
import com.valbevio.drinkwater.view.AlarmView;
import com.valbevio.drinkwater.view.NotificationView;

import java.util.Date;

/**
 * 闹钟响了之后的界面
 *
 */

public class AlarmActivity extends BaseActivity implements View.OnClickListener {

    private static final int OP_BACK = 0, OP_HIDE = 1;

    /**
     * Set by the first exit() call, so later taps or a "cancel_alarm" broadcast arriving before
     * the delayed finish runs do not queue a second finish.
     */
    boolean isExit = false;

    /**
     * Cleared in onConfigurationChanged once the device turns landscape; while false, the non-VIP
     * drink path records a serving instead of jumping to LogoActivity.
     */
    boolean bCanJump = true;

    HomeKeyReciver mHomeKeyReciver;
    DataReceiver mDataReceiver;
    private static int DISTANCE = 16;
    private static int STEP = 40;

    private long mStartTime;




    /**
     * The reminder from the intent's "data" extra, or a blank RemindModel when the extra is
     * absent; its nextTime fills the dialog text and it is handed to AlarmTools.clearNotfication
     * after a drink.
     */
    RemindModel mClockModel;
    private Database mDatabase;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Releases MediaUtils; onPause posts it with a one-second delay and onResume removes it, so a
     * brief pause does not stop the media.
     */
    private Runnable mRunnable = () -> MediaUtils.release();
    Handler mHandler = new Handler();
    /**
     * Created in showDialog and set back to null by the dialog's dismiss listener.
     */
    private DialogPlus mDialog;

    private AlarmView mDialogView;


    /**
     * Handles the app-internal "cancel_alarm" action by closing the screen 1.5 s later through
     * exit, sharing the isExit guard with the buttons.
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("cancel_alarm")) {
                LogUtils.d("AlarmActivity : BROADCAST_CANCEL_ALARM");
                exit(1500);
            }
        }
    }

    /**
     * ACTION_CLOSE_SYSTEM_DIALOGS arrives when system dialogs are closed, such as on a home key
     * press, so the screen finishes and removes its task instead of staying behind.
     */
    class HomeKeyReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                LogUtils.d("AlarmActivity HomeKeyReciver");
                finishAndRemoveTask();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "alarm";
        Window wd = getWindow();
        // Translucent status and fullscreen flags are set before setContentView so the layout is
        // drawn under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_alarm_2);
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);  //获取电源管理器对象
        if (pm != null) {
            // FULL_WAKE_LOCK keeps the screen fully lit; turning off reference counting lets the
            // single release in onDestroy undo any number of acquire calls made by repeated
            // onResume.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock"); //获取PowerManager.WakeLock对象,最后的是LogCat里用的Tag
            mWakeLock.setReferenceCounted(false);
        }

        //锁屏时也显示并点亮屏幕
        wd.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();

        mDatabase = Database.getInstance(this);
        mClockModel = (RemindModel) intent.getSerializableExtra("data");

        // A missing extra would leave the model null; an empty RemindModel lets the later toString
        // and field reads proceed.
        if (mClockModel == null) {
            mClockModel = new RemindModel();
        }

        showDialog();

        mStartTime = System.currentTimeMillis();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeKeyReciver = new HomeKeyReciver();
        mDataReceiver = new DataReceiver();
        registerReceiver(mHomeKeyReciver, intentFilter);//注册监听home键广播过滤器

        IntentFilter filter = new IntentFilter();
        filter.addAction("cancel_alarm");
        // RECEIVER_NOT_EXPORTED limits the "cancel_alarm" receiver to broadcasts from this app.
        registerReceiver(mDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

        LogUtils.d("AlarmActivity : onCreate : " + mClockModel.toString());
    }

    /**
     * Builds an overlay from NotificationView with the activity_alarm layout and adds it over the
     * content; its drink button follows the same decision path as the dialog in showDialog, and
     * the empty clicklayout listener makes that area clickable so its taps are consumed there.
     */
    private void show() {
        NotificationView view = NotificationView.create(this);
        view.setContentView(R.layout.activity_alarm)
                .setOnClickListener(R.id.drink, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.d("global homekeyreciver2 = " + Constants.IS_IN_APP);
                        if (Constants.IS_IN_APP) {
                            drink();
                            Analytics.logEvent(AlarmActivity.this, Analytics.EVENT_CLICKPOPUPDRINK);
                            view.dismiss();
                            exit(1500);
                        } else {
                            Analytics.logEvent(AlarmActivity.this, Analytics.EVENT_CLICKPOPUP);
                            if (Tools.isVip(AlarmActivity.this)) {
                                drink();
                                view.dismiss();
                                exit(1500);
                                return;
                            }
                            // When SystemUtils.doPossibility(33) returns true and bCanJump is
                            // still set, the user is sent to LogoActivity without a serving being
                            // recorded; otherwise the serving is recorded.
                            boolean doit = SystemUtils.doPossibility(33);
                            if (doit && bCanJump) {
                                goToMain();
                                finish();
                            } else {
                                drink();
                                view.dismiss();
                                exit(1500);
                            }
                        }
                    }
                })
                .setOnClickListener(R.id.later, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.dismiss();
                        exit(1500);
                    }
                }).setOnClickListener(R.id.clicklayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
        addContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showDialog() {
        LogUtils.d("AlarmActivity : showDialog");
        // The bottle index selects both the bottle name and which KEY_BOTTLE_VOLUME_INDEX entry
        // holds its chosen volume, so both reads must use the same index; with index 2 the volume
        // index comes from KEY_BOTTLE_VOLUME_INDEX[2].
        int index = DataShare.getValue("bottle_type_index");
        int volumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[index]);
        mDialogView = new AlarmView(this);
        // The dialog is non-cancelable and its back-press listener does nothing, so it closes only
        // through the AlarmView buttons or when the activity finishes.
        mDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(mDialogView))
                .setOverlayBackgroundResource(R.color.translate_color)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)  // or any custom width ie: 300
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)  // or any custom height ie: 300
                .setInAnimation(R.anim.slide_in_top)
                .setOutAnimation(R.anim.slide_out_top)
                .setCancelable(false)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        mDialog = null;
                    }
                })
                .setGravity(Gravity.TOP)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();

        // nextTime is parsed with the "yyyy-MM-dd HH:mm" pattern and shown as HH:mm, giving text
        // such as "<bottle name> 250ml(08:30)".
        Date date = DateUtil.str2Date(mClockModel.nextTime, "yyyy-MM-dd HH:mm");

        mDialogView.setContent(Constants.getBottleNameByIndex(this, index) + " " + Constants.getVolumeByBottleAndIndex(index, volumeIndex) + "ml(" + DateUtil.formatDatetime(date, "HH:mm") + ")");
        // The first listener handles the drink button and the second handles the later button,
        // which only dismisses the dialog and closes the screen after 1.5 s.
        mDialogView.setListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LogUtils.d("global homekeyreciver2 = " + Constants.IS_IN_APP);
                                        // When the user is already inside the app, the serving is
                                        // always recorded and logged as a popup drink before the
                                        // delayed close.
                                        if (Constants.IS_IN_APP) {
                                            drink();
                                            Analytics.logEvent(AlarmActivity.this, Analytics.EVENT_CLICKPOPUPDRINK);
                                            mDialog.dismiss();
                                            exit(1500);
                                        } else {
                                            Analytics.logEvent(AlarmActivity.this, Analytics.EVENT_CLICKPOPUP);
                                            // VIP users always get the serving recorded and skip
                                            // the jump-to-main branch below.
                                            if (Tools.isVip(AlarmActivity.this)) {
                                                drink();
                                                mDialog.dismiss();
                                                exit(1500);
                                                return;
                                            }
                                            boolean doit = SystemUtils.doPossibility(33);
                                            if (doit && bCanJump) {
                                                goToMain();
                                                finish();
                                            } else {
                                                drink();
                                                mDialog.dismiss();
                                                exit(1500);
                                            }
                                        }
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mDialog.dismiss();
                                        exit(1500);
                                    }
                                }
        );

        // Tapping the alarm view itself, rather than its buttons, always opens LogoActivity and
        // closes this screen without recording a serving.
        mDialogView.setViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.logEvent(AlarmActivity.this, Analytics.EVENT_CLICKPOPUP);
                goToMain();
                finish();
            }
        });
        // The dialog is shown 400 ms later through mHandler; until then mDialog exists but is not
        // visible.
        mHandler.postDelayed(() -> {
            mDialog.show();
        }, 400);
    }

    private void goToMain() {
        Intent intent1 = new Intent(AlarmActivity.this, LogoActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing task, so LogoActivity starts as the only
        // activity in it.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d("onConfigurationChanged = " + newConfig.orientation);
        // Only a switch to landscape changes the flag; returning to portrait does not set it back
        // to true.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            bCanJump = false;
        }
    }

    /**
     * Schedules finish after delay milliseconds, and only the first call counts: after exit(1500),
     * a cancel broadcast one second later returns at once and finish still runs 1.5 s after the
     * first call.
     */
    public void exit(int delay) {
        LogUtils.d("AlarmActivity : exit");
        if (this.isExit) {
            return;
        }

        isExit = true;
        mHandler.postDelayed(() -> finish(), delay);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
        LogUtils.d("AlarmActivity : finish");
        // Passing zero animations after super.finish removes the closing transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the screen can only be left through its buttons, the home
        // key or the cancel broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class ScreenOnListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                System.out.println("lock screen");
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Cancels a media release that onPause may have scheduled, so coming back within a second
        // keeps the media playing.
        mHandler.removeCallbacks(mRunnable);

        // The lock is acquired without a timeout and held until onDestroy releases it.
        if (mWakeLock != null)
            mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtils.d("AlarmActivity : onPause");
        mHandler.postDelayed(mRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWakeLock) {
            mWakeLock.release();
            mWakeLock = null;
        }
        unregisterReceiver(mHomeKeyReciver);//注销home键的过滤器
        unregisterReceiver(mDataReceiver);

        // Releases the media directly, because the delayed release posted in onPause may not have
        // run yet.
        MediaUtils.release();
    }

    /**
     * Records one serving of the currently selected bottle. It inserts a HistoryModel stamped with
     * the current date and time, adds the count and volume to today's DayModel and saves it, then
     * broadcasts the change, plays the drink sound, clears the alarm notification, posts to the
     * server and starts watch sync. Finally it updates the chat allowance and either opens
     * LogoActivity with a toast once the daily target is met or plays a one-shot Lottie overlay.
     */
    void drink() {
        InfoModel userInfo = InfoModel.getUser(this);
        Database database = Database.getInstance(this);
        DayModel today = database.getTodayModel(userInfo.getUserId());
        int bottleTypeIndex = DataShare.getValue("bottle_type_index");
        int volumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottleTypeIndex]);

        HistoryModel historyModel = new HistoryModel();
        historyModel.type = bottleTypeIndex;
        historyModel.volumeIndex = volumeIndex;
        historyModel.date = DateUtil.date2Str(new Date(), "yyyy-MM-dd");
        historyModel.time = DateUtil.date2Str(new Date(), "HH:mm:ss");
        historyModel.text = "";
        historyModel.userId = userInfo.getUserId();

        // The id returned by insertHistory is narrowed to int and stored on the model.
        historyModel.id = (int) database.insertHistory(historyModel);

        // Count and volume are added under the same bottle type, using the same index pair the
        // history row stores, so they can be subtracted again later.
        today.addCount(bottleTypeIndex, 1);
        today.addVolume(bottleTypeIndex, Constants.getVolumeByBottleAndIndex(bottleTypeIndex, volumeIndex));

        database.updateDayModel(today);

        // Tells receivers that today's data changed after a serving was recorded here.
        Intent dataChange = new Intent("data_change_fron_notification");
        sendBroadcast(dataChange);

        SoundPlayUtils.playMusic(SoundPlayUtils.DRINK_VOICE);

        AlarmTools.clearNotfication(this, mClockModel);
        InfoModel user = mDatabase.getUserInfo();
        HttpManager.postDrink(AlarmActivity.this);

        WatchUtils.startDataSync(this, null, false);

        //每累计500ml增加一次聊天次数
        int cohttimes = DataShare.getValue("CHAT_NUM");
        // NEXT_CHAT_VOLUME holds the volume gathered toward the next 500 ml, and lostVolume is
        // what remains. With chatOne 400 and effectVolume 250, lostVolume is 100, so CHAT_NUM is
        // raised and 150 carries over, provided both today's count and CHAT_NUM are below 3; when
        // either cap is reached, nothing is changed. With effectVolume 80 the stored value becomes
        // 480, and an exact fill of 100 stores 500.
        int effectVolume = Constants.getEffectVolume(bottleTypeIndex, volumeIndex);

        int chatOne = DataShare.getValue("NEXT_CHAT_VOLUME");

        int lostVolume = 500 - chatOne;
        if (effectVolume > lostVolume) {
            int can = DataShare.getValue(Tools.getChatTodayKey());
            if (can < 3 && cohttimes < 3) {
                DataShare.putValue("CHAT_NUM", cohttimes + 1);
                DataShare.putValue("NEXT_CHAT_VOLUME", (effectVolume - lostVolume));
            }
        } else {
            DataShare.putValue("NEXT_CHAT_VOLUME", (chatOne + effectVolume));
        }

        // When today's total reaches the target taken from InfoModel.getUser, a completion chat
        // message is added.
        if (today.getTotalVolume() >= userInfo.target) {
            ChatUtils.addMsg(ChatUtils.TYPE_MSG_COMPLETE, this);
        }

        // This check compares against the target of the user read from mDatabase, which decides
        // between the completion flow and the animation.
        if (today.getTotalVolume() >= user.target) {
            Intent intent1 = new Intent(this, LogoActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);

            ToastUtils.showToast(AlarmActivity.this, "今日饮水目标已完成");
        } else {

            // The inflated overlay is added on top of the current content and plays zan.json from
            // the lottie/ assets folder once.
            FrameLayout view1 = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.zan_layout_notification, null);
            addContentView(view1, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            LottieAnimationView imageView = (LottieAnimationView) view1.findViewById(R.id.imageView);
            imageView.setImageAssetsFolder("lottie/");
            imageView.setAnimation("zan.json");
            imageView.loop(false);
            imageView.playAnimation();

        }
    }

}
