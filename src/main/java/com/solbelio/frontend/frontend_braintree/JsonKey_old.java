/*
 * Maps each constant to the JSON or extra key string it names, read back through getKey; the enum
 * holds no other logic. The keys cover payment setup, PayPal payer details and the parts of a
 * shipping address.
 */
package com.solbelio.frontend.frontend_braintree;

public enum JsonKey_old {
    METHOD("method"),
    PAYMENT_METHOD_NONCE("nonce"),
    CLIENT_TOKEN("clientToken"),
    DEVICE_DATA("deviceData"),
    ORDER_TOTAL("orderTotal"),
    CURRENCY_CODE("currencyCode"),
    EMAIL("email"),
    PAYMENT_ID("paymentId"),
    MERCHANT_ACCOUNT_ID("merchantAccountId"),
    GOOGLE_PAY_MERCHANT_ID("googlePayMerchantId"),
    GOOGLE_PAY_ENVIRONMENT("googlePayEnvironment"),
    IS_VAULT("isVault"),
    IS_CHECKOUT_WITH_PAYPAL("isCheckoutWithPayPal"),
    IS_PAYPAL_CREDIT("isPayPalCredit"),
    PAYPAL_DETAILS("details"),
    TYPE("type"),
    PAYER_ID("payerId"),
    SHIPPING_ADDRESS("shippingAddress"),
    RECIPIENT_NAME("recipientName"),
    LINE_1("line1"),
    LINE_2("line2"),
    CITY("city"),
    STATE("state"),
    POSTAL_CODE("postalCode"),
    COUNTRY_CODE("countryCode"),
    PHONE("phone"),
    FIRST_NAME("firstName"),
    LAST_NAME("lastName");

    /**
     * Set once by the constructor and never changed afterwards.
     */
    private String m_key;

    public String getKey () {
        return m_key;
    }

    JsonKey_old(String key) {
        m_key = key;
    }
}
