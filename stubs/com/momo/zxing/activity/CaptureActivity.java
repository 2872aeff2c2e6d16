// Stand-in for the camera QR scanner, a device service that can't run here: an empty screen.
package com.momo.zxing.activity;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
