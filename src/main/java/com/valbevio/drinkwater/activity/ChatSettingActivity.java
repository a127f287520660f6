/*
 * Edits the chat partner's name, relation and head image, which are stored on the InfoModel user.
 * onCreate fills the form from the stored user and shows the head image from the LRU cache, a URL,
 * or a local file. Tapping the head opens the system file picker, and onActivityResult turns the
 * chosen Uri into mFilePath and previews it. The title's save action runs modify: it validates the
 * name, writes the user to the database, refreshes the image cache, broadcasts "chat_info_change"
 * and closes. The back key or the other title action closes without saving.
 */
package com.valbevio.drinkwater.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.BitmapUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.UriUtils;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.NetImageView;

import java.io.File;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.head_layout)
    View mHeadLayout;
    @BindView(R.id.head_img)
    NetImageView mHeadImg;
    @BindView(R.id.nickname_layout)
    View mNickNameLayout;
    @BindView(R.id.nickname)
    EditText mNickNameEdit;

    @BindView(R.id.relation_layout)
    View mRelationLayout;
    @BindView(R.id.relation_text)
    EditText mRelationText;

    private CommonTitleView mTitleView;
    private InfoModel mUser;

    /**
     * Matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        ButterKnife.bind(this);
        Constants.LAST_ACTIVITY = "other";
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mTitleView = findViewById(R.id.titleview);
        mTitleView.setTitle(getString(R.string.chat_setting));
        mTitleView.setRightText("保存");
        // The first callback closes without saving; the second saves through exit().
        mTitleView.setCLickListener(() -> finish(), () -> exit());

        mUser = InfoModel.getUser(this);
        mNickNameEdit.setText(mUser.getChartName());

        mRelationText.setText(mUser.getChartRelation());

        String imagePath = mUser.getChartHeadImg();

        if (!TextUtils.isEmpty(imagePath)) {
            // The cache is keyed by the image path, and a hit is assumed to hold a Bitmap.
            Object cache = AlkLruCache.get(imagePath);

            if (cache != null) {
                Bitmap photo = (Bitmap) cache;
                mHeadImg.setImageBitmap(photo);
            } else {
                // Paths starting with "http" load from the network; any other path is decoded from
                // local storage.
                if (imagePath.startsWith("http")) {
                    mHeadImg.setImageURL(imagePath);
                } else {
                    setNativeHeadImage(imagePath);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the screen and discards unsaved edits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.head_layout, R.id.nickname_layout})
    @Override
    public void onClick(View v) {
        if (v == mHeadLayout) {
            chooseImage();
        } else if (v == mNickNameLayout) {
            mNickNameEdit.requestFocus();
            // Puts the cursor after the existing name.
            mNickNameEdit.setSelection(mNickNameEdit.getText().length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            try {
                Uri imagepathUri = null;
                // When the picker returns several items, only the first is used. If it returns
                // neither clip data nor a data Uri, mFilePath keeps its earlier value.
                if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                    imagepathUri = data.getClipData().getItemAt(0).getUri();
                    mFilePath = UriUtils.getPath(this, imagepathUri);
                } else if (data.getData() != null) {
                    imagepathUri = data.getData();
                    mFilePath = UriUtils.getPath(this, imagepathUri);
                }
            } catch (Exception e) {
                // A path that cannot be resolved clears mFilePath, so nothing is previewed and
                // modify keeps the old head image.
                e.printStackTrace();
                mFilePath = null;
            }
            if (!TextUtils.isEmpty(mFilePath)) {
                LogUtils.d("select picture : " + mFilePath);
                setNativeHeadImage(mFilePath);
                isPhotoChanged = true;
            }

        }
    }

    private void chooseImage() {
        SystemUtils.openSystemFile(this, "image/*", REQUEST_CODE_PICK_IMAGE);
    }

    private void exit() {
        modify();
    }

    // Image file path
    private String mFilePath;

    /**
     * Decodes the whole file and displays that bitmap in both branches below. For a picked 2 MB
     * file, a compressed copy is written to app storage with a timestamp prefix, and mFilePath is
     * pointed at it so modify stores the copy. A 500 KB file keeps its original path. When called
     * from onCreate with the stored path, mFilePath differs and is not redirected.
     */
    private void setNativeHeadImage(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        File file = new File(filePath);
        // compress files of 1 MB or more
        if (file.length() >= 1048576L) {
            File copy = new File(getFilesDir(), System.currentTimeMillis() + "_" + file.getName());
            BitmapUtils.compressImage(bitmap, copy);
            if (filePath.equals(mFilePath)) {
                mFilePath = copy.getAbsolutePath();
            }
            file = copy;
        }
        LogUtils.d("compresss after : " + file.length());
        mHeadImg.setImageBitmap(bitmap);
    }

    /**
     * An empty name only shows a toast and returns, leaving the screen open and nothing saved. The
     * user is read again from InfoModel rather than reusing mUser.
     */
    private void modify() {
        if (TextUtils.isEmpty(mNickNameEdit.getText().toString())) {
            ToastUtils.showToast(this, "请填写TA的姓名");
            return;
        }

        String relation = mRelationText.getText().toString();
        InfoModel user = InfoModel.getUser(this);

        // The stored head image changes only when a new file was picked in this session.
        if (!TextUtils.isEmpty(mFilePath)) {
            user.setChartHeadImg(mFilePath);
        }

        user.setChartName(mNickNameEdit.getText().toString());
        user.setChartRelation(relation);
        Database.getInstance(this).updateUserInfo(user);
        // The whole cache is cleared before the head image is cached again, so the stale entry for
        // this path does not survive.
        AlkLruCache.clear();
        Tools.cahceHeadImage(user, true);

        LogUtils.d("BROADCAST_CHANGE_CHAT send " + user.toString());
        // This is the action ChatManagerActivity listens for to refresh its title and partner
        // avatars.
        sendBroadcast(new Intent("chat_info_change"));
        finish();
    }

    private boolean isPhotoChanged = false;

}
