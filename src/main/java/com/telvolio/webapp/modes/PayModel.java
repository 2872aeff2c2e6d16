/*
 * An immutable holder for a payment's type, forward URL and callback method name.
 */
package com.telvolio.webapp.modes;

public class PayModel {

    /**
     * Each field is set once in the constructor and read through its getter.
     */
    private final String paytype, forwardurl, callbackMethod;

    public PayModel(String paytype, String forwardurl, String callbackMethod) {
        this.paytype = paytype;
        this.forwardurl = forwardurl;
        this.callbackMethod = callbackMethod;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getForwardurl() {
        return forwardurl;
    }

    public String getCallbackMethod() {
        return callbackMethod;
    }
}
