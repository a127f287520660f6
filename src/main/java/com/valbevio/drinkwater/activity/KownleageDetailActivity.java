/*
 * Shows one text asset in full, with the title and file name taken from the launching intent's
 * "title" and "filename" extras. init reads knowleage/ plus that name from the assets and puts the
 * whole text into the bound TextView. The title bar's back action closes the screen.
 */
package com.valbevio.drinkwater.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.r0adkll.slidr.Slidr;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class KownleageDetailActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    @BindView(R.id.titlebar) CommonTitleView mTitleBar;
    @BindView(R.id.content) TextView mTextView;
    private String mFilename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "other";
        mContext = this;
        setContentView(R.layout.activity_knowleage_detail);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ButterKnife.bind(this);
        Slidr.attach(this);
        // With no "filename" extra this is null, and the asset path below becomes
        // "knowleage/null".
        mFilename = getIntent().getStringExtra("filename");
        mTitleBar.setTitle(getIntent().getStringExtra("title"));
        mTitleBar.setTranslateBg(true);
        mTitleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        init();
    }

    private void init() {
        StringBuilder stringBuilder = new StringBuilder();
        try (InputStream is = this.getAssets().open("knowleage/" + mFilename);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = in.readLine()) != null) {
                // readLine drops line endings, so each line gets "\r\n" back, the last one
                // included.
                stringBuilder.append(line).append("\r\n");
            }
        } catch (Exception e) {

        }
        // A failed open or read is swallowed, and whatever was read before it is shown, possibly
        // nothing.
        mTextView.setText(stringBuilder.toString());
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
