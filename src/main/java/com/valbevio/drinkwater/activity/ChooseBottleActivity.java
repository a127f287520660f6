/*
 * Lets the user pick a bottle type from a grid and then a volume for that type. init rebuilds the
 * grid, three cells per row, from the icon and name arrays in Constants. It marks the cell whose
 * index equals the stored "bottle_type_index" value, and each cell shows that type's stored volume
 * in ml. Tapping a cell stores the type, rebuilds the grid and opens showBottleDialog, a bottom
 * sheet with a wheel picker of that type's volumes. Confirming stores the type and the wheel
 * position under the per-type key in DataShare, refreshes the home widget and rebuilds the grid
 * again.
 */
package com.valbevio.drinkwater.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.itheima.wheelpicker.WheelPicker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.r0adkll.slidr.Slidr;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.ChooseBottleAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.DrinkWidgetProvider;
import com.valbevio.drinkwater.view.ElasticImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseBottleActivity extends BaseActivity {

    private Database mDatabase;
    /**
     * Bottle type read from preferences at the start of each init; the dialog's confirm handler
     * writes it back as the chosen type, so it must already reflect the cell just tapped.
     */
    private int mCurIndex;
    @BindView(R.id.titlebar)
    CommonTitleView titleView;
    @BindView(R.id.man)
    ElasticImageView mMan;
    @BindArray(R.array.drink_tips2)
    String[] drink_tips;
    @BindView(R.id.container)
    LinearLayout mConatainer;
    @BindView(R.id.desc)
    TextView mDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the content draw behind the status bar, which is why the title bar is given a
        // translucent background below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_choose_bottle);
        Slidr.attach(this);
        // Must follow setContentView so the bound views exist; init uses them right after.
        ButterKnife.bind(this);
        titleView.setTranslateBg(true);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Constants.IS_IN_APP = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    private void showBottleDialog(final int index) {
        // Stored wheel position for this bottle type, used to preselect the row the user chose
        // last time.
        int tmp = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[index]);

        int[] allBottleVolume = Constants.getVolumeByBottle(index);
        final ChooseBottleAdapter adapter = new ChooseBottleAdapter(this, allBottleVolume);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_bottle, null);

        // Labels keep the order of the volume array, so a wheel position is also an array index;
        // with volumes {200, 300, 500}, choosing "300" stores position 1.
        List<String> data = new ArrayList<>();
        for (int i = 0; i < allBottleVolume.length; i++) {
            data.add(allBottleVolume[i] + "");
        }

        final View line = view.findViewById(R.id.pick_line_bg);
        final WheelPicker picker = view.findViewById(R.id.wheel1);

        // size the highlight bar to the middle third of the picker once it is laid out
        line.post(() -> {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) line.getLayoutParams();
            // With a picker 300 px tall the bar gets 99 px, since the float product 99.99 is
            // truncated by the int cast.
            params.height = (int) (picker.getHeight() * 0.3333f);
            params.width = picker.getWidth();
            line.setLayoutParams(params);
        });

        picker.setData(data);
        picker.setSelectedItemPosition(tmp);

        final View confirm = view.findViewById(R.id.confirm);
        final View cancel = view.findViewById(R.id.cancel);


        final DialogPlus dialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(view))

                .setOverlayBackgroundResource(R.color.half_translate_color1)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setGravity(Gravity.BOTTOM)
                .setContentBackgroundResource(R.drawable.transparent_bg)
                .setOnItemClickListener((dialog, item, view1, position) -> {

                })
                .setOnDismissListener(dialog -> Constants.ISDIALOGSHOWING = false)
                .create();

        dialogPlus.show();
        // Set after show and cleared by the dismiss listener, so the global flag is true while the
        // sheet is open.
        Constants.ISDIALOGSHOWING = true;
        adapter.setItemClickListener(position -> {

        });

        cancel.setOnClickListener(v -> dialogPlus.dismiss());

        confirm.setOnClickListener(v -> {
            // Writes mCurIndex rather than index; the two match because the cell tap that opens
            // this dialog first stores the type and reruns init.
            DataShare.putValue("bottle_type_index", mCurIndex);
            DataShare.putValue(Constants.KEY_BOTTLE_VOLUME_INDEX[index], picker.getCurrentItemPosition());
            dialogPlus.dismiss();
            DrinkWidgetProvider.instance.notify(this);
            // Rebuilds the grid so the tapped cell now shows the newly confirmed volume.
            init();
        });
    }

    private void init() {

        mDatabase = Database.getInstance(this);

        // init runs again after every tap and every confirm, so old rows are removed first or the
        // grid would be duplicated.
        mConatainer.removeAllViews();
        titleView.setTitle(getString(R.string.choose_bottle_title));
        titleView.hideRight();
        titleView.setCLickListener(() -> finish(), null);

        mDesc.getPaint().setFlags((Paint.UNDERLINE_TEXT_FLAG));
        mDesc.setOnClickListener(v -> startActivity(new Intent(this, DrinkDescActivity.class)));

        final int[] ALL_BOTTLE_ICONS = Constants.getAllBottleIcons();
        final String[] ALL_NAMES = Constants.getAllBottleNames();

        int tmp = DataShare.getValue("bottle_type_index");

        int index = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[tmp]);
        mCurIndex = tmp;

        final int num_per_line = 3;

        // Ceiling division: with 7 icons, 7 / 3 = 2 full rows plus 1 for the leftover icon gives 3
        // rows.
        int totalLine = ALL_BOTTLE_ICONS.length / num_per_line;
        if (ALL_BOTTLE_ICONS.length % num_per_line != 0) {
            totalLine += 1;
        }

        System.out.println("curIndex =>" + mCurIndex);

        LayoutInflater inflater = LayoutInflater.from(this);
        for (int line = 0; line < totalLine; line += 1) {
            LinearLayout linearLayout = new LinearLayout(this);

            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < num_per_line; i++) {
                // Row-major position in the icon array; row 1, column 2 gives 1 * 3 + 2 = 5.
                index = line * num_per_line + i;
                // Each cell reads its own type's stored wheel position and converts it to
                // millilitres through getVolumeByBottleAndIndex.
                int volumeIndex = DataShare.getValue(Constants.KEY_BOTTLE_VOLUME_INDEX[index]);
                LogUtils.d("chushihua:" + volumeIndex);

                final LinearLayout linearLayout1 = (LinearLayout) inflater.inflate(R.layout.item_choose_bottle, null);

                final ViewGroup root = (ViewGroup) linearLayout1.findViewById(R.id.root);

                final TextView nane = (TextView) linearLayout1.findViewById(R.id.name);
                final TextView volume = (TextView) linearLayout1.findViewById(R.id.volume);
                final View view = linearLayout1.findViewById(R.id.choose);
                ImageView imageView = (ImageView) linearLayout1.findViewById(R.id.icon);
                nane.setText(ALL_NAMES[index]);

                imageView.setImageResource(ALL_BOTTLE_ICONS[index]);
                nane.setText(ALL_NAMES[index]);

                // Only the selected state differs between the branches; it highlights the stored
                // type, and the volume text is the same either way.
                if (mCurIndex == index) {
                    view.setSelected(true);
                    volume.setText(Constants.getVolumeByBottleAndIndex(index, volumeIndex) + "ml");
                } else {
                    view.setSelected(false);
                    volume.setText(Constants.getVolumeByBottleAndIndex(index, volumeIndex) + "ml");
                }

                // Final copy so the click lambda captures this cell's index, not the loop variable
                // that keeps changing.
                final int tmpIndex = index;

                // Order matters: store the type, rebuild so the highlight and mCurIndex move to
                // this cell, show the toast, then open the volume dialog that relies on that
                // mCurIndex.
                view.setOnClickListener(v -> {
                    DataShare.putValue("bottle_type_index", tmpIndex);

                    init();
                    ToastUtils.showToast(this, "已更换杯型为 " + Constants.getBottleNameByIndex(this, tmpIndex));
                    showBottleDialog(tmpIndex);
                });

                // Zero width with weight 1 splits the row into three equal columns; the vertical
                // margins are 24 scaled by SystemUtils.getScaleSize.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                int size = SystemUtils.getScaleSize(this, 24);
                params.topMargin = size;
                params.bottomMargin = size;
                linearLayout.addView(linearLayout1, params);
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{getDrawable(R.drawable.choose_bottle_bg)});
            }
            mConatainer.addView(linearLayout);
        }

    }
}
