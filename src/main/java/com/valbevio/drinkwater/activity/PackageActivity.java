/*
 * Wallet screen: shows the signed-in user's accumulated reward and balance, and runs withdrawals.
 * onCreate reads the cached user, registers a private receiver and fetches fresh user data from
 * the server. requestUserInfo and getCash both replace the shared mUser from a network callback
 * and then post refresh() through mHandler, so the views are updated on the main thread. A
 * withdrawal runs onClick validation, then the showGetCash account dialog, then the getCash
 * request. On success it refreshes the balance and opens a rating prompt. The withdrawal history
 * dialog reads records straight from mUser.
 */
package com.valbevio.drinkwater.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;
import com.valbevio.drinkwater.adapter.CashAdapter;
import com.valbevio.drinkwater.database.DataShare;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.HaoPingDialog;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.http.HttpManager;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.SystemUtils;
import com.valbevio.drinkwater.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PackageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Current user, first read from local storage, then replaced by each successful server
     * response. Every display and request in this activity reads it.
     */
    private InfoModel mUser;
    private TextView mLeiJiJiangli;

    private TextView mTixianBtn;

    private EditText mTiXian;
    private TextView mTiXianAll;
    private TextView mTiXianRecord;
    private TextView mTiXianJilu;
    private TextView mYue;
    private View mQiandao;
    private View mBack;
    ProgressDialog mDialog;

    /**
     * The two actions split the work. "refresh_user" redraws from the cached mUser without network
     * traffic, while "user_change" refetches the user from the server, which in turn ends in
     * refresh().
     */
    BroadcastReceiver mBroad = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("", "BaseFragment BROADCAST2 = ");
            if (intent.getAction().equalsIgnoreCase("refresh_user")) {
                refresh();
            } else if (intent.getAction().equalsIgnoreCase("user_change")){
                requestUserInfo(mUser.getUserId());
            }
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * network callbacks run on the UI thread, where views may be touched.
     */
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_main);
        // The cached user must be read before requestUserInfo below, which needs its userId.
        mUser = InfoModel.getUser(this);

        mBack = findViewById(R.id.backbtn);
        mYue = (TextView) findViewById(R.id.wodeyue);
        mLeiJiJiangli = (TextView) findViewById(R.id.leijijiangli);
        mTiXian = (EditText) findViewById(R.id.tixian_edit);
        mTiXianAll = (TextView) findViewById(R.id.getall);
        mTixianBtn = (TextView) findViewById(R.id.tixian_btn);

        mTiXianRecord = (TextView) findViewById(R.id.wodeyue);
        mTiXianJilu = (TextView) findViewById(R.id.tixianjilu);
        mQiandao = findViewById(R.id.qiandao);

        mBack.setOnClickListener(this);
        mTiXianAll.setOnClickListener(this);
        mTixianBtn.setOnClickListener(this);

        mTiXianJilu.setOnClickListener(this);
        mTiXianJilu.getPaint().setUnderlineText(true);

        IntentFilter filter = new IntentFilter("refresh_user");
        // A view holds a single click listener, so this lambda replaces the one set earlier, and
        // the back button finishes here directly.
        mBack.setOnClickListener(v -> finish());
        mQiandao.setOnClickListener(v -> {
            startActivity(new Intent(this, TaskActivity.class));
        });
        filter.addAction("user_change");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app itself.
        registerReceiver(mBroad, filter, Context.RECEIVER_NOT_EXPORTED);
        // The fetch runs asynchronously. Until it returns, the amounts stay as the layout defines
        // them, because nothing calls refresh() beforehand.
        requestUserInfo(mUser.getUserId());
        // The global Constants.CAN_SHOW_PRODUCT flag decides whether the entry that opens
        // TaskActivity is offered at all.
        if (Constants.CAN_SHOW_PRODUCT) {
            mQiandao.setVisibility(View.VISIBLE);
        } else {
            mQiandao.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
       setWindowBlackStatusBarColor();
    }

    /**
     * Posts the userId as a form to the user-info endpoint. Only a response whose "state" is 0
     * replaces mUser; any other state, a network failure or a parse error just logs, and the
     * screen keeps its old data.
     */
    public void requestUserInfo(String userId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("userId", userId);
        HttpManager.requestForm(this, "https://www.drinkwater.example/drinkwater/main/getUserInfo", data, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d("requestUserInfo failed : ");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    LogUtils.d("requestUserInfo :success  " + result);
                    JSONObject obj = JSONObject.parseObject(result);
                    int state = obj.getInteger("state");
                    if (state == 0) {
                        JSONObject jsonDatas = obj.getJSONObject("data");
                        // The "data" object is re-serialised and bound into a new InfoModel with
                        // fastjson, which is then saved through InfoModel.setUser so other screens
                        // read the same values.
                        mUser =  JSON.parseObject(jsonDatas.toJSONString(), new TypeReference<InfoModel>(){});
                        InfoModel.setUser(PackageActivity.this, mUser);

                        // The callback may run off the main thread, so the view update is posted
                        // to mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }
                } catch (Exception e) {
                    LogUtils.d("requestUserInfo : ecepiton");
                    e.printStackTrace();
                }
            }
        }, false);
    }

    private void refresh() {
        // Without a user id there is no account to show, so the previous texts are left untouched.
        if (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {
            return;
        }
        mLeiJiJiangli.setText(SystemUtils.formatMoey(this, mUser.getTotal_mount()));
        mYue.setText(SystemUtils.formatMoey(this, mUser.getBalance()));
    }

    @Override
    public void onClick(View v) {
        // The typed amount must be at least 5 and no more than the balance before the account
        // dialog opens. For example, "3" shows cash_not_enough2. "8" with a balance of 6 shows
        // cash_not_enough. "8" with a balance of 10 opens showGetCash(8).
        if (v == mTixianBtn) {
            if  (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {

                return;
            }
            String amount = mTiXian.getText().toString();
            if (TextUtils.isEmpty(amount)) {

                return;
            }
            if (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {

                return;
            }

            int get = Integer.valueOf(amount);
            if (get < 5) {
                ToastUtils.showToast(this, getString(R.string.cash_not_enough2));
                return;
            }
            if (get > mUser.getBalance()) {
                ToastUtils.showToast(this, getString(R.string.cash_not_enough));
                return;
            }
            if (get >= 1) {
                showGetCash(Integer.valueOf(amount));
            }
        } else if (v == mTiXianAll) {
            // The full-balance path checks only that the balance is positive, then offers the
            // whole balance narrowed to int.
            if (mUser.getBalance() <= 0) {
                ToastUtils.showToast(this, getString(R.string.cash_not_enough));
                return;
            }

            if  (mUser == null || TextUtils.isEmpty(mUser.getUserId())) {

                return;
            }
            showGetCash((int) mUser.getBalance());
        } else if (v == mBack) {
            finish();
        } else if (v == mTiXianJilu) {
            showRecordDialog();
        }
    }

    /**
     * History comes only from the records carried on mUser, so it is as fresh as the last user
     * fetch or withdrawal. An empty or missing list shows a toast instead of the dialog.
     */
    public void showRecordDialog() {
        List cashRecords = new ArrayList<>();
        if (mUser != null) {
            cashRecords = mUser.getCashRecords();
        }

        if (cashRecords == null || cashRecords.size() == 0) {
            ToastUtils.showToast(this, getString(R.string.no_getcash_record));
            return;
        }
        Log.i("", "showRecordDialog = " + cashRecords.size());
        CashAdapter adapter = new CashAdapter(this, cashRecords);
        View contentView = getLayoutInflater().inflate(R.layout.record_dialog, null);
        LinearLayout yes = (LinearLayout) contentView.findViewById(R.id.confirm);
        RecyclerView record = (RecyclerView) contentView.findViewById(R.id.listview);
        record.setAdapter(adapter);
        record.setLayoutManager(new LinearLayoutManager(this));
        Dialog dialog = new Dialog(this, R.style.dialog_Transparent);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is sized to 80% of the screen width and 60% of its height, over a transparent
        // window background so the layout's own shape shows.
        lp.width = (int) (SystemUtils.getScreenWidth(this) * 0.8);
        lp.height = (int) (SystemUtils.getScreenHeight(this) * 0.6);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        yes.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.show();

    }

    private void showGetCash(int amount) {
        LogUtils.d("showGetCash => ");
        View contentView2 = getLayoutInflater().inflate(R.layout.tixianall_dialog, null);
        View yes = contentView2.findViewById(R.id.confirm);
        View no = contentView2.findViewById(R.id.cancel);
        EditText account = contentView2.findViewById(R.id.account);
        EditText name = contentView2.findViewById(R.id.realname);
        Dialog dialog2 = new Dialog(this, R.style.dialog_Transparent);
        // Account and real name saved from the last withdrawal are prefilled, so a returning user
        // usually only confirms.
        String saveAccount = DataShare.getStringValue("account");
        String saveName = DataShare.getStringValue("realName");
        if (!TextUtils.isEmpty(saveAccount)) {
            account.setText(saveAccount);
        }
        if (!TextUtils.isEmpty(saveName)) {
            name.setText(saveName);
        }
        dialog2.setContentView(contentView2);

        WindowManager.LayoutParams lp = dialog2.getWindow().getAttributes();
        lp.width = (int) (SystemUtils.getScreenWidth(this) * 0.8);
        dialog2.getWindow().setAttributes(lp);
        dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Both fields are stored before the request is sent, so they are prefilled next time even
        // if the withdrawal fails.
        yes.setOnClickListener(v -> {
            dialog2.dismiss();
            DataShare.putValue("account", account.getText().toString());
            DataShare.putValue("realName", name.getText().toString());
            getCash(account.getText().toString(), name.getText().toString(), amount);

        });
        no.setOnClickListener(v -> dialog2.dismiss());
        dialog2.show();
    }

    private void showSupportUsDialog() {
        // Confirming opens the store page for this app's own package name. Cancelling does
        // nothing.
        HaoPingDialog dialog = new HaoPingDialog();
        dialog.show(this, new HaoPingDialog.Callback() {
            @Override
            public void onConfirm() {
                SystemUtils.goToMarket(PackageActivity.this, SystemUtils.getPackageName(PackageActivity.this));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends the user id, the amount as a string under "mount", and the payout account and name as
     * a form. This endpoint reports its result in "status" with a "msg" text, unlike the "state"
     * field read by requestUserInfo.
     */
    private void getCash(String account, String name, int amount) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("userId", mUser.getUserId());
        data.put("mount", String.valueOf(amount));
        data.put("account", account);
        data.put("name", name);
        HttpManager.requestForm(this, "https://www.drinkwater.example/drinkwater/main/getCash", data, new HttpRequester.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("", "getCash failed = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    org.json.JSONObject object = new org.json.JSONObject(result);
                    // org.json's getInt and getString throw when a key is missing, so a response
                    // without "status" or "msg" ends in the outer catch and nothing is shown.
                    int status = object.getInt("status");
                    String msg = object.getString("msg");
                    // Both outcomes touch views, so they run on the main thread through mHandler.
                    mHandler.post(() -> {
                        if (status == 0) {
                            try {
                                Gson gson = new Gson();
                                // The response's "user" object replaces mUser and is written to
                                // the database, so the new balance is kept. refresh() then redraws
                                // it, and the rating prompt follows.
                                mUser = gson.fromJson(object.get("user").toString(), InfoModel.class);
                                Database.getInstance(PackageActivity.this).updateUserInfo(mUser);
                                ToastUtils.showToast(PackageActivity.this, getString(R.string.getcash_success));
                                Analytics.logEvent(PackageActivity.this, "getcash");
                                refresh();
                                showSupportUsDialog();
                            } catch (Exception e) {

                            }
                        } else {
                            // On failure the server's own message is shown as is.
                            ToastUtils.showToast(PackageActivity.this, msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // IS_IN_APP is shared static state, set on every resume of this screen.
        Analytics.onResume(this);
        Constants.IS_IN_APP = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }
}
