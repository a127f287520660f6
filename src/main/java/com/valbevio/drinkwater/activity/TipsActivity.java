/*
 * Builds a screen from activity_tips with a title bar whose back button finishes the activity,
 * adds swipe-to-dismiss through Slidr, and marks LAST_ACTIVITY as "other".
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

public class TipsActivity extends BaseActivity {

    @BindView(R.id.weibview)
    WebView                 mWebView;
    @BindView(R.id.titlebar)
    CommonTitleView         titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slidr.attach(this);
        Constants.LAST_ACTIVITY = "other";
        setContentView(R.layout.activity_tips);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Binding needs the inflated layout, so it has to follow setContentView; a missing
        // weibview or titlebar id throws here.
        ButterKnife.bind(this);
        // The title is a fixed literal rather than a string resource, so it does not change with
        // the device language.
        titleBar.setTitle("喝水提醒闹钟");
        titleBar.setCLickListener(new CommonTitleView.OnClickListener() {
                                      @Override
                                      public void onCLick() {
                                          finish();
                                      }
                                  }, null
        );
    }

}
