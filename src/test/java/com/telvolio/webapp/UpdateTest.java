/*
 * Exercises the update check MainActivity starts in onCreate against a local mock server. A newer
 * version prompts, downloads the package with a notification, then opens the installer. The error
 * code shows the server's message with a button that finishes the activity, and the same version
 * or an HTTP error shows nothing.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** The update server is served on the port that api_updata names; the start asks it once a test. */
public class UpdateTest extends AppTest {

    /**
     * Static so one server serves every test in the class; queued responses answer requests in
     * order.
     */
    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void serve() throws Exception {
        // Started before any activity is built, so the request sent at launch has a listener.
        server.start(18086);
    }

    @AfterClass
    public static void stop() throws Exception {
        server.shutdown();
    }

    /**
     * The launch already sent the check; the response queued here answers it. The path proves the
     * package name went as a query parameter. The wait then gives the reply time to produce a
     * dialog, or returns null if none comes.
     */
    private AlertDialog answer(int status, String json) throws Exception {
        server.enqueue(new MockResponse().setResponseCode(status).setBody(json));
        assertEquals("/api/updata?packageName=com.telvolio.webapp.ke",
                server.takeRequest(5, TimeUnit.SECONDS).getPath());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionDownloadsAndOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Any bytes serve; they are only compared with the downloaded file.
        byte[] apk = {'P', 'K', 3, 4, 1, 2};
        // v_no 2 is above the installed version, which sameVersionShowsNothing shows to be 1.
        AlertDialog dialog = answer(200, "{\"code\":\"1\",\"datas\":{\"v_no\":2,\"path\":\"http://localhost:18086/app.apk\"}}");
        assertEquals("发现最新版本\n", shadowOf(dialog).getMessage());
        assertEquals("稍后再说", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());

        // The header delay holds the download open, so the start notification can be seen before
        // it ends.
        server.enqueue(new MockResponse().setHeadersDelay(300, TimeUnit.MILLISECONDS).setBody(new Buffer().write(apk)));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> false == dialog.isShowing());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("开始下载...", shadowOf(notifications).getNotification(0).tickerText);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The package is expected as update.app in the external storage root, opened with the
        // package-archive MIME type.
        File file = new File(Environment.getExternalStorageDirectory(), "update.app");
        assertTrue(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .filterEquals(shadowOf(activity).getNextStartedActivity()));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The download notification must be gone once the installer is started.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void errorCodeShowsMessageAndItsButtonClosesTheApp() throws Exception {
        AlertDialog dialog = answer(200, "{\"code\":\"-1\",\"msg\":\"服务已停止\"}");
        assertEquals("服务已停止", shadowOf(dialog).getMessage());
        // The positive button is expected to finish the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        // null means no dialog appeared within the wait.
        assertNull(answer(200, "{\"code\":\"1\",\"datas\":{\"v_no\":1,\"path\":\"http://localhost:18086/app.apk\"}}"));
    }

    @Test
    public void serverErrorShowsNothing() throws Exception {
        // A 500 with an empty body must end the check without a dialog.
        assertNull(answer(500, ""));
    }
}
