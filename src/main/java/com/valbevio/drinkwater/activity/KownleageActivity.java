/*
 * Shows a list built from the bundled asset knowleage/config.txt. onCreate binds the views with
 * ButterKnife after setContentView, attaches Slidr and the title bar's back action, then init
 * reads the asset line by line into mData. That list goes to a KnowleageAdapter shown through a
 * vertical LinearLayoutManager, and the open is logged as the "knowleage" event.
 */
package com.valbevio.drinkwater.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.r0adkll.slidr.Slidr;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.KnowleageAdapter;
import com.valbevio.drinkwater.model.KnowleageModel;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.ReboudRecycleView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class KownleageActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    @BindView(R.id.titlebar) CommonTitleView mTitleBar;
    @BindView(R.id.listview) ReboudRecycleView mListView;
    private List<KnowleageModel> mData;

    private String mLastId = "1000000";
    private KnowleageAdapter mAdapter;
    private boolean bLoadFinish = false;
    private View mNoNetLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records "other" as the last opened screen in shared static state.
        Constants.LAST_ACTIVITY = "other";
        mContext = this;
        setContentView(R.layout.activity_knowleage);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Must follow setContentView, since the bound views are looked up in that layout.
        ButterKnife.bind(this);
        Slidr.attach(this);
        mData = new ArrayList<>();
        mTitleBar.setTitle(getString(R.string.drink_knowleage));
        mTitleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        mTitleBar.setTranslateBg(true);
        init();
        Analytics.logEvent(mContext, "knowleage");
    }

    private void init() {
        try (InputStream is = this.getAssets().open("knowleage/config.txt");
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = in.readLine()) != null) {
                // Each line is split on "=" and only the first two parts are used, so "a=b=c"
                // gives "a" and "b". A line with no "=", or with nothing after it as in "a=",
                // leaves a single part, and the index error ends the loop.
                String[] str = line.split("=");
                KnowleageModel model = new KnowleageModel(str[0], str[1]);
                mData.add(model);
            }
        } catch (Exception e) {

        }
        // Any read or parse failure is swallowed, so the adapter gets whatever entries were added
        // before it, possibly none.
        mAdapter = new KnowleageAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        mListView.setLayoutManager(layoutManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Constants.IS_IN_APP = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
