/*
 * Runs the payment channels end to end in a started app: a Dart-side call, the screen or chooser
 * it starts for a result, the answer that comes back, and the JSON text the call replies with.
 * doSinglePayment on hkt opens TapngoActivity, which asks a wallet app to pay; the tests answer
 * for the wallet and close the screen through AppRun. doFpsPayment and doOctopusPayment start
 * another app straight from the main activity.
 */
package com.privolia.android

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import com.hktpayment.tapngosdk.TapNGoPaymentActivity
import com.privolia.android.hkt.TapngoActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentChannelsTest {
    private val run = AppRun()
    /**
     * Mutable, so a test can change a value before calling.
     */
    private val payment = hashMapOf<String, Any>(
        "sandbox" to true, "appId" to "app-1", "apiKey" to "key-1", "publicKey" to "pk-1",
        "merTradeNo" to "M1001", "orderTotal" to "120.00", "currency" to "HKD"
    )

    /**
     * Makes an implicit intent for the pay action with the default category resolve, as if the
     * wallet were installed.
     */
    private fun installWallet() {
        val wallet = ComponentName("com.hktpayment.wallet", "com.hktpayment.wallet.Pay")
        shadowOf(run.activity.packageManager).apply {
            addActivityIfNotPresent(wallet)
            addIntentFilterForActivity(wallet, IntentFilter(TapNGoPaymentActivity.ACTION_PAY).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
    }

    private fun singlePayment(walletResult: Int, status: String): JSONObject {
        installWallet()
        val reply = run.call("hkt", "doSinglePayment", payment)
        val tapngo = run.open<TapngoActivity>().get()
        // Peeked, so answer can still take the same start afterwards.
        val asked = shadowOf(tapngo).peekNextStartedActivityForResult().intent
        assertEquals("M1001", asked.getStringExtra("merTradeNo"))
        assertEquals("120.00", asked.getStringExtra("totalPrice"))
        assertTrue(asked.getBooleanExtra("sandbox", false))
        // The trade status decides success; the trade number and result code come back in the
        // reply.
        run.answer(tapngo, walletResult, Intent().putExtra("tradeStatus", status).putExtra("resultCode", "0").putExtra("tradeNo", "T77"))
        // TapngoActivity finishes once the wallet answers, so close can hand its result to the
        // main activity.
        assertTrue(tapngo.isFinishing)
        run.close(tapngo)
        return JSONObject(reply.value as String)
    }

    @Test
    fun tapAndGoPaidByTheWalletAnswersItsTrade() {
        val json = singlePayment(Activity.RESULT_OK, "SUCCESS")
        assertTrue(json.getBoolean("success"))
        assertEquals("M1001", json.getString("merTradeNo"))
        assertEquals("0", json.getString("resultCode"))
        assertEquals("T77", json.getString("tradeNo"))
    }

    @Test
    fun tapAndGoUnpaidAnswersFailure() {
        val json = singlePayment(Activity.RESULT_OK, "FAIL")
        assertFalse(json.getBoolean("success"))
        assertEquals("M1001", json.getString("merTradeNo"))
    }

    @Test
    fun tapAndGoScreenLeftWithoutAnAnswerFails() {
        installWallet()
        val reply = run.call("hkt", "doSinglePayment", payment)
        val tapngo = run.open<TapngoActivity>().get()
        // Leaving with back sends no trade data, only failure.
        @Suppress("DEPRECATION") tapngo.onBackPressed()
        run.close(tapngo)
        assertEquals("{\"success\":false}", reply.value)
    }

    @Test
    fun tapAndGoRecreatedWhileTheWalletIsInFrontAsksOnce() {
        installWallet()
        val reply = run.call("hkt", "doSinglePayment", payment)
        val screen = run.open<TapngoActivity>()
        val asked = shadowOf(screen.get()).nextStartedActivityForResult
        // Paused and stopped as when another app is in front, then recreated from saved state and
        // brought back.
        val tapngo = run.recreate(screen.pause().stop()).start().resume().get()
        // The recreated screen must not ask the wallet again; the old request code still delivers
        // the answer.
        assertNull(shadowOf(tapngo).nextStartedActivityForResult)
        shadowOf(tapngo).callOnActivityResult(asked.requestCode, Activity.RESULT_OK, Intent().putExtra("tradeStatus", "SUCCESS").putExtra("tradeNo", "T77"))
        run.close(tapngo)
        assertEquals("T77", JSONObject(reply.value as String).getString("tradeNo"))
    }

    @Test
    fun tapAndGoWithoutBooleanSandboxFails() {
        // A string sandbox makes the payment fail; the wallet is not even installed in this case.
        payment["sandbox"] = "yes"
        val reply = run.call("hkt", "doSinglePayment", payment)
        run.close(run.open<TapngoActivity>().get())
        assertTrue(reply.value as String, (reply.value as String).startsWith("payment fail, err msg="))
    }

    @Test
    fun fpsOpensAChooserAndAnswersByResult() {
        var reply = run.call("hkt", "doFpsPayment", hashMapOf("url" to "https://fps.example/pay"))
        val chooser = shadowOf(run.activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val fps = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("hk.com.hkicl", fps.action)
        assertEquals("https://fps.example/pay", fps.getStringExtra("url"))
        run.answer(run.activity, Activity.RESULT_OK, Intent())
        assertEquals("{\"success\":true}", reply.value)

        reply = run.call("hkt", "doFpsPayment", hashMapOf("url" to "https://fps.example/pay"))
        // RESULT_OK with no data intent still answers failure.
        run.answer(run.activity, Activity.RESULT_OK, null)
        assertEquals("{\"success\":false}", reply.value)
    }

    @Test
    fun octopusNeedsItsAppAndAnswersByResult() {
        val args = hashMapOf("url" to "octopus://pay?ref=M1")
        // Without the package installed, the call answers at once with error code 1000.
        assertEquals("{\"success\":false,\"errorCode\":1000}", run.call("asiapay", "doOctopusPayment", args).value)

        shadowOf(run.activity.packageManager).installPackage(PackageInfo().apply { packageName = "hk.com.octopuscards.nfc_reader.pay" })
        var reply = run.call("asiapay", "doOctopusPayment", args)
        val opened = shadowOf(run.activity).peekNextStartedActivityForResult().intent
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("octopus://pay?ref=M1", opened.dataString)
        run.answer(run.activity, Activity.RESULT_OK)
        assertEquals("{\"success\":true}", reply.value)

        reply = run.call("asiapay", "doOctopusPayment", args)
        // A cancelled result answers failure.
        run.answer(run.activity, Activity.RESULT_CANCELED)
        assertEquals("{\"success\":false}", reply.value)
    }
}
