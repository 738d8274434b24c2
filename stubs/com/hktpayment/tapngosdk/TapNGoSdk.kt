// Stand-in for the Tap & Go SDK (a billing service, not served here and not rebuilt): hands a
// payment to the Tap & Go wallet app and turns the wallet's answer into a result. Nothing is paid
// unless the wallet answers that it paid.
package com.hktpayment.tapngosdk

import android.app.Activity
import android.content.Intent

object TapNGoSdkSettings {
    @JvmStatic
    var isSandboxMode = false
        private set

    @JvmStatic
    fun setSandboxMode(sandbox: Boolean) {
        isSandboxMode = sandbox
    }
}

class TapNGoPayment(val appId: String, val apiKey: String, val publicKey: String) {
    var merTradeNo: String? = null
    var totalPrice: String? = null
    var currency: String? = null
    var remark: String? = null
    var notifyUrl: String? = null

    fun setSinglePayment(merTradeNo: String, totalPrice: String, currency: String, remark: String, notifyUrl: String) {
        this.merTradeNo = merTradeNo
        this.totalPrice = totalPrice
        this.currency = currency
        this.remark = remark
        this.notifyUrl = notifyUrl
    }
}

class TapNGoPayResult(
    val resultCode: String?,
    val merTradeNo: String?,
    val tradeNo: String?,
    val tradeStatus: String?,
    val message: String?
)

abstract class TapNGoPaymentActivity : Activity() {
    private var merTradeNo: String? = null

    abstract fun onPaymentSuccess(result: TapNGoPayResult?)

    abstract fun onPaymentFail(result: TapNGoPayResult?)

    /** Asks the wallet app to pay; with no wallet app installed the payment fails at once. */
    fun doPayment(payment: TapNGoPayment) {
        merTradeNo = payment.merTradeNo
        val intent = Intent(ACTION_PAY)
            .putExtra("appId", payment.appId)
            .putExtra("apiKey", payment.apiKey)
            .putExtra("publicKey", payment.publicKey)
            .putExtra("merTradeNo", payment.merTradeNo)
            .putExtra("totalPrice", payment.totalPrice)
            .putExtra("currency", payment.currency)
            .putExtra("remark", payment.remark)
            .putExtra("notifyUrl", payment.notifyUrl)
            .putExtra("sandbox", TapNGoSdkSettings.isSandboxMode)
        if (intent.resolveActivity(packageManager) == null) {
            onPaymentFail(TapNGoPayResult(null, merTradeNo, null, null, "Tap & Go app is not installed"))
        } else {
            startActivityForResult(intent, REQUEST_CODE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return super.onActivityResult(requestCode, resultCode, data)
        val result = TapNGoPayResult(
            data?.getStringExtra("resultCode"),
            merTradeNo,
            data?.getStringExtra("tradeNo"),
            data?.getStringExtra("tradeStatus"),
            data?.getStringExtra("message") ?: if (data == null) "payment cancelled" else null
        )
        if (resultCode == RESULT_OK && result.tradeStatus == TRADE_SUCCESS) onPaymentSuccess(result) else onPaymentFail(result)
    }

    companion object {
        /** The action the wallet app takes payments on. */
        const val ACTION_PAY = "com.hktpayment.tapngo.action.PAY"
        const val TRADE_SUCCESS = "SUCCESS"
        private const val REQUEST_CODE = 7301
    }
}
