/*
 * Stand-in for RxDownload2 (zlc.season.rxdownload2.RxDownload), which is not served: downloads a
 * URL over HttpURLConnection into savePath/saveName, reporting DownloadStatus items as bytes come
 * in, then completes (or ends with the error).
 */
package zlc.season.rxdownload2;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static RxDownload instance;

    public static synchronized RxDownload getInstance(Context context) {
        if (instance == null) {
            instance = new RxDownload();
        }
        return instance;
    }

    /**
     * The file appears under its name only once it is complete.
     */
    public Observable<DownloadStatus> download(final String url, final String saveName, final String savePath) {
        return Observable.create(new ObservableOnSubscribe<DownloadStatus>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadStatus> emitter) throws Exception {
                File target = new File(savePath, saveName);
                File part = new File(savePath, saveName + ".download");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                    }
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while (!emitter.isDisposed() && (n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            emitter.onNext(new DownloadStatus());
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (emitter.isDisposed()) {
                        part.delete();
                        return;
                    }
                    if (target.exists() && !target.delete() || !part.renameTo(target)) {
                        throw new IOException("cannot write " + target);
                    }
                    emitter.onComplete();
                } catch (IOException e) {
                    part.delete();
                    emitter.tryOnError(e);
                } finally {
                    connection.disconnect();
                }
            }
        });
    }
}
