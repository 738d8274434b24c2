/*
 * Robolectric tests that drive the "braintree" method channel the way Dart calls it and read each
 * Reply only after the payment screen has handed its result back. Every payment call goes through
 * `start`, which adds a fixed client token, a 12.50 total and EUR to the call, then opens the
 * BraintreePluginFragmentActivity that the call launched. Browser flows use `page` to wait for the
 * approval URL the screen started. They then return through `approve` or `back`, which deliver a
 * deep link between pause and resume and close the screen. Google Pay flows answer the screen's
 * activity-for-result with run.answer instead. `screen` is replaced on every start, so the helpers
 * always act on the most recent screen.
 */
package com.solbelio.frontend.frontend_braintree

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.braintreepayments.api.googlepay.GooglePayClient
import com.privolia.android.AppRun
import com.privolia.android.Reply
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class BraintreeChannelTest {
    private val run by lazy { AppRun() }
    /**
     * Reassigned by each start; page, back and the tests only ever act on the latest screen.
     */
    private lateinit var screen: ActivityController<BraintreePluginFragmentActivity>

    /** Calls the channel as Dart does and opens the screen the call starts. */
    private fun start(method: String, vararg args: Pair<String, Any?>): Reply {
        // Per-test pairs come after the defaults in hashMapOf, so a later key wins: "orderTotal"
        // to null replaces 12.50, as the cannot-start test relies on.
        val reply = run.call("braintree", method, hashMapOf("clientToken" to "ct-1", "orderTotal" to "12.50", "currencyCode" to "EUR", *args))
        screen = run.open()
        return reply
    }

    /** The approval page the browser was sent to once the request answered. */
    private fun page(): Uri {
        // Requests answer through a task posted to the main looper, as LocalPaymentClient does
        // with ApprovalPage.later, so idling runs that task and lets the screen start the browser.
        run.idle()
        // nextStartedActivity removes the intent from Robolectric's queue, and !! fails the test
        // when no browser was started.
        return shadowOf(screen.get()).nextStartedActivity.data!!
    }

    /** The person comes back on link (or without one) and the screen's result goes to MainActivity. */
    private fun back(link: String?) {
        // A pause, an optional ACTION_VIEW link through newIntent, and then a resume stand for the
        // return from the browser; a resume with no link is answered as a cancel ("onResume : user
        // cancel payment").
        screen.pause()
        if (link != null) screen.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        screen.resume()
        run.close(screen.get())
    }

    /**
     * The returnUrl already holds the page's token, so appending gives for example
     * <scheme>://local-payment/success?token=T&PayerID=P-7; ApprovalPage.payer then reads PayerID
     * or status from it.
     */
    private fun approve(page: Uri, payer: String = "&PayerID=P-7") = back(page.getQueryParameter("returnUrl") + payer)

    /**
     * The tests expect a success reply's value to be a JSON string.
     */
    private fun json(reply: Reply) = JSONObject(reply.value as String)

    /**
     * The activity filters GooglePayClient.ACTION_PAY with CATEGORY_DEFAULT because
     * Intent.resolveActivity only matches default activities; with it, isReadyToPay answers
     * ReadyToPay.
     */
    private fun addGooglePayApp() {
        val app = ComponentName("com.wallet", "com.wallet.Pay")
        shadowOf(run.activity.packageManager).addActivityIfNotPresent(app)
        shadowOf(run.activity.packageManager).addIntentFilterForActivity(app,
            IntentFilter(GooglePayClient.ACTION_PAY).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @Test
    fun answersApplePayDeviceDataAndUnknownMethods() {
        // isSupportApplePay answers at once, without opening a screen, so no start is needed.
        assertEquals("success false", run.call("braintree", "isSupportApplePay").toString())
        val data = start("getDeviceData")
        // getDeviceData still opens a screen, which has to be closed before the reply is read.
        run.close(screen.get())
        // The correlation_id is a UUID with its four dashes removed: 36 − 4 = 32 characters.
        assertEquals(32, JSONObject(json(data).getString("deviceData")).getString("correlation_id").length)
        assertEquals("error braintree: Method does not exist, method = startApplePayPayment",
            run.call("braintree", "startApplePayPayment").toString())
        // With no activity attached, a call answered at once still works.
        run.main.pause().stop().destroy()
        assertEquals("success false", run.call("braintree", "isSupportApplePay").toString())
    }

    @Test
    fun googlePayAnswersTheNonceOnlyWithAGooglePayApp() {
        val none = start("startGooglePayPayment")
        run.close(screen.get())
        // With no app answering ACTION_PAY, isReadyToPay answers NotReadyToPay, and the reply
        // reports that Google Pay is unavailable.
        assertEquals("error braintree: Google Pay is not available.", none.toString())

        addGooglePayApp()
        val reply = start("startGooglePayPayment")
        // Peeking leaves the intent queued; its extras are the ones GooglePayLauncher.launch puts
        // on it.
        val asked = shadowOf(screen.get()).peekNextStartedActivityForResult().intent
        assertEquals("EUR 12.50", asked.getStringExtra("currencyCode") + " " + asked.getStringExtra("totalPrice"))
        // RESULT_OK with EXTRA_TOKEN makes tokenize answer Success, so "gp-nonce" becomes the
        // nonce.
        run.answer(screen.get(), Activity.RESULT_OK, Intent().putExtra(GooglePayClient.EXTRA_TOKEN, "gp-nonce"))
        run.close(screen.get())
        assertEquals("gp-nonce ct-1", json(reply).getString("nonce") + " " + json(reply).getString("clientToken"))
        assertEquals(32, JSONObject(json(reply).getString("deviceData")).getString("correlation_id").length)
    }

    @Test
    fun payPalFlowsReachPayPalWithTheirRequestAndAnswerTheNonce() {
        val vault = start("startPayPalPayment", "isVault" to true)
        val vaultPage = page()
        // A vault request sends vault=true and no amount, so the amount parameter reads null.
        assertEquals("true null", vaultPage.getQueryParameter("vault") + " " + vaultPage.getQueryParameter("amount"))
        approve(vaultPage)
        assertEquals("true", json(vault).getString("isVault"))
        // With no shipping fields passed, details hold only the payer and an empty
        // shippingAddress.
        assertEquals("""{"payerId":"P-7","shippingAddress":{}}""", json(vault).getString("details"))

        val direct = start("startPayPalPayment", "isCheckoutWithPayPal" to true, "line1" to "Rue 1")
        val directPage = page()
        // line1 is passed, yet shipping.streetAddress is absent, so checkout with PayPal sends
        // amount, currency and isDirectPayment but no shipping address.
        assertEquals("12.50 EUR true null", listOf("amount", "currencyCode", "isDirectPayment", "shipping.streetAddress")
            .joinToString(" ") { directPage.getQueryParameter(it).toString() })
        approve(directPage, "&PayerID=P-8")
        assertEquals("P-8", json(direct).getJSONObject("details").getString("payerId"))

        val plain = start("startPayPalPayment", "recipientName" to "Ana Roy", "line1" to "Rue 1", "city" to "Lyon",
            "postalCode" to "69001", "countryCode" to "FR")
        val plainPage = page()
        // A plain payment offers Pay Later and does not let the payer edit the shipping address.
        assertEquals("true false", plainPage.getQueryParameter("shouldOfferPayLater") + " " + plainPage.getQueryParameter("shippingAddressEditable"))
        approve(plainPage)
        // The reply echoes the given shipping fields under the channel's own names and in this
        // order.
        assertEquals("""{"recipientName":"Ana Roy","line1":"Rue 1","city":"Lyon","postalCode":"69001","countryCode":"FR"}""",
            json(plain).getJSONObject("details").getString("shippingAddress"))
        assertEquals(false, json(plain).getBoolean("isVault"))
    }

    @Test
    fun payPalRejectsVaultWithCheckoutAndAnswersACancelWhenComingBackWithoutAReturn() {
        val invalid = start("startPayPalPayment", "isVault" to true, "isCheckoutWithPayPal" to true)
        run.close(screen.get())
        // Both flags together fail before any page opens, so the screen is closed without waiting
        // on page().
        assertEquals("processPayPal : Invalid payment config, cannot enable isVault and isCheckoutWithPayPal at the same time", invalid.message)

        val left = start("startPayPalPayment")
        // Here page() only waits for the browser to start; back(null) then resumes with no link.
        page()
        back(null)
        assertEquals("error braintree: onResume : user cancel payment", left.toString())
    }

    @Test
    fun localPaymentsAnswerTheNonceOfTheirTypeWithTheCountryUpperCased() {
        // Each local method maps to its paymentType, and the lower-case country pl has to reach
        // the page as PL.
        for ((method, type) in listOf("startSofortPayment" to "sofort", "startBlikPayment" to "blik", "startP24Payment" to "p24")) {
            val reply = start(method, "countryCode" to "pl", "merchantAccountId" to "m-1")
            val page = page()
            assertEquals("$type PL m-1", listOf("paymentType", "address.countryCodeAlpha2", "merchantAccountId")
                .joinToString(" ") { page.getQueryParameter(it).toString() })
            approve(page, "&PayerID=L-1")
            // payerId comes from the return's PayerID, and paymentId equals the nonce, a random
            // UUID from ApprovalPage.nonce.
            assertEquals("L-1 ${json(reply).getString("nonce")}", json(reply).getString("payerId") + " " + json(reply).getString("paymentId"))
        }
    }

    @Test
    fun paymentsThatCannotStartOrAreCanceledAnswerWhy() {
        // The null total reaches ApprovalPage.amount, which throws inside the posted task, so idle
        // has to run it before the screen is closed.
        val noAmount = start("startBlikPayment", "orderTotal" to null)
        run.idle()
        run.close(screen.get())
        assertEquals("Amount is not valid: null", noAmount.message)

        val canceled = start("startSofortPayment")
        // Following the cancelUrl makes returnOf answer null, which becomes NoResult and is
        // reported as an incomplete flow.
        back(page().getQueryParameter("cancelUrl"))
        assertEquals("user did not complete local payment flow", canceled.message)

        val declined = start("startPayPalPayment")
        // status=canceled makes ApprovalPage.payer answer null, which is the cancel case.
        approve(page(), "&status=canceled")
        assertEquals("user canceled PayPal flow", declined.message)

        addGooglePayApp()
        val closed = start("startGooglePayPayment")
        // RESULT_CANCELED makes tokenize answer Cancel.
        run.answer(screen.get(), Activity.RESULT_CANCELED)
        run.close(screen.get())
        assertEquals("user canceled Google Pay flow", closed.message)

        val backedOut = start("startSofortPayment")
        page()
        // The back press comes while the browser page is still pending, before any return link.
        screen.get().onBackPressedDispatcher.onBackPressed()
        run.close(screen.get())
        assertEquals("user canceled payment", backedOut.message)
    }
}
