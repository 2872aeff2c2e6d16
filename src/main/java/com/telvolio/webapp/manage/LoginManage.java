/*
 * A singleton that registers sign-in platforms with SocialService and starts a sign-in on one of
 * them. It turns the service's auth callbacks into onLoginListener calls. The add methods return
 * this, so registrations chain before login.
 */
package com.telvolio.webapp.manage;

import android.content.Context;

import com.umeng.socialize.SocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Signs in on a platform through the social service. */
public class LoginManage {

    /**
     * Success carries the platform, uid and profile map from the service; failure carries only its
     * message.
     */
    public interface onLoginListener {
        void loginSuccess(int code, SHARE_MEDIA platform, String uid, Map<String, Object> map);

        void loginError(String message);
    }

    private static LoginManage instance;

    /**
     * The first call creates the instance; every later call returns that same one.
     */
    public static LoginManage getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManage();
        }
        return instance;
    }

    public LoginManage addSinaPlatform() {
        // Sina is registered with null id and secret, unlike QQ and WeChat.
        SocialService.addPlatform(SHARE_MEDIA.SINA, null, null);
        return this;
    }

    public LoginManage addQQPlatform(String appId, String appSecret) {
        SocialService.addPlatform(SHARE_MEDIA.QQ, appId, appSecret);
        return this;
    }

    public LoginManage addWXPlatform(String appId, String appSecret) {
        SocialService.addPlatform(SHARE_MEDIA.WEIXIN, appId, appSecret);
        return this;
    }

    public void login(SHARE_MEDIA platform, final onLoginListener listener) {
        SocialService.login(platform, new SocialService.AuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, String uid, Map<String, Object> profile) {
                // 200 is a fixed value, not one taken from the service.
                listener.loginSuccess(200, platform, uid, profile);
            }

            @Override
            public void onError(SHARE_MEDIA platform, String message) {
                // The platform is dropped; only the message reaches the listener.
                listener.loginError(message);
            }
        });
    }
}
