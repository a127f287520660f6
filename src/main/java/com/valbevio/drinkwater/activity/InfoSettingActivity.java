/*
 * Lets the current user edit their profile (photo, nickname, sex, birthday, address, phone and
 * tips) and upload the changes. init loads the stored user into mUser and keeps an untouched copy
 * in mOriginUser; clicks, dialogs and the image picker then change mUser, the text fields or
 * mFilePath. The title bar's right action calls modify, which checks the input, compares it with
 * the copy, and sends a multipart request only when something differs. On a success reply the
 * returned user replaces the stored one, the image cache is reset, a "user_change" broadcast goes
 * out and the screen closes.
 */
package com.valbevio.drinkwater.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.DateSelectDialog;
import com.valbevio.drinkwater.dialog.SexChooseDialog;
import com.valbevio.drinkwater.dialog.ZoomPopupDialog;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.BitmapUtils;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;
import com.valbevio.drinkwater.utils.Tools;
import com.valbevio.drinkwater.utils.UriUtils;
import com.valbevio.drinkwater.view.CommonTitleView;
import com.valbevio.drinkwater.view.RoundNetImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InfoSettingActivity extends BaseActivity implements View.OnClickListener {
    private View mRoot;
    private RoundNetImageView mHeadImg;
    private TextView mSex;
    private TextView mBirthday;
    private EditText mTips;
    private EditText mPhoneNo;

    private TextView mAddress;
    private LinearLayout mTipsLayout;
    private CommonTitleView mTitleView;
    private View mNicknameLayout;
    private View mHeadLayout;
    private View mSexLayout;
    private View mAddrsslayout;
    private View mPhoneNoLayout;
    private EditText mNickName;
    /**
     * Working copy that the dialogs edit and that is rebuilt from the server reply after a
     * successful save; its sex, birthday and userId are what modify sends.
     */
    private InfoModel mUser;
    /**
     * Snapshot filled once in init and not edited afterwards; modify compares against it to decide
     * whether a request is needed at all.
     */
    private InfoModel mOriginUser;
    private View mQuitLogin;
    /**
     * Request code given to the system picker by chooseImage and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 71;
    private Handler mHandler = new Handler();
    /**
     * File to upload as the new head image: the picked file, or its compressed copy when
     * setNativeHeadImage writes one. Null or empty means no photo is sent.
     */
    private String mFilePath;
    private View mBirthdayLayout;
    /**
     * Set once a picked photo yields a path; it makes modify send a request even when no text
     * field changed.
     */
    private boolean isPhotoChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_setting);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mRoot = findViewById(R.id.root);
        mTitleView = (CommonTitleView)findViewById(R.id.titleview);
        mTitleView.setTranslateBg(true);
        mTitleView.setTitle("个人信息");
        mTitleView.setRightText("保存");
        // Left action closes without saving; right action runs modify.
        mTitleView.setCLickListener(() -> finish(), () -> {
            modify();
        });
        mHeadLayout = findViewById(R.id.head_layout);
        mNicknameLayout = findViewById(R.id.nickname_layout);
        mSexLayout = findViewById(R.id.sex_layout);
        mAddrsslayout = findViewById(R.id.address_layout);
        mPhoneNoLayout = findViewById(R.id.phoneNO);
        mNickName = (EditText) findViewById(R.id.nickname);
        mHeadImg = (RoundNetImageView)findViewById(R.id.head_img);
        mSex = (TextView)findViewById(R.id.sex);
        mTipsLayout = (LinearLayout)findViewById(R.id.jianjie_layout);
        mTips = (EditText)findViewById(R.id.jianjie);
        mAddress = (TextView)findViewById(R.id.address);
        mBirthday = (TextView)findViewById(R.id.birthday);
        mPhoneNo = (EditText)findViewById(R.id.phone_no);
        mQuitLogin = findViewById(R.id.quit_login);
        mBirthdayLayout = findViewById(R.id.birthday_layout);
        mTipsLayout.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mAddress.setOnClickListener(this);
        mAddrsslayout.setOnClickListener(this);
        mPhoneNoLayout.setOnClickListener(this);
        mHeadLayout.setOnClickListener(this);
        mNicknameLayout.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mQuitLogin.setOnClickListener(this);
        // init fills the views, so it has to run after every findViewById above.
        init();
    }

    private void init() {
        mUser = InfoModel.getUser(this);
        LogUtils.d("InfoSettingActivity user = " + mUser.toString());
        // Sex 1 picks the female default picture and any other value the male one; this
        // placeholder is replaced just below by a cached bitmap or the URL load.
        if (mUser.getSex() == 1)
            mHeadImg.setImageResource(R.drawable.woman_default);
        else
            mHeadImg.setImageResource(R.drawable.man_default);
        mOriginUser = new InfoModel();
        mOriginUser.copyValue(mUser);
        // The cache is keyed by the head image URL; a hit shows the stored bitmap directly, a miss
        // hands the URL to the view.
        Object obj = AlkLruCache.get(mUser.headImg);
        if (obj != null) {
            Bitmap bmp = (Bitmap) obj;
            mHeadImg.setImageBitmap(bmp);
        } else
            mHeadImg.setImageURL(mUser.getHeadImg());
        mNickName.setText(mUser.getNickname());
        mBirthday.setText(mUser.getBirthday());
        if (mUser.getSex() == 1)
            mSex.setText(getString(R.string.sex_woman));
        else
            mSex.setText(getString(R.string.sex_man));
        mTips.setText(mUser.getTips());
        // Posted 100 ms later through mHandler; it puts the cursor after the last character of the
        // nickname.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNickName.setSelection(mNickName.getText().length());
            }
        }, 100);
        mPhoneNo.setText(mUser.getMobile());
        mAddress.setText(mUser.getAddress());
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its box in window
     * coordinates; the tests are strict, so the border counts as outside. E.g. a field at left 40,
     * top 300, 600 wide and 100 high covers 40..640 by 300..400: a touch at (100, 350) returns
     * false, one at (100, 500) or at x exactly 40 returns true. A null or non-EditText view
     * returns false.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX()
                    < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down can close the keyboard: if the focused field was touched outside, the
        // keyboard is hidden and focus cleared, and the event is still dispatched so the tapped
        // view receives it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mNickName.clearFocus();
                    mAddress.clearFocus();
                    mTips.clearFocus();
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go the same way as in the base class: the window first, then onTouchEvent
        // when nothing consumed the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Each row only moves focus or opens a chooser; nothing is saved until modify runs.
        if (mHeadLayout == v) {
            //图片选择
            chooseImage();
        } else if (mNicknameLayout == v) {
            mNickName.requestFocus();
            mNickName.setSelection(mNickName.getText().length());
        } else if (mSexLayout == v) {
            // The dialog opens with the current sex preselected; a choice updates the label and
            // mUser, then Tools.adjustUserHeadImage is called with the updated user.
            new SexChooseDialog().show(this, (selected, sex) -> {
                if (sex == 1)
                    mSex.setText(getString(R.string.sex_woman));
                else
                    mSex.setText(getString(R.string.sex_man));
                mUser.setSex(sex);
                //默认头像的处理
                Tools.adjustUserHeadImage(mUser);
            }, (mUser.getSex()));
        } else if (v == mAddress || mAddrsslayout == v) {
            LogUtils.d("adress click");
            hideInputSoft();
            ZoomPopupDialog zoomPopupDialog = new ZoomPopupDialog(this, findViewById(R.id.root), "1", new ZoomPopupDialog.Callback() {
                @Override
                public void onResult(String area, String city, String province, String slt) {
                    // Only area is used; city, province and slt are ignored, and the same string
                    // goes to the label and to mUser.
                    mAddress.setText(area);
                    mUser.setAddress(area);
                }
            });
            zoomPopupDialog.show();
        } else if (mPhoneNoLayout == v) {
            mPhoneNo.requestFocus();
            mPhoneNo.setSelection(mPhoneNo.getText().length());
        } else if (mTipsLayout == v) {
            mTips.requestFocus();
            mTips.setSelection(mTips.getText().length());
        } else if (mQuitLogin == v) {
            // Only closes this screen and shows the logout message; no user data is touched in
            // this branch.
            finish();
            ToastUtils.showToast(this, getString(R.string.logout_tips));
        } else if (mBirthdayLayout == v) {
            // The dialog starts at the current birthday; its three parts are joined with hyphens,
            // so y "1990", m "5", d "12" becomes "1990-5-12", which is stored in mUser and shown.
            DateSelectDialog dateSelectDialog = new DateSelectDialog(this, mRoot, new DateSelectDialog.Callback() {
                @Override
                public void onResult(String y, String m, String d) {
                    String beginDay;
                    beginDay = y + "-" + m + "-" + d;
                    mUser.setBirthday(beginDay);
                    mBirthday.setText(beginDay);
                }
            }, mUser.getBirthday());
            dateSelectDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code is handled; a cancelled pick or null data leaves
        // everything unchanged.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            //图片选择返回
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {
                    // A multi-select result carries its picks in clip data and only the first is
                    // used; otherwise the single URI from getData is used. If neither gives a URI,
                    // mFilePath keeps what it held before, and an exception while resolving clears
                    // it.
                    if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                        mFilePath = UriUtils.getPath(this, data.getClipData().getItemAt(0).getUri());
                    } else if (data.getData()!= null)
                        mFilePath = UriUtils.getPath(this, data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                    mFilePath = null;
                }
                if (!TextUtils.isEmpty(mFilePath)) {
                    LogUtils.d("select picture : " + mFilePath);
                    setNativeHeadImage(mFilePath);
                    // Set whenever a path was resolved, whether or not the bitmap decoded.
                    isPhotoChanged = true;
                }
            }
        }
    }

    private void chooseImage() {
        // Opens the system picker for any image type; the result comes back to onActivityResult
        // with REQUEST_CODE_PICK_IMAGE.
        SystemUtils.openSystemFile(this, "image/*", REQUEST_CODE_PICK_IMAGE);
    }

    private void hideInputSoft() {
        hideInputMethod(mPhoneNo);
        hideInputMethod(mNickName);
        hideInputMethod(mTips);
    }
    /**
     * Files of 1 MiB (1,048,576 bytes) or more are compressed into a copy in the app's files, and
     * mFilePath points at the copy, so the picked photo stays as it was. For example, 1,500,000
     * bytes qualifies and 900,000 does not. The bitmap shown is the one decoded before that call.
     */
    private void setNativeHeadImage(String filepath) {
        Bitmap bmp;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        BitmapFactory.decodeFile(filepath, opts);
        int maxW = getResources().getDisplayMetrics().widthPixels;
        int maxH = getResources().getDisplayMetrics().heightPixels;
        opts.inSampleSize = 1;
        // Doubles the sample size while both halved dimensions still reach the screen's, stopping
        // before either would fall below it. E.g. 4320x7680 on a 1080x1920 screen: 2 gives
        // 2160x3840, 4 gives 1080x1920, 8 would give 540 wide, so 4 is used. An image already
        // smaller than the screen in either direction stays at 1.
        while (opts.outWidth / (opts.inSampleSize * 2) >= maxW && opts.outHeight / (opts.inSampleSize * 2) >= maxH) {
            opts.inSampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(filepath, opts);
        // An unreadable file ends here; nothing is shown and mFilePath still names the picked
        // file.
        if (bmp == null) {
            return;
        }
        File file = new File(filepath);
        if (file.length() >= 1024*1024*1) {
            file = new File(getFilesDir(), System.currentTimeMillis() + "_" + file.getName());
            BitmapUtils.compressImage(bmp, file);
            mFilePath = file.getAbsolutePath();
        }
        // Logs the size of the copy if one was written, otherwise of the original.
        LogUtils.d("compresss after : " + file.length());
        mHeadImg.setImageBitmap(bmp);
    }

    /**
     * Checks in order: network, phone number, then whether anything differs from mOriginUser. A
     * failed check returns after a toast, and the no-change case closes the screen without any
     * request.
     */
    private void modify() {
        if (!SystemUtils.isNetworkConnected(this)) {

            ToastUtils.showToast(this, getString(R.string.bad_connect));
            return;
        }
        final String phoneNo = mPhoneNo.getText().toString();
        LogUtils.d("infoSettingActivity phoneNo : " + phoneNo +"  " + phoneNo.length());
        // An empty phone number is accepted; a non-empty one must pass SystemUtils.isMobileNO.
        if (!TextUtils.isEmpty(phoneNo) && !SystemUtils.isMobileNO(phoneNo)) {
            ToastUtils.showToast(this, getString(R.string.phoneno_wrong));
            return;
        } else if (!TextUtils.isEmpty(phoneNo)) {
            if (!SystemUtils.isMobileNO(phoneNo)) {
                ToastUtils.showToast(this, getString(R.string.phoneno_wrong));
                return;
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // The nickname is copied into mUser before the comparison, so the nickname test sees the
        // edited text.
        mUser.setNickname(mNickName.getText().toString());
        // Phone and tips are read from their fields, sex, address, nickname, birthday and userId
        // from mUser; a new photo alone also counts as a change.
        if ((mUser.getSex() != mOriginUser.getSex() || !mUser.getUserId().equals(mOriginUser.getUserId())
                || !mPhoneNo.getText().toString().equals(mOriginUser.getMobile()) || !mUser.getNickname().equals(mOriginUser.getNickname())
                || !mUser.getAddress().equals(mOriginUser.getAddress()) || !mTips.getText().toString().equals(mOriginUser.getTips())) || isPhotoChanged || !mUser.getBirthday().equals(mOriginUser.getBirthday()) ) {

        } else {
            finish();
            return;
        }
        // Every field is sent, changed or not: mobile, nickname, address and tips from the
        // on-screen text, sex and birthday from mUser.
        params.put("userId", mUser.getUserId());
        params.put("mobile", mPhoneNo.getText().toString());
        params.put("nickname", mNickName.getText().toString());
        params.put("address", mAddress.getText().toString());
        params.put("sex", mUser.getSex());
        params.put("tips", mTips.getText().toString());
        params.put("birthday", mUser.getBirthday());
        List<File> files = new ArrayList<>();
        // With no picked photo the file list stays empty and only the form fields are sent.
        if (!TextUtils.isEmpty(mFilePath))
            files.add(new File(mFilePath));
        HttpManager.requestWithFiles(this, "https://www.app-server.example/drinkwater/main/modifyUser", params,
                files, new HttpRequester.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("aleck", "modify account failed:");
                        e.printStackTrace();
                        // The toast is posted to the UI thread with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(InfoSettingActivity.this, getString(R.string.bad_connect));
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // The body is read here, before switching threads, and only its text is
                        // handed to the UI thread.
                        final String result = response.body().string();
                        Log.i("aleck", "modify account onSuccess:" + result);
                        InfoSettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty body is treated like a lost connection.
                                if (TextUtils.isEmpty(result)) {
                                    ToastUtils.showToast(InfoSettingActivity.this, getString(R.string.bad_connect));
                                    return;
                                } else {
                                    try {
                                        JSONObject object = JSONObject.parseObject(result);
                                        // State "0" means success. Any other state shows the
                                        // server's "msg". A parse error shows the connection
                                        // message, and the screen stays open.
                                        if (object.getString("state").equals("0")) {
                                            ToastUtils.showToast(InfoSettingActivity.this, getString(R.string.modify_account_success));
                                            JSONObject usr = object.getJSONObject("user");
                                            // The "user" object from the reply replaces mUser and
                                            // is written to the database; the whole image cache is
                                            // emptied, Tools.cahceHeadImage is given the new user,
                                            // and the "user_change" broadcast tells other
                                            // receivers before this screen closes.
                                            mUser = JSON.parseObject(usr.toJSONString(), new TypeReference<InfoModel>(){});
                                            Log.i("aleck", "modify account user:" + mUser.toString());

                                            Database.getInstance(InfoSettingActivity.this).updateUserInfo(mUser);
                                            AlkLruCache.clear();
                                            Tools.cahceHeadImage(mUser, true);
                                            Log.i("aleck", "modify account after user:" + InfoModel.getUser(InfoSettingActivity.this).toString());
                                            Intent intent = new Intent("user_change");
                                            sendBroadcast(intent);
                                            finish();
                                        } else {
                                            String msg = object.getString("msg");
                                            ToastUtils.showToast(InfoSettingActivity.this, msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToast(InfoSettingActivity.this, getString(R.string.bad_connect));
                                    }
                                }
                            }
                        });

                    }
                }, true);
    }
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        // Constants.IS_IN_APP is set on every resume; nothing in this class resets it.
        Constants.IS_IN_APP = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
