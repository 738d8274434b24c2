// Stand-in for Braintree's Android SDK 5 Google Pay module (a payment service, not served here): hands the payment
// to the device's Google Pay app on this stand-in's own action and reads its answer. Nothing is paid unless it approves.
package com.braintreepayments.api.googlepay

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

enum class GooglePayTotalPriceStatus { TOTAL_PRICE_STATUS_FINAL }

class GooglePayRequest(val currencyCode: String, val totalPrice: String, val totalPriceStatus: GooglePayTotalPriceStatus)

sealed class GooglePayReadinessResult {
    object ReadyToPay : GooglePayReadinessResult()
    object NotReadyToPay : GooglePayReadinessResult()
}

sealed class GooglePayPaymentAuthRequest {
    class ReadyToLaunch(val request: GooglePayRequest) : GooglePayPaymentAuthRequest()
    class Failure(val error: Exception) : GooglePayPaymentAuthRequest()
}

class GooglePayPaymentAuthResult(val resultCode: Int, val data: Intent?)

class GooglePayCardNonce(val string: String)

sealed class GooglePayResult {
    class Success(val nonce: GooglePayCardNonce) : GooglePayResult()
    class Failure(val error: Exception) : GooglePayResult()
    object Cancel : GooglePayResult()
}

class GooglePayClient(context: Context, authorization: String) {
    /**
     * Checks only for an activity answering ACTION_PAY, unlike the SDK, which asks the Google Pay
     * API in Google Play services.
     */
    fun isReadyToPay(context: Context, callback: (GooglePayReadinessResult) -> Unit) = callback(
        if (Intent(ACTION_PAY).resolveActivity(context.packageManager) != null) GooglePayReadinessResult.ReadyToPay
        else GooglePayReadinessResult.NotReadyToPay
    )

    fun createPaymentAuthRequest(request: GooglePayRequest, callback: (GooglePayPaymentAuthRequest) -> Unit) = callback(
        if (request.totalPrice.toBigDecimalOrNull() != null) GooglePayPaymentAuthRequest.ReadyToLaunch(request)
        else GooglePayPaymentAuthRequest.Failure(Exception("Total price is not valid: ${request.totalPrice}"))
    )

    /** The Google Pay app answers RESULT_OK with its payment token, which is the nonce. */
    fun tokenize(paymentAuthResult: GooglePayPaymentAuthResult, callback: (GooglePayResult) -> Unit) {
        // Reads the nonce from a plain string extra, unlike the SDK, which parses the PaymentData
        // JSON that the Google Pay API returns.
        val token = paymentAuthResult.data?.getStringExtra(EXTRA_TOKEN)
        callback(when {
            paymentAuthResult.resultCode == Activity.RESULT_CANCELED -> GooglePayResult.Cancel
            paymentAuthResult.resultCode == Activity.RESULT_OK && token != null -> GooglePayResult.Success(GooglePayCardNonce(token))
            else -> GooglePayResult.Failure(Exception("Google Pay answered ${paymentAuthResult.resultCode} with no payment token"))
        })
    }

    companion object {
        const val ACTION_PAY = "com.braintreepayments.api.googlepay.PAY"
        const val EXTRA_TOKEN = "paymentToken"
    }
}

/** Registers for the Google Pay app's answer; built before the activity starts. */
class GooglePayLauncher(activity: ComponentActivity, callback: (GooglePayPaymentAuthResult) -> Unit) {
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        callback(GooglePayPaymentAuthResult(it.resultCode, it.data))
    }

    fun launch(paymentAuthRequest: GooglePayPaymentAuthRequest.ReadyToLaunch) = launcher.launch(
        Intent(GooglePayClient.ACTION_PAY)
            .putExtra("currencyCode", paymentAuthRequest.request.currencyCode)
            .putExtra("totalPrice", paymentAuthRequest.request.totalPrice)
            .putExtra("totalPriceStatus", paymentAuthRequest.request.totalPriceStatus.name)
    )
}
