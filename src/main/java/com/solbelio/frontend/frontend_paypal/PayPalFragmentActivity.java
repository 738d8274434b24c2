/*
 * Runs one PayPal web checkout and hands its outcome back through the activity result. onCreate
 * builds a client from the intent's client ID and sandbox flag and, on a fresh start, opens the
 * checkout for the order ID. Once the browser challenge is shown, a marker is saved to shared
 * preferences. On resume, a saved marker plus intent data set by onNewIntent means the browser
 * returned, and the result is finished. A marker without data means the user came back without
 * completing. reportSuccess and reportError clear the marker, set the result and finish.
 */
package com.solbelio.frontend.frontend_paypal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.paypal.android.corepayments.CoreConfig;
import com.paypal.android.corepayments.Environment;
import com.paypal.android.corepayments.PayPalSDKError;
import com.paypal.android.paypalwebpayments.PayPalPresentAuthChallengeResult;
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutClient;
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutFinishStartResult;
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutFundingSource;
import com.paypal.android.paypalwebpayments.PayPalWebCheckoutRequest;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPalFragmentActivity extends FragmentActivity {
    private static final String PREF_PAYPAL             = "frontend_paypal_prefs";
    /**
     * Marker that a browser checkout is in progress; kept in shared preferences so it outlives a
     * recreated screen.
     */
    private static final String KEY_AUTH_CHALLENGE_RESULT = "paypal_auth_challenge_result";

    private PayPalWebCheckoutClient m_payPalWebCheckoutClient;
    private final static String _PAYPAL = "PAYPAL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            String methodKey = getIntent().getStringExtra(JsonKey.METHOD.getKey());
            MethodCallMethod method = MethodCallMethod.byName(methodKey);
            if(method == null) {
                Log.i(_PAYPAL, "MethodCallMethod is null");
                finish();
                return;
            }

            switch (method) {
                case START_PAYPAL_REST_PAYMENT:
                    // A screen recreated while the browser is open keeps that checkout: it only
                    // needs the client to read the return.
                    if (savedInstanceState == null) {
                        processPayPal();
                    } else {
                        m_payPalWebCheckoutClient = createPayPalWebCheckoutClient();
                    }
                    break;
                default:
                    Log.i(_PAYPAL, "Unknown method called.");
            }
        } catch (Exception ex) {
            // Any failure here, such as a missing client or order ID, ends the screen with the
            // error text.
            Log.e(_PAYPAL, "Error processing PayPal payment: ", ex);
            reportError("Error processing PayPal payment: " + ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the returning intent so onResume reads its data instead of the launch intent,
        // which carries none.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate. The marker is still absent then, because it is
        // saved only once the challenge is presented, so nothing is reported on that first pass.
        if (loadAuthChallengeResult() != null && getIntent().getData() != null) {
            processPayPalResult(getIntent());
        }
        else {
            if (loadAuthChallengeResult() != null && getIntent().getData() == null) {
                // User cancelled the webview.
                Log.i(_PAYPAL, "User cancelled the payment.");
                reportError("User cancelled the payment.");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag so a later checkout does not find a stale challenge; a screen destroyed
        // only to be recreated keeps it.
        if (isFinishing()) {
            saveAuthChallengeResult(null);
        }
    }

    private void processPayPal() {
        // Clears any marker left by an earlier checkout before this one starts.
        saveAuthChallengeResult(null);
        m_payPalWebCheckoutClient = createPayPalWebCheckoutClient();
        // A missing order ID throws here and is reported by onCreate. The funding source is
        // PAY_LATER when isPayLater is true, otherwise PAYPAL.
        PayPalWebCheckoutRequest payPalWebCheckoutRequest = new PayPalWebCheckoutRequest(
                Objects.requireNonNull(getIntent().getStringExtra(JsonKey.ORDER_ID.getKey())),
                getIntent().getBooleanExtra(JsonKey.IS_PAYLATER.getKey(), false) ? PayPalWebCheckoutFundingSource.PAY_LATER : PayPalWebCheckoutFundingSource.PAYPAL        );
        Log.i(_PAYPAL, "Starting PayPal payment with order ID: " + getIntent().getStringExtra(JsonKey.ORDER_ID.getKey()));
        // The callback only reports whether the browser challenge was shown; the payment outcome
        // arrives later through onNewIntent and onResume.
        m_payPalWebCheckoutClient.start(this, payPalWebCheckoutRequest, (result) -> {
            if (result instanceof PayPalPresentAuthChallengeResult.Success) {
                // Only non-null matters to onResume; the stored text itself is never parsed.
                saveAuthChallengeResult(result.toString());
                Log.i(_PAYPAL, "PayPal webview presented successfully.");
            } else if (result instanceof PayPalPresentAuthChallengeResult.Failure) {
                PayPalSDKError error = ((PayPalPresentAuthChallengeResult.Failure)result).getError();
                reportError(error.getMessage());
            }
        });
    }

    private void processPayPalResult(Intent intent) {
        Log.i(_PAYPAL,"processPayPalResult");
        // Relies on the client created in onCreate, on either the fresh or the recreated path.
        PayPalWebCheckoutFinishStartResult result = m_payPalWebCheckoutClient.finishStart(intent);
        if (result instanceof PayPalWebCheckoutFinishStartResult.Success) {
            Log.i(_PAYPAL,"payment success");
            try {
                JSONObject data = new JSONObject();
                // The success payload is a JSON object holding only the order ID, which the plugin
                // passes back as a string.
                data.put(JsonKey.ORDER_ID.getKey(), ((PayPalWebCheckoutFinishStartResult.Success)result).getOrderId());
                reportSuccess(data);
            } catch (JSONException e) {
                // This should never fail, but in case it does, report an error and finish the activity
                Log.e(_PAYPAL, "Failed to build payload", e);
                reportError("Unable to build payload.");
            }
        } else if (result instanceof PayPalWebCheckoutFinishStartResult.Failure) {
            Log.i(_PAYPAL,"payment fail");
            PayPalSDKError error = ((PayPalWebCheckoutFinishStartResult.Failure) result).getError();
            reportError(error.getMessage());
        } else if (result instanceof PayPalWebCheckoutFinishStartResult.Canceled) {
            Log.i(_PAYPAL,"payment cancelled");
            reportError("Payment cancelled");
        } else {
            Log.i(_PAYPAL,"unknown result");
            reportError("Unknown payment result.");
        }
    }

    private PayPalWebCheckoutClient createPayPalWebCheckoutClient() {
        Log.i(_PAYPAL,"create client. CLIENT ID " + getIntent().getStringExtra(JsonKey.CLIENT_ID.getKey()) + ", IS_SANDBOX " + getIntent().getBooleanExtra(JsonKey.IS_SANDBOX.getKey(), false) + ", ORDER_ID " + getIntent().getStringExtra(JsonKey.ORDER_ID.getKey()));
        String clientId = Objects.requireNonNull(getIntent().getStringExtra(JsonKey.CLIENT_ID.getKey()));
        // The sandbox flag selects SANDBOX, otherwise LIVE; a missing flag counts as false.
        CoreConfig coreConfig = new CoreConfig(clientId, getIntent().getBooleanExtra(JsonKey.IS_SANDBOX.getKey(), false) ? Environment.SANDBOX : Environment.LIVE);
        return new PayPalWebCheckoutClient(this, coreConfig, "com.privolia.frontend.paypal");
    }

    private void reportSuccess(JSONObject data) {
        saveAuthChallengeResult(null);
        Intent intent = new Intent();
        intent.putExtra("result", data.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void reportError(String error) {
        saveAuthChallengeResult(null);
        Intent intent = new Intent();
        intent.putExtra("error", error);
        // A non-OK code with an "error" extra, which the plugin turns into a channel error
        // carrying that text.
        setResult(2, intent);
        finish();
    }

    private void saveAuthChallengeResult(String result) {
        SharedPreferences prefs =
                getSharedPreferences(PREF_PAYPAL, MODE_PRIVATE);
        if (result == null) {
            // apply writes asynchronously but updates the in-memory preferences at once, so a
            // following load already sees the change.
            prefs.edit().remove(KEY_AUTH_CHALLENGE_RESULT).apply();
        }
        else {
            prefs.edit()
                    .putString(KEY_AUTH_CHALLENGE_RESULT, result)
                    .apply();
        }
    }

    private String loadAuthChallengeResult() {
        // Null means no checkout is waiting for a browser return.
        return getSharedPreferences(PREF_PAYPAL, MODE_PRIVATE)
                .getString(KEY_AUTH_CHALLENGE_RESULT, null);
    }
}
