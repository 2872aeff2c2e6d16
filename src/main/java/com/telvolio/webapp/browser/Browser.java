/*
 * A WebView with JavaScript on that passes each link a page opens along a chain of
 * OverrideUrlUtils handlers. The first handler that returns true consumes the link, and if none
 * does, the WebView loads the link itself. A static helper prunes old files from a cache folder
 * tree.
 */
package com.telvolio.webapp.browser;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvolio.webapp.utils.OverrideUrlUtils;

import java.io.File;

/** The app's WebView: each URL a page opens goes to OverrideUrlUtils's handlers first. */
public class Browser extends WebView {

    public String charset = "UTF-8";

    public Browser(final Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return OverrideUrlUtils.tel(context, url)
                        || OverrideUrlUtils.sms(context, url)
                        || OverrideUrlUtils.QQChat(context, url, Browser.this)
                        || OverrideUrlUtils.share(context, Browser.this, url)
                        || OverrideUrlUtils.login(context, Browser.this, url)
                        || OverrideUrlUtils.pay(context, Browser.this, url)
                        || OverrideUrlUtils.cleanCache(context, url, Browser.this)
                        || OverrideUrlUtils.qrcoder(context, url)
                        || OverrideUrlUtils.openDownLoadManageActivity(context, url, Browser.this);
            }
        });
    }

    /** Deletes, recursively, the files in dir last modified before time. */
    public static void clearCacheFolder(Context context, File dir, long time) {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a directory or cannot be read, which ends the
        // recursion there.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are searched but never deleted themselves, even once emptied.
            if (file.isDirectory()) {
                clearCacheFolder(context, file, time);
            } else if (file.lastModified() < time) {
                file.delete();
            }
        }
    }
}
