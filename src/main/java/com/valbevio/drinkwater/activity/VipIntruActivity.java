/*
 * Shows a fixed remote HTML page full-screen in a WebView, with the status bar made transparent
 * and laid over the page content.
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

public class VipIntruActivity extends Activity  {
	private WebView webView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_policy_h5);
		webView = (WebView) findViewById(R.id.webview);
		// Routes link taps back into this same WebView instead of handing them to an external
		// browser.
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		// Passing true also clears disk-cached files, so the page below is fetched again rather
		// than served from cache.
		webView.clearCache(true);
		webView.loadUrl("http://www.drinkapp.example/pay-service/private/vip_mrjh.html");
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// setStatusBarColor exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			// The translucent-status flag must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on for
			// setStatusBarColor to take effect.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode,event);
	}
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}
	
}
