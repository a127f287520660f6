/*
 * Screen that connects to a smart device and starts a data sync with it. onCreate reads
 * WatchUtils.WATCH_TYPE once, picks the layout, binds the views and registers with EventBus. It
 * then sets the title, logo and note text for type 0, 1 or 2, and 500 ms later taps the sync
 * button itself. onClick passes the work to WatchUtils.startDataSync with a listener whose results
 * come back through mHandler as toasts and device-name updates. Sticky connect and disconnect
 * events also rewrite the status text, and the EventBus registration made in onCreate is ended in
 * onDestroy.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.model.DeviceConnectEvent;
import com.valbevio.drinkwater.model.DeviceDisConnectEvent;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.WatchUtils;
import com.valbevio.drinkwater.view.CommonTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZnsbActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.sync_button)
    View mConnectBtn;
    @BindView(R.id.icon)
    ImageView mIcon;
    @BindView(R.id.dev_name)
    TextView mDevName;
    @BindView(R.id.read_text1)
    TextView mReadText1;
    @BindView(R.id.read_text2)
    TextView mReadText2;
    @BindView(R.id.read_text3)
    TextView mReadText3;
    @BindView(R.id.content)
    TextView content;

    /**
     * Found with findViewById after binding, not through ButterKnife.
     */
    private CommonTitleView mTitleView;
    /**
     * The no-argument Handler uses the Looper of the thread that builds the activity, the main
     * thread, so work posted here may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Copied from WatchUtils.WATCH_TYPE in onCreate; only 0, 1 and 2 get a layout, title and logo.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = WatchUtils.WATCH_TYPE;
        // Both branches load the same layout; only the text and logo set below differ by type.
        if(type == 0 || type == 1){
            setContentView(R.layout.activity_znsb);
        }else if(type == 2){
            setContentView(R.layout.activity_znsb);
        }

        // Must follow setContentView, because the binding looks up views in the window's decor
        // view.
        ButterKnife.bind(this);
        // Registering delivers any stored sticky connect or disconnect event at once, so mDevName
        // has to be bound before this call.
        EventBus.getDefault().register(this);
        Constants.LAST_ACTIVITY = "other";

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mTitleView = findViewById(R.id.titleview);
        if(type == 0){
            mTitleView.setTitle("连接华为智能设备");
            mIcon.setImageResource(R.drawable.znsb_logo_honmo);
            content.setText("注：华为智能设备安装喝水时间后，可使用智能设备记录喝水、查看计划、喝水历史等功能。若未安装或其他品牌设备仅可使用基础提醒功能（将提醒模式调整为通知）。");
        }else if(type == 1){
            mTitleView.setTitle("连接智能设备");
            mIcon.setImageResource(R.drawable.znsb_logo_honmo);
            content.setText("注：智能设备安装喝水时间后，可使用智能设备记录喝水、查看计划、喝水历史等功能。若未安装或其他品牌设备仅可使用基础提醒功能（将提醒模式调整为通知）。");

        }else if(type == 2){
            mTitleView.setTitle("连接小米智能设备");
            mIcon.setImageResource(R.drawable.znsb_logo_xiaomi);
            content.setText("注：小米智能设备安装喝水时间后，可使用智能设备记录喝水、查看计划、喝水历史等功能。若未安装或其他品牌设备仅可使用基础提醒功能（将提醒模式调整为通知）。");

        }
        // The back arrow closes the screen; the second listener is null, so there is no right-hand
        // action.
        mTitleView.setCLickListener(() -> {
            finish();
        }, null);
        mTitleView.setTranslateBg(true);
        mTitleView.setLeftResource(R.drawable.btn_nav_back_b);

        mTitleView.setTitleColor(R.color.white);

        // After 500 ms the sync starts without user input: performClick goes through the bound
        // click listener into onClick.
        mHandler.postDelayed(() -> {
                mConnectBtn.performClick();
        }, 500);


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setWindowBlackStatusBarColor();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    /**
     * Sticky, so the last event posted before this screen opened still sets the text. POSTING runs
     * this on the poster's thread, and priority 1 puts it ahead of default-priority subscribers.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void deviceConnect(DeviceConnectEvent event) {
        mDevName.setText("设备已连接");
    }

    /**
     * Runs under the same sticky and threading rules as deviceConnect, writing the disconnected
     * text instead.
     */
    @Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.POSTING)
    public void DeviceDisConnectEvent(DeviceDisConnectEvent event) {
        mDevName.setText("设备未连接");
    }


    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no further events reach views that are being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @OnClick({R.id.sync_button, R.id.dev_name})
    public void onClick(View v) {
        // Clicks on dev_name are routed here too, but only the sync button starts anything.
        if(v == mConnectBtn){
            WatchUtils.startDataSync(this, new WatchUtils.OnConnectedListener() {
                @Override
                public void onCheckDev(boolean b, String s) {
                    // The callback's thread is not fixed here, so UI work is posted to the
                    // main-thread handler.
                    mHandler.post(() -> {
                        if(b){
                            ToastUtils.showToast(ZnsbActivity.this, "连接设备成功 : " + s);
                            // Replaces the connected or disconnected status text with the device
                            // name from the sync.
                            mDevName.setText(s);
                        }else {
                            ToastUtils.showToast(ZnsbActivity.this, "没有搜索到可用的设备");
                        }
                    });
                }

                @Override
                public void onCheckApp(boolean b) {

                }

                @Override
                public void onSendMsg(boolean b) {
                    // Only a toast is shown; nothing on the screen changes after a send.
                    mHandler.post(() -> {
                        if(b){
                            ToastUtils.showToast(ZnsbActivity.this, "发送数据成功");
                        }else {
                            ToastUtils.showToast(ZnsbActivity.this, "发送数据失败");
                        }
                    });
                }
            }, true, true);
        }
    }
  }
