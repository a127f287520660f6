/*
 * Screen with a card that opens Main3Activity using a scene transition, a floating action menu,
 * and a swipe-to-refresh whose indicator simply stops after 3 s. It also has an EventBus
 * subscriber that logs each MessageEvent it receives. Window flags added on attach keep the screen
 * on and show it over the lock screen. Views come from ButterKnife binding, so they are usable
 * only after bind in onCreate.
 */
package com.valbevio.drinkwater.activity;

import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.clans.fab.FloatingActionMenu;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.model.MessageEvent;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.LoadingView;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Main2Activity extends BaseActivity{


    @BindView(R.id.button)
    View mButton;
    @BindView(R.id.material_design_android_floating_action_menu)
    FloatingActionMenu mFloatMenu;
    @BindView(R.id.mswipeRefreshLayout)
    SwipeRefreshLayout mRefresh;
    @BindView(R.id.root)
    ViewGroup mRoot;
    @BindView(R.id.loading_view)
    LoadingView loadingView;
    @BindView(R.id.card)
    CardView cardView;

    private AtomicInteger integer = new AtomicInteger(5);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSkinEnable(true);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        // Lets the layout extend under the status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        cardView.setOnClickListener(v -> {

            ActivityOptions activityOptions = ActivityOptions
                    .makeSceneTransitionAnimation(this);
            startActivity(new Intent(this, Main3Activity.class), activityOptions.toBundle());

        });
        loadingView.showContent();
        mFloatMenu.showMenu(true);

        // Each tap calls showMenu with the menu's current open state and then shows a toast,
        // whatever that state is.
        mFloatMenu.setOnClickListener((View v) -> {

            if (mFloatMenu.isOpened()) {
                mFloatMenu.showMenu(true);
            } else {
                mFloatMenu.showMenu(false);
            }

            ToastUtils.showToast(this, "hahaha");
        });

        // EventBus registration requires at least one @Subscribe method on this class;
        // receverMessage satisfies that.
        EventBus.getDefault().register(this);


        mRefresh.setOnRefreshListener(() -> {
            LogUtils.d("refresh == " + mRefresh);
            // No data is loaded; the refresh indicator is just cleared after 3000 ms.
            mHandler.postDelayed(() -> {
                mRefresh.setRefreshing(false);
            }, 3000);
        });


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the screen on, turns it on, dismisses the keyguard and shows the window over the
        // lock screen once the window exists.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    Handler mHandler = new Handler();

    /**
     * POSTING delivers on the poster's thread. Priority 1 puts this ahead of default-priority
     * subscribers in the same thread mode.
     */
    @Subscribe(threadMode = ThreadMode.POSTING,priority = 1)
    public void receverMessage(MessageEvent event) {
        LogUtils.d("receverMessage1 message = " + event.getMessage() + ",obj = " + event.getObject());
    }

}
