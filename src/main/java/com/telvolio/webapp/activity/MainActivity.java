/*
 * Registers the activity with ScreenManager so AppExit can later finish it, and makes a Browser on
 * the start_url page the whole content view. It then starts the update check, whose control is
 * kept so onDestroy can release it.
 */
package com.telvolio.webapp.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.ke.R;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.utils.UpDateControl;

/** The launcher: the start page in a Browser filling the screen, and the update check. */
public class MainActivity extends Activity {

    private UpDateControl upDateControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.getScreenManager().pushActivity(this);
        Browser browser = new Browser(this);
        setContentView(browser);
        browser.loadUrl(getString(R.string.start_url));
        upDateControl = new UpDateControl(this);
        upDateControl.checkUpDate();
    }

    @Override
    protected void onDestroy() {
        // The control was created in onCreate, so it lives exactly as long as this activity.
        upDateControl.destory();
        super.onDestroy();
    }
}
