/*
 * Holds a platform name, a forward URL and a callback method name for a sign-in.
 */
package com.telvolio.webapp.modes;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginItem {

    private final String platform;
    public String forwardurl, callbackMethod;

    public LoginItem(String platform, String forwardurl, String callbackMethod) {
        this.platform = platform;
        this.forwardurl = forwardurl;
        this.callbackMethod = callbackMethod;
    }

    public SHARE_MEDIA getPlatform() {
        try {
            // valueOf needs the exact enum name: QQ matches, while qq or an unknown name gives
            // null instead of throwing.
            return SHARE_MEDIA.valueOf(platform);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
