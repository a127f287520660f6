/*
 * RecyclerView adapter that lists GetCashRecord entries, one row per record, showing its time and
 * text unchanged. It holds the caller's list as given, so changes to that list appear once the
 * adapter is notified. Each holder's two TextViews are found once at creation and written on every
 * bind.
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

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.model.GetCashRecord;

import java.util.List;

public class CashAdapter extends RecyclerView.Adapter<CashAdapter.ViewHolder> {
    private List<GetCashRecord> mData;
    private Context mContext;

    public CashAdapter(Context context, List<GetCashRecord> items) {
        mData = items;
        mContext = context;
    }

    @NonNull
    @Override
    public CashAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cash_record_adapter, parent, false);
        CashAdapter.ViewHolder holder = new CashAdapter.ViewHolder(view);
        // Looked up once here so each bind only sets text.
        holder.mTotal = view.findViewById(R.id.total);
        holder.mDate = view.findViewById(R.id.date);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CashAdapter.ViewHolder holder, int position) {
        // A null entry leaves a recycled row's old text in place.
        GetCashRecord data = mData.get(position);
        if (data != null) {
            holder.mDate.setText(String.valueOf(data.getTime()));
            // Unlike the ad rows, the amount is shown as the raw text, with no parsing or rate
            // applied.
            holder.mTotal.setText(String.valueOf(data.getText()));
        }
        Log.i("devtag", "onBindViewHolder :" + position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData != null ? mData.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDate;
        TextView mTotal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
