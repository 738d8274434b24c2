// Stand-in for Braintree's Android SDK 5 PayPal module (a payment service, not served here): opens PayPal's approval
// page for the request in the browser and reads its return. Nothing is paid unless the return approves it.
package com.braintreepayments.api.paypal

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.core.ApprovalPage
import com.braintreepayments.api.core.PostalAddress

abstract class PayPalRequest(val hasUserLocationConsent: Boolean) {
    var isShippingAddressRequired = false
    var isShippingAddressEditable = false
    var shippingAddressOverride: PostalAddress? = null

    internal abstract fun fields(): Map<String, Any?>
}

class PayPalVaultRequest(hasUserLocationConsent: Boolean) : PayPalRequest(hasUserLocationConsent) {
    override fun fields() = mapOf("vault" to true)
}

class PayPalCheckoutRequest(
    val amount: String,
    hasUserLocationConsent: Boolean,
    val currencyCode: String? = null,
    val isDirectPayment: Boolean = false,
    val shouldOfferPayLater: Boolean = false
) : PayPalRequest(hasUserLocationConsent) {
    override fun fields() = mapOf("amount" to ApprovalPage.amount(amount), "currencyCode" to currencyCode,
        "isDirectPayment" to isDirectPayment, "shouldOfferPayLater" to shouldOfferPayLater)
}

sealed class PayPalPaymentAuthRequest {
    class ReadyToLaunch(val approvalUrl: String) : PayPalPaymentAuthRequest()
    class Failure(val error: Exception) : PayPalPaymentAuthRequest()
}

sealed class PayPalPendingRequest {
    class Started(val pendingRequestString: String) : PayPalPendingRequest()
    class Failure(val error: Exception) : PayPalPendingRequest()
}

sealed class PayPalPaymentAuthResult {
    class Success(val link: Uri, val approvalUrl: Uri) : PayPalPaymentAuthResult()
    object NoResult : PayPalPaymentAuthResult()
    class Failure(val error: Exception) : PayPalPaymentAuthResult()
}

class PayPalAccountNonce(val string: String, val payerId: String, val shippingAddress: PostalAddress?)

sealed class PayPalResult {
    class Success(val nonce: PayPalAccountNonce) : PayPalResult()
    class Failure(val error: Exception) : PayPalResult()
    object Cancel : PayPalResult()
}

/**
 * This stub ignores the authorization, whereas Braintree's client uses it to authenticate its
 * calls to the Braintree gateway.
 */
class PayPalClient(context: Context, authorization: String, private val appLinkReturnUrl: Uri) {
    fun createPaymentAuthRequest(context: Context, payPalRequest: PayPalRequest, callback: (PayPalPaymentAuthRequest) -> Unit) =
        ApprovalPage.later {
            callback(try {
                PayPalPaymentAuthRequest.ReadyToLaunch(ApprovalPage.url("paypal", appLinkReturnUrl.scheme, payPalRequest.fields() +
                    ("shippingAddressEditable" to payPalRequest.isShippingAddressEditable.takeIf { payPalRequest.isShippingAddressRequired }) +
                    ApprovalPage.address("shipping.", payPalRequest.shippingAddressOverride)))
            } catch (e: Exception) {
                PayPalPaymentAuthRequest.Failure(e)
            })
        }

    /** The payer comes from the return, the shipping address from the request. */
    fun tokenize(paymentAuthResult: PayPalPaymentAuthResult.Success, callback: (PayPalResult) -> Unit) = callback(
        ApprovalPage.payer(paymentAuthResult.link)?.fold({
            PayPalResult.Success(PayPalAccountNonce(ApprovalPage.nonce(), it, ApprovalPage.address("shipping.", paymentAuthResult.approvalUrl)))
        }, { PayPalResult.Failure(it as Exception) }) ?: PayPalResult.Cancel
    )
}

class PayPalLauncher {
    fun launch(activity: FragmentActivity, paymentAuthRequest: PayPalPaymentAuthRequest.ReadyToLaunch): PayPalPendingRequest =
        ApprovalPage.open(activity, paymentAuthRequest.approvalUrl)
            .fold({ PayPalPendingRequest.Started(it) }, { PayPalPendingRequest.Failure(it as Exception) })

    fun handleReturnToApp(pendingRequest: PayPalPendingRequest.Started, intent: Intent): PayPalPaymentAuthResult =
        ApprovalPage.returnOf(pendingRequest.pendingRequestString, intent).fold(
            { it?.let { (link, page) -> PayPalPaymentAuthResult.Success(link, page) } ?: PayPalPaymentAuthResult.NoResult },
            { PayPalPaymentAuthResult.Failure(it as Exception) })
}
