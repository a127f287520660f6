/*
 * Shows a bottom sheet listing the fixed note templates from Constants.NOTE_TEMPLATE_STR as
 * tappable text rows, and reports the tapped row's index through Callback before closing. show
 * sets the shared Constants.ISDIALOGSHOWING flag, which the dismiss listener clears, and builds
 * the rows before the dialog appears.
 */
package com.valbevio.drinkwater.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnBackPressListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.utils.SystemUtils;

public class NoteTemplateDialog {

    Context mContext;
    Database mDatabase;
    DialogPlus mDialog;
    private Callback mCallback;

    private int mSex = 0;

    public interface Callback {
        void onResult(int index);
    }

    public void init() {

    }

    /**
     * context must be an Activity, because the content height is computed by casting it; any other
     * Context makes the cast throw ClassCastException.
     */
    public void show(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
        mDatabase = Database.getInstance(context);
        mSex = mDatabase.getUserInfo().sex;
        View view = LayoutInflater.from(context).inflate(R.layout.note_template_dialog, null);
        LinearLayout container = view.findViewById(R.id.container);
        // The sheet is 40% of the screen height, truncated to an int: on a 2000 px tall screen,
        // (int) (2000 * 0.4f) gives 800 px.
        mDialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight((int) (SystemUtils.getScreenHeight((Activity) mContext) * 0.4f))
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
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {

                    }
                })
                .create();
        Constants.ISDIALOGSHOWING = true;
        initTemplate(container);
        mDialog.show();
    }

    private void initTemplate(LinearLayout container) {
        String data[] = Constants.NOTE_TEMPLATE_STR;
        int size = data.length;
        // The base unit is getScaleSize(10); each row gets four units of left indent and one unit
        // on the other three sides.
        int padding = SystemUtils.getScaleSize(mContext, 10);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(mContext);
            textView.setText(data[i]);
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setTextSize(16);
            textView.setGravity(Gravity.LEFT);
            textView.setPadding(padding * 4, padding, padding, padding);
            textView.setBackgroundResource(R.drawable.item_background);
            // Copied into a per-iteration local so each click listener reports its own row.
            int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback gets the position in NOTE_TEMPLATE_STR, not the text itself,
                    // and the dialog then closes at once with no delay.
                    mCallback.onResult(index);
                    mDialog.dismiss();
                }
            });
            container.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

}
