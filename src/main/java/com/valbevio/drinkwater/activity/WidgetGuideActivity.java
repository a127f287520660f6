/*
 * Shows a static guide for the home-screen widget. The back button finishes the screen, and the
 * first guide image is resized after layout so its height follows its measured width.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;

public class WidgetGuideActivity extends BaseActivity {
	@BindView(R.id.backbtn)
	View backbtn;

	@BindView(R.id.widget_guide_1)
	ImageView guideImage1;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_guide);
		ButterKnife.bind(this);

		// Records in the shared Constants field that the last screen shown was not one of the
		// named ones.
		Constants.LAST_ACTIVITY = "other";
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		backbtn.setOnClickListener(v -> finish());
		// Posted so getWidth() returns the laid-out width, e.g. a 640 px wide image gets (int)(640
		// * 0.3796875) = 243 px of height.
		guideImage1.post(() -> {
			ViewGroup.LayoutParams params = guideImage1.getLayoutParams();
			//按比例指定图片的高
			params.height = (int) (guideImage1.getWidth() * 0.3796875F);
			guideImage1.setLayoutParams(params);
		});
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Applies the status bar color through the inherited BaseActivity helper once the window
		// exists.
		setWindowStatusBarColor();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reports this screen's resume and pause to Analytics.
	 */
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);

	}
}
