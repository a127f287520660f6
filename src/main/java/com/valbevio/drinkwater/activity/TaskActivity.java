/*
 * Shows the daily sign-in and task screen: a seven-day sign-in strip, a coin total, a ranking tip
 * and a list of tasks. requestUserInfo fetches the user and stores it in mUser. It then redraws
 * the strip with initSignLayout on the main thread and calls getAllTaskList, whose parsed list is
 * drawn by refresh. checkReward and postTask send actions to the server; postTask also reloads the
 * user and the task list from the reply. Network callbacks hand all view work to mHandler, and
 * every drawing method reads the shared mUser. The broadcast receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package com.valbevio.drinkwater.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.AdAdapter;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.dialog.SignRuleDialog;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.AdCashRecord;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.TaskModel;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ResourceUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.ElasticTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class TaskActivity extends BaseActivity {

    public static final int AD_TTA = 1;

    private CommonTitleView mTitlebar;
    private TextView mButton;
    private LinearLayout mContainer;

    /**
     * Task list from the last successful getAllTaskList reply; stays null until then, and refresh
     * then draws no task rows.
     */
    private List<TaskModel> mTaskList;

    /**
     * Time of the last accepted sign button press, in milliseconds; it starts at 0, so the first
     * press always passes the two-second gap check.
     */
    private long mLastClick;

    private RelativeLayout mTTaFullContainer;

    private View mNoContentLayout;

    private View mSignRule;

    /**
     * The seven day cells of the sign-in strip, filled together with the text and image lists on
     * the first initSignLayout call and reused after that.
     */
    private List<View> mSignLayout;
    private List<TextView> mSignTextVIew;
    private List<ImageView> mSignImageView;

    private View mSignRecord;
    private View mWzlayout;
    private View mTaskLayout;

    private TextView mTotalMount;
    private InfoModel mUser;
    List<AdCashRecord> mData = new ArrayList<>();
    ProgressDialog mDialog;

    /**
     * Reacts to the app's own "login" broadcast by reloading the stored user and fetching fresh
     * user info, which in turn redraws the strip and the task list; "logout" is accepted but does
     * nothing.
     */
    BroadcastReceiver mDataChangedBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("login")) {
                mUser = InfoModel.getUser(context);
                requestUserInfo(mUser.getUserId());
            } else if (intent.getAction().equalsIgnoreCase("logout")) {

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "other";
        // Window features must be requested before setContentView; asking after the content is set
        // makes the platform throw.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_task);

        mTitlebar = (CommonTitleView) findViewById(R.id.titlebar);
        mButton = (TextView) findViewById(R.id.ad_button);
        mNoContentLayout = findViewById(R.id.no_content_layout);
        mTTaFullContainer = (RelativeLayout) findViewById(R.id.tta_full_ad_layout);
        mSignRule = findViewById(R.id.sign_rule);
        mWzlayout = findViewById(R.id.wz_layout);
        mTaskLayout = findViewById(R.id.task_layout);
        mSignRecord = findViewById(R.id.sign_record);
        mTitlebar.setTranslateBg(true);
        // The back arrow closes the screen; the second argument leaves the right-hand action
        // unset.
        mTitlebar.setCLickListener(() -> finish(), null);

        // Sign-in history needs a user, so a guest is sent to the login screen instead of seeing
        // the record dialog.
        mSignRecord.setOnClickListener(v -> {
            if (!hasLogin()) {
                startActivity(new Intent(TaskActivity.this, LoginActivity.class));
                return;
            }
            showSignRecord();
        });

        mTitlebar.setTitle(getString(R.string.sign_rule));
        mContainer = (LinearLayout) findViewById(R.id.container);
        mUser = InfoModel.getUser(this);

        // Posting to the view runs after layout, once layout params exist; the task area is then
        // fixed at half the screen height, for example 960 px on a 1920 px screen.
        mTaskLayout.post(() -> {
            ViewGroup.LayoutParams layoutParams = mTaskLayout.getLayoutParams();

            layoutParams.height = (int) (SystemUtils.getScreenHeight(this) * 0.5f);
            mTaskLayout.setLayoutParams(layoutParams);
        });

        mButton.setOnClickListener(v -> {
            if (!hasLogin()) {
                startActivity(new Intent(TaskActivity.this, LoginActivity.class));
                return;
            }

            // Ignores presses within 2000 ms of the last accepted one: after a press at t, a press
            // at t+1500 is dropped and one at t+2500 goes on to checkReward.
            if (System.currentTimeMillis() - mLastClick <= 2000) {
                return;
            }

            mLastClick = System.currentTimeMillis();

            checkReward(TaskActivity.this);
        });

        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("logout");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so only this app's login and
        // logout intents reach the receiver.
        registerReceiver(mDataChangedBroad, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);

        if (!hasLogin()) {
            mNoContentLayout.setVisibility(View.VISIBLE);
        } else {
            mNoContentLayout.setVisibility(View.GONE);
        }

        mNoContentLayout.setOnClickListener(v -> {
            startActivity(new Intent(TaskActivity.this, LoginActivity.class));
        });
        mSignRule.setOnClickListener(v -> {
            // Confirming the rule dialog runs the same sign-in request as the main button, but
            // without the login check or the click gap.
            new SignRuleDialog().show(this, new SignRuleDialog.Callback() {
                @Override
                public void onConfirm() {
                    checkReward(TaskActivity.this);
                }

                @Override
                public void onCancel() {

                }
            });
        });

        // A guest gets the strip drawn from the locally stored user, since there is no id to fetch
        // with.
        if (hasLogin()) {
            requestUserInfo(mUser.getUserId());
        } else {
            initSignLayout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the stored user each time the screen comes back, so a login finished elsewhere
        // is picked up, then refetches so the strip and task list match the server.
        mUser = InfoModel.getUser(this);
        requestUserInfo(mUser.getUserId());
    }

    /**
     * Draws the seven-day strip, the ranking tip and the coin total from mUser. It needs the
     * activity layout in place and runs on the main thread, through onCreate or mHandler.
     */
    private void initSignLayout() {
        TextView tipText = (TextView) findViewById(R.id.tip_text);
        if (mSignLayout == null) {
            mTotalMount = (TextView) findViewById(R.id.total_amount);
            mSignLayout = new ArrayList<>();
            mSignTextVIew = new ArrayList<>();
            mSignImageView = new ArrayList<>();
            // Day views are looked up by built names, day_layout_1 to day_layout_7 and the
            // matching text and image ids, so the layout must define all seven of each.
            for (int i = 0; i < 7; i++) {
                mSignLayout.add(findViewById(ResourceUtils.getId(this, String.format("day_layout_%d", i + 1))));
                mSignTextVIew.add(findViewById(ResourceUtils.getId(this, String.format("day_text_%d", i + 1))));
                mSignImageView.add(findViewById(ResourceUtils.getId(this, String.format("day_image_%d", i + 1))));
            }
        }
        // continueSign is how many cells are already marked, 0 to 6. A streak of 7 wraps to 0, so
        // a finished week shows an empty strip again.
        int continueSign = mUser.getContinueSign() % 7;
        // index is the strip position of the last signed day. With a streak of 0 it is -1, because
        // Java's remainder keeps the sign of the left operand.
        int index = (mUser.getContinueSign() - 1) % 7;
        Date date = new Date();

        int plusDay = 0;
        // plusDay is how many days before today the first cell falls. With a streak of 3: signed
        // today (hasSign 1) gives index 2, so cell 0 is two days ago and cell 2 is today. Not yet
        // signed gives 3, so cell 2 is yesterday and cell 3 is today.
        if (mUser.hasSign != 1) {
            plusDay = index + 1;
        } else {
            plusDay = index;
        }

        // Moves the date back plusDay whole days; the largest value, 7 days, is 604800000 ms,
        // which still fits in an int.
        date.setTime(date.getTime() - plusDay * 24 * 3600 * 1000);

        for (int i = 0; i < 7; i++) {
            TextView textView = mSignTextVIew.get(i);
            ImageView imageView = mSignImageView.get(i);
            // Signed cells show that day's coins from the user's records, or an empty text when no
            // record matches. Later cells show their day number, such as "4天" for i = 3.
            if (i < continueSign) {
                imageView.setSelected(true);
                textView.setTextColor(Color.parseColor("#ff6432"));
                textView.setText(getCashRecordByDate(date));
            } else if (i == continueSign) {
                imageView.setSelected(false);
                textView.setText("" + (i + 1) + "天");
                textView.setTextColor(Color.parseColor("#000000"));
            } else {
                imageView.setSelected(false);
                textView.setTextColor(Color.parseColor("#000000"));
                textView.setText("" + (i + 1) + "天");
            }
            // Advances one day per cell, so cell i always stands for the first cell's date plus i
            // days.
            date.setTime(date.getTime() + 24 * 3600 * 1000);

            // Because continueSign is at most 6, the seventh icon is never selected here, so its
            // bounce runs on every call.
            if (i == 6 && !imageView.isSelected()) {
                // 播放动画
                AnimateUtils.runBounceInOut(imageView, 1.05f, 2000);
            }
        }

        String continueDay =
                "" + mUser.getContinueSign();
        // For a 12-day streak the rank is 18 + 12/2 = 24, giving "24%".
        String rank = (getSignRankPercent(mUser.getContinueSign()) + "%");
        String tip = ("您已经连续签到" + continueDay + "天," +
                "超过全国" + rank + "的用户");
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);

        // ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        String colorTxt = String.valueOf(mUser.getContinueSign());
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.continue_day_color));
        // Colors the streak number, which starts right after the 7-character prefix; with a 12-day
        // streak that is characters 7 to 9.
        builder.setSpan(greenSpan, "您已经连续签到".length(),
                "您已经连续签到".length() + colorTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan greenSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.continue_day_color));
        // Colors the percentage by adding up the lengths before it. With "12" and "24%" the span
        // starts at 7 + 2 + 6 = 15 and covers 3 characters, so this must change whenever the tip
        // text changes.
        builder.setSpan(greenSpan1, "您已经连续签到".length() + continueDay.length() + "天,超过全国".length(),
                "您已经连续签到".length() + continueDay.length() + "天,超过全国".length() + rank.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipText.setText(builder);

        String continueDay1 =
                "" + (int) (mUser.getBalance() * Constants.GOLD_RATE);
        String rank1 = ("当前获得" + continueDay1 + "金币");
        SpannableStringBuilder builder1 = new SpannableStringBuilder(rank1);

        ForegroundColorSpan greenSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.continue_day_color));
        builder1.setSpan(greenSpan2, "当前获得".length(), "当前获得".length() + continueDay1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTotalMount.setText(builder1);
    }

    /**
     * Maps a streak length to a shown percentage in steps. 5 gives 10, 10 gives 13, 11 gives 23,
     * 30 gives 33, 31 gives 41, 100 gives 55 and 101 gives 65. The last branch is capped at 98,
     * which it first reaches at 430 days. Values below 0 also fall into that last branch.
     */
    private int getSignRankPercent(int day) {

        if (day == 0) {
            return 0;
        } else if (1 <= day && day <= 10){//1-10
            return 8 + day / 2;
        } else if (10 < day && day <= 30){//10-30
            return 18 + day / 2;
        } else if (30 < day && day <= 100){//30-100
            return 35 + day / 5;
        } else {
            return Math.min(98, 55 + day / 10);
        }

    }

    /**
     * Finds the first record whose "MM-dd" time, given the year of the date asked for, falls on
     * the same day. It returns that record's text scaled by GOLD_RATE and cut to an int, or ""
     * when nothing matches.
     */
    private String getCashRecordByDate(Date date) {
        LogUtils.d("getCashRecordByDate start : "+date.toString());
        for (AdCashRecord adCashRecord : mUser.getAdRecords()) {

            Date date2 = DateUtil.str2Date(adCashRecord.getTime(), "MM-dd");
            // The parsed "MM-dd" string carries no year, so the year is copied from the target
            // date before comparing days.
            date2.setYear(date.getYear());
            LogUtils.d("getCashRecordByDate data = " +  date2.toString());
            if (DateUtil.sameDay(date2, date)) {
                LogUtils.d("getCashRecordByDate bingo = " +  adCashRecord.getText());
                return "" + (int) (Float.valueOf(adCashRecord.getText()) * Constants.GOLD_RATE);
            }
        }
        return "";
    }

    /**
     * Created along with the activity on the main thread, so its posts run view code on the main
     * looper.
     */
    Handler mHandler = new Handler();

    /**
     * Shows a progress dialog and sends the sign-in request for the stored user. The server's
     * "msg" is shown as a toast, and the dialog is closed on success, on a parse error and on a
     * network failure.
     */
    public void checkReward(final Context context) {

        mDialog = ProgressDialog.createDialog(context);
        mDialog.show();
        Thread t = new Thread(() -> {
            InfoModel user = InfoModel.getUser(TaskActivity.this);
            Log.i("", "wx checkReward = " + user.getUserId());

            HashMap<String, Object> params = new HashMap<>();
            params.put("userId", user.getUserId());
            HttpManager.requestForm(TaskActivity.this, "https://api.example/drinkwater/main/checkReward", params, new HttpRequester.Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String content = response.body().string();

                    Log.i("", " checkReward  result = " + content);
                    try {
                        // If the body is not JSON or has no "msg", the exception is swallowed; the
                        // return still passes through finally, so the dialog is closed anyway.
                        JSONObject jsonObject = new JSONObject(content);
                        String msg = jsonObject.getString("msg");
                        mHandler.post(() -> {
                            if (!TextUtils.isEmpty(msg))
                                ToastUtils.showToast(TaskActivity.this, msg);
                        });
                    } catch (Exception e) {
                        // 解析失败时只关闭进度框
                        return;
                    } finally {
                        mHandler.post(() -> {
                            mDialog.dismiss();
                        });
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.d("checkReward failed : ");
                    e.printStackTrace();
                    mHandler.post(() -> {
                        mDialog.dismiss();
                        ToastUtils.showToast(TaskActivity.this, getString(R.string.bad_connect));
                    });
                }
            });

        });
        t.start();
    }

    /**
     * 当前是否有用户登录
     */
    private boolean hasLogin() {
        // A user counts as logged in when the stored record has a non-empty user id.
        return !TextUtils.isEmpty(InfoModel.getUser(this).getUserId());
    }

    /**
     * Redraws the sign button text, the guest overlay and all task rows from mUser and mTaskList.
     * It is called on the main thread after getAllTaskList succeeds.
     */
    protected void refresh() {

        if (mUser.hasSign == 1) {
            mButton.setText(getString(R.string.sign_already));
        } else {
            mButton.setText(getString(R.string.sign_to_archive));
        }

        if (!hasLogin()) {
            mNoContentLayout.setVisibility(View.VISIBLE);
        } else {
            mNoContentLayout.setVisibility(View.GONE);
        }

        // Without a task list the container is just emptied; otherwise old rows are removed so
        // repeated refreshes never stack duplicates.
        if (mTaskList == null) {
            mContainer.removeAllViews();
            return;
        }
        mContainer.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        for (TaskModel model : mTaskList) {
            // 腾讯广告任务不展示
            if (isTencentAdTask(model.getTaskId())) {
                continue;
            }
            final LinearLayout view = (LinearLayout) layoutInflater.inflate(R.layout.task_item, null);

            TextView title = (TextView) view.findViewById(R.id.taskName);
            TextView desc = (TextView) view.findViewById(R.id.desc);
            TextView reward = (TextView) view.findViewById(R.id.reward);
            ElasticTextView button = (ElasticTextView) view.findViewById(R.id.button);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            title.setText(model.getTaskName());
            desc.setText(model.getDes());
            // Icons are picked by a zero-padded resource name, so task id 3 uses the drawable
            // task_icon_03.
            icon.setImageResource(ResourceUtils.getDrableId(this, String.format("task_icon_%02d", model.getTaskId())));

            // Only task id 1 does anything beyond the state-1 toast. In state 2 it points the user
            // to the home screen; in any other state it reports the task with reward type 0
            // through postTask.
            button.setOnClickListener(v -> {
                if (!hasLogin()) {
                    startActivity(new Intent(TaskActivity.this, LoginActivity.class));
                    return;
                }

                if (model.getState() == 1) {
                    ToastUtils.showToast(this, "任务已完成，去看看其他任务吧^_^");
                }
                if (model.getTaskId() == 1) {
                    if (model.getState() == 2) {
                        ToastUtils.showToast(this, "请在首页点击喝水完成任务");
                    } else {
                        postTask(mUser.getUserId(), 1, 0);
                    }
                }
            });

            button.setCanElastic(true);
            if (model.getState() == 1) {
                // 已领取
                button.setText("已领取");
                button.setBackgroundResource(R.drawable.task_button_yilingquselector);
                button.setTextColor(getResources().getColor(R.color.white));
                // State 1 (claimed) replaces the click handler set above with an empty one, so
                // claimed rows ignore presses.
                button.setOnClickListener(nullListener);
                reward.setVisibility(View.VISIBLE);
                button.setCanElastic(false);
                // The reward is shown as ten times the model's value, so a reward of 5 reads
                // "+50金币".
                reward.setText("+" + String.format("%d", (model.getReward() * 10)) + "金币");
            } else if (model.getState() == 2) {
                // 未完成
                reward.setVisibility(View.INVISIBLE);
                // In state 2 (not finished), task 1 reads "未完成" while every other task reads "领取",
                // with the same look.
                if (model.getTaskId() == 1) {
                    button.setText("未完成");
                    button.setBackgroundResource(R.drawable.task_button_lingqu_selector);
                    button.setTextColor(getResources().getColor(R.color.white));

                } else {
                    button.setText("领取");
                    button.setBackgroundResource(R.drawable.task_button_lingqu_selector);
                    button.setTextColor(getResources().getColor(R.color.white));
                }
            } else if (model.getState() == 0) {
                // 显示领取(进行时)
                reward.setVisibility(View.INVISIBLE);
                button.setText("领取");
                button.setBackgroundResource(R.drawable.task_button_lingqu_selector);
                button.setTextColor(getResources().getColor(R.color.white));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 10-unit margin is scaled for this screen by SystemUtils and used on the left,
            // right and top of each row.
            int temp = SystemUtils.getScaleSize(this, 10);

            params.leftMargin = temp;
            params.rightMargin = temp;
            params.rightMargin = temp;
            params.topMargin = temp;
            mContainer.addView(view, params);
        }
    }

    /**
     * Placeholder click listener that does nothing; refresh uses it to make claimed-task buttons
     * inert.
     */
    private View.OnClickListener nullListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    private boolean isTencentAdTask(int taskId) {
        return (taskId == 12 || taskId == 14);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the full-screen ad overlay is flagged as showing, back fades the overlay out and
        // consumes the key instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isTTaFullAdShowing) {
            closeFullAdContainer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeFullAdContainer() {
        isTTaFullAdShowing = false;
        AnimateUtils.runAlphaOut(mTTaFullContainer, 400);
        // Hides the view only after the 400 ms fade has had time to finish, so it does not vanish
        // mid-fade.
        mHandler.postDelayed(() -> mTTaFullContainer.setVisibility(View.GONE), 400);
    }

    /**
     * Fetches the user for the given id. On state 0 it stores the result both in mUser and through
     * InfoModel.setUser, then on the main thread redraws the strip and starts the task list
     * request. Other states and parse errors are only logged.
     */
    public void requestUserInfo(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        HttpManager.requestForm(TaskActivity.this, "https://api.example/drinkwater/main/getUserInfo", params, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("requestUserInfo failed : ");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String content = response.body().string();
                    LogUtils.d("requestUserInfo :success  " + content);
                    JSONObject jsonObject = new JSONObject(content);

                    int state = jsonObject.getInt("state");

                    if (state == 0) {
                        jsonObject = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        // mUser is replaced from the network thread, and the redraw below reads it
                        // once the post runs.
                        mUser = gson.fromJson(jsonObject.toString(), InfoModel.class);
                        InfoModel.setUser(TaskActivity.this, mUser);

                        mHandler.post(() -> {
                            initSignLayout();
                            getAllTaskList(mUser.getUserId());
                        });
                    }
                } catch (Exception e) {
                    LogUtils.d("requestUserInfo : ecepiton");
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * Fetches the task list with fastjson and, on state 0, stores it in mTaskList and posts
     * refresh to the main thread. Any other state shows the server's message as a toast, and parse
     * errors are only logged.
     */
    public void getAllTaskList(String userId) {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("userId", userId);
        HttpManager.requestForm(this, "https://api.example/drinkwater/task/getTaskList", postMap, new HttpRequester.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String content = response.body().string();
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(content);
                    int state = jsonObject.getInteger("state");
                    String message = jsonObject.getString("msg");

                    if (state == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        mTaskList = JSON.parseObject(jsonArray.toJSONString(), new TypeReference<List<TaskModel>>() {
                        });
                        // Logs only the first task, or null for an empty list, instead of the
                        // whole reply.
                        LogUtils.d("getAllTaskList :success  " + (mTaskList.isEmpty() ? null : mTaskList.get(0)));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });

                    } else {
                        mHandler.post(() -> ToastUtils.showToast(TaskActivity.this, message));
                    }

                } catch (Exception e) {
                    LogUtils.d("getAllTaskList : ecepiton");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("getAllTaskList failed : ");
                e.printStackTrace();
            }
        }, true);
    }

    /**
     * Gate for the back-key handling in onKeyDown; closeFullAdContainer sets it back to false.
     */
    private boolean isTTaFullAdShowing = false;

    public void showTTaFullAd() {

    }


    /**
     * True while a task report is in flight. The finally block and onFailure both clear it, so a
     * later report can go out.
     */
    private boolean isTaskReporint = false;

    /**
     * Reports a task result. A second call while a report is pending returns early, and the
     * synchronized method makes the check and set happen together. On state 0 it stores the new
     * user, shows the reward as GOLD_RATE coins, reloads the task list and redraws the strip.
     */
    public synchronized void postTask(String userId, int taskId, int rewardType) {
        HashMap<String, Object> postMap = new HashMap<>();
        postMap.put("userId", userId);
        postMap.put("taskId", taskId);
        postMap.put("type", rewardType);
        if (isTaskReporint)
            return;
        isTaskReporint = true;
        HttpManager.requestForm(this, "https://api.example/drinkwater/task/syncTaskResult", postMap, new HttpRequester.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String content = response.body().string();
                    LogUtils.d("postTask :success  " + content);

                    JSONObject jsonObject = new JSONObject(content);

                    int state = jsonObject.getInt("state");

                    if (state == 0) {
                        // The reward is read from the top level before the reply is narrowed to
                        // its "data" user object.
                        float reward = (float) jsonObject.getDouble("reward");
                        jsonObject = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        mUser = gson.fromJson(jsonObject.toString(), InfoModel.class);
                        InfoModel.setUser(TaskActivity.this, mUser);

                        mHandler.post(() -> {
                            ToastUtils.showToast(TaskActivity.this, "获得任务奖励" + (((int) (reward * Constants.GOLD_RATE))) + "金币");
                            getAllTaskList(mUser.getUserId());
                            initSignLayout();
                        });
                    }
                } catch (Exception e) {
                    LogUtils.d("postTask : ecepiton");
                    e.printStackTrace();
                } finally {
                    isTaskReporint = false;
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("postTask failed : ");
                e.printStackTrace();
                isTaskReporint = false;
            }
        }, true);
    }

    /**
     * Lists the user's sign records in a dialog sized to 90% of the screen width and 60% of its
     * height. A null user or an empty record list shows a toast instead.
     */
    public void showSignRecord() {

        List<AdCashRecord> list = mUser != null ? mUser.getAdRecords() : null;
        if (list == null || list.size() == 0) {
            ToastUtils.showToast(this, getString(R.string.no_sign_record));
            return;
        }

        Log.i("", "showRecordDialog = " + list.size());

        AdAdapter adapter = new AdAdapter(this, list);

        // mData is refilled with the same records that the adapter shows.
        mData.clear();
        mData.addAll(list);

        View view = getLayoutInflater().inflate(R.layout.record_dialog, null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.confirm);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listview);
        TextView tipText = (TextView) view.findViewById(R.id.text);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        tipText.setText("签到记录");

        Dialog dialog = new Dialog(this, R.style.dialog_Transparent);
        dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
        dialog.setContentView(view);
        //按屏幕尺寸改变大小
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (SystemUtils.getScreenWidth(this) * 0.9);
        lp.height = (int) (SystemUtils.getScreenHeight(this) * 0.6);

        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the dialog layout's own shape show without the
        // default frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        //点击确定
        confirm.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDataChangedBroad != null) {
            // Pairs with the registration in onCreate; without this the receiver would outlive the
            // activity.
            unregisterReceiver(mDataChangedBroad);
        }
    }
}
