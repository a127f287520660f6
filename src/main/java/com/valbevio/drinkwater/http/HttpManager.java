/*
 * Sends HTTP requests to a server off the main thread with OkHttp, optionally showing a
 * ProgressDialog while each one runs, and hands the outcome to a caller's callback. init() must
 * run first, because every dialog dismissal and every main-thread delivery goes through the one
 * static Handler it creates. requestJson, requestForm and requestWithFiles each start a new thread
 * and pass the work to HttpRequester, while upload and cachedBitmap call OkHttp directly.
 * postDrink and syncUserInfo build form maps from the locally stored InfoModel, post them through
 * requestForm, and write the user data the server returns back to local storage.
 */
package com.valbevio.drinkwater.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valbevio.drinkwater.database.Database;
import com.valbevio.drinkwater.dialog.ProgressDialog;
import com.valbevio.drinkwater.model.InfoModel;
import com.valbevio.drinkwater.utils.AlkLruCache;
import com.valbevio.drinkwater.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpManager {
    /**
     * Bound to the main looper and still null until init() runs, so any dismissal or requestJson
     * delivery before then would throw.
     */
    private static Handler mHandler;
    private static ProgressDialog mDialog;

    /**
     * Call this once before any request; calling it again replaces the shared Handler.
     */
    public static void init() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Can be called from any thread because the dismissal is posted to the main looper. The 300 ms
     * delay keeps the dialog visible briefly even after a very fast reply. A null dialog, which is
     * what showDialog == false produces, is ignored.
     */
    private static void dismissLater(ProgressDialog dialog) {
        if(dialog != null){
            mHandler.postDelayed(()-> dialog.dismiss(),300);
        }
    }

    /**
     * These short overloads pass showDialog = false, so no dialog is created and every dismissal
     * branch sees a null dialog.
     */
    public static void requestJson(Context context,String url, HashMap<String, Object> map, HttpRequester.Callback callback) {
        requestJson(context,url,map,callback,false);
    }
    public static void requestForm(Context context, String url, HashMap<String, Object> map, HttpRequester.Callback callback) {
        requestForm(context,url,map,callback,false);
    }

    /**
     * The POST runs on a fresh thread through HttpRequester.httpPostJson. Both outcomes are
     * re-posted to the main thread 200 ms later, where the dialog is dismissed first and then the
     * caller's callback runs. Anything the callback throws there is swallowed, so it cannot crash
     * the main looper.
     */
    public static void requestJson(Context context, String url, HashMap<String, Object> map, HttpRequester.Callback callback, final boolean showDialog) {
        ProgressDialog dialog = null;
        if(showDialog){
            dialog = dialog.createDialog(context);
            dialog.show();
        }
        // An effectively final copy, because the lambdas and anonymous classes below can only
        // capture final locals.
        final ProgressDialog _dialog = dialog;
        new Thread(()-> {
                    HttpRequester httpRequester = new HttpRequester();
                    try {
                        httpRequester.httpPostJson(url, map, new HttpRequester.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                mHandler.postDelayed(()->{
                                    if(_dialog != null){
                                        _dialog.dismiss();
                                    }
                                    try{
                                        callback.onFailure(call,e);
                                    }catch (Exception ee){}
                                },200);
                            }
                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Pulls the whole body into Okio's buffer while still off the main
                                // thread. The caller's onResponse, which runs later on the main
                                // thread, then reads from memory instead of the network. The cost
                                // is that the entire response is held in memory.
                                response.body().source().request(Long.MAX_VALUE);
                                mHandler.postDelayed(()->{
                                    if(_dialog != null){
                                        _dialog.dismiss();
                                    }
                                    try{
                                        callback.onResponse(call,response);
                                    }catch (Exception ee){}
                                },200);

                            }
                        });
                    } catch (Exception e) {
                        // Only exceptions thrown synchronously by httpPostJson reach this block;
                        // failures reported through the callback do not.
                        LogUtils.d("request exception:");
                        e.printStackTrace();
                    }

                }).start();
    }

    /**
     * Unlike requestJson, the caller's callback is not moved to the main thread: it runs on
     * whatever thread HttpRequester invokes it from. Only the dialog dismissal is posted, 200 ms
     * after the callback returns.
     */
    public static void requestForm(Context context, String url, HashMap<String, Object> map, HttpRequester.Callback callback, final boolean showDialog) {
        ProgressDialog dialog = null;
        if(showDialog){
            dialog = dialog.createDialog(context);
            dialog.show();
        }
        final ProgressDialog _dialog = dialog;
        new Thread() {
            @Override
            public void run() {
                HttpRequester httpRequester = new HttpRequester();
                try {
                    httpRequester.httpPostForm(url, map, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The callback runs before the dismissal is scheduled, so the dialog
                            // stays up while the caller handles the failure.
                            callback.onFailure(call,e);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(_dialog != null){
                                        _dialog.dismiss();
                                    }
                                }
                            },200);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // An IOException from the caller's onResponse is caught here, so the
                            // dismissal below is still scheduled.
                            try{
                                callback.onResponse(call,response);
                            }catch (IOException e){
                                e.printStackTrace();
                            }

                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(_dialog != null){
                                        _dialog.dismiss();
                                    }
                                }
                            },200);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.d("HttpManager exception = " + e.getMessage() + "  " + e.getCause());
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The callbacks are forwarded unchanged on HttpRequester's thread. The dialog dismissal hangs
     * off the finally block, so it is posted as soon as HttpRequester.requestWithFiles returns or
     * throws, whether or not a callback has fired by then.
     */
    public static void requestWithFiles(Context context, String url, HashMap<String, Object> map,List<File> files,
                                        HttpRequester.Callback callback, final boolean showDialog) {
        ProgressDialog dialog = null;
        if(showDialog){
            dialog = dialog.createDialog(context);
            dialog.show();
        }
        final ProgressDialog _dialog = dialog;
        new Thread() {
            @Override
            public void run() {
                HttpRequester httpRequester = new HttpRequester();
                try {
                    httpRequester.requestWithFiles(url, map, files, new HttpRequester.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            callback.onFailure(call,e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            callback.onResponse(call,response);
                        }
                    });
                } catch (Exception e) {
                    LogUtils.d("httpManager exception:");
                    e.printStackTrace();
                }finally {
                    // The test is on showDialog rather than on _dialog, so with showDialog false
                    // the null _dialog is never touched.
                    if(showDialog){
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                _dialog.dismiss();
                            }
                        },0);
                    }
                }

            }
        }.start();
    }

    /**
     * Uploads the single file at path as a multipart form part named "file", with name as its
     * filename. No thread is started here because enqueue does not block.
     */
    public static void upload(Context context,String url,String path,String name,
                              HttpRequester.Callback callback, final boolean showDialog) {
        ProgressDialog dialog = null;
        if(showDialog){
            dialog = dialog.createDialog(context);
            dialog.show();
        }
        final ProgressDialog _dialog = dialog;
        boolean queued = false;
        try{
            OkHttpClient okHttpClient = new OkHttpClient();
            // Only the File reference is built here; the file's contents are read later, when
            // OkHttp writes the request body.
            RequestBody requestBody = RequestBody.create(MultipartBody.FORM,new File(path));
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("file",name,requestBody);

            Request request = new Request.Builder().url(url).post(builder.build()).build();
            Call call = okHttpClient.newCall(request);
            // OkHttp's enqueue returns at once; the dialog closes 300 ms after a callback fires,
            // or after the finally block below if queuing fails.
            // The callbacks run on OkHttp's own threads, not the main thread.
            call.enqueue(new HttpRequester.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try{
                        callback.onFailure(call,e);
                    }finally {
                        dismissLater(_dialog);
                    }
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        callback.onResponse(call,response);
                    }finally {
                        dismissLater(_dialog);
                    }
                }
            });
            // This flag is set only after enqueue returns. If building the body, parsing the URL
            // or queuing throws, it stays false and the finally block dismisses the dialog
            // instead.
            queued = true;
        }catch (Exception e){
            LogUtils.d("uploadfile exception:");
            e.printStackTrace();
        }finally {
            if(!queued){
                dismissLater(_dialog);
            }
        }

    }

    /**
     * Does nothing without a stored user id. Otherwise it posts {userId}, with no dialog, and
     * replaces the stored user with the server's "data" object when "state" is 0.
     */
    public static void postDrink(Context context){
        LogUtils.d("postDrink start ");
        InfoModel model = InfoModel.getUser(context);
        // An empty or null userId returns here before any request is built.
        if(TextUtils.isEmpty(InfoModel.getUser(context).getUserId())){
            return;
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("userId",model.getUserId());
        requestForm(context,
                "https://www.server.example/drinkwater/task/postDrink",
                map, new HttpRequester.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.d("postDrink failed : ");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try{
                            String res = response.body().string();
                            LogUtils.d("postDrink :success  "+res);
                            JSONObject object = JSONObject.parseObject(res);
                            // For {"state":0,"data":{...}} the data is stored. For {"state":1}
                            // nothing changes. A missing "state" yields null, whose unboxing
                            // throws and is caught below.
                            if(object.getInteger("state") == 0){
                                InfoModel user = JSON.parseObject(object.getJSONObject("data").toJSONString(),
                                        new TypeReference<InfoModel>(){});
                                InfoModel.setUser(context,user);
                            }

                        }catch (Exception e){
                            LogUtils.d("postDrink : ecepiton");
                            e.printStackTrace();
                        }
                    }
                },false);
    }

    /**
     * Sends the stored profile fields, and on a reply with state 0 saves the returned user to the
     * Database and calls back with (true, user).
     */
    public static void syncUserInfo(Context context,SYNC_CALLBACK callback){
        LogUtils.d("postDrink start ");
        InfoModel model = InfoModel.getUser(context);
        if(TextUtils.isEmpty(InfoModel.getUser(context).getUserId())){
            return;
        }
        HashMap<String,Object> map = new HashMap<>();
        map.put("weight",model.getWeight());
        map.put("height",model.getHeight());
        map.put("brithday",model.getBirthday());
        map.put("wakeupTime",model.getWakeupTime());
        map.put("restTime",model.getRestTime());
        map.put("address",model.getAddress());
        map.put("sex",model.getSex());
        map.put("target",model.getTarget());
        map.put("userId",model.getUserId());
        // loginType is always sent as 0 from this method.
        map.put("loginType",0);
        requestForm(context,
                "https://www.server.example/drinkwater/main/syncUserInfo",
                map, new HttpRequester.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.d("syncUserInfo failed : ");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Set before onResult(true, ...) so that if that call throws, the catch
                        // does not report a second, contradictory onResult(false, null).
                        boolean delivered = false;
                        try{
                            String res = response.body().string();
                            LogUtils.d("syncUserInfo :success  "+res);
                            JSONObject object = JSONObject.parseObject(res);
                            // For a nonzero state, and no exception, neither branch calls
                            // onResult.
                            if(object.getInteger("state") == 0){
                                InfoModel user = JSON.parseObject(object.getJSONObject("data").toJSONString(),
                                        new TypeReference<InfoModel>(){});
                                // action is set to 0 on the parsed user before it is written to
                                // the Database.
                                user.action = 0;
                                Database.getInstance(context).updateUserInfo(user);
                                delivered = true;
                                callback.onResult(true,user);
                            }
                        }catch (Exception e){
                            LogUtils.d("postDrink : ecepiton");
                            e.printStackTrace();
                            if(!delivered){
                                callback.onResult(false,null);
                            }
                        }
                    }
                },false);
    }

    /**
     * Downloads the image at url on a new thread and stores the decoded Bitmap in AlkLruCache
     * under the same url. No dialog is shown and no callback is made.
     */
    public static void cachedBitmap(String url){
        new Thread(()->{
            try {
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                Call call = okHttpClient.newCall(request);
                // execute() blocks until the response arrives, which is why this runs on its own
                // thread and not the caller's.
                ResponseBody body = call.execute().body();
                try {
                    // BitmapFactory.decodeStream returns null when the bytes cannot be decoded,
                    // and that null is passed to AlkLruCache.put as is.
                    Bitmap bitmap = BitmapFactory.decodeStream(body.byteStream());
                    AlkLruCache.put(url,bitmap);
                } finally {
                    // Closing in finally releases the connection even if decoding or the cache put
                    // throws.
                    body.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }).start();

    }

    /**
     * syncUserInfo calls onResult(true, user) after saving and onResult(false, null) when an
     * exception occurs. It runs on whichever thread requestForm's callback is invoked from.
     */
    public interface SYNC_CALLBACK{
        void onResult(boolean isSuccess,InfoModel model);
    }

}
