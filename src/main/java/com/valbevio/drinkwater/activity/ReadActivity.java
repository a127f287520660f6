/*
 * Shows a news web page in a WebView under a title bar whose back action finishes the activity,
 * and swaps to a no-network layout when connectivity is lost. onCreate configures the WebView,
 * loads the page and registers NetWorkChangReceiver. onDestroy unregisters it. In between, each
 * connectivity broadcast goes through the receiver to refresh(), which either reloads the page or
 * hides it behind the no-network layout.
 */
package com.valbevio.drinkwater.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.view.CommonTitleView;

public class ReadActivity extends BaseActivity implements View.OnClickListener {

    private CommonTitleView mTitlebar;
    private View mNoNetLayout;
    private WebView mWebview;
    private Context mContext;
    private LinearLayout mContainer;
    private ScrollView mScroll;
    private TextView mTitle;
    private View mRoot;
    private String mLastId = "1000000";
    private int mCurPage;
    private boolean bLoadFinish = false;
    private boolean isLoading;
    private LinearLayout mAdLayout;

    private NetWorkChangReceiver mNetWorkLisntener = new NetWorkChangReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Marks in shared static state that the screen now showing is not one of the named main
        // screens.
        Constants.LAST_ACTIVITY = "other";
        // The translucent status flag lets the layout draw under the status bar, which is why the
        // title bar is given a translucent background below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_read);

        mTitlebar = findViewById(R.id.titlebar);
        mWebview = findViewById(R.id.webview);
        // Scripts may open windows without a user gesture, zoom is off, overview mode fits the
        // page to the screen width on first load, and DOM storage is on for pages that use
        // localStorage.
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the URL in this same view keeps every link inside the
        // activity instead of handing it to an external browser.
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mTitlebar.setTitle("新闻资讯");
        mTitlebar.setTranslateBg(true);
        mTitlebar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);

        // The page loads whatever the network state is. The no-network layout is only toggled
        // later, by refresh() on a connectivity broadcast.
        mWebview.loadUrl("http://news.example/");


        mNoNetLayout = findViewById(R.id.no_net_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
       filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); //网络状态变化广播
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The registration through mContext is paired with the unregister in onDestroy. Dropping
        // either side leaks the receiver or throws on unregister.
        mContext.registerReceiver(mNetWorkLisntener, filter);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mNetWorkLisntener);
    }

    /**
     * The choice comes from SystemUtils.isNetworkConnected rather than from the broadcast. When
     * online the page is reloaded to recover from a failed load; when offline the WebView is
     * hidden behind the no-network layout.
     */
    private void refresh() {
        if (SystemUtils.isNetworkConnected(mContext)) {
            mNoNetLayout.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
            mWebview.reload();
        } else {
            mNoNetLayout.setVisibility(View.VISIBLE);
            mWebview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls bracket each visible session of this screen.
        Analytics.onResume(this);
        Constants.IS_IN_APP = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    class NetWorkChangReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only CONNECTIVITY_ACTION is acted on, even though the filter also lets Wi-Fi
            // broadcasts through. A connected, available Wi-Fi or mobile network triggers
            // refresh(). A connected network of another type is ignored. Any other state, such as
            // DISCONNECTED, also triggers refresh(), which shows the no-network layout if the
            // system reports no connection.
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        if (info.getType() == ConnectivityManager.TYPE_WIFI
                                || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            refresh();
                        }
                    } else {
                        refresh();

                    }
                }
            }
        }
    }
}
