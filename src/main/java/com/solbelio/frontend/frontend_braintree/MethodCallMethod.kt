/*
 * Maps the method names that Dart sends on the channel to the cases the plugin handles.
 */
package com.solbelio.frontend.frontend_braintree

enum class MethodCallMethod(val methodName: String) {
  IS_SUPPORT_APPLE_PAY("isSupportApplePay"),
  GET_DEVICE_DATA("getDeviceData"),
  START_GOOGLE_PAY_PAYMENT("startGooglePayPayment"),
  START_SOFORT_PAYMENT("startSofortPayment"),
  START_PAYPAL_PAYMENT("startPayPalPayment"),
  START_BLIK_PAYMENT("startBlikPayment"),
  START_P24_PAYMENT("startP24Payment");

  companion object {
    /**
     * Searches all values in order and returns null when no name matches exactly, including names
     * that differ only in case.
     */
    fun byName(methodName: String) =
      values().firstOrNull { it.methodName == methodName }
  }
}
