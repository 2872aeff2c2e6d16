// Stand-in for the WeChat Pay SDK, a billing service that can't run here. It answers unpaid
// (cancelled, -2) unless a test's own call sets `paid`; it keeps the last request it was sent.
package com.tencent.mm.opensdk;

public class WXPayService {

    public static class PayReq {
        public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign;
    }

    public static boolean paid;
    public static PayReq lastReq;

    /** The payment's answer: 0 paid, -2 cancelled. */
    public static int sendReq(PayReq req) {
        lastReq = req;
        return paid ? 0 : -2;
    }
}
