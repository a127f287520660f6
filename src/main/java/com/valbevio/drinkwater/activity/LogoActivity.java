/*
 * Splash screen that chooses where the app goes next. A duplicate launcher instance over an
 * existing task closes at once. Users with no privacy choice are sent to GuideActivity, and users
 * without consent or with VIP status skip ahead through exit(). Otherwise the splash layout is
 * shown and a config request is posted. Its reply sets the shared product flags, then either exits
 * or schedules the timeout runnable. goToLauch guards the jump with bJumped so it happens once,
 * and onResume retries a pending jump that onPause cancelled.
 */
package com.valbevio.drinkwater.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.smarx.notchlib.NotchScreenManager;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.TbkModel;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Splash
 *
 */
public class LogoActivity extends AppCompatActivity {

    /**
     * onCreate swaps this for a main-looper handler only on the path that shows the layout;
     * earlier branches post through this first instance.
     */
    private Handler handler = new Handler();
    private boolean bClicked = false;
    /**
     * Set when a timeout jump has been scheduled, so onResume can complete it if onPause removed
     * the runnable first.
     */
    private boolean bTimeOutPending = false;
    private TextView mSkipView;
    private long inTime;
    private FrameLayout mContainer;
    /**
     * Static, so it counts destroyed instances across the whole process, not per activity.
     */
    public static int destory_total;
    private TextView mText;
    private Database mDatabase;
    private View mVipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When not task root, a launcher MAIN intent means the app's task is already running.
        // Finishing here brings that task back instead of starting a second splash.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        checkLoginTime();

        // The guide is opened after a 200 ms delay rather than immediately.
        if (!Analytics.hasMadePrivacyChoice(this)) {
            handler.postDelayed(() -> {
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                finish();
            }, 200);
            return;
        }

        if (!Analytics.hasPrivacyConsent(this)) {
            exit();
            return;
        }

        mDatabase = Database.getInstance(this);

        if (mDatabase.getUserInfo().isVip()) {
            exit();
            return;
        }

        handler = new Handler(Looper.getMainLooper());

        setContentView(R.layout.activity_logo);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        NotchScreenManager.getInstance().setDisplayInNotch(this);
        mText = findViewById(R.id.text);
        mText.setText(SystemUtils.getMetaData(this, "app_name"));

        inTime = System.currentTimeMillis();

        mContainer = findViewById(R.id.ads_contaner);

        final ViewGroup.LayoutParams layoutParams = mContainer.getLayoutParams();

        // The ad container takes 92% of the screen height, e.g. 2000 px gives 1840 px.
        int height = (int) (SystemUtils.getScreenHeight(this) * 0.92f);

        layoutParams.height = height;

        mContainer.setLayoutParams(layoutParams);

        mSkipView = findViewById(R.id.skip_view);

        // When offline, no config request is made and the VIP button is not wired up; the screen
        // exits after 2000 ms.
        if (!SystemUtils.isNetworkConnected(this)) {
            handler.postDelayed(() -> {
                exit();
            }, 2000);
            return;
        }

        mVipButton = findViewById(R.id.vip_view);
        mVipButton.setOnClickListener((v) -> {
            Intent intent = new Intent(this, VipActivity.class);
            intent.putExtra("fromLogo", true);
            startActivity(intent);
            finish();
        });


        // A zero delay still defers the check until after onCreate returns and the layout is
        // attached.
        handler.postDelayed(mCheckRunnable, 0);
    }

    private void checkLoginTime() {
    }


    /**
     * Navigation is posted rather than run inline. Privacy choice is checked again, so a user who
     * has not chosen still reaches the guide. The fade transition is applied after finish().
     */
    public void exit() {

        handler.postDelayed(() -> {
            if (!Analytics.hasMadePrivacyChoice(this)) {
                Intent intent = new Intent(this, GuideActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
                return;
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
        }, 0);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only resumes a jump that is still pending; bJumped stops a second navigation.
        if (bClicked || (bTimeOutPending && !bJumped)) {
            goToLauch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the timeout from firing while paused; onResume reschedules the jump via goToLauch.
        handler.removeCallbacks(mTimeOutRunable);
    }


    private Runnable mCheckRunnable = new Runnable() {

        @Override
        public void run() {
            // The request carries the config id 6, the app version code and the market channel
            // from the manifest meta-data.
            HashMap map = new HashMap();
            map.put("id", 6);
            map.put("version", SystemUtils.getVersionCode(LogoActivity.this));
            map.put("channel", SystemUtils.getMetaData(LogoActivity.this, "market"));

            LogUtils.d("checkConfig : " + map.toString());

            HttpManager.requestForm(LogoActivity.this, "https://www.service.example/appsystem/main/checkConfigV2", map, new HttpRequester.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    // A network failure goes straight to exit() with no timeout wait.
                    exit();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read once on the callback thread, and the resulting string is
                    // handed to the UI thread.
                    String result = response.body().string();

                    runOnUiThread(() -> {
                        LogUtils.d("checkConfig : " + result);
                        // Any pending timeout is removed before parsing, so it cannot fire while
                        // the reply is being applied.
                        handler.removeCallbacks(mTimeOutRunable);
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing key throws and lands in the catch branch. Only the value 1
                            // enables products.
                            int showProduct = json.getInt("showProduct");
                            Constants.CAN_SHOW_PRODUCT = (showProduct == 1);

                            String tbk = json.getString("tbk");
                            // An empty tbk string leaves the existing list unchanged.
                            if (!TextUtils.isEmpty(tbk)) {
                               Constants.tbkList = JSON.parseArray(tbk, TbkModel.class);
                            }


                            if (mDatabase.getUserInfo().isVip()) {
                                exit();
                            } else {
                                // For non-VIP users the timeout is posted with no delay, so the
                                // jump happens at once. Because it goes through the handler and
                                // sets bTimeOutPending, onResume can still complete it if the
                                // activity is paused first.
                                bTimeOutPending = true;
                                handler.postDelayed(mTimeOutRunable, 0);
                            }

                        } catch (Exception e) {
                            // When parsing fails, the skip view is hidden and the jump waits
                            // AD_FETCH_TIMEOUT, 3000 ms.
                            mSkipView.setVisibility(View.GONE);
                            bTimeOutPending = true;
                            handler.postDelayed(mTimeOutRunable, AD_FETCH_TIMEOUT);
                            LogUtils.d("checkConfig exception = " + e);
                        }
                    });
                }
            });

        }
    };

    public Runnable mTimeOutRunable = () -> {
        goToLauch();
    };

    private boolean bJumped = false;

    /**
     * Both the timeout and onResume can call this. Synchronisation and bJumped let only the first
     * call reach exit().
     */
    private synchronized void goToLauch() {
        LogUtils.d("logoActivity goToLauch");
        if (bJumped) {
            return;
        }
        handler.removeCallbacks(mTimeOutRunable);

        bJumped = true;
        exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destory_total++;
    }

    //启动页面屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int AD_FETCH_TIMEOUT = 3000;

    /**
     * FIFO queue of action codes consumed one per doAction call.
     */
    private LinkedList<Integer> mPlayIndex = new LinkedList<>();

    /**
     * Returns false when the queue is empty. Otherwise it takes the head, handles it on the
     * handler and returns true. Only ACTION_PLAY_TTA is handled, and any other code is skipped by
     * recursing to the next. For example, a queue of [5, 0] logs "ignore" for 5 and then handles
     * 0.
     */
    public boolean doAction() {

        if (mPlayIndex.size() <= 0) {
            System.out.println("adlog: doAction finish");
            return false;
        }

        final int action = mPlayIndex.poll();
        System.out.println("adlog: doAction : " + action);

        handler.post(() -> {

            switch (action) {
                case ACTION_PLAY_TTA:

                    System.out.println("adlog: doAction 尝试穿山甲");
                    break;

                default:
                    System.out.println("adlog: doAction 忽略");
                    doAction();
                    break;
            }
        });

        return true;
    }

    public static final int ACTION_PLAY_TTA = 0;

    /**
     * After a one-second delay, the first run only stores the first-open time. Later runs count
     * whole days since then. From day one on, a point event is sent once, guarded by a stored
     * flag. For example, 36 h gives 1 day and sends the event; 23 h gives 0 days and sends
     * nothing.
     */
    private void doSendPointLogic() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long first = DataShare.getLongValue("first_open_app");
                if (first == 0) {
                    DataShare.putValue("first_open_app", System.currentTimeMillis());
                    return;
                }

                long defalut = System.currentTimeMillis();
                int days = (int) ((defalut - first) / (1000L * 60L * 60L * 24L));
                LogUtils.d("Splash ad send pint " + days);

                if (days >= 1) {
                    long flag = DataShare.getLongValue("send_point_flag");
                    if (flag == 0) {
                        SystemUtils.sendPointEvent(LogoActivity.this);
                        DataShare.putValue("send_point_flag", 1L);
                    }

                }

            }
        }, 1000);

    }

}
