/*
 * Pays through WeChat by copying seven string fields from the JSON order into a pay request and
 * sending it. The numeric result of the send is delivered as a status string.
 */
package com.telvolio.webapp.pay.wx;

import android.content.Context;

import com.telvolio.webapp.pay.BasePay;
import com.tencent.mm.opensdk.WXPayService;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay extends BasePay {

    public WXPay(Context context) {
        super(context);
    }

    /** Sends the pay request that the JSON holds; 0 paid, -2 cancelled. */
    @Override
    public void pay(String data) throws JSONException {
        // A missing key makes getString throw JSONException, which leaves pay before anything is
        // sent.
        JSONObject json = new JSONObject(data);
        WXPayService.PayReq req = new WXPayService.PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.packageValue = json.getString("package");
        req.sign = json.getString("sign");
        // deliver posts to the main thread, so the listener is called after pay returns.
        deliver(String.valueOf(WXPayService.sendReq(req)), "0", null, "-2");
    }
}
