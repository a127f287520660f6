/*
 * Lists skin entries for ChangeSkinActivity, reusing the ring_item layout; clicks cast the context
 * to that activity, so it must be one. A selected row is highlighted, and a plain selected row
 * also shows a check icon. A system row shows the file name saved under "customringpath" and opens
 * the system file picker when tapped. Tapping a plain row leaves only that row selected, plays its
 * sound, stores its index in curChoose, calls the activity's choose() and redraws every row.
 */
package com.valbevio.drinkwater.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.ChangeSkinActivity;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.utils.SoundPlayUtils;
import com.valbevio.drinkwater.utils.SystemUtils;

import java.io.File;
import java.util.List;

public class SkinItemAdapter extends RecyclerView.Adapter<SkinItemAdapter.ViewHolder> {

	public static class Data {
		public String data;
		public int resid;
		public boolean isSelected;
		/**
		 * Marks the entry that opens the file picker instead of being selectable.
		 */
		public boolean isSystemItem = false;
	}

	private List<Data> mData;
	private Context mContext;
	private RecyclerView mListView;
	private Dialog mDialog;
	private Handler mHandler;

	/**
	 * Index of the last tapped plain row, read by the activity through getCurChoose; it is 0
	 * before any tap.
	 */
	private int curChoose;

	public void setDialog(Dialog dialog) {
		mDialog = dialog;
	}

	public SkinItemAdapter(Context context, List<Data> data) {
		mContext = context;
		mData = data;
	}

	public int getCurChoose() {
		return curChoose;
	}

	public List<Data> getData() {
		return mData;
	}

	public void setData(List<Data> data) {
		mData = data;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ring_item, parent, false);
		ViewHolder holder = new ViewHolder(view);
		mHandler = new Handler();
		holder.icon = (ImageView) view.findViewById(R.id.icon);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.item = view.findViewById(R.id.root);
		holder.sysName = (TextView) view.findViewById(R.id.sysName);
		holder.rightIcon = (ImageView) view.findViewById(R.id.ring_icon);
		holder.decoration = view.findViewById(R.id.decoration);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull SkinItemAdapter.ViewHolder holder, int position) {
		Data data = mData.get(position);
		if (data.isSelected) {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.dingzhi_btn_color_h));
		} else {
			holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// The check icon is limited to selected plain rows.
		if (data.isSelected && !data.isSystemItem) {
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		holder.name.setText(data.data);
		if (data.isSystemItem) {
			holder.decoration.setVisibility(View.GONE);
			// Shows only the file name of the saved path; when the value is empty, sysName keeps
			// its earlier text.
			String name = DataShare.getStringValue("customringpath");
			if (!TextUtils.isEmpty(name)) {
				File file = new File(name);
				holder.sysName.setText(file.getName());
			}
			holder.rightIcon.setVisibility(View.VISIBLE);
		} else {
			holder.decoration.setVisibility(View.VISIBLE);
			// Reset so a recycled system-row holder does not carry its file name into a plain row.
			holder.sysName.setText("");
			holder.rightIcon.setVisibility(View.GONE);
		}
		holder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (data.isSystemItem) {
					// The context is cast to Activity because the picker is launched from an
					// activity.
					SystemUtils.openSystemFile((Activity) mContext);
				} else {
					// Single selection: tapping position 1 deselects every other item, sets
					// curChoose to 1 and plays sound 2.
					for (int i = 0; i < mData.size(); i++) {
						Data item = mData.get(i);
						if (i == position) {
							item.isSelected = true;
							curChoose = position;
							SoundPlayUtils.play(position + 1);
						} else {
							item.isSelected = false;
						}
					}
					((ChangeSkinActivity) mContext).choose();
					// Redraws all rows so the old highlight is removed.
					notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		if (mData == null || mData.size() < 1) {
			return 0;
		}
		return mData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;
		ImageView icon;
		ImageView rightIcon;
		TextView sysName;
		View item;
		View decoration;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

}
