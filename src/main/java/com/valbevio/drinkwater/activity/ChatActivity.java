/*
 * Runs a chat screen between the user and a "robot" partner, backed by chat rows in Database.
 * init() clears the list, loads pages through loadNextPage() with mQueryId as the cursor, adds a
 * one-time greeting and wires up pull-to-refresh, focus and draft handling. It runs again whenever
 * the receiver gets "chat_content_change" or "login". sendMsg() stores the user's row, spends one
 * unit of the CHAT_NUM quota and, a second later, adds an empty robot row through
 * addAutoTalking(). mInputAnimation doubles as a busy flag: while it is non-null, sending is
 * refused and a refresh loads nothing.
 */
package com.valbevio.drinkwater.activity;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.ChatItemAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.ChartModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.CheckSoftInputLayout;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class ChatActivity  extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.name)
    TextView mNameText;

    @BindView(R.id.leftBtn)
    ImageView mBackBtn;

    @BindView(R.id.listview)
    RecyclerView mListView;

    @BindView(R.id.send)
    View mSendMsg;

    @BindView(R.id.refreshLayout)
    PullToRefreshLayout mRefresh;

    @BindView(R.id.msgEdit)
    EditText mMsgEditText;

    @BindView(R.id.chat_num)
    TextView mChatNum;

    @BindView(R.id.manager)
    View mManager;

    @BindView(R.id.chat_root)
    CheckSoftInputLayout mRoot;

    /**
     * Number of rows requested per page by loadNextPage().
     */
    int PAGE_SIZE = 10;

    private Handler mHandler = new Handler();

    /**
     * Paging cursor passed to getChartModelByPage. init() resets it to 99999, and each loaded page
     * then sets it to the id of that page's last row.
     */
    private int mQueryId = 99999;

    private Database mDatabase;

    private List<ChartModel> mChatData = new ArrayList<>();

    ChatItemAdapter mChatAdapter;

    /**
     * Cleared while a refresh is pending, so canRefresh() rejects a second pull until the 500 ms
     * callback has run.
     */
    boolean bCanRefresh = true;

    private Bitmap mHeadImg,mRobotHeadImg;
    private InfoModel mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        ButterKnife.bind(this);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mDatabase = Database.getInstance(this);
        // Empty chat rows are deleted before init() does its first page load, so they never reach
        // the list.
        mDatabase.deleteAllEmptyChat();
        init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("chat_info_change");
        filter.addAction("chat_content_change");
        filter.addAction("login");
        filter.addAction("user_change");
        filter.setPriority(98);
        // The receiver is not exported, so only this app's broadcasts reach it; it is unregistered
        // in onDestroy.
        registerReceiver(mDataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDataReceiver);
    }

    BroadcastReceiver mDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On a partner profile change, robot rows take the new chat head image and the title
            // is rebuilt as the name plus "(relation)" when a relation is set.
            if(intent.getAction().equals("chat_info_change")) {
                mUser = InfoModel.getUser(ChatActivity.this);
                for(ChartModel model : mChatData) {
                    if("robot".equals(model.getTalkingUserId())) {
                        model.setHeadImg(mUser.getChartHeadImg());
                    }
                }
                LogUtils.d("BROADCAST_CHANGE_CHAT === " + mUser.toString());
                mNameText.setText(mUser.getChartName());
                if(!TextUtils.isEmpty(mUser.getChartRelation())) {
                    mNameText.append("(" + mUser.getChartRelation() + ")");
                }
                mChatAdapter.notifyDataSetChanged();
            }else if(intent.getAction().equals("chat_content_change")) {
                init();
            }else if(intent.getAction().equals("login")) {
                LogUtils.d("LOGIN BROADCAST ChatActivity");
                init();
            }else if(intent.getAction().equals("user_change")) {
                mUser = InfoModel.getUser(ChatActivity.this);
                for(ChartModel model : mChatData) {
                    // Rows whose talking user equals their creating user are the user's own
                    // messages, so only those take the new head image.
                    if(Objects.equals(model.getTalkingUserId(), model.getCreateUserId())) {
                        model.setHeadImg(mUser.getHeadImg());
                        LogUtils.d("BROADCAST_UESRINFO_CHANGE === 改变Model : " + model.toString());
                    }
                }
                LogUtils.d("BROADCAST_UESRINFO_CHANGE === " + mUser.toString());
                mChatAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Can run more than once. The adapter and the reversed LinearLayoutManager are created only on
     * the first call; later calls reuse them, and the adapter keeps the InfoModel it was built
     * with. The listeners are simply set again on every call.
     */
    private void init() {
        LogUtils.d("ChatActivityStart init");
        mUser = InfoModel.getUser(this);
        mQueryId = 99999;
        mChatData.clear();
        mNameText.setText(mUser.chartName);
        if(mUser.isVip == 1) {
            mChatNum.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mUser.getChartRelation())) {
            mNameText.append("(" + mUser.getChartRelation() + ")");
        }
        int num = DataShare.getValue("CHAT_NUM");
        if(mChatAdapter == null) {
            mChatAdapter = new ChatItemAdapter(this, mChatData, mUser,false);
            mListView.setAdapter(mChatAdapter);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            // Reverse layout puts position 0 at the bottom, so index 0 of mChatData is the newest
            // row, just above the input box, and rows appended at the end appear above the
            // existing ones.
            mLayoutManager.setReverseLayout(true);
            mListView.setLayoutManager(mLayoutManager);
        }
        mChatNum.setText(String.valueOf(num));
        loadNextPage();

        mRefresh.setPullUpEnable(false);
        mRefresh.setPullDownEnable(true);
        mRefresh.hideLoadMoreView();
        mRefresh.setOnPullRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public boolean canOnLoadMore() {
                return false;
            }

            @Override
            public boolean canRefresh() {
                return bCanRefresh;
            }

            @Override
            public void onRefresh(PullToRefreshLayout layout) {
                bCanRefresh = false;
                // After 500 ms, if the typing animation is running the refresh ends without
                // loading. Otherwise the next page is appended and the list is nudged upward 3 px
                // per animator update for one second; for example, about 60 updates move it
                // roughly 180 px.
                new Handler().postDelayed(() -> {
                    if(mInputAnimation != null) {
                        bCanRefresh = true;
                        mRefresh.refreshFinish(0);
                        return;
                    }
                    loadNextPage();
                    bCanRefresh = true;
                    mRefresh.refreshFinish(0);
                    ValueAnimator va = ValueAnimator.ofFloat(0f, 100f);
                    va.setDuration(1000);
                    va.setInterpolator(new LinearInterpolator());
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            mListView.scrollBy(0, -3);//移动
                        }
                    });
                    va.setStartDelay(200);
                    va.start();
                }, 500);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout layout) {}
        });

        // On first run the greeting is inserted after the first page load, and its id replaces the
        // cursor.
        checkDefaultChat();
        mRefresh.setTouchCallback(() -> hideInputMethod(mMsgEditText));
        // Scrolling to position 0 after 200 ms keeps the newest row visible once the field gains
        // focus or is tapped.
        mMsgEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus) {
                mHandler.postDelayed(() -> mListView.scrollToPosition(0), 200);
            }
        });
        mMsgEditText.setOnClickListener(v -> {
            mHandler.postDelayed(() -> mListView.scrollToPosition(0), 200);
        });

        // Restores the draft that exit() saved.
        String lastMsg = DataShare.getStringValue("LAST_MSG");
        if(!TextUtils.isEmpty(lastMsg)) {
            mMsgEditText.setText(lastMsg);
        }
    }

    /**
     * Each row gets the user's head image when its talking user id matches the user's id, and the
     * partner's image otherwise. If the last returned row has id 41, mQueryId becomes 41; an empty
     * result leaves the cursor unchanged and appends nothing.
     */
    final void loadNextPage() {
        LogUtils.d("ChatActivityStart loadNextPage mQueryId  == "+ mQueryId);
        List<ChartModel> models = mDatabase.getChartModelByPage(mUser.getUserId(), mQueryId, PAGE_SIZE);
        for(int i = 0 ; i < models.size(); i++) {
            ChartModel model = models.get(i);
            if(model.getTalkingUserId() == mUser.getUserId() || (model.getTalkingUserId() != null && model.getTalkingUserId().equals(mUser.getUserId()))) {
                model.setHeadImg(mUser.getHeadImg());
            }else {
                model.setHeadImg(mUser.getChartHeadImg());
            }
            if(i == (models.size()-1)) {
                mQueryId = model.id;
                LogUtils.d("ChatActivity mQueryId 赋值  == "+ mQueryId);
            }
        }
        mChatData.addAll(models);
        mChatAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the unsent text as a draft under LAST_MSG, or overwrites it when the field is empty,
     * before finishing.
     */
    private void exit() {
        String text = mMsgEditText.getText().toString();
        if(!TextUtils.isEmpty(text)) {
            DataShare.putValue("LAST_MSG", text);
        } else {
            DataShare.putValue("LAST_MSG", "");
        }
        finish();
    }

    /**
     * Checks run in this order: typing animation, then quota, then empty content. So a non-VIP
     * user with no quota left gets the VIP dialog even for an empty message.
     */
    private void sendMsg() {
        if(mInputAnimation != null) {
            ToastUtils.showToast(this, "说话太快啦，休息会儿吧");
            return;
        }
        String content = mMsgEditText.getText().toString();
        int num = DataShare.getValue("CHAT_NUM");
        // The user is reread from the database here, so a VIP change made since init() takes
        // effect.
        mUser = mDatabase.getUserInfo();
        if(mUser.isVip()) {
            mChatNum.setVisibility(View.GONE);
        }

        if(num <= 0 && !mUser.isVip()) {
            if(!mUser.isVip()) {
                Tools.showVipDialog(this, getString(R.string.vip_function_chat));
            }
            return;
        }
        if(TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, "发送内容不能为空");
            return;
        }
        ChartModel model = new ChartModel();
        model.setTalkingUserId(mUser.getUserId());
        model.setCreateUserId(mUser.getUserId());
        model.setContent(content);
        model.setHeadImg(mUser.getHeadImg());
        model.setDate(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss:SSS"));
        mDatabase.insertChart(model);
        // Inserting at index 0 places the row at the bottom under the reverse layout.
        mChatData.add(0, model);
        mChatAdapter.notifyDataSetChanged();
        mHandler.postDelayed(() -> {
            addAutoTalking(content);
        }, 1000);
        mMsgEditText.setText("");
        // Quota is spent on every sent message, including a VIP user's, whose counter is hidden.
        // For example, 3 becomes 2, which is stored and shown.
        num --;
        DataShare.putValue("CHAT_NUM", num);
        mChatNum.setText(String.valueOf(num));
        DataShare.putValue("LAST_MSG", "");
    }

    /**
     * Inserts a robot row with empty content and takes its database id. The question is attached
     * only to the in-memory model, after insertChart. The list then scrolls to the new bottom row
     * once layout has run.
     */
    private void addAutoTalking(String question) {
        ChartModel model = new ChartModel();
        model.setTalkingUserId("robot");
        model.setCreateUserId(mUser.getUserId());
        model.setContent("");
        model.setHeadImg(mUser.getChartHeadImg());
        model.setDate(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss:SSS"));
        int id = (int) mDatabase.insertChart(model);
        model.setId(id);
        model.question = question;
        mChatData.add(0, model);
        mChatAdapter.notifyDataSetChanged();
        mListView.post(() -> mListView.scrollToPosition(0));
    }

    private void checkDefaultChat() {
        // The firstaddDefaultChat flag is set before inserting, so the greeting is added at most
        // once while the flag persists.
        if(DataShare.getValue("firstaddDefaultChat") == 1) {
            return;
        }
        DataShare.putValue("firstaddDefaultChat", 1);
        ChartModel model = new ChartModel();
        model.setTalkingUserId("robot");
        model.setCreateUserId(mUser.getUserId());
        model.setContent("Hi，我是你的喝水监督人，不要偷懒哦~");
        model.setHeadImg(mUser.getChartHeadImg());
        model.setDate(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss:SSS"));
        int id = (int) mDatabase.insertChart(model);
        model.setId(id);
        // The cursor now points at the greeting row.
        mQueryId = model.getId();
        mChatData.add(0, model);
        mChatAdapter.notifyDataSetChanged();
        mListView.post(() -> mListView.scrollToPosition(0));
    }

    /**
     * Back leaves through exit(), so the draft is saved.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            exit();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides the soft keyboard for v's window; the refresh layout's touch callback uses it.
     */
    @Override
    protected void hideInputMethod(View v) {
        InputMethodManager imm =(InputMethodManager)
                this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Dispatches by comparing the clicked view with the bound fields.
     */
    @OnClick({R.id.leftBtn,R.id.send, R.id.manager})
    @Override
    public void onClick(View view) {
        if(view == mBackBtn) {
            exit();
        }else if(view == mSendMsg) {
            sendMsg();
        }else if(view == mManager) {
            Intent intent = new Intent(this, ChatManagerActivity.class);
            startActivity(intent);
        }
    }

    ValueAnimator mInputAnimation = null;
    /**
     * Shows a typing indicator in the title. The animator runs from 0 to 4 over 1500 ms and
     * repeats forever, and each update writes the fixed text followed by that many dots. Any
     * running indicator is stopped first, so only one animator is live at a time.
     */
    public void showInputingAnim() {
        if(mInputAnimation != null) {
            stopInutingAnim();
            mInputAnimation = null;
        }
        mInputAnimation = ValueAnimator.ofInt(0, 4);
        mInputAnimation.setDuration(1500);
        mInputAnimation.setRepeatCount(ValueAnimator.INFINITE);
        mInputAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int number = (int) animation.getAnimatedValue();
                String dotString = "";
                for(int i = 0; i < number; i ++) {
                    dotString += ".";
                }
                mNameText.setText("对方正在输入" + dotString);
            }
        });
        mInputAnimation.start();
    }

    /**
     * Cancels the indicator, clears the busy flag and restores the title as the name plus an
     * optional relation.
     */
    public void stopInutingAnim() {
        if(mInputAnimation != null) {
            mInputAnimation.cancel();
            mInputAnimation = null;
        }
        mNameText.setText(mUser.getChartName());
        if(!TextUtils.isEmpty(mUser.getChartRelation())) {
            mNameText.append("(" + mUser.getChartRelation() + ")");
        }
    }

}
