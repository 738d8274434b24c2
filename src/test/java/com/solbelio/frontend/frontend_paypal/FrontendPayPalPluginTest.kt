/*
 * Robolectric tests for the "paypal" channel's startPayPalRestPayment. `pay` sends the call with a
 * fixed client and order id. The test then opens PayPalFragmentActivity and idles so it starts the
 * browser at the checkout page. `comeBack` returns with a deep link, or without one, and closes
 * the screen, and only then is the Reply read. A return to the page's redirect_uri plus
 * "/approve?token=<the same order>" approves; other paths or tokens answer errors. The tests also
 * cover the sandbox and Pay Later switches, recreation while the browser is in front, a back
 * press, a missing order id and a device with no browser.
 */
package com.solbelio.frontend.frontend_paypal

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import com.privolia.android.AppRun
import com.privolia.android.Reply
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FrontendPayPalPluginTest {
    private val run = AppRun()

    /**
     * The defaults select the sandbox host and fundingSource paypal, as the first test checks.
     */
    private fun pay(sandbox: Boolean = true, payLater: Boolean = false) = run.call("paypal", "startPayPalRestPayment",
        hashMapOf("clientId" to "client-1", "orderId" to "ORDER-1", "isSandBox" to sandbox, "isPayLater" to payLater))

    /** Comes back to the checkout screen, through the deep link `back` or without one, and hands its result over. */
    private fun comeBack(screen: ActivityController<PayPalFragmentActivity>, back: Uri?) {
        screen.pause()
        if (back != null) screen.newIntent(Intent(Intent.ACTION_VIEW, back))
        screen.resume()
        // Runs tasks posted during the return before the screen is closed and the reply read.
        run.idle()
        run.close(screen.get())
    }

    /**
     * Consumes the started intent from Robolectric's queue; !! fails the test when none was
     * started.
     */
    private fun page(screen: ActivityController<PayPalFragmentActivity>) = shadowOf(screen.get()).nextStartedActivity.data!!

    /**
     * Error replies print as "error PayPal: <message>".
     */
    private fun assertError(message: String, reply: Reply) = assertEquals("error PayPal: $message", reply.toString())

    @Test
    fun approvedReturnAnswersTheOrderId() {
        val reply = pay()
        val screen = run.open<PayPalFragmentActivity>()
        run.idle()
        val page = page(screen)
        assertEquals("www.sandbox.paypal.com", page.host)
        assertEquals("paypal", page.getQueryParameter("fundingSource"))
        // The token has to match orderId; the test with ORDER-2 answers "Unknown payment result.".
        val back = Uri.parse(page.getQueryParameter("redirect_uri") + "/approve?token=ORDER-1")
        // The deep link has to resolve to this activity with singleTop, so the return reaches the
        // running screen through onNewIntent rather than a new instance.
        val target = run.activity.packageManager.resolveActivity(Intent(Intent.ACTION_VIEW, back), 0)!!.activityInfo
        assertEquals(PayPalFragmentActivity::class.java.name, target.name)
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, target.launchMode)
        // A null kind means nothing has been answered before the return.
        assertNull(reply.kind)
        comeBack(screen, back)
        assertEquals("success {\"orderId\":\"ORDER-1\"}", reply.toString())
    }

    @Test
    fun comingBackWithoutAReturnIsACancel() {
        val reply = pay()
        val screen = run.open<PayPalFragmentActivity>()
        run.idle()
        comeBack(screen, null)
        assertError("User cancelled the payment.", reply)
    }

    @Test
    fun returnsThatDoNotApproveAnswerErrors() {
        for ((path, message) in listOf(
            "error?token=ORDER-1&message=Card%20declined" to "Card declined",
            "cancel?token=ORDER-1" to "Payment cancelled",
            "approve?token=ORDER-2" to "Unknown payment result.")) {
            val reply = pay(sandbox = false, payLater = true)
            val screen = run.open<PayPalFragmentActivity>()
            run.idle()
            val page = page(screen)
            // isSandBox false switches to the live host, and isPayLater true switches to
            // fundingSource paylater.
            assertEquals("www.paypal.com paylater", page.host + " " + page.getQueryParameter("fundingSource"))
            // The message is URL-decoded from the link: Card%20declined becomes Card declined.
            comeBack(screen, Uri.parse("com.privolia.frontend.paypal://checkout/$path"))
            assertError(message, reply)
        }
    }

    @Test
    fun checkoutRecreatedWhileTheBrowserIsOpenKeepsItsOrder() {
        val reply = pay()
        val screen = run.open<PayPalFragmentActivity>()
        run.idle()
        val back = Uri.parse(page(screen).getQueryParameter("redirect_uri") + "/approve?token=ORDER-1")
        // Clearing the queue lets the null check below prove that the recreated screen does not
        // open the checkout a second time.
        shadowOf(screen.get()).clearNextStartedActivities()
        // The browser is in front when the screen behind it is recreated; the return reaches the new screen.
        val recreated = run.recreate(screen.pause().stop())
        run.idle()
        assertNull(shadowOf(recreated.get()).nextStartedActivity)
        // The approving return goes to the new instance, which still has to know ORDER-1 to answer
        // success.
        recreated.start().newIntent(Intent(Intent.ACTION_VIEW, back)).resume()
        run.idle()
        run.close(recreated.get())
        assertEquals("success {\"orderId\":\"ORDER-1\"}", reply.toString())
    }

    @Test
    fun backingOutOrAScreenThatCannotStartAnswersAnError() {
        val left = pay()
        val screen = run.open<PayPalFragmentActivity>()
        // There is no idle here, so the back press comes before the checkout page is opened.
        screen.get().onBackPressedDispatcher.onBackPressed()
        run.close(screen.get())
        assertError("User cancelled the payment.", left)

        // Without orderId, the screen finishes at once and the reply names the
        // NullPointerException.
        val noOrder = run.call("paypal", "startPayPalRestPayment", hashMapOf("clientId" to "client-1", "isSandBox" to true, "isPayLater" to false))
        val failed = run.open<PayPalFragmentActivity>().get()
        assertTrue(failed.isFinishing)
        run.close(failed)
        assertError("Error processing PayPal payment: java.lang.NullPointerException", noOrder)
    }

    @Test
    fun checkoutThatCannotOpenAnswersItsError() {
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
        // nothing resolves, so opening the browser fails.
        shadowOf(run.activity.application).checkActivities(true)
        val reply = pay()
        val screen = run.open<PayPalFragmentActivity>()
        run.idle()
        run.close(screen.get())
        assertError("No browser can open the checkout page.", reply)
    }

    @Test
    fun unknownMethodAnswersThatItDoesNotExist() {
        // An unknown method answers at once, without a screen.
        assertError("Method does not exist, method = refund", run.call("paypal", "refund"))
    }
}
