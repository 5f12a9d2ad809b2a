package com.pelrorex.tryfits.common.net;

import android.content.Context;
import android.net.Uri;

import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.utils.HashUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the files of a lesson or plan into files/resources, one after another, on the calling
 * thread. The callback hears of progress (onSuccess, at most every 200 ms and after each file),
 * of the end when every file is in place (onFinish), and of a failure (onStart, which the lesson
 * screen's presenter treats as "下载失败"). A file already there with its MD5 is not fetched again.
 */
public class FileDownloader {
    private static final long PROGRESS_INTERVAL = 200;
    private final File directory;
    private ResultCallback callback;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public FileDownloader(Context context) {
        this.directory = new File(context.getFilesDir(), "resources");
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void download(List<FileResourceResponse> resources) {
        cancelled = false;
        List<FileDownloadState> states = new ArrayList<>();
        if (resources != null) {
            for (FileResourceResponse resource : resources) {
                states.add(new FileDownloadState(resource));
            }
        }
        long done = 0;
        try {
            if (!directory.isDirectory() && !directory.mkdirs()) {
                throw new IOException("cannot create " + directory);
            }
            for (FileDownloadState state : states) {
                state.state = FileDownloadState.STATE_RUNNING;
                File file = getFile(state.resource);
                if (file.exists() && md5Matches(file, state.resource.getMd5())) {
                    state.bytes = file.length();
                } else {
                    fetch(state, file, done);
                }
                if (cancelled) {
                    return;
                }
                state.state = FileDownloadState.STATE_DONE;
                done += state.bytes;
                report(new DownloadProgress(done, done, 0));
            }
        } catch (IOException e) {
            if (!cancelled && callback != null) {
                callback.onStart();
            }
            return;
        }
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * Stops the download under way; the callback hears nothing more of it.
     */
    public void cancel() {
        cancelled = true;
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
    }

    /**
     * Where a resource is kept: its name, else the last part of its URL.
     */
    private File getFile(FileResourceResponse resource) {
        String name = resource.getName();
        if (name == null || name.isEmpty()) {
            name = Uri.parse(resource.getUrl()).getLastPathSegment();
        }
        return new File(directory, name);
    }

    /**
     * Fetches into a part file that replaces the file once complete and checked. Progress counts
     * the bytes the server announced for this file on top of those done.
     */
    private void fetch(FileDownloadState state, File file, long done) throws IOException {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(state.resource.getUrl()).openConnection();
        connection = conn;
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + state.resource.getUrl());
            }
            long length = Math.max(0, conn.getContentLength());
            MessageDigest digest = md5();
            long started = System.currentTimeMillis();
            long lastReport = started;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                    state.bytes += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        report(new DownloadProgress(done + state.bytes, done + Math.max(length, state.bytes), state.bytes * 1000 / Math.max(1, now - started)));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                part.delete();
                return;
            }
            String md5 = state.resource.getMd5();
            if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(HashUtils.hex(digest.digest()))) {
                part.delete();
                throw new IOException("MD5 mismatch for " + state.resource.getUrl());
            }
            if (file.exists() && !file.delete() || !part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    private void report(DownloadProgress progress) {
        if (!cancelled && callback != null) {
            callback.onSuccess(progress);
        }
    }

    /**
     * Without an MD5 to check against, a file that exists counts as complete.
     */
    private static boolean md5Matches(File file, String md5) throws IOException {
        if (md5 == null || md5.isEmpty()) {
            return true;
        }
        MessageDigest digest = md5();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return md5.equalsIgnoreCase(HashUtils.hex(digest.digest()));
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
