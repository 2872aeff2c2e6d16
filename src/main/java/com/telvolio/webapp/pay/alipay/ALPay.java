package com.telvolio.webapp.pay.alipay;

import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.telvolio.webapp.pay.BasePay;

public class ALPay extends BasePay {

    public ALPay(Context context) {
        super(context);
    }

    /** Pays the signed order off the main thread; 9000 paid, 8000 being processed, 6001 cancelled. */
    @Override
    public void pay(final String order) {
        // PayTask.pay blocks, hence the thread; deliver moves the result back to the main thread.
        new Thread(() -> deliver(new PayTask(context).pay(order), "9000", "8000", "6001")).start();
    }
}
