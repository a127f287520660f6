/*
 * Displays the user agreement: it reads the bundled user_protocol.txt asset as UTF-8 and replaces
 * a fixed word in it with the app_name value from SystemUtils.getMetaData. The result goes into
 * the policy_content text view, under a transparent title bar whose back button finishes the
 * screen.
 */
package com.valbevio.drinkwater.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.view.CommonTitleView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 用户协议页
 */
public class UserProtocolActivity extends BaseActivity {

    private CommonTitleView mTitleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mTitleView = findViewById(R.id.titleview);
        mTitleView.setTitle(getString(R.string.user_protocol));
        mTitleView.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                finish();
            }
        }, null);
        mTitleView.setTranslateBg(true);
        TextView policyContent = findViewById(R.id.policy_content);

        Configuration config = getResources().getConfiguration();
        String country = config.locale.getCountry().toUpperCase();
        // Try-with-resources closes the asset stream on every path. An IOException is only
        // printed, which leaves the text view showing whatever text the layout gave it.
        try (InputStream is = getAssets().open("user_protocol.txt")) {
            int siz = is.available();
            byte[] buffer = new byte[siz];
            is.read(buffer);
            String result = new String(buffer, "utf8");
            // replaceAll reads its first argument as a regex and the replacement as a pattern, so
            // a '$' or '\' in the app name is interpreted rather than copied literally.
            result = result.replaceAll("喝水", SystemUtils.getMetaData(UserProtocolActivity.this, "app_name"));
            policyContent.setText(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
