/*
 * Opened from the home-screen widget, this screen shows a bottom sheet with a wheel of volumes for
 * the stored bottle type, preselected at the stored index. Confirm writes the bottle type and the
 * picked index to DataShare and asks DrinkWidgetProvider to refresh. Any dismissal clears
 * Constants.ISDIALOGSHOWING and finishes the activity 500 ms later, so the screen lives only as
 * long as the sheet.
 */
package com.valbevio.drinkwater.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.ChooseBottleAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;

import java.util.ArrayList;
import java.util.List;

public class WidgetChangeVolumeActivity extends AppCompatActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-argument Handler is bound to the calling thread's looper, here the main thread,
		// so the dialog is built 300 ms after creation on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(() -> {
			showBottleVolumeDialog();
		}, 300);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(getResources().getColor(R.color.translate_color));
	}

	private void showBottleVolumeDialog() {
		LogUtils.d("showBottleVolumeDialog");
		// The stored bottle index selects both the key array entry and the volume list, so it must
		// lie within KEY_BOTTLE_VOLUME_INDEX's bounds.
		int bottle = DataShare.getValue("bottle_type_index");
		// pos is a position in the volumes array, not a volume itself, and it is used directly as
		// the wheel's selected position.
		int pos = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle]);
		int[] volumes = Constants.getVolumeByBottle(bottle);
		ChooseBottleAdapter adapter = new ChooseBottleAdapter(this, volumes);

		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_bottle, null);

		List<String> dataList = new ArrayList<>();
		for (int i = 0; i < volumes.length; i++) {
			// Each volume becomes its decimal string, e.g. {200, 300} gives the wheel items "200"
			// and "300".
			dataList.add(volumes[i] + "");
		}
		View pickLineView = contentView.findViewById(R.id.pick_line_bg);
		WheelPicker wheelPicker = (WheelPicker) contentView.findViewById(R.id.wheel1);
		// Posted so the wheel has been measured; before layout its size reads 0. The highlight
		// line takes one third of the wheel height, e.g. 600 px gives (int)(600 * 0.3333) = 199
		// px.
		pickLineView.post(() -> {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pickLineView.getLayoutParams();
			params.height = (int) (wheelPicker.getHeight() * 0.3333F);
			params.width = wheelPicker.getWidth();
			pickLineView.setLayoutParams(params);
		});

		wheelPicker.setData(dataList);
		wheelPicker.setSelectedItemPosition(pos);
		View btnConfirm = contentView.findViewById(R.id.confirm);
		View btnCancel = contentView.findViewById(R.id.cancel);

		@SuppressLint("ResourceType") final DialogPlus dialog = DialogPlus.newDialog(this)
				.setContentHolder(new ViewHolder(contentView))
				.setOverlayBackgroundResource(R.color.half_translate_color1)
				.setContentWidth(WindowManager.LayoutParams.MATCH_PARENT)
				.setContentHeight(WindowManager.LayoutParams.WRAP_CONTENT)
				.setGravity(Gravity.BOTTOM).setContentBackgroundResource(R.drawable.transparent_bg)
				.setOnItemClickListener((dialog1, item, view, position) -> {
				}).setOnDismissListener(dialog1 -> {
					// Runs on every dismissal (confirm, cancel or tapping the overlay), so each
					// path ends the activity.
					exit();
					Constants.ISDIALOGSHOWING = false;
				}).create();

		dialog.show();
		// Set only after show(); the dismiss listener resets it to false.
		Constants.ISDIALOGSHOWING = true;

		adapter.setItemClickListener(position -> {
		});
		btnCancel.setOnClickListener(v -> {
			dialog.dismiss();
		});

		btnConfirm.setOnClickListener(v -> {
			// Dismissing first starts the 500 ms finish delay, while the writes below run
			// immediately in the same click.
			dialog.dismiss();
			DataShare.putValue("bottle_type_index", bottle);
			// Stores the wheel's current position index, which showBottleVolumeDialog reads back
			// as pos next time.
			DataShare.putValue(Constants.KEY_BOTTLE_VOLUME_INDEX[bottle], wheelPicker.getCurrentItemPosition());
			// Uses the provider's static instance so the widget redraws with the new volume.
			DrinkWidgetProvider.instance.notify(this);
		});
	}

	private void exit() {
		// The 500 ms delay lets the sheet's dismissal finish before the activity closes.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WidgetChangeVolumeActivity.this.finish();
			}
		}, 500);
	}
}
