// Stand-in for PayPal's web payments SDK (a billing service, not served here and not rebuilt): opens
// an order's checkout page in the browser and reads the deep link it returns with. Nothing is paid
// unless that return approves the order.
package com.paypal.android.paypalwebpayments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.paypal.android.corepayments.CoreConfig
import com.paypal.android.corepayments.PayPalSDKError

enum class PayPalWebCheckoutFundingSource(val value: String) { PAYPAL("paypal"), PAY_LATER("paylater") }

class PayPalWebCheckoutRequest(val orderId: String, val fundingSource: PayPalWebCheckoutFundingSource)

sealed class PayPalPresentAuthChallengeResult {
    object Success : PayPalPresentAuthChallengeResult()
    class Failure(val error: PayPalSDKError) : PayPalPresentAuthChallengeResult()
}

sealed class PayPalWebCheckoutFinishStartResult {
    class Success(val orderId: String) : PayPalWebCheckoutFinishStartResult()
    class Failure(val error: PayPalSDKError) : PayPalWebCheckoutFinishStartResult()
    object Canceled : PayPalWebCheckoutFinishStartResult()
}

fun interface PayPalPresentAuthChallengeCallback {
    fun onResult(result: PayPalPresentAuthChallengeResult)
}

class PayPalWebCheckoutClient(activity: Activity, private val config: CoreConfig, private val urlScheme: String) {
    /** The started order is kept in the app's preferences, so a client made after the screen is recreated reads its return. */
    private val started = activity.getSharedPreferences("paypal_web_checkout", Activity.MODE_PRIVATE)
    private var orderId: String?
        get() = started.getString("order_id", null)
        set(value) = started.edit().putString("order_id", value).apply()

    /** Opens the order's checkout page, which returns to urlScheme://checkout/(approve|cancel|error)?token=ORDER. */
    fun start(activity: Activity, request: PayPalWebCheckoutRequest, callback: PayPalPresentAuthChallengeCallback) {
        orderId = request.orderId
        val page = Uri.Builder().scheme("https").authority(config.environment.host).path("checkoutnow")
            .appendQueryParameter("token", request.orderId)
            .appendQueryParameter("fundingSource", request.fundingSource.value)
            .appendQueryParameter("redirect_uri", "$urlScheme://checkout").build()
        val result = try {
            // This stub opens the page with a plain browser view intent, while PayPal's SDK opens
            // checkout in a Custom Tab through its browser-switch library.
            activity.startActivity(Intent(Intent.ACTION_VIEW, page).addCategory(Intent.CATEGORY_BROWSABLE))
            PayPalPresentAuthChallengeResult.Success
        } catch (e: ActivityNotFoundException) {
            PayPalPresentAuthChallengeResult.Failure(PayPalSDKError("No browser can open the checkout page."))
        }
        Handler(Looper.getMainLooper()).post { callback.onResult(result) }
    }

    /** The outcome of the started order's return, or null for an intent that is no such return. */
    fun finishStart(intent: Intent): PayPalWebCheckoutFinishStartResult? {
        val uri = intent.data ?: return null
        val id = orderId ?: return null
        if (uri.scheme != urlScheme || uri.host != "checkout" || uri.getQueryParameter("token") != id) return null
        return when (uri.path) {
            "/approve" -> PayPalWebCheckoutFinishStartResult.Success(id)
            "/cancel" -> PayPalWebCheckoutFinishStartResult.Canceled
            "/error" -> PayPalWebCheckoutFinishStartResult.Failure(PayPalSDKError(uri.getQueryParameter("message") ?: "Checkout failed."))
            else -> null
        }
    }
}
