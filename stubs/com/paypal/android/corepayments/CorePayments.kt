// Stand-in for PayPal's core payments SDK (a billing service, not served here and not rebuilt): the
// client's settings, the environment's checkout host and the SDK's error.
package com.paypal.android.corepayments

/**
 * The hosts here are checkout page hosts; the SDK's Environment holds its API URLs.
 */
enum class Environment(val host: String) { SANDBOX("www.sandbox.paypal.com"), LIVE("www.paypal.com") }

class CoreConfig(val clientId: String, val environment: Environment)

class PayPalSDKError(message: String) : Exception(message)
