/*
 * Drives the pay link through both payment methods and checks the page callback. payResult notes
 * the loaded URL, opens the link, then waits for a new URL: the javascript call that reports the
 * outcome.
 */
package com.telvolio.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.WXPayService;

import org.junit.Test;

public class PayTest extends AppTest {

    private String payResult(String link) throws InterruptedException {
        // Only a change is detected, so the second Alipay run can be told apart because it expects
        // '1' after '0'.
        String before = loaded();
        assertTrue(open(link));
        waitFor(() -> !loaded().equals(before));
        return loaded();
    }

    @Test
    public void alipayTellsThePageUnpaidThenPaid() throws Exception {
        // The order holds quotes, +, / and =; the end of the test checks it reached PayTask
        // unchanged.
        String order = "partner=\"2088\"&out_trade_no=\"7\"&total_fee=\"0.01\"&sign=\"YWJj+/=\"";
        String link = "http://local/pay?paytype=ALIPAY&forwardurl=" + order + "&callbackMethod=onPay";
        assertEquals("javascript:onPay('0')", payResult(link));
        // Switches the stub to a paid result; finally resets it so other tests start unpaid.
        PayTask.paid = true;
        try {
            assertEquals("javascript:onPay('1')", payResult(link));
        } finally {
            PayTask.paid = false;
        }
        assertEquals(order, PayTask.lastOrder);
    }

    @Test
    public void wechatPaySendsTheJsonFields() throws Exception {
        String json = "{\"appid\":\"wx1\",\"partnerid\":\"p2\",\"prepayid\":\"pp3\",\"noncestr\":\"n4\","
                + "\"timestamp\":\"15\",\"package\":\"Sign=WXPay\",\"sign\":\"s6\"}";
        // NO_WRAP keeps the Base64 on one line so it sits in a single query value.
        String base64 = Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP);
        assertEquals("javascript:onPay('0')",
                payResult("http://local/pay?paytype=WEIXIN&callbackMethod=onPay&forwardurl=" + base64));
        WXPayService.PayReq req = WXPayService.lastReq;
        assertEquals("wx1 p2 pp3 n4 15 Sign=WXPay s6", String.join(" ", req.appId, req.partnerId,
                req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));
    }

    @Test
    public void payWithNoParametersOrNoJsonNeverCallsBack() throws Exception {
        assertTrue(open("http://local/pay?"));
        assertTrue(open("http://local/pay?paytype=WEIXIN&callbackMethod=onPay&forwardurl=%%not-base64"));
        // Waits out the full five seconds to give any callback time to arrive, then expects the
        // loaded URL to still be that literal address.
        waitFor(() -> false);
        assertEquals("http://localhost:18086/", loaded());
    }
}
