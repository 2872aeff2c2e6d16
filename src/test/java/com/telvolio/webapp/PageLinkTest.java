/*
 * Checks how the Browser treats links a page opens. Plain web links load normally, while tel and
 * sms start the dialer or message app. A QQ chat link opens QQ only when something can handle it.
 * The local cleanCache, qrcoder and openDownLoadFile links clear caches, start the scanner and
 * open the downloads list.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.momo.zxing.activity.CaptureActivity;
import com.telvolio.webapp.activity.DownLoadManageActivity;
import com.telvolio.webapp.ke.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PageLinkTest extends AppTest {

    @Test
    public void startShowsTheStartPageAndLoadsOtherLinks() {
        assertEquals(activity.getString(R.string.start_url), loaded());
        // false means no handler took the link, so the WebView would load it itself.
        assertFalse(open("https://example.com/a"));
    }

    @Test
    public void telDialsAndSmsWrites() {
        assertTrue(open("tel:10086"));
        // filterEquals compares action, data, type, class and categories, but not extras.
        assertTrue(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).filterEquals(started()));
        assertTrue(open("sms:10086"));
        // The sms: link is expected as ACTION_SENDTO with the scheme turned into smsto and the
        // number kept.
        assertTrue(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")).filterEquals(started()));
    }

    @Test
    public void qqChatOpensQqOrToastsWhenMissing() {
        String chat = "mqqwpa://im/chat?chat_type=wpa&uin=12345";
        // With nothing able to open the chat link, it is still consumed: a toast shows and no
        // activity starts.
        assertTrue(open(chat));
        assertEquals("未检测到您的手机QQ", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(chat));
        // Registering a ResolveInfo for that same view intent makes the package manager report a
        // handler, so the second open starts it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        open(chat);
        assertEquals(chat, started().getDataString());
    }

    @Test
    public void cleanCacheClearsWebViewAndCacheFolder() throws Exception {
        File sub = new File(activity.getCacheDir(), "web");
        sub.mkdirs();
        File old = new File(sub, "page.html");
        old.createNewFile();
        // An old timestamp on a file inside a subfolder checks that the clean reaches nested
        // files.
        old.setLastModified(1000);

        assertTrue(open("http://local/cleanCache?"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog is used as the signal that the clean has ended; the file and WebView cache
        // checks follow.
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertFalse(old.exists());
        assertTrue(shadowOf(browser).wasClearCacheCalled());
    }

    @Test
    public void qrcoderOpensTheScanner() {
        assertTrue(open("http://local/qrcoder?"));
        // The scanner is matched by class name on the started intent's component.
        assertEquals(CaptureActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void downloadsListFilesAndOpenOne() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The file must exist before the list activity reads the folder in its onCreate.
        new File(dir, "report.pdf").createNewFile();

        assertTrue(open("http://local/openDownLoadFile"));
        Intent intent = started();
        assertEquals(DownLoadManageActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records started intents, so the recorded one is replayed into a fresh
        // activity.
        DownLoadManageActivity list = Robolectric.buildActivity(DownLoadManageActivity.class, intent).setup().get();
        ListView view = list.getListView();
        assertEquals("report.pdf", view.getItemAtPosition(0));
        // Row 0 goes through onListItemClick, which should turn the .pdf extension into
        // application/pdf.
        shadowOf(view).performItemClick(0);
        assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(dir, "report.pdf")), "application/pdf")
                .filterEquals(shadowOf(list).getNextStartedActivity()));
    }
}
