/*
 * Lets the user pick a body weight from one wheel in a bottom sheet and saves it to the user
 * record. show loads the record, keeps its weight, fills the wheel with "1".."199" and preselects
 * the stored value. The wheel listener writes the chosen number into the loaded InfoModel. Only
 * the finish button writes that record to the database and tells Callback whether the weight
 * differs from the one loaded. The shared Constants.ISDIALOGSHOWING flag is true from creation
 * until dismissal.
 */
package com.valbevio.drinkwater.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;

import java.util.ArrayList;
import java.util.List;

public class WeightChooseDialog {

    /**
     * The weight at open, compared with the edited record on finish.
     */
    private int mWeight = 0;

    Database mDatabase;

    public interface Callback{
        /**
         * Receives true when the saved weight differs from the weight at open. It is not called if
         * the dialog closes without finish.
         */
        void onResult(boolean isChange);
    }

    public void show(Context context,Callback callback) {
        mDatabase = Database.getInstance(context);
        InfoModel userInfo = mDatabase.getUserInfo();
        mWeight = userInfo.weight;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dingzhi_step2_dialog, null);
        final DialogPlus dialog = DialogPlus.newDialog(context)
                .setContentHolder(new ViewHolder(view))
                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnBackPressListener(new com.orhanobut.dialogplus.OnBackPressListener() {
                    @Override
                    public void onBackPressed(DialogPlus dialog) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new com.orhanobut.dialogplus.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus dialog) {
                        Constants.ISDIALOGSHOWING = false;
                    }
                })

                .setOnItemClickListener(new com.orhanobut.dialogplus.OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                    }
                })
                .create();
        WheelPicker weight_picker = view.findViewById(R.id.wheel1);
        View finishBtn = view.findViewById(R.id.finish);
        Constants.ISDIALOGSHOWING = true;

        List<String> weights = new ArrayList<>();
        // 199 unpadded entries, 1 through 199, so index equals weight minus 1; for example, 70
        // sits at index 69.
        for(int i=1;i<200;i++){
            weights.add(String.format("%d",i));
        }

        weight_picker.setData(weights);
        // A stored weight outside 1..199, such as 0, finds no match and selects index 0, which
        // shows 1.
        weight_picker.setSelectedItemPosition(getIndexByValue(weights,String.valueOf(userInfo.getWeight())));
        weight_picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                // Parses the list string back to a number. The record changes in memory on each
                // selection but reaches the database only on finish.
                userInfo.weight = Integer.valueOf(weights.get(position));

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });

        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves even when the weight is unchanged; the callback argument is then decided
                // by comparing with mWeight.
                mDatabase.updateUserInfo(userInfo);

                dialog.dismiss();
                if(mWeight!=userInfo.weight){
                    callback.onResult(true);
                }else{
                    callback.onResult(false);
                }
            }
        });

        View pick_line_bg = view.findViewById(R.id.pick_line_bg);

        // size the selection highlight once the wheel is laid out
        pick_line_bg.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pick_line_bg.getLayoutParams();
                // The band is one third of the wheel's height and spans its full width; a 300 px
                // wheel gives a 100 px band.
                lp.height = (int) (weight_picker.getHeight() * 0.3333f);
                lp.width = weight_picker.getWidth();
                pick_line_bg.setLayoutParams(lp);
            }
        });


        dialog.show();
    }

    /**
     * Case-insensitive linear search that falls back to index 0 when the value is not in the list.
     */
    private int getIndexByValue(List<String> list,String value){
        for(int i=0;i<list.size();i++){
            if(value.equalsIgnoreCase(list.get(i))){
                return i;
            }
        }

        return 0;
    }
    public void init() {

    }
}
