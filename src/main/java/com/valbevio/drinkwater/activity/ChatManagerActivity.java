/*
 * Shows the stored chat messages in a bottom-anchored list, loads more from the database page by
 * page on each pull-down, and deletes the messages marked as selected. loadNextPage uses mQueryId
 * as a cursor: it fetches PAGE_SIZE rows after it, gives each row a head image, and appends them
 * to mChatData, which the adapter shares. A receiver for "chat_info_change", the broadcast
 * ChatSettingActivity sends after saving, reloads the user and updates the title and the robot
 * avatars. removeSelected deletes flagged rows from the database and the list, then broadcasts
 * "chat_content_change".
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
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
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
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ChatManagerActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.leftBtn)
    ImageView mBackBtn;
    @BindView(R.id.name)
    TextView mNameText;
    @BindView(R.id.listview)
    RecyclerView mListView;
    @BindView(R.id.refreshLayout)
    PullToRefreshLayout mRefresh;
    @BindView(R.id.delete)
    View mDelete;

    /**
     * Number of rows each loadNextPage call asks the database for.
     */
    int PAGE_SIZE = 10;
    private Handler mHandler = new Handler();
    /**
     * Cursor id passed to getChartModelByPage; it starts at this value and is then replaced by the
     * id of the last row of each loaded page.
     */
    private int mQueryId = 99999;
    ChatItemAdapter mChatAdapter;

    private List<ChartModel> mChatData = new ArrayList<>();
    private Database mDatabase;
    private InfoModel mUser;
    private Bitmap mHeadImg;
    private Bitmap mRobotHeadImg;
    private boolean bCanRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_manager);
        ButterKnife.bind(this);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // mUser and mDatabase must be set before init(), because init() calls loadNextPage, which
        // reads both.
        mUser = InfoModel.getUser(this);
        mNameText.setText(mUser.chartName);
        mDatabase = Database.getInstance(this);
        init();

        // The receiver is registered only after init() has created mChatAdapter, so onReceive
        // never sees a null adapter. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("chat_info_change");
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
            if (intent.getAction().equals("chat_info_change")) {
                mUser = InfoModel.getUser(ChatManagerActivity.this);
                // Only rows whose talking id is "robot" take the new partner avatar; the user's
                // own rows keep their image.
                for (ChartModel charModel : mChatData) {
                    if ("robot".equals(charModel.getTalkingUserId())) {
                        charModel.setHeadImg(mUser.getChartHeadImg());
                    }
                }
                mNameText.setText(mUser.getChartName());
                mChatAdapter.notifyDataSetChanged();
            }
        }
    };

    private void init() {
        DataShare.getValue("CHAT_NUM");
        mChatAdapter = new ChatItemAdapter(this, mChatData, mUser, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws item 0 at the bottom, so rows appended by later pages appear above
        // the ones already shown.
        layoutManager.setReverseLayout(true);

        mListView.setLayoutManager(layoutManager);
        mListView.setAdapter(mChatAdapter);

        mNameText.setText(mUser.getChartName());

        loadNextPage();

        mRefresh.setPullUpEnable(false);
        mRefresh.setPullDownEnable(true);
        mRefresh.hideLoadMoreView();
        mRefresh.setOnPullRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public boolean canRefresh() {
                return bCanRefresh;
            }

            @Override
            public boolean canOnLoadMore() {
                return false;
            }

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Blocks a second pull until the delayed load below has run and re-enabled
                // refreshing.
                bCanRefresh = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();

                        bCanRefresh = true;
                        mRefresh.refreshFinish(0);
                        // The animated 0–100 value is never read; each frame just scrolls the list
                        // up 3 px. At 60 frames per second over 1000 ms that is about 60
                        // callbacks, roughly 180 px.
                        ValueAnimator animator = ValueAnimator.ofFloat(0, 100);
                        animator.setDuration(1000);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                mListView.scrollBy(0, -3);
                            }
                        });
                        animator.setStartDelay(200);
                        animator.start();
                    }
                }, 500);

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
    }

    private void loadNextPage() {

        // The full chat table is read only to log each row.
        List<ChartModel> models = mDatabase.getAllChat();

        for (int i = 0; i < models.size(); i++) {
            LogUtils.d("allPage chartModel == " + models.get(i).toString());
        }

        List<ChartModel> chartList = mDatabase.getChartModelByPage(mUser.getUserId(), mQueryId, PAGE_SIZE);

        for (int i = 0; i < chartList.size(); i++) {
            ChartModel chartModel = chartList.get(i);
            LogUtils.d("loadNextPage chartModel == " + chartModel.toString());
            // A row counts as the user's own when the ids are the same reference or equal strings.
            // A null talking id gets the partner image unless the user id is also null.
            if (chartModel.getTalkingUserId() == mUser.getUserId() || (chartModel.getTalkingUserId() != null && chartModel.getTalkingUserId().equals(mUser.getUserId()))) {
                chartModel.setHeadImg(mUser.getHeadImg());
            } else {
                chartModel.setHeadImg(mUser.getChartHeadImg());
            }
            // Only the last row moves the cursor. An empty page leaves mQueryId unchanged, so
            // later pulls repeat the same query and add nothing.
            if (i == chartList.size() - 1) {
                mQueryId = chartModel.id;
            }
        }
        mChatData.addAll(chartList);
        mChatAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.leftBtn, R.id.delete})
    @Override
    public void onClick(View v) {

        // Both clickable views reach this method through the generated binding listeners.
        if (v == mBackBtn) {
            finish();
        } else if (v == mDelete) {
            removeSelected();
        }
    }

    public void removeSelected() {
        // The index advances only when a row is kept, because removing a row shifts the next one
        // into slot i. For example, with [A(selected), B(selected), C], A is removed at i=0, B
        // moves to 0 and is removed, and C is kept, which ends the loop at i=1.
        for (int i = 0; i < mChatData.size(); ) {
            ChartModel chartModel = mChatData.get(i);
            if (chartModel.isSelected) {
                Database.getInstance(this).deleteChat(chartModel);
                mChatData.remove(chartModel);
                continue;
            }
            i++;
        }
        // The broadcast and the toast are sent even when no row was selected.
        sendBroadcast(new Intent("chat_content_change"));
        ToastUtils.showToast(this, "已删除");
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    ValueAnimator mInputAnimation = null;
}
