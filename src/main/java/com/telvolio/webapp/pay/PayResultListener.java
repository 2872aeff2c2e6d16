/*
 * Receives a payment outcome; each method gets the raw status string.
 */
package com.telvolio.webapp.pay;

public interface PayResultListener {
    void payResultSuccess(String data);

    void payResultCancle(String data);

    void payResultFild(String data);

    void payResultLoding(String data);
}
