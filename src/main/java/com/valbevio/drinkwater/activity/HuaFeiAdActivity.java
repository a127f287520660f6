package com.valbevio.drinkwater.activity;

import android.os.Bundle;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

/**
 * The phone-credit offer page opened from the home tab. It records the visit; no ad network is
 * wired in, so it holds only its title bar, whose back closes it.
 */
public class HuaFeiAdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hua_fei_ad_activity);
        CommonTitleView titleBar = findViewById(R.id.titlebar);
        titleBar.setCLickListener(() -> finish(), null);
        Analytics.logEvent(this, Analytics.EVENT_HUAFEI);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
