// Stand-in for the Alipay SDK, a billing service that can't run here. It answers unpaid
// (cancelled, 6001) unless a test's own call sets `paid`; it keeps the last order it was given.
package com.alipay.sdk.app;

import android.content.Context;

public class PayTask {

    public static volatile boolean paid;
    public static volatile String lastOrder;

    public PayTask(Context context) {
    }

    /** The payment's status: 9000 paid, 6001 cancelled. */
    public String pay(String order) {
        lastOrder = order;
        return paid ? "9000" : "6001";
    }
}
