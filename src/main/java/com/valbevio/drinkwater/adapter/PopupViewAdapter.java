/*
 * Shows a list of text rows in a RecyclerView and reports the Data of a tapped row to one
 * registered listener. Each row is an inflated popup_item_layout whose text is aligned by the
 * adapter's gravity. The list is held by reference, and setData only swaps it, so rows refresh
 * only once the caller notifies the adapter. Gravity is read when a holder is created, so
 * setGravity affects only rows inflated after the call.
 */
package com.valbevio.drinkwater.adapter;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.R;

import java.util.List;

public class PopupViewAdapter extends RecyclerView.Adapter<PopupViewAdapter.ViewHolder> {
	/**
	 * Row payload: text is the label shown, while number is stored but never read by this adapter.
	 */
	public static class Data {
		public String text;
		public int number;

		public Data(int number, String text) {
			this.text = text;
			this.number = number;
		}
	}

	/**
	 * Receives the Data item behind the row that was tapped.
	 */
	public interface OnclickListener {
		public void onClick(Data data);
	}

	private List<Data> mData;
	private Context mContext;
	private OnclickListener mListener;
	/**
	 * The -1 start value is replaced by CENTER in the constructor, so rows are centred unless
	 * setGravity is called first.
	 */
	private int gravity = -1;

	public PopupViewAdapter(Context context, List<Data> data) {
		mContext = context;
		mData = data;
		gravity = Gravity.CENTER;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setData(List<Data> data) {
		mData = data;
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_item_layout, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.text = (TextView) view.findViewById(R.id.text);
		holder.mRoot = (LinearLayout) view.findViewById(R.id.root);
		// A holder keeps the gravity it was built with, even after setGravity changes the field.
		holder.text.setGravity(gravity);
		Log.i("easySender", "onCreateViewHolder : " + viewType);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		holder.text.setText(mData.get(position).text);
		// A new listener is attached on every bind so a recycled row reports the item it now
		// shows. mListener is read at click time, so a listener set after binding still receives
		// clicks.
		holder.mRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(mData.get(position));
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null or empty list gives zero rows instead of failing on size().
		if (mData == null || mData.size() < 1) {
			return 0;
		}
		return mData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView text;
		LinearLayout mRoot;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public void setOnClickListener(OnclickListener listener) {
		mListener = listener;
	}

}
