/*
 * The shared Robolectric base: before each test it marks the network as connected wifi, fully
 * starts MainActivity and takes the Browser it set as content. Helpers feed a link straight to the
 * Browser's WebViewClient and drain the main looper. They also read the last started intent or
 * loaded URL, switch connectivity, and poll with real sleeps for work on other threads.
 */
package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.browser.Browser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts MainActivity online; a page's link is its Browser client's shouldOverrideUrlLoading. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;
    protected Browser browser;

    @Before
    public void launch() {
        // Set before setup, so any check MainActivity makes during onCreate already sees a
        // network.
        online(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Browser is the first child of the content frame because MainActivity passes it to
        // setContentView.
        browser = (Browser) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    protected void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting null active network info makes the connectivity check report offline.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    protected boolean open(String url) {
        // Calls the client directly instead of loading, so no page has to exist; the result says
        // whether a handler took the link.
        boolean override = shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, url);
        // Runs what the handler posted to the main looper, such as dialogs, toasts or loadUrl
        // calls, before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
        return override;
    }

    protected Intent started() {
        // Pops the next intent the activity started, or null if none is left, so each call
        // consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected String loaded() {
        return shadowOf(browser).getLastLoadedUrl();
    }

    /** Runs the main looper, its clock going on, until the condition holds (5 s at the most). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time for background threads and moves the looper clock
        // on 100 ms so delayed posts run; waitFor(() -> false) therefore just waits out the whole
        // time.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
