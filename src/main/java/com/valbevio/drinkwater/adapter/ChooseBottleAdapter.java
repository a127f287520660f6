/*
 * Shows each volume in an int array as a tappable "<n>ml" row and reports the tapped row's
 * position, not its value, to the registered listener. The listener is read at tap time, so one
 * set after binding still receives clicks.
 */
package com.valbevio.drinkwater.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.model.AdapterClickInterface;

public class ChooseBottleAdapter extends RecyclerView.Adapter<ChooseBottleAdapter.ViewHolder> {
    private Context mContext;
    private int[] mData;

    /**
     * Optional; taps are ignored while it is null.
     */
    AdapterClickInterface mClickListener;

    public void setItemClickListener(AdapterClickInterface clickListener) {
        this.mClickListener = clickListener;
    }

    public ChooseBottleAdapter(Context mContext, int[] mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    public int[] getData() {
        return mData;
    }

    /**
     * Replaces the array without notifying; the caller must refresh the list for the new values to
     * show.
     */
    public void setData(int[] data) {
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.choose_bottle_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.text = view.findViewById(R.id.text);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // For data {200, 500}, row 1 shows "500ml" and a tap reports position 1.
        final int data = mData[position];
        viewHolder.text.setText(data + "ml");

        viewHolder.text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null)
                    mClickListener.onClick(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty array gives zero rows.
        return (mData != null && mData.length >= 1) ? mData.length : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
