/*
 * A singleton holding share content and the most recent context. Callers register platforms with
 * SocialService, store content with setShareContent, then call show. show lists the given
 * platforms in a dialog and shares the stored content to the one picked. The content fields are
 * read at pick time, so a setShareContent between show and the pick changes what is shared.
 */
package com.telvolio.webapp.manage;

import android.app.AlertDialog;
import android.content.Context;

import com.umeng.socialize.SocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Sets the share platforms up with the social service and shows the share panel. */
public class ShareManage {

    private static ShareManage instance;
    private Context context;
    /**
     * Null until setShareContent runs, and shared by every caller of the single instance.
     */
    private String title, content, imageurl, targetUrl;

    public static ShareManage getInstance(Context context) {
        if (instance == null) {
            instance = new ShareManage();
        }
        // Replaced on every call, so show uses the context from the latest getInstance, which must
        // still be able to host a dialog.
        instance.context = context;
        return instance;
    }

    public ShareManage addSinaPlatform() {
        SocialService.addPlatform(SHARE_MEDIA.SINA, null, null);
        return this;
    }

    public ShareManage addQQQZonePlatform(String appId, String appSecret) {
        SocialService.addPlatform(SHARE_MEDIA.QZONE, appId, appSecret);
        return this;
    }

    public ShareManage addQQPlatform(String appId, String appSecret) {
        SocialService.addPlatform(SHARE_MEDIA.QQ, appId, appSecret);
        return this;
    }

    public ShareManage addWXPlatform(String appId, String appSecret) {
        SocialService.addPlatform(SHARE_MEDIA.WEIXIN, appId, appSecret);
        // One WeChat id and secret register both WEIXIN and WEIXIN_CIRCLE.
        SocialService.addPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, appId, appSecret);
        return this;
    }

    public void setShareContent(String title, String content, String imageurl, String targetUrl) {
        this.title = title;
        this.content = content;
        this.imageurl = imageurl;
        this.targetUrl = targetUrl;
    }

    /** The share panel: picking a platform shares the content there. */
    public void show(final SHARE_MEDIA... platforms) {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            // Each label is the enum's toString; ShareLoginTest's panel shows WEIXIN,
            // WEIXIN_CIRCLE, QQ, QZONE, SINA.
            names[i] = platforms[i].toString();
        }
        // which is the tapped row's index into platforms, so 3 in that list shares to QZONE.
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(names, (dialog, which) ->
                        SocialService.share(platforms[which], title, content, imageurl, targetUrl))
                .show();
    }
}
