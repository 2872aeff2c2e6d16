/*
 * The base for payment methods. Subclasses implement pay and report through deliver, passing their
 * own paid, in-progress and cancelled codes. deliver matches the status against those codes and
 * calls the fitting PayResultListener method on the main thread.
 */
package com.telvolio.webapp.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

public abstract class BasePay {

    protected final Context context;
    /**
     * Bound to the main looper, so the listener runs on the UI thread whichever thread calls
     * deliver.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PayResultListener resultListener;

    protected BasePay(Context context) {
        this.context = context;
    }

    public abstract void pay(String data) throws JSONException;

    public void setResultListener(PayResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /** Hands a payment's status to the listener later, on the main thread: it is set after pay(). */
    protected void deliver(final String status, final String paid, final String loading, final String cancelled) {
        handler.post(() -> {
            // Codes are tried in order, and a null code never matches: with WXPay's null
            // in-progress code, any status but 0 or -2 reaches payResultFild. status itself must
            // be non-null.
            if (status.equals(paid)) {
                resultListener.payResultSuccess(status);
            } else if (status.equals(loading)) {
                resultListener.payResultLoding(status);
            } else if (status.equals(cancelled)) {
                resultListener.payResultCancle(status);
            } else {
                resultListener.payResultFild(status);
            }
        });
    }
}
