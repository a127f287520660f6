/*
 * Uploads locally changed notes and daily water records to a sync server, then downloads the
 * server's copies and merges in the ones missing locally. backup counts every local record, and
 * each record advances a shared counter: at once if it has nothing to send, otherwise when its
 * upload callback fires; the call that brings the counter to the record total starts fetch. fetch
 * then inserts missing records, broadcasts the change and closes the optional progress dialog.
 * Dialog text and dismissal are posted to the UI thread because the uploads run on a worker
 * thread.
 */
package com.valbevio.drinkwater.sync;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valbevio.drinkwater.activity.Analytics;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.http.HttpRequester;
import com.valbevio.drinkwater.model.DayModel;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.model.NoteModel;
import com.valbevio.drinkwater.utils.DateUtil;
import com.valbevio.drinkwater.utils.LogUtils;
import com.valbevio.drinkwater.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncUtils {

    /**
     * Shared by backup, fetch and the progress helpers; null when no dialog is showing.
     */
    static ProgressDialog mProgressDialog;
    /**
     * Records counted so far in the current backup; reset when backup starts and advanced only
     * through nextBackUpSize.
     */
    private static int mCurBackUpSize = 0;
    /**
     * Number of records with a non-zero action in the current backup; used for logging.
     */
    private static int mTotalSize = 0;

    /**
     * Synchronized so callbacks finishing at the same time each get a distinct count, which lets
     * only one of them see the total and start fetch.
     */
    private static synchronized int nextBackUpSize() {
        return ++mCurBackUpSize;
    }

    /**
     * 从服务器同步数据
     */
    public static void backup(Activity context, boolean bShowDialog) {
        // Records with action 0 are treated as already synced; after the server accepts a record,
        // action 1 is set back to 0 and a note with action 2 is deleted locally.
        Analytics.logEvent(context, "syncdata");
        final Activity activity = context;
        mCurBackUpSize = 0;
        mTotalSize = 0;
        final Database database = Database.getInstance(context);
        final InfoModel user = InfoModel.getUser(context);
        // All records are read up front; the worker thread iterates these lists, not the database.
        final List<NoteModel> res = Database.getInstance(context).getAllNotes(user.getUserId());
        final List<DayModel> resDay = Database.getInstance(context).getAllDayModel(user.getUserId());
        // The counter's target is every record, synced or not, because records with action 0 also
        // advance it.
        final int total_size = res.size() + resDay.size();
        for (NoteModel model : res) {
            if (model.getAction() != 0) {
                mTotalSize++;
                LogUtils.d("backup : 备份日志 = " + model.toString());
            }
        }
        for (DayModel model : resDay) {
            if (model.getAction() != 0) {
                mTotalSize++;
                LogUtils.d("backup : 备份喝水数据 = " + model.toString());
            }
        }
        LogUtils.d("backup : 总数据 = " + total_size);
        LogUtils.d("backup : 未同步数据 = " + mTotalSize);
        // With no local records nothing would ever advance the counter, so fetch starts directly
        // and no dialog is created.
        if (total_size == 0) {
            fetch(context, bShowDialog);
            return;
        }
        // The dialog is created here on the calling thread, before the worker can post progress to
        // it.
        if (bShowDialog) {
            mProgressDialog = ProgressDialog.createDialog(context);
            mProgressDialog.show();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Object> params = new HashMap<>();
                new HttpRequester();
                try {
                    // Example: 2 notes and 1 day record with only the day record pending gives a
                    // total of 3; the notes reach 1 and 2 in this loop, and the day record's
                    // callback reaches 3 and starts fetch.
                    for (final NoteModel ele : res) {
                        if (ele.getAction() == 0) {
                            int cur = nextBackUpSize();
                            if (bShowDialog) {
                                updateProgress(context, cur, total_size);
                            }
                            // If this unchanged record is the last to be counted, fetch starts
                            // right here on the worker thread with no upload pending.
                            if (cur == total_size) {
                                fetch(activity, bShowDialog);
                            }

                            continue;
                        }
                        // The same params map serves every request, so it is cleared first to hold
                        // only this record.
                        params.clear();
                        params.put("noteModel", ele);
                        String url = "https://sync.example/drinkwater/main/backup";
                        // A failed request still counts, so one unreachable record does not keep
                        // fetch from running.
                        HttpRequester.httpPostJsonWithNoTimeOut(url, params, new HttpRequester.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                int cur = nextBackUpSize();
                                if (bShowDialog) {
                                    updateProgress(context, cur, total_size);
                                }
                                if (cur == total_size) {
                                    fetch(activity, bShowDialog);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                LogUtils.d("backup : noteModel onResponse : " + result);
                                LogUtils.d("backup : noteModel toString: " + ele.toString());
                                try {
                                    JSONObject json = new JSONObject(result);
                                    // On acceptance a note with action 2 is removed from the
                                    // database and one with action 1 is marked synced; other
                                    // actions are left as they are.
                                    if (json.getInt("state") == 0) {
                                        //成功
                                        if (ele.getAction() == 2) {
                                            //删除
                                            database.deleteNote(ele);
                                        } else if (ele.getAction() == 1) {
                                            // Marked synced only after acceptance, so a rejected
                                            // note keeps its action and is sent again by the next
                                            // backup.
                                            ele.setAction(0);
                                            database.updateNoteAction(ele);
                                        }
                                        if (bShowDialog) {
                                            updateProgress(context, mCurBackUpSize, total_size);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.d("backup noteModel: exception : ");
                                    e.printStackTrace();
                                }
                                // Counted even when state is non-zero or the body cannot be
                                // parsed, so fetch still starts. The record keeps its action.
                                int cur = nextBackUpSize();
                                LogUtils.d("backup : mCurBackUpSize : " + cur + ",total_size = " +
                                        total_size);
                                if (cur == total_size) {
                                    fetch(activity, bShowDialog);
                                }
                            }
                        });

                    }
                    // Day records follow the same counting, but only action 1 is handled on
                    // acceptance and none is deleted here.
                    for (final DayModel ele : resDay) {
                        LogUtils.d("backup dayModel ele = " + ele.toString());
                        params.clear();
                        params.put("dayModel", ele);
                        if (ele.getAction() == 0) {
                            int cur = nextBackUpSize();
                            if (bShowDialog) {
                                updateProgress(context, cur, total_size);
                            }

                            if (cur == total_size) {
                                fetch(activity, bShowDialog);
                            }
                            continue;
                        }
                        String url = "https://sync.example/drinkwater/main/backup";
                        // Failure and response each advance the counter once, as for notes.
                        HttpRequester.httpPostJsonWithNoTimeOut(url, params, new HttpRequester.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtils.d("backup : DayModel failed ");
                                e.printStackTrace();
                                int cur = nextBackUpSize();
                                if (bShowDialog) {
                                    updateProgress(context, cur, total_size);
                                }
                                if (cur == total_size) {
                                    fetch(activity, bShowDialog);
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String result = response.body().string();
                                LogUtils.d("backup : DayModel onResponse : " + result);
                                try {
                                    JSONObject json = new JSONObject(result);
                                    if (json.getInt("state") == 0) {
                                        //成功
                                        if (ele.getAction() == 1) {
                                            ele.setAction(0);
                                            database.updateDayModel(ele);
                                        }
                                        if (bShowDialog) {
                                            updateProgress(context, mCurBackUpSize, total_size);
                                        }
                                    }
                                } catch (Exception e) {
                                    LogUtils.d("backup dayModel: exception : ");
                                    e.printStackTrace();
                                }
                                // As with notes, a rejected or unparsable response still advances
                                // the counter.
                                int cur = nextBackUpSize();
                                LogUtils.d("backup : mCurBackUpSize : " + cur + ",total_size = " +
                                        total_size);
                                if (cur == total_size) {
                                    fetch(activity, bShowDialog);
                                }

                            }
                        });
                    }

                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * 从服务器获取最新数据
     */
    public static void fetch(final Activity context, final boolean bShowDialog) {
        // Runs after backup has counted every record, or directly when there is nothing local; the
        // request is made from a new thread and its result is merged into the database before the
        // broadcasts go out.
        final Database database = Database.getInstance(context);
        final InfoModel user = InfoModel.getUser(context);
        LogUtils.d("fetch : start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Object> params = new HashMap<>();
                new HttpRequester();
                try {
                    params.clear();
                    params.put("userId", user.getUserId());
                    String url = "https://sync.example/drinkwater/main/fetch";
                    HttpRequester.httpPostFormWithNoTimeOut(url, params, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure closes the dialog without the completion toast and
                            // sends no broadcast.
                            dismissProgress(context);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String result = response.body().string();
                            try {
                                JSONObject json = new JSONObject(result);
                                if (json.getInt("state") == 0) {
                                    // Both arrays must be present; a missing one throws and ends
                                    // in dismissProgress with nothing inserted.
                                    JSONArray array = json.getJSONArray("noteList");
                                    JSONArray dayArray = json.getJSONArray("dayList");
                                    Gson gson = new Gson();
                                    // Gson maps each JSON array straight onto the model classes,
                                    // so their field names must match the response keys.
                                    NoteModel[] noteModels = gson.fromJson(array.toString(), NoteModel[].class);
                                    DayModel[] dayModels = gson.fromJson(dayArray.toString(), DayModel[].class);
                                    LogUtils.d("fetch : responese  noteModelsSize = " + noteModels.length +
                                            "  , dayModel size = " + dayModels.length);
                                    for (int i = 0; i < noteModels.length; i++) {
                                        final NoteModel ele = noteModels[i];
                                        // A note already stored under the same user and id is kept
                                        // as is; only new ones are inserted, with action 0 so the
                                        // next backup does not upload them again.
                                        NoteModel old = database.getNoteById(ele.getUserId(), ele.getId());
                                        LogUtils.d("fetch : responese  old NoteModel = " + old);
                                        ele.setAction(0);
                                        if (old == null) {
                                            database.insertNote(ele);
                                        }

                                    }
                                    //已有同日期的数据不覆盖
                                    for (int i = 0; i < dayModels.length; i++) {
                                        DayModel ele = dayModels[i];
                                        // adjust runs before the date check, and a record still
                                        // without a date afterwards is skipped.
                                        ele.adjust();
                                        if (TextUtils.isEmpty(ele.getDate())) {
                                            continue;
                                        }
                                        // Matching is by user and calendar day parsed as
                                        // yyyy-MM-dd, so a server record for a day that already
                                        // has local data is dropped even if its values differ.
                                        DayModel oldDay = database.getDayModelByDate(ele.getUserId(), DateUtil.str2Date(ele.getDate(), "yyyy-MM-dd"));
                                        ele.setAction(0);
                                        LogUtils.d("fetch : responese  old DayModel = " + oldDay);
                                        if (oldDay == null) {
                                            ele.id = -1;   // found by date; its old id may be taken here
                                            database.insertDayModel(ele);
                                        }
                                    }
                                    // The completion toast is shown only after a state-0
                                    // response; other outcomes dismiss the dialog without it.
                                    if (bShowDialog) {
                                        closeProgress(context);
                                    }
                                    // Sent whether or not a dialog was shown, so screens refresh
                                    // after any state-0 fetch.
                                    context.sendBroadcast(new Intent("data_change"));
                                    context.sendBroadcast(new Intent("sync_note"));
                                } else {
                                    // A non-zero state leaves the database untouched.
                                    dismissProgress(context);
                                }
                            } catch (Exception e) {
                                LogUtils.d("fetch : exception");
                                e.printStackTrace();
                                dismissProgress(context);
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * The parameter shadows the static counter, so the text shows whatever count the caller
     * passed.
     */
    public static void updateProgress(final Activity activity, final int mCurBackUpSize,
                               final int total_size) {
        activity.runOnUiThread(() -> {
            // A percentage is shown only for 10 or more records. For example, 3 of 12
            // shows 25.00%.
            if (total_size >= 10) {
                mProgressDialog.setText("正在同步:"
                        + String.format("%.2f", mCurBackUpSize * 1.0f / total_size * 100) + "%");
            } else {
                mProgressDialog.setText("正在同步");
            }
        });
    }

    /**
     * Called after a state-0 fetch when a dialog was requested; besides dismissing, it shows the
     * completion toast.
     */
    public static void closeProgress(final Activity context) {
        LogUtils.d("backup : finish : ");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the UI thread, so it posts to the main looper; the
                // zero-delay post queues the dismissal behind progress updates already waiting
                // there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        mProgressDialog = null;
                        ToastUtils.showToast(context, "数据同步已完成");

                    }
                }, 0);
            }
        });
    }

    /**
     * Called on every fetch failure with or without a dialog; the null check covers the case where
     * none was created.
     */
    private static void dismissProgress(final Activity context) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog = null;
            }
        });
    }

}
