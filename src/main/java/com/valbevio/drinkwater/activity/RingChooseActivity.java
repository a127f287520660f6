/*
 * Shows the app's bundled ring tones followed by one row for a system or user-picked sound, and
 * saves the choice in DataShare. onCreate builds the rows from Constants.RING_RES_IDS and
 * RING_RES_NAMES and marks the selected row from stored values. mCustiomMusic decides the mode:
 * empty means a bundled ring, and non-empty means a file path. onActivityResult turns a picked
 * file into that path and calls choose(), which writes either ringIndex or customringpath.
 */
package com.valbevio.drinkwater.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.RingItemAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.UriUtils;
import com.valbevio.drinkwater.view.CommonTitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 铃声选择界面
 */
public class RingChooseActivity extends BaseActivity {


    @BindView(R.id.listview)
    RecyclerView mListView;
    @BindView(R.id.titlebar)
    CommonTitleView titleBar;
    /**
     * Rows in display order, one per bundled ring and then the system row. The adapter shares this
     * list, so edits need notifyDataSetChanged.
     */
    List<RingItemAdapter.Data> mData = new ArrayList<>();
    RingItemAdapter mAdapter;
    /**
     * Path of the custom sound. A null or empty value selects a bundled ring, as useAppRing reads
     * it.
     */
    String mCustiomMusic;
    private static final int REQUEST_CODE_PICK_AUDIO = 69;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.LAST_ACTIVITY = "other";
        setContentView(R.layout.activity_ring_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ButterKnife.bind(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mCustiomMusic = DataShare.getStringValue("customringpath");
        mListView.setLayoutManager(manager);
        titleBar.setTranslateBg(true);
        titleBar.setTitle("\u94c3\u58f0\u9009\u62e9");
        titleBar.setCLickListener(new CommonTitleView.OnClickListener() {
            @Override
            public void onCLick() {
                RingChooseActivity.this.finish();
            }
        }, null);
        titleBar.setRightText("");
        int ringIndex = DataShare.getValue("ringIndex");


        // RING_RES_NAMES must be at least as long as RING_RES_IDS or this loop throws. A stored
        // ringIndex of -1, as written after a file pick, matches no row.
        for (int i = 0; i < Constants.RING_RES_IDS.length; i++) {
            RingItemAdapter.Data d = new RingItemAdapter.Data();
            d.data = Constants.RING_RES_NAMES[i];
            d.resid = Constants.RING_RES_IDS[i];
            d.isSystemItem = false;
            if (ringIndex == i) {
                d.isSelected = true;
            } else {
                d.isSelected = false;
            }
            mData.add(d);
        }
        // With three bundled rings the list has four rows, and this system row sits at position 3.
        // It is selected only when a custom path is stored.
        RingItemAdapter.Data d = new RingItemAdapter.Data();
        d.data = getString(R.string.sys_ring);
        d.resid = 0;
        if (!useAppRing()) {
            d.isSelected = true;
        } else {
            d.isSelected = false;
        }
        d.isSystemItem = true;
        mData.add(d);
        mAdapter = new RingItemAdapter(this, mData);

        mListView.setAdapter(mAdapter);


    }

    public void showSys(){
    }

    public void chooseSystemAudio() {
        SystemUtils.openSystemFile(this);
    }

    /**
     * With no custom path, this wipes customringpath and saves the adapter's chosen position as
     * ringIndex. Otherwise it saves the path and leaves ringIndex untouched.
     */
    public void choose() {
        if (useAppRing()) {
            clearCustomMusic();
            DataShare.putValue("ringIndex", mAdapter.getCurChoose());
        } else {
            DataShare.putValue("customringpath", mCustiomMusic);
        }
    }

    /**
     * Only updates the in-memory path; nothing is stored until choose() runs.
     */
    public void seteCustionMusic(String path) {
        mCustiomMusic = path;
    }

    public void clearCustomMusic() {
        DataShare.putValue("customringpath", "");
    }

    private boolean useAppRing() {
        if (TextUtils.isEmpty(mCustiomMusic)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_PICK_AUDIO && resultCode == RESULT_OK) {
            String path = "";
            if (intent != null) {
                // With several items, each pass overwrites path, so the last item that resolves
                // wins. An item that throws keeps the previous value.
                if (intent.getClipData() != null) {
                    int count = intent.getClipData().getItemCount();
                    int currentItem = 0;
                    while (currentItem < count) {
                        Uri imageUri = intent.getClipData().getItemAt(currentItem).getUri();
                        try {
                            path = UriUtils.getPath(this, imageUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        currentItem = currentItem + 1;
                    }

                } else if (intent.getData() != null) {

                    try {
                        path = UriUtils.getPath(this, intent.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // ringIndex is reset and every row cleared before choose(). If the path resolved
                // to empty, choose() takes the bundled-ring branch and overwrites the -1 with the
                // adapter's choice. Otherwise the path is saved and -1 stays.
                DataShare.putValue("ringIndex", -1);
                Iterator<RingItemAdapter.Data> it = mData.iterator();
                while (it.hasNext()) {
                    it.next().isSelected = false;
                }
                mCustiomMusic = path;
                choose();
                mAdapter.notifyDataSetChanged();
            }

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
