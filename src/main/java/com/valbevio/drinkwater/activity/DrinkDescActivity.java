/*
 * Shows a fixed explanation of how much of various foods and drinks counts toward water intake. It
 * reuses the privacy policy layout and replaces only its title and body text. Resume and pause are
 * reported to Analytics, and resuming also sets the shared IS_IN_APP flag.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.view.CommonTitleView;

public class DrinkDescActivity extends BaseActivity {

    private CommonTitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Constants.LAST_ACTIVITY = "other";

        // A translucent status bar lets the layout draw behind it, matching the transparent title
        // background set below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        mTitleView = findViewById(R.id.titleview);
        mTitleView.setTitle(getString(R.string.detail_desc));
        mTitleView.setCLickListener(()->finish(),null);
        mTitleView.setTranslateBg(true);

        TextView policy_content = findViewById(R.id.policy_content);
        policy_content.setTextSize(14f);
        // Fixed Chinese text listing each item's water content and conversion rate. The rates run
        // from 90% down to negative values for some alcoholic drinks.
        policy_content.setText("不同饮食含水量不同，摄入转化率也有所区别。\n"
                +"西瓜：含水量90%以上，转化率90%\n"
                +"桃子：含水量80%以上，转化率80%\n"
                +"咖啡：含咖啡因有利尿作用，转化率50%\n"
                +"茶：含咖啡因有利尿作用，转化率50%\n"
                +"啤酒：刺激肾脏将酒精排除，转化率50%\n"
                +"白酒：刺激肾脏将酒精排除，转化率-150%\n"
                +"红酒：刺激肾脏将酒精排除，转化率-50%\n"
        );
        policy_content.setLineSpacing(30f,1f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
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
