// Stand-in for Braintree's Android SDK 5 core (a payment service, not served here): the postal address and the
// browser approval page that PayPal and local payments open. Nothing is paid unless the page's return approves it.
package com.braintreepayments.api.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.UUID

class PostalAddress {
    var recipientName: String? = null
    var streetAddress: String? = null
    var extendedAddress: String? = null
    var locality: String? = null
    var region: String? = null
    var postalCode: String? = null
    var countryCodeAlpha2: String? = null
    var phoneNumber: String? = null
}

/**
 * The approval page: its URL holds a token of its own, the request's fields and the links it returns to
 * (`<scheme>://<flow>/success?token=...` with `PayerID`, or `.../cancel?token=...`). That URL is the pending request.
 */
internal object ApprovalPage {
    private const val HOST = "https://approval.braintree.invalid"
    private val ADDRESS = listOf(PostalAddress::recipientName, PostalAddress::streetAddress, PostalAddress::extendedAddress,
        PostalAddress::locality, PostalAddress::region, PostalAddress::postalCode, PostalAddress::countryCodeAlpha2,
        PostalAddress::phoneNumber)

    /** Answers later on the main thread (after the running lifecycle step), as a request over the network does. */
    fun later(answer: () -> Unit) = Handler(Looper.getMainLooper()).post(answer)

    fun amount(amount: String?) = amount?.takeIf { it.toBigDecimalOrNull() != null } ?: throw Exception("Amount is not valid: $amount")

    fun address(prefix: String, address: PostalAddress?) = ADDRESS.associate { "$prefix${it.name}" to address?.let(it::get) }

    fun address(prefix: String, url: Uri) = if (url.getQueryParameter("${prefix}streetAddress") == null) null
        else PostalAddress().also { a -> ADDRESS.forEach { it.set(a, url.getQueryParameter("$prefix${it.name}")) } }

    /**
     * Builds the approval URL on the device under a host that never resolves, with the request's
     * fields as query parameters, unlike the Braintree SDK, which gets the approval URL from its
     * gateway over the network.
     */
    fun url(flow: String, scheme: String?, fields: Map<String, Any?>): String {
        val token = UUID.randomUUID().toString()
        val url = Uri.parse("$HOST/$flow").buildUpon().appendQueryParameter("token", token)
        fields.forEach { (name, value) -> if (value != null) url.appendQueryParameter(name, value.toString()) }
        return url.appendQueryParameter("returnUrl", "$scheme://$flow/success?token=$token")
            .appendQueryParameter("cancelUrl", "$scheme://$flow/cancel?token=$token").build().toString()
    }

    /** Opens the page in the browser; the pending request string is its URL. */
    fun open(activity: Activity, url: String) = runCatching {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        url
    }

    /** The return link with the page's URL when the request was approved, null when it was canceled, else a failure. */
    fun returnOf(pendingRequest: String, intent: Intent): Result<Pair<Uri, Uri>?> {
        val page = Uri.parse(pendingRequest)
        val link = intent.data
        fun isTo(url: String?) = url != null && link != null && Uri.parse(url).let {
            it.scheme == link.scheme && it.host == link.host && it.path == link.path &&
                it.getQueryParameter("token") == link.getQueryParameter("token")
        }
        return when {
            isTo(page.getQueryParameter("returnUrl")) -> Result.success(link!! to page)
            isTo(page.getQueryParameter("cancelUrl")) -> Result.success(null)
            else -> Result.failure(Exception("The return $link is not for this request"))
        }
    }

    /** What the approved return says: its payer, null when it says canceled, or a failure. */
    fun payer(link: Uri): Result<String>? = when (link.getQueryParameter("status")) {
        "canceled" -> null
        "failed" -> Result.failure(Exception("The payment failed"))
        else -> link.getQueryParameter("PayerID")?.let { Result.success(it) } ?: Result.failure(Exception("The return holds no payer"))
    }

    fun nonce() = UUID.randomUUID().toString()
}
