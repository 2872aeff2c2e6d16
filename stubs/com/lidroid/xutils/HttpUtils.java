// Replacement for xUtils 2's HttpUtils (not served): a plain HTTP download into a file, off the
// main thread, with its callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL into the target file on a new thread, posting onStart, one onLoading per chunk
 * read, then onSuccess or onFailure to the main looper, so callbacks run there in order.
 */
public class HttpUtils {

    private int timeout = 15000;

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public void download(final String url, final String target, final RequestCallBack<File> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callback::onStart);
        new Thread(() -> {
            File file = new File(target);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                final long total = connection.getContentLengthLong();
                long current = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        final long done = current += n;
                        main.post(() -> callback.onLoading(total, done, false));
                    }
                }
                main.post(() -> callback.onSuccess(new ResponseInfo<>(file)));
            } catch (Exception e) {
                final HttpException error = new HttpException(e.toString());
                main.post(() -> callback.onFailure(error, error.getMessage()));
            }
        }).start();
    }
}
