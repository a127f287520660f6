/*
 * Lists knowledge entries by name; tapping a row opens KownleageDetailActivity with the entry's
 * name as the title extra and its content field as the filename extra. The list is read through
 * the reference given to the constructor.
 */
package com.valbevio.drinkwater.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.KownleageDetailActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.KnowleageModel;

import java.util.List;

public class KnowleageAdapter extends RecyclerView.Adapter<KnowleageAdapter.ViewHolder> {
    private Context mContext;
    private List<KnowleageModel> mData;
    private Database mDatabase;
    private Dialog mDialog;

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public KnowleageAdapter(Context mContext, List<KnowleageModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        mDatabase = Database.getInstance(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.knowleage_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        holder.name = view.findViewById(R.id.name);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final KnowleageModel data = mData.get(position);
        viewHolder.name.setText(data.name);
        // The listener is replaced on each bind and captures this row's model, so a recycled row
        // opens the entry it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, KownleageDetailActivity.class);
                intent.putExtra("title", data.name);
                // The model's content field, not a separate name field, fills the filename extra.
                intent.putExtra("filename", data.content);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return (mData != null && mData.size() >= 1) ? mData.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
