// Stand-in for Braintree's Android SDK 5 local payments (a payment service, not served here): opens the approval
// page of the local payment type in the browser and reads its return. Nothing is paid unless the return approves it.
package com.braintreepayments.api.localpayment

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.braintreepayments.api.core.ApprovalPage
import com.braintreepayments.api.core.PostalAddress

class LocalPaymentRequest(val hasUserLocationConsent: Boolean) {
    var paymentType: String? = null
    var amount: String? = null
    var isShippingAddressRequired = false
    var merchantAccountId: String? = null
    var currencyCode: String? = null
    var givenName: String? = null
    var surname: String? = null
    var email: String? = null
    var address: PostalAddress? = null
}

sealed class LocalPaymentAuthRequest {
    class ReadyToLaunch(val approvalUrl: String) : LocalPaymentAuthRequest()
    class Failure(val error: Exception) : LocalPaymentAuthRequest()
}

sealed class LocalPaymentPendingRequest {
    class Started(val pendingRequestString: String) : LocalPaymentPendingRequest()
    class Failure(val error: Exception) : LocalPaymentPendingRequest()
}

sealed class LocalPaymentAuthResult {
    class Success(val link: Uri) : LocalPaymentAuthResult()
    class Failure(val error: Exception) : LocalPaymentAuthResult()
    object NoResult : LocalPaymentAuthResult()
}

class LocalPaymentNonce(val string: String, val payerId: String)

sealed class LocalPaymentResult {
    class Success(val nonce: LocalPaymentNonce) : LocalPaymentResult()
    class Failure(val error: Exception) : LocalPaymentResult()
    object Cancel : LocalPaymentResult()
}

class LocalPaymentClient(context: Context, authorization: String, private val returnUrlScheme: String) {
    fun createPaymentAuthRequest(request: LocalPaymentRequest, callback: (LocalPaymentAuthRequest) -> Unit) = ApprovalPage.later {
        callback(try {
            LocalPaymentAuthRequest.ReadyToLaunch(ApprovalPage.url("local-payment", returnUrlScheme, mapOf(
                "paymentType" to (request.paymentType ?: throw Exception("No payment type")),
                "amount" to ApprovalPage.amount(request.amount), "currencyCode" to request.currencyCode,
                "merchantAccountId" to request.merchantAccountId, "givenName" to request.givenName,
                "surname" to request.surname, "email" to request.email,
                "shippingAddressRequired" to request.isShippingAddressRequired
            ) + ApprovalPage.address("address.", request.address)))
        } catch (e: Exception) {
            LocalPaymentAuthRequest.Failure(e)
        })
    }

    /**
     * Makes a random nonce on the device from the return's PayerID, unlike the SDK, which
     * exchanges the return with the Braintree gateway for the nonce.
     */
    fun tokenize(context: Context, paymentAuthResult: LocalPaymentAuthResult.Success, callback: (LocalPaymentResult) -> Unit) = callback(
        ApprovalPage.payer(paymentAuthResult.link)?.fold({ LocalPaymentResult.Success(LocalPaymentNonce(ApprovalPage.nonce(), it)) },
            { LocalPaymentResult.Failure(it as Exception) }) ?: LocalPaymentResult.Cancel
    )
}

class LocalPaymentLauncher {
    /**
     * Starts a plain ACTION_VIEW intent, unlike the SDK, which opens the page through its browser
     * switch in a Custom Tab.
     */
    fun launch(activity: FragmentActivity, localPaymentAuthRequest: LocalPaymentAuthRequest.ReadyToLaunch): LocalPaymentPendingRequest =
        ApprovalPage.open(activity, localPaymentAuthRequest.approvalUrl)
            .fold({ LocalPaymentPendingRequest.Started(it) }, { LocalPaymentPendingRequest.Failure(it as Exception) })

    fun handleReturnToApp(pendingRequest: LocalPaymentPendingRequest.Started, intent: Intent): LocalPaymentAuthResult =
        ApprovalPage.returnOf(pendingRequest.pendingRequestString, intent).fold(
            { it?.let { LocalPaymentAuthResult.Success(it.first) } ?: LocalPaymentAuthResult.NoResult },
            { LocalPaymentAuthResult.Failure(it as Exception) })
}
