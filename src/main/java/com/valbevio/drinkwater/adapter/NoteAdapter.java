/*
 * Shows notes with their date split into year, month and day, the text, and optional mood and
 * weather icons. The constructor's type picks one layout for every row. When enabled, a tap opens
 * the note in NoteReadActivity and a long press opens a bottom delete dialog. Confirming removes
 * the note from the list and the database, rebinds the whole list and resets the attached
 * ReadFragment, if any.
 */
package com.valbevio.drinkwater.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.activity.NoteReadActivity;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.fragment.ReadFragment;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;

import java.util.Date;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.ViewHolder> {
    private Context mContext;
    private List<NoteModel> mData;

    /**
     * 0 inflates note_item for every row; any other value inflates note_item_mypage, since
     * onCreateViewHolder uses this instead of its own type argument.
     */
    private int mType = 0;
    /**
     * When false, binding attaches no click or long-click listeners.
     */
    private boolean bEnable = true;
    ReadFragment mFragment;
    private Dialog mDialog;
    private InfoModel mUser;

    public NoteAdapter(Context context, List<NoteModel> mData, int type) {
        this.mContext = context;
        this.mData = mData;
        mType = type;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public void setUser(InfoModel info) {
        this.mUser = info;
    }

    public void setEnable(boolean enable) {
        bEnable = enable;
    }

    /**
     * Optional; when set, it is reset after each confirmed delete.
     */
    public void setFragment(ReadFragment fragment) {
        mFragment = fragment;
    }

    public List<NoteModel> getData() {
        return mData;
    }

    /**
     * Swaps the list without notifying; the caller must refresh afterwards.
     */
    public void setData(List<NoteModel> data) {
        this.mData = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = null;
        if (this.mType == 0) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.note_item, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.note_item_mypage, viewGroup, false);
        }
        ViewHolder holder = new ViewHolder(view);
        holder.moodIcon = view.findViewById(R.id.mood_icon);
        holder.weathIcon = view.findViewById(R.id.weather_icon);
        holder.year = view.findViewById(R.id.year);
        holder.month = view.findViewById(R.id.month);
        holder.day = view.findViewById(R.id.day);
        holder.text = view.findViewById(R.id.text);
        holder.root = view.findViewById(R.id.root);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final NoteModel data = mData.get(position);

        // Dates are stored as yyyy-MM-dd and parsed without a time part.
        Date note = DateUtil.str2Date(data.getDate(), "yyyy-MM-dd");

        // java.util.Date's month is zero-based and its year counts from 1900, so month index 2
        // prints "03月". In the year line the int sum is formed before the string concatenation
        // because + evaluates left to right. getDate gives the day of the month, padded to two
        // digits.
        viewHolder.month.setText(String.format("%02d", note.getMonth() + 1) + "月");
        viewHolder.year.setText(note.getYear() + 1900 + "");
        viewHolder.day.setText(String.format("%02d", note.getDate()) + "");
        viewHolder.text.setText(data.text);

        // A non-negative mood indexes the highlighted icon array and must be below its length; a
        // negative mood hides the icon after resetting it to the first plain icon.
        if (data.mood >= 0) {
            viewHolder.moodIcon.setVisibility(View.VISIBLE);
            viewHolder.moodIcon.setImageResource(Constants.MOOD_RES_IDS_H[data.mood]);
        } else {
            viewHolder.moodIcon.setImageResource(Constants.MOOD_RES_IDS[0]);
            viewHolder.moodIcon.setVisibility(View.GONE);
        }

        // Weather follows the same rule with its own arrays.
        if (data.weather >= 0) {
            viewHolder.weathIcon.setVisibility(View.VISIBLE);
            viewHolder.weathIcon.setImageResource(Constants.WEATHER_RES_IDS_H[data.weather]);
        } else {
            viewHolder.weathIcon.setImageResource(Constants.WEATHER_RES_IDS[0]);
            viewHolder.weathIcon.setVisibility(View.GONE);
        }
        if (bEnable) {
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position captured at bind time; it stays accurate because a confirmed
                    // delete rebinds every row.
                    remove(position);
                    return true;
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, NoteReadActivity.class);
                    // The whole model goes into the intent, so NoteModel must be a type putExtra
                    // accepts.
                    intent.putExtra("data", data);
                    mContext.startActivity(intent);
                }
            });
        }

    }


    /**
     * The dialog uses the delete_alert layout at the bottom of the screen, sized to its content
     * since -2 is wrap_content.
     */
    private void remove(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.delete_alert, null);
        final DialogPlus dialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new com.orhanobut.dialogplus.ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(-2)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })
                .setContentHeight(-2)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();

        View confirmBtn = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);

        // The model is read before removal so the database delete gets the same note;
        // notifyDataSetChanged then rebinds all rows, refreshing the positions their listeners
        // captured.
        confirmBtn.setOnClickListener(v -> {
            NoteModel model = mData.get(position);
            mData.remove(position);
            Database.getInstance(mContext).deleteNote(model);
            notifyDataSetChanged();
            dialog.dismiss();
            if (mFragment != null) {
                mFragment.reset(0, false);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Set before show and cleared by the dismiss listener, whichever button or back press
        // closes the dialog.
        Constants.ISDIALOGSHOWING = true;
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Logs the count on every call; a null list counts as zero.
        LogUtils.d("getItemCount : " + (mData != null ? mData.size() : 0));
        return (mData != null && mData.size() >= 1) ? mData.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView moodIcon;
        ImageView weathIcon;
        TextView year;
        TextView month;
        TextView day;
        View root;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
