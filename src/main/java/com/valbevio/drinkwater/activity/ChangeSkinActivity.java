/*
 * Shows a skin list screen where both the title-bar action and the back key run a save step: it
 * shows a progress dialog for 1500 ms and then closes the activity. The list is a RecyclerView
 * driven by SkinItemAdapter over mData, which starts empty and is not filled here. choose() copies
 * the adapter's current selection into mTempSkinIndex. onResume and onPause report to Analytics,
 * and onResume also marks the app as in the foreground through Constants.IS_IN_APP.
 */
package com.valbevio.drinkwater.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.SkinItemAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class ChangeSkinActivity extends BaseActivity {

    @BindView(R.id.listview)
    RecyclerView mListView;

    @BindView(R.id.titlebar)
    CommonTitleView titleBar;

    private int mTempSkinIndex;
    /**
     * Guards save() so that repeated back presses or title taps while the dialog is showing start
     * only one delayed finish.
     */
    private boolean mSaving;
    List<SkinItemAdapter.Data> mData = new ArrayList<>();
    SkinItemAdapter mAdapter;
    String mCustiomMusic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "other";
        setContentView(R.layout.activity_ring_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ButterKnife.bind(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mCustiomMusic = DataShare.getStringValue("customringpath");
        mListView.setLayoutManager(manager);

        titleBar.setTranslateBg(true);
        titleBar.setTitle("主题选择");
        // The title bar's click callback saves and closes; null is passed as the second listener.
        titleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                save();
            }
        }, null);
        titleBar.setRightText("");

        mAdapter = new SkinItemAdapter(this, mData);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The dialog and the delayed finish run on a Handler tied to the calling thread's looper.
     * mSaving is never reset, because the activity finishes 1500 ms later.
     */
    private void save() {
        if (mSaving) {
            return;
        }
        mSaving = true;
        final ProgressDialog dialog = ProgressDialog.createDialog(this);
        dialog.setText(getString(R.string.change_theme));
        dialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        }, 1500);
    }

    public void choose() {
        mTempSkinIndex = mAdapter.getCurChoose();
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed on ACTION_DOWN and routed through save(), so the activity leaves only
        // after the delay rather than at once.
        if((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            save();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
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

}
