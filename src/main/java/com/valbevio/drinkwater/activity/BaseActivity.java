package com.valbevio.drinkwater.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valbevio.drinkwater.skin.ISkinUpdate;
import com.valbevio.drinkwater.skin.SkinInflaterFactory;
import com.valbevio.drinkwater.skin.SkinManager;

/**
 * Base of the app's screens: a transparent status bar with light or dark icons, hiding the soft
 * keyboard, and, once enabled, recording inflated views so a skin change can reapply to them.
 */
public class BaseActivity extends AppCompatActivity implements ISkinUpdate {

    private boolean mSkinEnable = false;
    private SkinInflaterFactory mSkinInflaterFactory = new SkinInflaterFactory();

    protected void setSkinEnable(boolean enable) {
        mSkinEnable = enable;
        if (enable) {
            SkinManager.getInstance().attach(this);
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (mSkinEnable) {
            View view = mSkinInflaterFactory.onCreateView(parent, name, context, attrs);
            if (view != null) {
                return view;
            }
        }
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSkinEnable) {
            SkinManager.getInstance().detach(this);
        }
    }

    @Override
    public void onThemeUpdate() {
        if (mSkinEnable) {
            mSkinInflaterFactory.applySkin();
        }
    }

    /**
     * Content under a transparent status bar with light icons.
     */
    protected void setWindowStatusBarColor() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Content under a transparent status bar with dark icons.
     */
    protected void setWindowBlackStatusBarColor() {
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    protected void hideInputMethod(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
