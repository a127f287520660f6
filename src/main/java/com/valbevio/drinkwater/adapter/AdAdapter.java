/*
 * RecyclerView adapter that lists AdCashRecord entries, one row per record, showing its time and
 * an amount scaled by Constants.GOLD_RATE. It holds the caller's list as given, so changes to that
 * list appear once the adapter is notified.
 */
package com.valbevio.drinkwater.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.model.AdCashRecord;

import java.util.List;

public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {
    private List<AdCashRecord> mData;
    private Context mContext;

    public AdAdapter(Context context, List<AdCashRecord> items) {
        mData = items;
        mContext = context;
    }

    @NonNull
    @Override
    public AdAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_ad_adapter, parent, false);
        AdAdapter.ViewHolder holder = new AdAdapter.ViewHolder(view);
        // Child views are looked up once per holder here, so binding does not repeat findViewById.
        holder.mTotal = view.findViewById(R.id.total);
        holder.mDate = view.findViewById(R.id.date);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AdAdapter.ViewHolder holder, int position) {
        // A null entry sets no text, so a recycled row keeps whatever it showed before.
        AdCashRecord data = mData.get(position);
        if (data != null) {
            holder.mDate.setText(String.valueOf(data.getTime()));
            // The record text must parse as a float; non-numeric text makes Float.valueOf throw
            // NumberFormatException.
            Float f = Float.valueOf(data.getText());
            // The int cast truncates toward zero: a product of 37.9 shows as "37", and -0.5 shows
            // as "0".
            holder.mTotal.setText("" + (int)(f *Constants.GOLD_RATE));
        }
        Log.i("devtag", "onBindViewHolder :" + position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Fields stay null until onCreateViewHolder fills them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDate;
        TextView mTotal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
