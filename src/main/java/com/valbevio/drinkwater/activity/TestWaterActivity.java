/*
 * Shows a page from the app's watertest asset folder in a WebView under a transparent title bar
 * whose back button finishes the screen. Slidr adds swipe-to-dismiss. Each creation logs one
 * testWater event, and onResume/onPause report to Analytics, with onResume also raising the shared
 * IS_IN_APP flag.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.r0adkll.slidr.Slidr;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class TestWaterActivity extends BaseActivity {

    @BindView(R.id.weibview)
    WebView                 mWebView;
    @BindView(R.id.titlebar)
    CommonTitleView         titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        // Sets the shared static LAST_ACTIVITY to "other", the same value the other secondary
        // screens here write on creation.
        Constants.LAST_ACTIVITY = "other";
        setContentView(R.layout.activity_testwater);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Binding has to follow setContentView: it looks up weibview and titlebar in the inflated
        // layout and throws if either id is absent.
        ButterKnife.bind(this);
        titleBar.setTranslateBg(true);
        titleBar.setTitle(getString(R.string.water_test));
        titleBar.setCLickListener(new CommonTitleView.OnClickListener() {
                                      @Override
                                      public void onCLick() {
                                          finish();
                                      }
                                  }, null
        );
        mWebView.loadUrl("file:///android_asset/watertest/index.html");
        Analytics.logEvent(this, "testWater");
    }

    @Override protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Constants.IS_IN_APP = true;
    }

    @Override protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
