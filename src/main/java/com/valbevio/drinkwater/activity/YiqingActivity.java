/*
 * Shows a remote page in a JavaScript-enabled WebView under a title bar, with a progress dialog
 * shown until a page finishes loading. A connectivity receiver, registered in onCreate and
 * unregistered in onDestroy, calls refresh. refresh either reloads the WebView or hides it behind
 * a no-network layout, based on SystemUtils.isNetworkConnected.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.view.CommonTitleView;

public class YiqingActivity extends BaseActivity implements View.OnClickListener {
	private WebView mWebview;
	private CommonTitleView mTitlebar;
	private ProgressDialog mDialog;
	private Context mContext;
	private View mNoNetLayout;
	private TextView mTitle;
	private View mRoot;
	private int mCurPage;
	private LinearLayout mContainer;
	private String mLastId="1000000";
	private boolean isLoading;
	private ScrollView mScroll;
	private LinearLayout mAdLayout;
	private boolean bLoadFinish = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext is this activity, and both registerReceiver and unregisterReceiver go through
		// it, keeping the pair on the same context.
		mContext = this;
		Constants.LAST_ACTIVITY = "other";
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_read);
		mTitlebar = (CommonTitleView) findViewById(R.id.titlebar);
		mWebview = (WebView) findViewById(R.id.webview);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setSupportZoom(false);
		mWebview.getSettings().setLoadWithOverviewMode(true);
		mWebview.getSettings().setDomStorageEnabled(true);
		mWebview.getSettings().setJavaScriptEnabled(true);
		// Created before the WebViewClient, whose onPageFinished dismisses it.
		mDialog=ProgressDialog.createDialog(this);
	

		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the url ourselves keeps the WebView from also
				// handling the navigation.
				view.loadUrl(url);//强制在当前 WebView 中加载 url 
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Runs after every finished page, including the reloads started by refresh.
				mDialog.dismiss();
			}
		});
		mTitlebar.setTitle("疫情动态");
		mTitlebar.setTranslateBg(true);
		// The left click closes the screen; null is passed for the second listener.
		mTitlebar.setCLickListener(new CommonTitleView.OnClickListener() {

			@Override
			public void onCLick() {

				finish();
			}

		}, null);

		mWebview.loadUrl("http://sa.sogou.com/new-weball/page/sgs/epidemic?type_page=VR");
		
		// Must be looked up before the receiver is registered below, since refresh changes its
		// visibility.
		mNoNetLayout = findViewById(R.id.no_net_layout);

		// Shown after loadUrl returns; onPageFinished arrives later on the main thread, so the
		// dismiss cannot come first.
		mDialog.show();
		
		IntentFilter filter = new IntentFilter(); 
		filter.addAction("android.net.wifi.WIFI_STATE_CHANGED"); 
		filter.addAction("android.net.wifi.STATE_CHANGE"); 
		// Only this action is acted on in NetWorkChangReceiver; the two Wi-Fi actions are
		// delivered but ignored.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE"); 
		mContext.registerReceiver(mNetWorkLisntener, filter);

	}

	/**
	 * Initialized with the activity instance, before onCreate, so the registration there always
	 * has a receiver.
	 */
	private NetWorkChangReceiver mNetWorkLisntener=new NetWorkChangReceiver();

	public void onDestroy() {
		super.onDestroy();

		mContext.unregisterReceiver(mNetWorkLisntener);
	}
	private void refresh(){
		// The decision uses SystemUtils.isNetworkConnected rather than the broadcast's
		// NetworkInfo, so the layouts follow the current state whatever the broadcast reported.
		boolean isConnect=SystemUtils.isNetworkConnected(mContext);
		if(isConnect){
			mNoNetLayout.setVisibility(View.GONE);
			mWebview.setVisibility(View.VISIBLE);
			mWebview.reload();
		}else{
			mNoNetLayout.setVisibility(View.VISIBLE);
			mWebview.setVisibility(View.GONE);
		}

	}
	class NetWorkChangReceiver extends BroadcastReceiver{

		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)){
				// A broadcast without network info leaves the page unchanged.
				NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (info != null) {
					if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
						// A connected network of another type, such as Ethernet, triggers no
						// refresh, while any non-connected state does.
						if (info.getType() == ConnectivityManager.TYPE_WIFI ||
								info.getType() == ConnectivityManager.TYPE_MOBILE) {
							refresh();
						}
					} else {
                        refresh();
                    }
				}
			}
		}
	}



	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		Constants.IS_IN_APP=true;
	}

	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);

	}

	@Override
	public void onClick(View v) {


	}

}
