/*
 * Runs one single payment on the imported SDK's payment screen and returns the outcome to the
 * caller through a result intent. onCreate reads the argument map from the "data" extra and
 * applies its sandbox flag. On a fresh start it builds the payment in doSinglePayment and passes
 * it to the inherited doPayment. The SDK then calls onPaymentSuccess or onPaymentFail. Each stores
 * a JSON string under the RESULT key, sets the matching result code and finishes the screen.
 */
package com.privolia.android.hkt

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.hktpayment.tapngosdk.TapNGoPayResult
import com.hktpayment.tapngosdk.TapNGoPayment
import com.hktpayment.tapngosdk.TapNGoPaymentActivity
import com.hktpayment.tapngosdk.TapNGoSdkSettings
import com.privolia.android.hkt.constant.HktMethodName
import com.privolia.android.hkt.constant.HktPaymentJsonKey
import com.privolia.android.hkt.constant.HktResultCode

import org.json.JSONObject

class TapngoActivity :TapNGoPaymentActivity(){
    private val logTag = "tapngo"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // From TIRAMISU on, the typed getSerializableExtra is used, and older versions use the
            // untyped call.
            val data: HashMap<String, Any> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("data", HashMap::class.java) as HashMap<String, Any>
            } else {
                intent.getSerializableExtra("data") as HashMap<String, Any>
            }

            // The sandbox value must be a Boolean; a missing key or another type throws, and the
            // catch below turns that into a FAIL result.
            TapNGoSdkSettings.setSandboxMode(data[HktPaymentJsonKey.SANDBOX.key] as Boolean)

            // A screen recreated while the payment app is in front waits for that payment's answer
            // instead of asking again.
            if (savedInstanceState == null && intent.getStringExtra(HktPaymentJsonKey.METHOD.key) == HktMethodName.DO_SINGLE_PAYMENT.methodName) {
                Log.i(logTag, "start doSinglePayment")
                doSinglePayment(data)
            }
        }catch (ex: Exception){
            // Any exception during setup finishes the screen with FAIL and a plain-text message,
            // which HktMethodHandler forwards unchanged.
            Log.e(logTag, ex.localizedMessage)
            val resultIntent = Intent()
            resultIntent.putExtra(HktPaymentJsonKey.RESULT.key, "payment fail, err msg=${ex.message}")
            this.setResult(HktResultCode.FAIL.resultCode, resultIntent)
            finish()
        }
    }

    private fun doSinglePayment(data: HashMap<String, Any>) {
        // Every value goes through toString, so a missing key becomes the text "null" instead of
        // failing. Only the notify URL falls back to an empty string.
        val mTapngoPayment = TapNGoPayment(data[HktPaymentJsonKey.APP_ID.key].toString(), data[HktPaymentJsonKey.API_KEY.key].toString(), data[HktPaymentJsonKey.PUBLIC_KEY.key].toString())
        val mMerTradeNo = data[HktPaymentJsonKey.MER_TRADE_NO.key].toString()
        val mPrice = data[HktPaymentJsonKey.ORDER_TOTAL.key].toString()
        val mCurrency = data[HktPaymentJsonKey.CURRENCY.key].toString()
        val notifyUrl = data[HktPaymentJsonKey.NOTIFY_URL.key]?.toString() ?: ""
        mTapngoPayment.setSinglePayment(mMerTradeNo, mPrice, mCurrency, "", notifyUrl)
        this.doPayment(mTapngoPayment)
    }

    /**
     * The reply JSON holds merTradeNo, resultCode, tradeNo and success true. JSONObject.put with a
     * null value removes the key, so a null result leaves only success.
     */
    override fun onPaymentSuccess(result: TapNGoPayResult?) {
        Log.i(logTag, "onPaymentSuccess, resultCode= " + result?.resultCode + ", merTradeNo=" + result?.merTradeNo + ", tradeNo=" + result?.tradeNo + ", tradeStatus=" + result?.tradeStatus + ", message=" + result?.message)
        val json = JSONObject()
        json.put("merTradeNo", result?.merTradeNo)
        json.put("resultCode", result?.resultCode)
        json.put("tradeNo", result?.tradeNo)
        json.put("success", true)
        val resultIntent = Intent()
        resultIntent.putExtra(HktPaymentJsonKey.RESULT.key, json.toString())
        this.setResult(HktResultCode.SUCCESS.resultCode, resultIntent)
        this.finish()
    }

    /**
     * The failure JSON holds success false, resultCode and merTradeNo, with no tradeNo, and goes
     * back with the FAIL code.
     */
    override fun onPaymentFail(result: TapNGoPayResult?) {
        Log.i(logTag, "onPaymentFail, resultCode= " + result?.resultCode + ", merTradeNo=" + result?.merTradeNo + ", tradeNo=" + result?.tradeNo + ", tradeStatus=" + result?.tradeStatus + ", message=" + result?.message)
        val json = JSONObject()
        json.put("success", false)
        json.put("resultCode", result?.resultCode)
        json.put("merTradeNo", result?.merTradeNo)
        val resultIntent = Intent()
        resultIntent.putExtra(HktPaymentJsonKey.RESULT.key, json.toString())
        this.setResult(HktResultCode.FAIL.resultCode, resultIntent)
        this.finish()
    }
}
