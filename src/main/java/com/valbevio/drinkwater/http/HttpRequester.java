package com.valbevio.drinkwater.http;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The OkHttp client every request of the app goes through: JSON, form and multipart POSTs
 * answered through a Callback, and synchronous POST/GET returning an HttpRespons.
 */
public class HttpRequester {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private static final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final OkHttpClient mNoTimeOutClient = mClient.newBuilder()
            .connectTimeout(0, TimeUnit.SECONDS)
            .readTimeout(0, TimeUnit.SECONDS)
            .writeTimeout(0, TimeUnit.SECONDS)
            .build();

    /**
     * Called with the outcome of a request, on OkHttp's thread.
     */
    public interface Callback extends okhttp3.Callback {
    }

    public void httpPostJson(String url, HashMap<String, Object> params, Callback callback) {
        post(mClient, url, jsonBody(params), callback);
    }

    public void httpPostForm(String url, HashMap<String, Object> params, Callback callback) {
        post(mClient, url, formBody(params), callback);
    }

    /**
     * Multipart POST of the params as form fields and each file as a part named "file".
     */
    public void requestWithFiles(String url, HashMap<String, Object> params, List<File> files, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
        }
        for (File file : files) {
            builder.addFormDataPart("file", file.getName(), RequestBody.create(FILE, file));
        }
        post(mClient, url, builder.build(), callback);
    }

    public static void httpPostJsonWithNoTimeOut(String url, HashMap<String, Object> params, Callback callback) {
        post(mNoTimeOutClient, url, jsonBody(params), callback);
    }

    public static void httpPostFormWithNoTimeOut(String url, HashMap<String, Object> params, Callback callback) {
        post(mNoTimeOutClient, url, formBody(params), callback);
    }

    /**
     * Synchronous form POST; headers may be null.
     */
    public HttpRespons sendPost(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        Request.Builder request = new Request.Builder().url(url).post(builder.build());
        return execute(request, headers);
    }

    /**
     * Synchronous GET with the params in the query; headers may be null.
     */
    public HttpRespons sendGet(String url, Map<String, String> params, Map<String, String> headers) throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder request = new Request.Builder().url(urlBuilder.build()).get();
        return execute(request, headers);
    }

    private static HttpRespons execute(Request.Builder request, Map<String, String> headers) throws IOException {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        try (Response response = mClient.newCall(request.build()).execute()) {
            HttpRespons httpRespons = new HttpRespons();
            httpRespons.content = response.body().string();
            return httpRespons;
        }
    }

    private static void post(OkHttpClient client, String url, RequestBody body, Callback callback) {
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(callback);
    }

    private static RequestBody jsonBody(HashMap<String, Object> params) {
        return RequestBody.create(JSON, new Gson().toJson(params));
    }

    private static RequestBody formBody(HashMap<String, Object> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }
}
