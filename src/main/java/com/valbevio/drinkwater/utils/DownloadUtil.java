/*
 * Downloads a URL to a local file with OkHttp and reports progress, success or failure through
 * OnDownloadListener. get() lazily creates one shared DownloadUtil, and its client runs the
 * asynchronous call. Before that, download runs the same request synchronously on a separate new
 * client and closes that response, so the caller's thread waits for that round trip. The enqueued
 * callback then streams the body into the file named by saveDir, creating parent directories, and
 * closes the response and both streams in a finally block.
 */
package com.valbevio.drinkwater.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadUtil {
    /**
     * Shared instance created on the first get() call; the public constructor still allows
     * separate instances.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    public DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * saveDir is used as the full path of the output file, not as a directory; listener methods
     * run on OkHttp's callback thread, not on the caller's thread.
     */
    public void download(final String url, final String saveDir,final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        OkHttpClient client = new OkHttpClient();

        try {
            Response response = client.newCall(request).execute();
            response.close();
        }
        catch (IOException e){
            e.printStackTrace();
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                LogUtils.d("mUpdateUrl path1:");
                File file = new File(saveDir);
                LogUtils.d("mUpdateUrl path2:");
                try {
                    // A non-2xx status becomes an IOException so it reaches onDownloadFailed
                    // through the catch below, and no file is created in that case.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    LogUtils.d("mUpdateUrl path3:"+file.getAbsolutePath());
                    // Failures from mkdirs or createNewFile are reported through onDownloadFailed.
                    file.createNewFile();
                    LogUtils.d("mUpdateUrl path4:"+file.exists());
                    is = response.body().byteStream();
                    // contentLength() is -1 when the server sends no length, and no progress is
                    // reported then.
                    long total = response.body().contentLength();

                    fos = new FileOutputStream(file);
                    LogUtils.d("mUpdateUrl path5:");
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of total received; e.g. with total 4096 and reads that each fill
                        // the 2048-byte buffer, this gives 50 and then 100.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中
                        if (total > 0)
                            listener.onDownloading(progress);
                    }
                    LogUtils.d("mUpdateUrl path6:");
                    // onDownloadSuccess runs after the flush but before the streams are closed in
                    // finally.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    try {
                        response.close();
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }

            }
        });
    }
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);
        void onDownloading(int progress);
        void onDownloadFailed(Exception e);
    }
}
