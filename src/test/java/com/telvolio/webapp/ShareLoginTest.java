/*
 * Checks the share and login links. Share shows a panel of platforms and shares the URL-decoded
 * content, with its single quotes dropped, to the one picked, or toasts when offline. Login signs
 * in through the SocialService stub. It then either loads the forward URL with the profile as
 * query parameters or calls the page callback with the profile as JSON.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.telvolio.webapp.ke.R;
import com.umeng.socialize.SocialService;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Collections;

public class ShareLoginTest extends AppTest {

    @Test
    public void shareShowsPanelAndSharesDecodedContentOnPick() throws Exception {
        // The whole query is URL-encoded, so it must be decoded before splitting on &, and the
        // quotes around both URLs must be removed.
        assertTrue(open("http://local/share?" + URLEncoder.encode("title=新品 上市&content=好看"
                + "&imageurl='http://localhost/a.png'&targetUrl='http://localhost/p?id=1'", "UTF-8")));
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA"}, shadowOf(panel).getItems());
        shadowOf(panel).clickOnItem(3);
        // The stub records each share as the platform name then the four values; only the latest
        // record is checked.
        assertArrayEquals(new String[]{"QZONE", "新品 上市", "好看", "http://localhost/a.png", "http://localhost/p?id=1"},
                SocialService.shared.get(SocialService.shared.size() - 1));
    }

    @Test
    public void shareOfflineToasts() {
        online(false);
        assertTrue(open("http://local/share?title=t"));
        assertEquals("请链接网络！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginForwardsProfileToForwardUrl() {
        // The stub answers a QQ sign-in with uid u1 and one profile field.
        SocialService.putAccount(SHARE_MEDIA.QQ, "u1", Collections.singletonMap("screen_name", "张 三"));
        assertTrue(open("http://local/login?platform=QQ&forwardurl=http://localhost/back&callbackMethod="));
        // Parameters run platform, uid, then each profile entry, URL-encoded with spaces as +, and
        // every pair ends with &.
        assertEquals("http://localhost/back?platform=QQ&uid=u1&screen_name=%E5%BC%A0+%E4%B8%89&", loaded());
    }

    @Test
    public void loginCallsPageCallbackWithProfileJson() throws Exception {
        SocialService.putAccount(SHARE_MEDIA.WEIXIN, "w1", Collections.singletonMap("nickname", "李四"));
        open("http://local/login?platform=WEIXIN&callbackMethod=onLogin");
        String url = loaded();
        assertTrue(url, url.startsWith("javascript:onLogin("));
        // Cuts the 19 characters of javascript:onLogin( and the closing parenthesis, leaving a
        // JSON string literal whose value is the profile JSON.
        JSONObject json = new JSONObject((String) new JSONTokener(url.substring(19, url.length() - 1)).nextValue());
        assertEquals("李四", json.getString("nickname"));
        assertEquals("WEIXIN", json.getString("platform"));
        assertEquals("w1", json.getString("uid"));
    }

    @Test
    public void loginWithNoAccountLoadsNothing() {
        // SINA has no stub account, so nothing is loaded and the start URL stays last.
        open("http://local/login?platform=SINA&forwardurl=http://localhost/back");
        assertEquals(activity.getString(R.string.start_url), loaded());
    }
}
