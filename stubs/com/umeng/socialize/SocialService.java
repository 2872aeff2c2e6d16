// Stand-in for the social sign-in and share service, which can't run here. It reaches only the
// platforms set up with addPlatform; it signs in the account a test has put on the device
// (putAccount), else answers an error as when the platform's app is missing; shares are kept in
// `shared` for a test to read.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocialService {

    public interface AuthListener {
        void onComplete(SHARE_MEDIA platform, String uid, Map<String, Object> profile);

        void onError(SHARE_MEDIA platform, String message);
    }

    private static final Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Object[]> accounts = new EnumMap<>(SHARE_MEDIA.class);
    public static final List<String[]> shared = new ArrayList<>();

    public static void addPlatform(SHARE_MEDIA platform, String appId, String appSecret) {
        platforms.add(platform);
    }

    public static void putAccount(SHARE_MEDIA platform, String uid, Map<String, Object> profile) {
        accounts.put(platform, new Object[]{uid, profile});
    }

    @SuppressWarnings("unchecked")
    public static void login(SHARE_MEDIA platform, AuthListener listener) {
        Object[] account = accounts.get(platform);
        if (!platforms.contains(platform) || account == null) {
            listener.onError(platform, "no " + platform + " account on this device");
        } else {
            listener.onComplete(platform, (String) account[0], new HashMap<>((Map<String, Object>) account[1]));
        }
    }

    public static void share(SHARE_MEDIA platform, String title, String content, String imageUrl, String targetUrl) {
        if (platforms.contains(platform)) {
            shared.add(new String[]{platform.toString(), title, content, imageUrl, targetUrl});
        }
    }
}
