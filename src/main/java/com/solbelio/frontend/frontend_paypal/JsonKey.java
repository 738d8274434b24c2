/*
 * Names the intent-extra and channel-argument keys shared by the plugin and the checkout screen.
 */
package com.solbelio.frontend.frontend_paypal;

public enum JsonKey {
    METHOD("method"),
    CLIENT_ID("clientId"),
    ORDER_ID("orderId"),
    IS_SANDBOX("isSandBox"),
    IS_PAYLATER("isPayLater");

    private String m_key;

    public String getKey () {
        return m_key;
    }

    JsonKey(String key) {
        m_key = key;
    }
}
