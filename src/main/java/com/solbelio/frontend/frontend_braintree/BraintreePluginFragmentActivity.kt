/*
 * Runs one Braintree payment or device-data request in its own activity and returns the outcome
 * through setResult before finishing. onCreate reads the intent extras and starts device-data
 * collection in the background. It then dispatches on the method name to Google Pay, PayPal or a
 * local payment (sofort, blik, p24). PayPal and local payments leave the app, so the launcher's
 * pending-request string is kept in SharedPreferences; onResume uses that string with the
 * returning deep link to complete or cancel the flow. Every handled path ends in reportSuccess
 * (RESULT_OK plus a "result" JSON string) or in an error result with code 2 and an "error" extra.
 */
package com.solbelio.frontend.frontend_braintree

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.braintreepayments.api.core.PostalAddress
import com.braintreepayments.api.datacollector.DataCollector
import com.braintreepayments.api.datacollector.DataCollectorRequest
import com.braintreepayments.api.datacollector.DataCollectorResult
import com.braintreepayments.api.googlepay.GooglePayClient
import com.braintreepayments.api.googlepay.GooglePayLauncher
import com.braintreepayments.api.googlepay.GooglePayPaymentAuthRequest
import com.braintreepayments.api.googlepay.GooglePayReadinessResult
import com.braintreepayments.api.googlepay.GooglePayRequest
import com.braintreepayments.api.googlepay.GooglePayResult
import com.braintreepayments.api.googlepay.GooglePayTotalPriceStatus
import com.braintreepayments.api.localpayment.LocalPaymentAuthRequest
import com.braintreepayments.api.localpayment.LocalPaymentAuthResult
import com.braintreepayments.api.localpayment.LocalPaymentClient
import com.braintreepayments.api.localpayment.LocalPaymentLauncher
import com.braintreepayments.api.localpayment.LocalPaymentPendingRequest
import com.braintreepayments.api.localpayment.LocalPaymentRequest
import com.braintreepayments.api.localpayment.LocalPaymentResult
import com.braintreepayments.api.paypal.PayPalCheckoutRequest
import com.braintreepayments.api.paypal.PayPalClient
import com.braintreepayments.api.paypal.PayPalLauncher
import com.braintreepayments.api.paypal.PayPalPaymentAuthRequest
import com.braintreepayments.api.paypal.PayPalPaymentAuthResult
import com.braintreepayments.api.paypal.PayPalPendingRequest
import com.braintreepayments.api.paypal.PayPalRequest
import com.braintreepayments.api.paypal.PayPalResult
import com.braintreepayments.api.paypal.PayPalVaultRequest

import java.util.Locale

import org.json.JSONObject

/**
 * The caller reads either a "result" extra holding a JSON string or an "error" extra, and tells
 * them apart by result code RESULT_OK versus 2.
 */
class BraintreePluginFragmentActivity : FragmentActivity() {

    /**
     * Log tags; _SOFORT, _BLIK and _P24 also serve as the paymentType strings handed to
     * processLocalPayment.
     */
    private val _BRAINTREE = "braintree"
    private val _GOOGLE_PAY = "GooglePay"
    private val _LOCAL_PAYMENT = "localPayment"
    private val _PAYPAL = "PayPal"
    private val _SOFORT = "sofort"
    private val _BLIK = "blik"
    private val _P24 = "p24"

    /**
     * Only the process method for the requested payment creates its client/launcher pair, and
     * onCreate calls at most one of them. onResume checks whether the PayPal or local-payment
     * client is non-null to decide which return flow to handle.
     */
    private var googlePayClient: GooglePayClient? = null
    private var googlePayLauncher: GooglePayLauncher? = null
    private var payPalClient: PayPalClient? = null
    private var payPalLauncher: PayPalLauncher? = null
    private var localPaymentClient: LocalPaymentClient? = null
    private var localPaymentLauncher: LocalPaymentLauncher? = null

    /**
     * clientToken comes from the intent, goes to every Braintree client and is echoed in each
     * success JSON. deviceData is filled by the collector callback and may still be null when a
     * payment result is built; JSONObject.put then drops the DEVICE_DATA key.
     */
    private var clientToken: String? = null
    private var deviceData: String? = null
    /**
     * Read once here and copied into the PayPal success JSON. processPayPal reads the same extra
     * again to choose the vault request.
     */
    private var isVault: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // get clientToken passed into the intent
            clientToken = intent.getStringExtra(JsonKey.CLIENT_TOKEN.key)
            isVault = intent.getBooleanExtra(JsonKey.IS_VAULT.key, false)

            // get deviceData
            val dataCollector = DataCollector(this, clientToken.toString())
            val dataCollectorRequest = DataCollectorRequest(false)
            // Collection is asynchronous. deviceData is set only when this callback runs, and the
            // payment results below include whatever value it holds at that moment. A device-data
            // call is answered here, once collection has ended.
            val isDeviceDataCall = MethodCallMethod.byName(intent.getStringExtra(JsonKey.METHOD.key) ?: "") == MethodCallMethod.GET_DEVICE_DATA
            dataCollector.collectDeviceData(this, dataCollectorRequest) { result ->
                when (result) {
                    is DataCollectorResult.Success -> {
                        Log.i(_BRAINTREE, "Device data collected successfully.")
                        deviceData = result.deviceData
                        if (isDeviceDataCall) {
                            val json = JSONObject().apply {
                                put("deviceData", deviceData)
                            }
                            reportSuccess(json)
                        }
                    }

                    is DataCollectorResult.Failure -> {
                        Log.e(_BRAINTREE, "Failed to collect device data ${result.error.message}")
                        // For payment calls a collection failure is only logged; deviceData stays
                        // null and the payment flow continues.
                        if (isDeviceDataCall) reportError(result.error.message)
                    }
                }
            }

            // execute function
            when (MethodCallMethod.byName(intent.getStringExtra(JsonKey.METHOD.key) ?: "")) {
                // Nothing is done here, so the activity stays open until the collector callback
                // calls reportSuccess or reportError.
                MethodCallMethod.GET_DEVICE_DATA -> {
                    // Answered by the collection callback above.
                }
                MethodCallMethod.START_GOOGLE_PAY_PAYMENT -> {
                    Log.i(_BRAINTREE, "START_GOOGLE_PAY_PAYMENT")
                    processGooglePay()
                }
                MethodCallMethod.START_PAYPAL_PAYMENT -> {
                    Log.i(_BRAINTREE, "START_PAYPAL_PAYMENT")
                    processPayPal()
                }
                // The three local methods share processLocalPayment and differ only in the
                // paymentType string passed to it.
                MethodCallMethod.START_SOFORT_PAYMENT -> {
                    Log.i(_SOFORT, "START_SOFORT_PAYMENT")
                    processLocalPayment(_SOFORT)
                }
                MethodCallMethod.START_BLIK_PAYMENT -> {
                    Log.i(_BLIK, "START_BLIK_PAYMENT")
                    processLocalPayment(_BLIK)
                }
                MethodCallMethod.START_P24_PAYMENT -> {
                    Log.i(_P24, "START_P24_PAYMENT")
                    processLocalPayment(_P24)
                }
                else -> {
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown while onCreate is still running reach this handler; callbacks
            // that run later are outside the try. Unlike reportError, this path does not clear the
            // stored pending request.
            Log.e(_BRAINTREE, e.localizedMessage ?: "Unknown error")
            val intent = Intent().apply {
                putExtra("error", e.message)
            }
            // Code 2 is the error result code this activity uses; reportError sets the same code
            // with the same "error" extra.
            setResult(2, intent)
            finish()
        }
    }

    /**
     * A deep-link return can arrive here while the activity is still alive. Replacing the stored
     * intent lets the following onResume read the new intent.data through getIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Removing the stored string here means a later instance of this activity never finds a
     * pending string left by this one.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clear any pending request
        savePendingRequest("")
    }

    /**
     * Decides from two facts: the stored pending string and intent.data. If both are present, the
     * user came back through the deep link. If a string is stored but there is no data, the user
     * returned without completing the flow, and that is reported as a cancel.
     */
    override fun onResume() {
        super.onResume()
        // Both blocks run the same test against the one shared storage key. A matched deep link
        // returns early, so the local-payment block is not reached after a PayPal return.
        if (payPalClient != null) {
            Log.i(_PAYPAL, "PayPal deep link return")
            // Restore pending request from storage
            val existingPendingRequestString = loadStoredPendingRequest()
            when {
                // Example: after PayPal launched, storage holds the pending string. A return
                // through the app's return URI reaches onNewIntent with data, and this branch
                // passes that intent to handlePayPalAccountNonce.
                existingPendingRequestString != null && existingPendingRequestString.isNotEmpty() && intent?.data != null -> {
                    Log.i(_PAYPAL, "onResume : PayPal deep link, normal return flow")
                    handlePayPalAccountNonce(intent)
                    return
                }
                // Detect when user presses back button, not complete the flow
                existingPendingRequestString != null && existingPendingRequestString.isNotEmpty() && intent?.data == null -> {
                    // This branch does not return, but reportError clears storage and finishes the
                    // activity.
                    Log.i(_LOCAL_PAYMENT, "onResume : User cancel payment")
                    reportError("onResume : user cancel payment")
                }
            }
        }
        // Same decision as the PayPal block, applied to the local-payment launcher and
        // handleLocalPaymentNonce.
        if (localPaymentClient != null) {
            Log.i(_LOCAL_PAYMENT, "Local Payment deep link return")
            val existingPendingRequestString = loadStoredPendingRequest()
            when {
                existingPendingRequestString != null &&
                        existingPendingRequestString.isNotEmpty() &&
                        intent?.data != null -> {
                    Log.i(_LOCAL_PAYMENT, "onResume : Local Payment deep link, normal return flow")
                    handleLocalPaymentNonce(intent)
                    return
                }
                existingPendingRequestString != null &&
                        existingPendingRequestString.isNotEmpty() &&
                        intent?.data == null -> {
                    Log.i(_LOCAL_PAYMENT, "onResume : User cancel payment")
                    reportError("onResume : user cancel payment")
                }
            }
        }
    }

    /**
     * Google Pay finishes through the launcher callback rather than a deep link, so it never reads
     * or writes the stored pending request. The launcher and its tokenizing callback are created
     * first. isReadyToPay then gates createGooglePayPaymentAuthRequest, which launches through
     * that launcher.
     */
    private fun processGooglePay() {
        googlePayClient = GooglePayClient(this, clientToken.toString())
        // The callback tokenizes the authorized result. Success reports nonce, client token and
        // device data; Failure and Cancel both end as error results.
        googlePayLauncher =
            GooglePayLauncher(this) { paymentAuthResult -> googlePayClient!!.tokenize(paymentAuthResult) { googlePayResult ->
                when (googlePayResult) {
                    is GooglePayResult.Success -> {
                        val json = JSONObject().apply {
                            put(JsonKey.PAYMENT_METHOD_NONCE.key, googlePayResult.nonce.string)
                            put(JsonKey.CLIENT_TOKEN.key, clientToken)
                            put(JsonKey.DEVICE_DATA.key, deviceData)
                        }
                        Log.d(_GOOGLE_PAY, "payment successfully, reporting success")
                        reportSuccess(json)
                    }

                    is GooglePayResult.Failure -> {
                        Log.e(_GOOGLE_PAY, googlePayResult.error.message ?: "Unknown error")
                        reportError(googlePayResult.error.message)
                    }
                    is GooglePayResult.Cancel -> {
                        Log.e(_GOOGLE_PAY, "user canceled Google Pay flow")
                        reportError("user canceled Google Pay flow")
                    }
                }
            }
            }
        // Any readiness result other than ReadyToPay ends the activity with an error, so the
        // payment sheet is never requested.
        googlePayClient!!.isReadyToPay(this) { isReadyToPay ->
            if (isReadyToPay is GooglePayReadinessResult.ReadyToPay) {
                createGooglePayPaymentAuthRequest()
            } else {
                Log.e(_GOOGLE_PAY, "Google Pay is not available.")
                reportError("Google Pay is not available.")
            }
        }
    }

    /**
     * Builds the local payment request from intent extras, asks the client for an auth request and
     * launches it. The pending string is stored under the same key PayPal uses, and onResume reads
     * it when the user returns.
     */
    private fun processLocalPayment(paymentName: String) {
        // Removing any earlier string first prevents an old pending request from being matched
        // against this flow's return.
        savePendingRequest("")
        // The return scheme is the package name followed by ".braintree", the same base
        // processPayPal uses for its return URI.
        localPaymentClient = LocalPaymentClient(
            this, clientToken.toString(), this.packageName + ".braintree"
        )
        localPaymentLauncher = LocalPaymentLauncher()

        val localPaymentRequest = LocalPaymentRequest(false).apply {
            paymentType = paymentName
            amount = intent.getStringExtra(JsonKey.ORDER_TOTAL.key)
            isShippingAddressRequired = false
            merchantAccountId = intent.getStringExtra(JsonKey.MERCHANT_ACCOUNT_ID.key)
            currencyCode = intent.getStringExtra(JsonKey.CURRENCY_CODE.key)
            givenName = intent.getStringExtra(JsonKey.FIRST_NAME.key)
            surname = intent.getStringExtra(JsonKey.LAST_NAME.key)
            email = intent.getStringExtra(JsonKey.EMAIL.key)
            address = PostalAddress().apply {
                // Example: "pl" becomes "PL"; Locale.ROOT keeps the result the same on every
                // device locale. getPostalAddress passes the country code without this
                // uppercasing.
                countryCodeAlpha2 =
                    intent.getStringExtra(JsonKey.COUNTRY_CODE.key)?.uppercase(Locale.ROOT)
            }
        }

        localPaymentClient!!.createPaymentAuthRequest(
            localPaymentRequest
        ) { paymentAuthRequest ->
            when (paymentAuthRequest) {
                is LocalPaymentAuthRequest.ReadyToLaunch -> {
                    // launch starts the flow outside the app. Started carries the string that
                    // handleReturnToApp needs later, and Failure ends with an error result.
                    val request = localPaymentLauncher!!.launch(this, paymentAuthRequest)
                    when (request) {
                        is LocalPaymentPendingRequest.Started -> {
                            // Save pending request to SharedPreferences
                            savePendingRequest(request.pendingRequestString)
                            Log.i(_LOCAL_PAYMENT, "processLocalPayment : Local Payment flow started")
                        }

                        is LocalPaymentPendingRequest.Failure -> {
                            Log.i(_LOCAL_PAYMENT, "processLocalPayment : " + request.error.message)
                            reportError(request.error.message)
                        }
                    }
                }

                is LocalPaymentAuthRequest.Failure -> {
                    // Falls back from message to localizedMessage to "Unknown error", so the error
                    // extra is never null on this path.
                    val message =
                        paymentAuthRequest.error.message ?: paymentAuthRequest.error.localizedMessage
                        ?: "Unknown error"
                    Log.i(_LOCAL_PAYMENT, "processLocalPayment : cannot start payment: $message")
                    reportError(message)
                }
            }
        }
    }

    /**
     * Chooses one of three request kinds from two boolean extras: IS_VAULT gives a vault request,
     * IS_CHECKOUT_WITH_PAYPAL gives a direct-payment checkout, and neither gives a checkout that
     * offers Pay Later. The launcher and client are created before the request, and
     * createPayPalPaymentAuthRequest launches whichever request was built.
     */
    private fun processPayPal() {
        // Clear previous pending request when trying to start a fresh PayPal flow
        savePendingRequest("")

        // isVault and isCheckoutWithPayPal can't be set to true at the same time
        if (intent.getBooleanExtra(JsonKey.IS_VAULT.key, false) &&
            intent.getBooleanExtra(JsonKey.IS_CHECKOUT_WITH_PAYPAL.key, false)) {
            // This returns before payPalClient is assigned, so onResume's PayPal block stays
            // inactive while reportError finishes the activity.
            Log.e(_PAYPAL, "processPayPal : Invalid payment config, cannot enable isVault and isCheckoutWithPayPal at the same time")
            reportError("processPayPal : Invalid payment config, cannot enable isVault and isCheckoutWithPayPal at the same time")
            return
        }

        payPalLauncher = PayPalLauncher()

        // The return deep link is expected on this URI and reaches onResume as intent.data.
        payPalClient = PayPalClient(
            this,
            clientToken.toString(),
            Uri.parse("${this.packageName}.braintree://")
        )

        if (intent.getBooleanExtra(JsonKey.IS_VAULT.key, false)) {
            Log.i(_PAYPAL, "processPayPal : paypal one click")
            val payPalVaultRequest = PayPalVaultRequest(false)
            val postalAddress = getPostalAddress()
            // set shipping address
            if (!postalAddress.streetAddress.isNullOrEmpty()) {
                // A shipping override is set only when LINE_1 is non-empty, and it is locked so
                // the payer cannot edit it.
                payPalVaultRequest.isShippingAddressRequired = true
                payPalVaultRequest.isShippingAddressEditable = false
                payPalVaultRequest.shippingAddressOverride = postalAddress
            }
            createPayPalPaymentAuthRequest(payPalVaultRequest)
        } else if (intent.getBooleanExtra(JsonKey.IS_CHECKOUT_WITH_PAYPAL.key, false)) {
            Log.i(_PAYPAL, "processPayPal : checkout with paypal")
            // The direct-payment checkout sets no shipping override and does not offer Pay Later.
            val payPalRequest = PayPalCheckoutRequest(
                intent.getStringExtra(JsonKey.ORDER_TOTAL.key).toString(),
                false,
                currencyCode = intent.getStringExtra(JsonKey.CURRENCY_CODE.key),
                isDirectPayment = true
            )
            createPayPalPaymentAuthRequest(payPalRequest)
        } else {
            Log.i(_PAYPAL, "processPayPal : normal payment")
            // The plain checkout offers Pay Later and applies the same LINE_1 check for the
            // shipping override as the vault branch.
            val payPalRequest = PayPalCheckoutRequest(
                intent.getStringExtra(JsonKey.ORDER_TOTAL.key).toString(),
                false,
                currencyCode = intent.getStringExtra(JsonKey.CURRENCY_CODE.key),
                shouldOfferPayLater = true
            )
            val postalAddress = getPostalAddress()
            // set shipping address
            if (!postalAddress.streetAddress.isNullOrEmpty()) {
                payPalRequest.isShippingAddressRequired = true
                payPalRequest.isShippingAddressEditable = false
                payPalRequest.shippingAddressOverride = postalAddress
            }
            createPayPalPaymentAuthRequest(payPalRequest)
        }
    }

    /**
     * Copies the address extras into a PostalAddress, leaving absent extras null. Callers treat a
     * non-empty streetAddress as the sign that an address was supplied.
     */
    private fun getPostalAddress() : PostalAddress {
        val postalAddress = PostalAddress()
        postalAddress.apply {
            recipientName = intent.getStringExtra(JsonKey.RECIPIENT_NAME.key)
            streetAddress = intent.getStringExtra(JsonKey.LINE_1.key)
            extendedAddress = intent.getStringExtra(JsonKey.LINE_2.key)
            locality = intent.getStringExtra(JsonKey.CITY.key)
            // The country code is passed exactly as received, without uppercasing.
            countryCodeAlpha2 = intent.getStringExtra(JsonKey.COUNTRY_CODE.key)
            postalCode = intent.getStringExtra(JsonKey.POSTAL_CODE.key)
            region = intent.getStringExtra(JsonKey.STATE.key)
            phoneNumber = intent.getStringExtra(JsonKey.PHONE.key)
        }
        Log.i(_PAYPAL, "processPayPal : append address")
        return postalAddress
    }

    /**
     * Rebuilds the pending request from storage, lets the launcher match it against the returned
     * intent, and on Success tokenizes it into a nonce. onResume calls this only when a non-empty
     * string is stored, so the elvis fallback is not reached on that path.
     */
    private fun handlePayPalAccountNonce(intent: Intent) {
        Log.i(_PAYPAL, "start paypal return to app handling")
        val paymentAuthResult = payPalLauncher!!.handleReturnToApp(
            PayPalPendingRequest.Started(loadStoredPendingRequest() ?: ""), intent
        )
        when (paymentAuthResult) {
            is PayPalPaymentAuthResult.Success -> {
                payPalClient!!.tokenize(paymentAuthResult) { payPalAccountNonceResult ->
                    when (payPalAccountNonceResult) {
                        is PayPalResult.Success -> {
                            // The JSON holds nonce, client token, device data, isVault, and
                            // PAYPAL_DETAILS with the payer id and a SHIPPING_ADDRESS object.
                            // JSONObject.put drops null values, so a nonce without a shipping
                            // address yields an empty SHIPPING_ADDRESS object.
                            val json = JSONObject().apply {
                                put(
                                    JsonKey.PAYMENT_METHOD_NONCE.key,
                                    payPalAccountNonceResult.nonce.string
                                )
                                put(JsonKey.CLIENT_TOKEN.key, clientToken)
                                put(JsonKey.DEVICE_DATA.key, deviceData)
                                put(JsonKey.IS_VAULT.key, isVault)

                                val paypalDetails = JSONObject().apply {
                                    put(JsonKey.PAYER_ID.key, payPalAccountNonceResult.nonce.payerId)
                                    val recipientDetails = JSONObject().apply {
                                        put(
                                            JsonKey.RECIPIENT_NAME.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.recipientName
                                        )
                                        put(
                                            JsonKey.LINE_1.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.streetAddress
                                        )
                                        put(
                                            JsonKey.LINE_2.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.extendedAddress
                                        )
                                        put(
                                            JsonKey.CITY.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.locality
                                        )
                                        put(
                                            JsonKey.STATE.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.region
                                        )
                                        put(
                                            JsonKey.POSTAL_CODE.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.postalCode
                                        )
                                        put(
                                            JsonKey.COUNTRY_CODE.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.countryCodeAlpha2
                                        )
                                        put(
                                            JsonKey.PHONE.key,
                                            payPalAccountNonceResult.nonce.shippingAddress?.phoneNumber
                                        )
                                    }
                                    put(JsonKey.SHIPPING_ADDRESS.key, recipientDetails)
                                }
                                put(JsonKey.PAYPAL_DETAILS.key, paypalDetails)
                            }
                            Log.i(_PAYPAL, "payment successfully, reporting success")
                            reportSuccess(json)
                        }
                        is PayPalResult.Failure -> {
                            Log.e(_PAYPAL, payPalAccountNonceResult.error.message ?: "Unknown error")
                            reportError(payPalAccountNonceResult.error.message ?: "Unknown error")
                        }
                        is PayPalResult.Cancel -> {
                            Log.e(_PAYPAL, "user canceled PayPal flow")
                            reportError("user canceled PayPal flow")
                        }
                    }
                }
            }

            is PayPalPaymentAuthResult.NoResult -> {
                // NoResult and Failure from the return handling both finish with an error, so no
                // tokenize call is made.
                Log.e(_PAYPAL, "user did not complete PayPal flow")
                reportError("user did not complete PayPal flow")
            }
            is PayPalPaymentAuthResult.Failure -> {
                Log.e(_PAYPAL, "paypal payment auth failed: ${paymentAuthResult.error?.message}")
                reportError(paymentAuthResult.error.message ?: "Unknown error")
            }
        }
    }

    /**
     * Follows the same steps as handlePayPalAccountNonce, using the local-payment launcher and
     * client. The local-payment tokenize call also takes the activity.
     */
    private fun handleLocalPaymentNonce(intent: Intent) {
        Log.i(_LOCAL_PAYMENT, "start local payment return to app handling")
        val paymentAuthResult = localPaymentLauncher!!.handleReturnToApp(
            LocalPaymentPendingRequest.Started(loadStoredPendingRequest() ?: ""), intent
        )
        when (paymentAuthResult) {
            is LocalPaymentAuthResult.Success -> {
                localPaymentClient!!.tokenize(
                    this,
                    paymentAuthResult
                ) { localPaymentNonceResult ->
                    when (localPaymentNonceResult) {
                        is LocalPaymentResult.Success -> {
                            // The local-payment JSON carries nonce, client token, payer id, device
                            // data and PAYMENT_ID. It has no isVault or address fields.
                            val json = JSONObject().apply {
                                put(
                                    JsonKey.PAYMENT_METHOD_NONCE.key,
                                    localPaymentNonceResult.nonce.string
                                )
                                put(JsonKey.CLIENT_TOKEN.key, clientToken)
                                put(JsonKey.PAYER_ID.key, localPaymentNonceResult.nonce.payerId)
                                put(JsonKey.DEVICE_DATA.key, deviceData)
                                put(JsonKey.PAYMENT_ID.key, localPaymentNonceResult.nonce.string)
                            }
                            Log.i(_LOCAL_PAYMENT, "payment successfully, reporting success")
                            reportSuccess(json)
                        }

                        is LocalPaymentResult.Failure -> {
                            Log.e(
                                _LOCAL_PAYMENT,
                                localPaymentNonceResult.error.message ?: "Unknown error"
                            )
                            reportError(localPaymentNonceResult.error.message)
                        }
                        is LocalPaymentResult.Cancel -> {
                            Log.e(_LOCAL_PAYMENT, "user canceled local payment flow")
                            reportError("user canceled local payment flow")
                        }
                    }
                }
            }

            is LocalPaymentAuthResult.Failure -> {
                Log.e(
                    _LOCAL_PAYMENT,
                    "local payment auth failed: ${paymentAuthResult.error?.message}"
                )
                reportError(paymentAuthResult.error?.message)
            }

            is LocalPaymentAuthResult.NoResult -> {
                Log.e(_LOCAL_PAYMENT, "user did not complete local payment flow")
                reportError("user did not complete local payment flow")
            }
        }
    }

    /**
     * All three PayPal request kinds from processPayPal go through this method. On Started it
     * stores the pending string that onResume later needs to recognize the return.
     */
    private fun createPayPalPaymentAuthRequest(payPalRequest: PayPalRequest) {
        payPalClient!!.createPaymentAuthRequest(
            this,
            payPalRequest
        ) { paymentAuthRequest ->
            when (paymentAuthRequest) {
                is PayPalPaymentAuthRequest.ReadyToLaunch -> {
                    // Storage is written only after launch returns Started, so a launch failure
                    // leaves nothing for onResume to match.
                    val request = payPalLauncher!!.launch(this, paymentAuthRequest)
                    when (request) {
                        is PayPalPendingRequest.Started -> {
                            // Save pending request to SharedPreferences
                            savePendingRequest(request.pendingRequestString)
                            Log.i(_PAYPAL, "createPayPalPaymentAuthRequest : PayPal flow started")
                        }

                        is PayPalPendingRequest.Failure -> {
                            Log.i(_PAYPAL, "createPayPalPaymentAuthRequest : " + request.error.message)
                            reportError(request.error.message)
                        }
                    }
                }

                is PayPalPaymentAuthRequest.Failure -> {
                    // Same fallback chain as in processLocalPayment: message, then
                    // localizedMessage, then "Unknown error".
                    val message =
                        paymentAuthRequest.error?.message ?: paymentAuthRequest.error.localizedMessage
                        ?: "Unknown error"
                    Log.i(_PAYPAL, "createPayPalPaymentAuthRequest : cannot start payment: $message")
                    reportError(message)
                }
            }
        }
    }

    /**
     * Builds the request from the currency and the total as received, marked with the final price
     * status. A ReadyToLaunch result goes to googlePayLauncher, whose callback from
     * processGooglePay produces the final result.
     */
    private fun createGooglePayPaymentAuthRequest() {
        val request = GooglePayRequest(
            intent.getStringExtra(JsonKey.CURRENCY_CODE.key).toString(),
            intent.getStringExtra(JsonKey.ORDER_TOTAL.key).toString(),
            GooglePayTotalPriceStatus.TOTAL_PRICE_STATUS_FINAL
        )

        // Only a failure to create the request is reported here; the launched sheet reports
        // through the launcher callback.
        googlePayClient!!.createPaymentAuthRequest(request) { result ->
            when (result) {
                is GooglePayPaymentAuthRequest.ReadyToLaunch -> {
                    googlePayLauncher!!.launch(result)
                }

                is GooglePayPaymentAuthRequest.Failure -> {
                    reportError("Failed to create Google Pay payment auth request: ${result.error.message}")
                }
            }
        }
    }

    /**
     * One key holds the pending string for whichever browser flow is active, PayPal or local
     * payment. An empty argument removes the key instead of storing a value.
     */
    private fun savePendingRequest(pendingRequestString: String) {
        // apply() updates the in-memory preferences at once, so a loadStoredPendingRequest call
        // made right after this sees the change.
        val sharedPreferences = getSharedPreferences("braintree_prefs", Context.MODE_PRIVATE)
        if (pendingRequestString.isEmpty()) {
            sharedPreferences.edit().remove("paypal_pending_request").apply() // Clear the data
        } else {
            sharedPreferences.edit().putString("paypal_pending_request", pendingRequestString).apply() // Save the pending request
        }
    }

    /**
     * Returns null when the key has been removed. onResume treats null and empty the same way.
     */
    private fun loadStoredPendingRequest(): String? {
        val sharedPreferences = getSharedPreferences("braintree_prefs", Context.MODE_PRIVATE)
        return sharedPreferences.getString("paypal_pending_request", null) // Retrieve the data
    }

    /**
     * The success path drops the deep-link data, clears storage, and returns the JSON as a string
     * in the "result" extra.
     */
    private fun reportSuccess(data: JSONObject) {
        // Clearing data on the activity's own intent stops onResume's deep-link branches from
        // matching this intent again.
        intent.data = null
        // Clear the stored pending request after a successful payment
        savePendingRequest("")
        val intent = Intent().apply {
            putExtra("result", data.toString())
        }
        // setResult has to come before finish for the caller to receive this intent.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * errorMessage may be null, because several callers pass error.message directly. In that case
     * the "error" extra holds null.
     */
    private fun reportError(errorMessage: String?) {
        // Clear the stored pending request after a failed payment
        savePendingRequest("")
        val intent = Intent().apply {
            putExtra("error", errorMessage)
        }
        setResult(2, intent)
        finish()
    }
}
