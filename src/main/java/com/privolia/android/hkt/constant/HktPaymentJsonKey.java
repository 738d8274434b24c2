/*
 * Holds the JSON key strings for HKT payment fields, covering method and result, sandbox flag,
 * credentials and order details; getKey returns each constant's string.
 */
package com.privolia.android.hkt.constant;

public enum HktPaymentJsonKey {
    METHOD("method"),
    RESULT("result"),
    URL("url"),
    SANDBOX("sandbox"),
    APP_ID("appId"),
    API_KEY("apiKey"),
    PUBLIC_KEY("publicKey"),
    MER_TRADE_NO("merTradeNo"),
    ORDER_TOTAL("orderTotal"),
    CURRENCY("currency"),
    NOTIFY_URL("notifyUrl")
    ;


    private String m_key;

    public String getKey() {
        return m_key;
    }

    HktPaymentJsonKey(String key) {
        m_key = key;
    }
}
