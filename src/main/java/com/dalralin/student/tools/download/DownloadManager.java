/*
 * Runs each download as an asynchronous OkHttp call. download resolves the target file and the
 * request up front. The callback then streams the body into a .part file beside the target, moves
 * it into place and posts a DownloadInfo. Each call carries its own url, file name and type in the
 * locals its callback captures; the only shared state is the lazily created singleton.
 */
package com.dalralin.student.tools.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalralin.student.app.MyApplication;
import com.dalralin.student.http.RetrofitHelper;
import com.dalralin.student.tools.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into FileUtils.getFileBasePath, named by the URL's last path segment, on
 * the background threads of the app's OkHttp client (RetrofitHelper's, so it goes where the API
 * setting points). When a file is complete an EventBus DownloadInfo("over",
 * fileName, type) is posted; a failed download posts nothing.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String STATUS_OVER = "over";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DownloadManager instance;

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private DownloadManager() {
    }

    /**
     * @param type the caller's tag, handed back in the DownloadInfo
     */
    public void download(String url, int type) {
        // When MyApplication has no app, the call logs and returns and no event follows.
        Context context = MyApplication.Companion.getApp();
        if (context == null) {
            Log.e(TAG, "no application context, " + url + " not downloaded");
            return;
        }
        String fileName = fileNameOf(url);
        // Two URLs ending in the same segment map to the same file, so a later download replaces
        // an earlier one.
        File target = new File(FileUtils.getFileBasePath(context), fileName);
        Request request;
        try {
            // OkHttp's builder throws IllegalArgumentException for a URL it cannot parse, such as
            // one without an http or https scheme.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad url " + url, e);
            return;
        }
        RetrofitHelper.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "download failed " + url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body, and with it the connection, on every exit
                // path, including the early return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Log.e(TAG, "download failed " + url + ": HTTP " + response.code());
                        return;
                    }
                    // Writing under a .part name first means the final name only appears once the
                    // whole body has been written.
                    File part = new File(target.getPath() + ".part");
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // An existing older copy is deleted first, so the rename does not run into a
                    // file already at the destination.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        Log.e(TAG, "could not move " + part + " to " + target);
                        return;
                    }
                    // Posted from OkHttp's callback thread, so subscribers that touch views need a
                    // main-thread delivery mode.
                    EventBus.getDefault().post(new DownloadInfo(STATUS_OVER, fileName, type));
                } catch (IOException e) {
                    Log.e(TAG, "download failed " + url, e);
                }
            }
        });
    }

    private static String fileNameOf(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment, such as a bare host, is named after the current time in
        // milliseconds.
        return TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }

    /**
     * A download's state: downloadStatus "over" when fileName is complete in
     * FileUtils.getFileBasePath; type as passed to download.
     */
    public static class DownloadInfo {
        private final String downloadStatus;
        private final String fileName;
        private final int type;

        public DownloadInfo(String downloadStatus, String fileName, int type) {
            this.downloadStatus = downloadStatus;
            this.fileName = fileName;
            this.type = type;
        }

        public String getDownloadStatus() {
            return downloadStatus;
        }

        public String getFileName() {
            return fileName;
        }

        public int getType() {
            return type;
        }
    }
}
