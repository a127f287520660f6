/*
 * Shows one fixed web page in a WebView that keeps link navigation inside itself. The page cache
 * is cleared before each load. On API 21 and later the layout is drawn under a transparent status
 * bar with dark status icons. Resume and pause are reported to Analytics.
 */
package com.valbevio.drinkwater.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevio.drinkwater.R;

public class ListShareActivity extends Activity {


    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_share);
        webView = findViewById(R.id.webview);


        // Followed links are loaded into this same WebView instead of being handed to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        // The true argument also clears the disk cache, so the page is fetched fresh each time the
        // activity is created.
        webView.clearCache(true);
        webView.loadUrl("https://www.service.example/pay-service/private/list_share.html");

    }



    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
// Translucent status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // The translucent flag must be cleared and system-bar background drawing enabled for
            // the transparent colour to take effect. With the layout flags above, content then
            // extends beneath the bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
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

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
