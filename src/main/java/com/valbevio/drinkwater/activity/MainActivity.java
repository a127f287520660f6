/*
 * Hosts the main tabbed screen: a non-scrolling view pager of four fragment pages (MainFragment,
 * RemindFragment, ReadFragment, SettingFragment) under a custom tab strip, a title bar whose
 * visibility and right-hand controls follow the selected page, and an add button that opens chat
 * when logged in and login otherwise. On creation it resets a daily chat counter, and it fetches
 * the user profile when a user id and privacy consent exist. On first launch or when an upgrade
 * flag is set, it rebuilds the reminder clocks on a background thread. Back presses, touches and
 * activity results are forwarded to fragments.
 */
package com.valbevio.drinkwater.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.fragment.MainFragment;
import com.valbevio.drinkwater.fragment.ReadFragment;
import com.valbevio.drinkwater.fragment.RemindFragment;
import com.valbevio.drinkwater.fragment.SettingFragment;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.RemindModel;
import com.valbevio.drinkwater.utils.AlarmTools;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.FileUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.WatchUtils;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.NoScrollViewPager;
import com.valbevio.drinkwater.wxapi.QQMain;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    private Database mDatabase;
    /**
     * Index of the page last selected through the tab listener; starts at 0 because the pager
     * opens on the first page.
     */
    int currentTab = 0;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no MainActivity is alive.
     */
    public static MainActivity mInstance;

    @BindView(R.id.viewpagertab)
    SmartTabLayout mTabLayout;

    @BindView(R.id.page)
    NoScrollViewPager mViewPager;

    @BindView(R.id.titlebar)
    CommonTitleView titlebar;

    @BindView(R.id.main_root)
    View root;

    @BindView(R.id.main_add)
    View mainAdd;

    private List<View> mTabViewList;


    /**
     * Static copy of isGuideFinished(), taken in onCreate; it gates forwarding of touches to
     * fragments in dispatchTouchEvent.
     */
    public static boolean guideFinished = false;
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        LogUtils.d("MainActivity onCreate " + getCacheDir().getAbsolutePath());
        setContentView(R.layout.activity_main);
        // Copies the share.png asset into a Download folder under the cache directory each time
        // the activity is created.
        FileUtils.copyAssetsToDst(this,"share.png",getCacheDir().getAbsolutePath() + "/Download/share.png");
        ButterKnife.bind(this);
        checkDayChat();

        InfoModel info = InfoModel.getUser(this);
        String userId = info.getUserId();
        mInstance = this;
        guideFinished = isGuideFinished();
        // The profile is fetched only when someone is logged in, meaning a non-empty user id, and
        // privacy consent has been given.
        if (!TextUtils.isEmpty(userId) && Analytics.hasPrivacyConsent(this)){
            requestUserInfo(userId);
        }
        // Login state is re-read from the stored user on each tap, so a login made after onCreate
        // takes effect.
        mainAdd.setOnClickListener(v -> {
            if (hasLogin()){
                startActivity(new Intent(MainActivity.this, ChatActivity.class));
            }else {
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
            }

        });
        titlebar.setTranslateBg(true);
        Constants.NEED_SHOW_NOTIFICATION = true;
        // Must be assigned before autoAddClock below, because its background thread uses this
        // database.
        mDatabase = Database.getInstance(this);

        //Step 1 初始化页面
        mTabViewList = new ArrayList<>();
        // Indexed by page position in onPageSelected; only entries 0 to 3 are reached because the
        // pager holds four pages.
        final String[] titles = {"喝水",getString(R.string.tab_name_2), getString(R.string.tab_name_3), getString(R.string.tab_name_4),""};

        titlebar.setTitleColor(R.color.white);

        titlebar.hideLeft();
        titlebar.hideRight();

        //Step 2 设置ViewPager
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add(R.string.tab_name_1, MainFragment.class)
                .add(R.string.tab_name_2, RemindFragment.class)
                .add(R.string.tab_name_4, ReadFragment.class)
                .add(R.string.tab_name_5,SettingFragment.class)
                .create());

        mViewPager.setAdapter(adapter);
        // A limit of 5 exceeds the four pages, so every fragment is kept instead of being
        // destroyed when it is off screen.
        mViewPager.setOffscreenPageLimit(5);
        // Must be set before setViewPager, which builds the tab strip with this provider.
        // onPageSelected looks tab views up by page position, so mTabViewList must gain exactly
        // one view per tab, in tab order.
        mTabLayout.setCustomTabView((parent, position, adapter1) -> {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.tab_item,null);
            TextView text = (TextView) view.findViewById(R.id.name);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            // Positions 0 to 2 use tab_name_1, 2 and 4, and any other position uses tab_name_5,
            // matching the order in which pages were added to the adapter.
            if(position == 0){
                text.setText(getString(R.string.tab_name_1));
                icon.setImageResource(R.drawable.mainitem_tab_1_selector);
            }else if(position == 1){
                text.setText(getString(R.string.tab_name_2));
                icon.setImageResource(R.drawable.mainitem_tab_2_selector);
            }else if(position == 2){
                text.setText(getString(R.string.tab_name_4));
                icon.setImageResource(R.drawable.mainitem_tab_4_selector);
            }else{
                text.setText(getString(R.string.tab_name_5));
                icon.setImageResource(R.drawable.mainitem_tab_5_selector);
            }
            mTabViewList.add(view);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            return view;
        });
        mTabLayout.setViewPager(mViewPager);

        mTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                View tabView = mTabViewList.get(position);
                ImageView icon = (ImageView) tabView.findViewById(R.id.icon);
                // Pulses the selected tab's icon from scale 1.0 up to 1.15 and back over 400 ms.
                ValueAnimator animator = ValueAnimator.ofFloat(1.0f,1.15f,1.0f);
                animator.setDuration(400);
                animator.addUpdateListener(animation -> {
                    float scale = (Float) animation.getAnimatedValue();
                    icon.setScaleX(scale);
                    icon.setScaleY(scale);
                });

                animator.start();

                titlebar.setTitle(titles[position]);
                // The switch in the title bar's right slot is shown only on page 1.
                if(position == 1){
                    showSwitchButton(true);
                }else{
                    showSwitchButton(false);
                }
                // The title bar is visible only on page 1; pages 0, 2 and 3 hide it.
                if(position == 2 || position == 0 || position == 3){
                    titlebar.setVisibility(View.GONE);
                }else{
                    titlebar.setVisibility(View.VISIBLE);
                }

                // Page 0 gets a right-hand text that opens TaskActivity. On every other page both
                // the text and its listener are removed, so the action does not carry over.
                if (position == 0){
                    titlebar.setRightText(getString(R.string.water_test));
                    titlebar.setRightTextColor(R.color.bubble_text_color);
                    titlebar.setRightTextListener(() -> {
                        Intent intent = new Intent(MainActivity.this,TaskActivity.class);
                        startActivity(intent);
                    });
                }else{
                    titlebar.hideRightText();
                    titlebar.setRightTextListener(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The starting page gets no onPageSelected call, so its title is set here.
        titlebar.setTitle(titles[0]);


        //获取当前开关状态
        new Handler().postDelayed(() -> {
            // Applied 200 ms after creation. remindmain defaults to 1, so the switch shows on when
            // nothing has been stored.
            if(DataShare.getValue("remindmain",1) ==1 ){
                titlebar.setSwitchState(true,false,false);
            }else{
                titlebar.setSwitchState(false,false,false);
            }
        },200);
        // Hidden to match page 0, the starting page, which keeps the title bar gone.
        titlebar.setVisibility(View.GONE);
        Constants.LAST_ACTIVITY = "main";


        // A firstaddDefault of 0 means default clocks were never built: they are built once and
        // the flag is stored. Otherwise they are rebuilt only when Constants.b_update_to_8 is set.
        // Both branches clear that flag, so the rebuild does not repeat in the same process.
        if (DataShare.getValue("firstaddDefault") == 0) {
            autoAddClock();
            DataShare.putValue("firstaddDefault", 1);
            Constants.b_update_to_8 = false;
        } else if (Constants.b_update_to_8) {
            autoAddClock();
            Constants.b_update_to_8 = false;
        }

        // The root starts fully transparent and fades in over 1500 ms after a 200 ms delay.
        root.setAlpha(0.0f);
        root.postDelayed(() -> AnimateUtils.runAlphaIn(root,1500),200);
        Tools.cahceHeadImage(info,false);
        // Watch sync and the app pull run only with privacy consent, the same gate used for the
        // profile request above.
        if (Analytics.hasPrivacyConsent(this)){
            WatchUtils.sendOrder(this,WatchUtils.ORDER.SYNC);
            WatchUtils.pullApp();
        }
    }

    /**
     * Resets CHAT_NUM once the value from DateUtil.secondSper reaches 24*60*60 seconds.
     * The stored time has minute precision, and the first launch only records the time.
     */
    private void checkDayChat() {
        String date = DataShare.getStringValue("CHAT_LAST_GET_TIME");
        if (TextUtils.isEmpty(date)){
            DataShare.putValue("CHAT_LAST_GET_TIME",DateUtil.date2Str(new Date(),"yyyy-MM-dd HH:mm"));
        }else{

            Date simpleDate = DateUtil.str2Date(date, "yyyy-MM-dd HH:mm");
            Date curDate = new Date();
            long l = DateUtil.secondSper(simpleDate, curDate);
            if (l >= 24*60*60){ //超过24小时重置聊天次数
                DataShare.putValue("CHAT_NUM",0);
                // The stored time moves only when a reset happens, so the 24 hours are counted
                // from the last reset and not from the latest launch.
                DataShare.putValue("CHAT_LAST_GET_TIME",DateUtil.date2Str(curDate,"yyyy-MM-dd HH:mm"));
            }
        }

    }

    public void runChatAnimation(){
        AnimateUtils.runBounceShake(mainAdd,2000);
    }

    /**
     * Replaces every stored reminder clock with evenly spaced clocks between the user's wake-up
     * and rest times. On a new thread it cancels existing alarms and deletes all clocks, then
     * inserts and schedules each generated clock in time order. It finishes by posting
     * Tools.postClock to the main thread and starting a watch data sync.
     */
    public void autoAddClock() {
        new Thread() {

            @Override
            public void run() {
                super.run();
                List<RemindModel> clocklist = new ArrayList<RemindModel>();
                InfoModel user = InfoModel.getUser(MainActivity.this);
                Date curDate = new Date();
                AlarmTools.cancelAllAlarm(MainActivity.this);
                mDatabase.deleteAllClock();

                // Converts the reminder interval from minutes to milliseconds; for example, 60
                // minutes gives 3 600 000.
                int rate = user.getRemindSper() * 60 * 1000;
                int count = 0;
                Date span = null;
                try {
                    Date startDate = DateUtil.parseDatetime(user.wakeupTime, "HH:mm");
                    Date endDate = DateUtil.parseDatetime(user.restTime, "HH:mm");
                    // The first reminder falls ten minutes (600 000 ms) after wake-up.
                    startDate.setTime(startDate.getTime() + 600000);
                    // A rest time earlier than the first reminder is treated as the next day; for
                    // example, wake 22:00 and rest 06:00 moves the end 24 hours forward.
                    if (endDate.before(startDate)) {
                        endDate.setTime(endDate.getTime() + 60 * 60 * 24 * 1000);
                    }
                    Date spanDate = new Date(startDate.getTime());
                    span = startDate;

                    Date lastDate = new Date(endDate.getTime());
                    lastDate.setMinutes(0);
                    lastDate.setSeconds(0);


                    // Counts slots strictly before the end. For example, wake 07:00, rest 22:00
                    // and a 60-minute interval give 07:10, 08:10 … 21:10, so count becomes 15.
                    while (spanDate.before(endDate)) {
                        count++;
                        LogUtils.d("autocal:" + DateUtil.date2Str(spanDate));
                        spanDate.setTime(spanDate.getTime() + rate);
                    }
                } catch (ParseException e) {
                    LogUtils.d("autoAddClock exception : ");
                    e.printStackTrace();
                }


                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                List<String> clockTimeList = new ArrayList<>();
                Date tmpSpan = null;
                // Each time is the first slot plus index intervals, kept as HH:mm.
                for (int index = 0; index < count; index++) {
                    tmpSpan = new Date();
                    tmpSpan.setTime(span.getTime() + (rate * index));
                    clockTimeList.add(DateUtil.date2Str(tmpSpan, "HH:mm"));
                }

                RemindModel model;
                for (int index = 0; index < count; index++) {
                    model = new RemindModel();
                    model.isOpen = true;

                    model.isRepeat = true;
                    model.repeatMode = 1;
                    model.time = clockTimeList.get(index);
                    // Every clock is open and repeating with repeatMode 1, and stores its next
                    // firing time from AlarmTools as yyyy-MM-dd HH:mm.
                    Date tmpDate = AlarmTools.calNextAlarmTime(model);
                    model.nextTime = format.format(tmpDate);

                    // The first model goes at the end and each later one at the front, so the list
                    // is built in reverse time order.
                    if (clocklist.size() == 0)
                        clocklist.add(model);
                    else
                        clocklist.add(0, model);
                }

                // Reversing restores time order, so clocks are inserted and scheduled from
                // earliest to latest.
                Collections.reverse(clocklist);
                for (int index = 0; index < clocklist.size(); index++) {
                    model = clocklist.get(index);
                    // The id returned by the insert is stored on the model before its alarm is
                    // scheduled from it.
                    model.id = (int) mDatabase.insertClcok(model);
                    AlarmTools.dealAlarm(MainActivity.this, model);
                }

                // mHander was created on the main thread along with the activity, so postClock
                // runs there rather than on this worker thread.
                mHander.post(() -> Tools.postClock(MainActivity.this));
                WatchUtils.startDataSync(MainActivity.this,null,false);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mInstance = null;
    }

    public int getTabBarHeight(){
        return mTabLayout.getHeight();
    }

    private boolean hasLogin(){
        InfoModel info = InfoModel.getUser(this);
        String userId = info.getUserId();
        return !TextUtils.isEmpty(userId);
    }

    Handler mHander = new Handler();

    /**
     * Returns true, so guideFinished becomes true once onCreate runs.
     */
    public boolean isGuideFinished(){
        return true;
    }

    public void setCurPage(int index){
        mViewPager.setCurrentItem(index);
    }

    private Handler mHandler = new Handler();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d("MainCreated onNewIntent " + intent.hasExtra("data"));
        // onNewIntent runs on an existing instance; an intent carrying a data extra brings the
        // pager back to the first page.
        if(intent.hasExtra("data")){
            mViewPager.setCurrentItem(0);
        }
    }

    private void showSwitchButton(boolean visiable) {
        if (visiable) {
            titlebar.showRight();
        } else {
            titlebar.hideRight();
        }
    }

    public View getRootView(){
        return root;
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d("MainActivity onResume");
        // Reloads user info from the database and marks the app as being in the foreground on the
        // main screen.
        Database.getInstance(this).getUserInfo();
        Constants.IS_IN_APP = true;
        Constants.LAST_ACTIVITY = "main";
        Analytics.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the settings fragment and to QQMain after the default handling.
        SettingFragment.shareInstance().onActivityResult(requestCode, resultCode, data);
        QQMain.onActivityResult(data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    boolean bIsKeyClicked = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles a back press in this order: the reminder fragment may consume it, then an
        // open-dialog flag is cleared and consumes it. Otherwise a first press shows the exit
        // toast and is consumed. A second press within 2000 ms clears LAST_ACTIVITY and IS_IN_APP
        // and falls through to the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (RemindFragment.shareInstance().interceptKeyBack()) return true;
            if (Constants.ISDIALOGSHOWING){
                Constants.ISDIALOGSHOWING = false;
                return true;
            }
            if (!bIsKeyClicked) {
                bIsKeyClicked = true;
                ToastUtils.showToast(this, getResources().getString(R.string.exit));
                // Re-arms the first-press state after two seconds; for example, presses at 0 s and
                // 2.5 s both only show the toast.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bIsKeyClicked = false;
                    }
                }, 2000);
                return true;
            }
            Constants.LAST_ACTIVITY = null;
            Constants.IS_IN_APP = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches on page 0 also go to MainFragment, and touches on page 2 to ReadFragment, before
        // normal dispatch, so those fragments see every event, including ones child views consume
        // later.
        if (mViewPager.getCurrentItem() == 0 && guideFinished){

            MainFragment.shareFragment().dispatchTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }
        if (mViewPager.getCurrentItem() == 2 && guideFinished){
            ReadFragment.getInstance().dispatchTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void requestUserInfo(String userId){
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        LogUtils.d("MainActivity requestUserInfo start : " + userId);
        HttpManager.requestForm(this, "https://www.app.example/drinkwater/main/getUserInfo", params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("MainActivity requestUserInfo failed : ");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseText = response.body().string();
                    LogUtils.d("MainActivity requestUserInfo : " + responseText);
                    LogUtils.d("MainActivity localUser = " + mDatabase.getUserInfo());

                    JSONObject jsonObject = JSONObject.parseObject(responseText);
                    // A state of "0" marks success. The data object is then parsed into an
                    // InfoModel and saved both as the current user and in the database; any other
                    // state leaves the local user unchanged.
                    if (jsonObject.getString("state").equals("0")) {
                        InfoModel model = JSON.parseObject(jsonObject.getJSONObject("data").toJSONString(), new TypeReference<InfoModel>() {
                        });
                        InfoModel.setUser(MainActivity.this, model);
                        Database.getInstance(MainActivity.this).updateUserInfo(model);
                    }

                }catch (Exception e){
                    // Any reading or parsing error, including a missing state field, is printed
                    // and leaves the local user as it was.
                    e.printStackTrace();
                }
            }
        }, false);
    }
}
