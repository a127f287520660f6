/*
 * Shows a help page from the app's bundled assets in a WebView under a title bar whose back action
 * finishes the activity. Slidr is attached so the screen can be closed with a swipe, and a
 * "showPermission" event is logged each time the activity is created.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.r0adkll.slidr.Slidr;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class HelperActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    CommonTitleView titleBar;
    @BindView(R.id.weibview)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Binding comes after setContentView so the title bar and WebView fields are found in the
        // inflated layout.
        ButterKnife.bind(this);
        Slidr.attach(this);

        titleBar.setTranslateBg(true);
        titleBar.setTitle(getString(R.string.help));
        titleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        mWebView.loadUrl("file:///android_asset/help/index.html");
        Analytics.logEvent(this, "showPermission");
    }
}
