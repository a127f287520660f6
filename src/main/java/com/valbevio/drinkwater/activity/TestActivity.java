/*
 * Shows the activity_live layout with its progress bar at 50. Once the window is attached, it
 * switches to a light status bar drawn in the blue color resource over full-screen content.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.valbevio.drinkwater.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The value is on the bar's own scale from the layout, so 50 is half only when that max is
        // 100.
        progressBar.setProgress(50);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        // Translucent status has to be cleared, or the system draws its own status bar background
        // and setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色

        window.setStatusBarColor(getResources().getColor(R.color.blue));//设置颜色
    }
}
