/*
 * Names the keys shared by the Dart call arguments and the Intent extras. The plugin reads an
 * argument and writes its extra under the same string, so renaming a key changes both sides at
 * once.
 */
package com.solbelio.frontend.frontend_braintree

enum class JsonKey(val key: String) {
  METHOD("method"),
  /**
   * The key string here differs from the enum name, as it also does for PAYPAL_DETAILS.
   */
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
  LAST_NAME("lastName"),
}
