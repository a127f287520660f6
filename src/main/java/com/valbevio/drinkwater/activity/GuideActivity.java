/*
 * Shows a full-screen page that fades in over an animated wave and offers several buttons, each
 * handled in onClick. One button stores a flag and moves to MainActivity. Another records a
 * refusal and turns off Constants.CAN_SHOW_PRODUCT before opening MainActivity. Another records
 * acceptance, starts SDK setup and moves to LogoActivity. The protocol and privacy buttons open
 * pages and leave this screen underneath. The back key is swallowed, so the screen is left only
 * through the buttons that finish it.
 */
package com.valbevio.drinkwater.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.smarx.notchlib.NotchScreenManager;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.utils.AnimateUtils;
import com.valbevio.drinkwater.view.AlkWaveLoadingView;

public class GuideActivity extends AppCompatActivity {

    @BindView(R.id.waveLoadingView)
    AlkWaveLoadingView wave;
    @BindView(R.id.water_icon)
    ImageView mWaterIco;
    @BindView(R.id.jump)
    TextView mJump;
    @BindView(R.id.space)
    ImageView mSpace;
    @BindView(R.id.dingzhi)
    TextView mDingzhi;
    @BindView(R.id.user_protocol)
    TextView mProtocol;
    @BindView(R.id.privacy)
    TextView mPrivacy;
    @BindView(R.id.jujue)
    View mRefuse;
    @BindView(R.id.root)
    View mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        wave.enablePaint(true);
        wave.setBubbleDraw(true);
        // The root starts fully transparent, then fades to visible over 1500 ms, starting 200 ms
        // after onCreate posts the fade.
        mRoot.setAlpha(0);
        mRoot.postDelayed(() ->AnimateUtils.runAlphaIn(mRoot, 1500), 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.jump, R.id.user_protocol, R.id.privacy, R.id.jujue, R.id.dingzhi})
    public void onClick(View view) {
        if (mJump == view) {
            // Stores 1 under "showdingzhi" in DataShare before moving on; the fade transition is
            // applied to the switch to MainActivity after finish().
            DataShare.putValue("showdingzhi", 1);
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            startActivity(intent);
            this.finish();
            overridePendingTransition(R.anim.main_fade_in, R.anim.main_fade_out);
        } else if (mProtocol == view) {
            Intent intent = new Intent(this, UserProtocolActivity.class);
            startActivity(intent);
        } else if (mPrivacy == view) {
            Intent intent = new Intent(this, PrivacyHWActivity.class);
            startActivity(intent);
        } else if (mRefuse == view) {
            // A refusal turns off Constants.CAN_SHOW_PRODUCT and never calls initSdk, unlike the
            // acceptance path below.
            Analytics.rejectPrivacyConsent(this);
            Constants.CAN_SHOW_PRODUCT = false;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        } else if (mDingzhi == view) {
            Analytics.acceptPrivacyConsent(this);
            // Only this path sets up the SDKs, and it does so after recording consent and before
            // LogoActivity starts.
            initSdk();
            Intent intent = new Intent(this, LogoActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    void initSdk() {
        DrinkApplication.shareApplication().initSdkIfNeeded();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so back does not close this screen and the user must
        // leave through one of the buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
