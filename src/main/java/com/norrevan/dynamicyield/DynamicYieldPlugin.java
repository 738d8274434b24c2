/*
 * Connects a Flutter method channel named "frontend_dynamic_yield" to the Dynamic Yield SDK.
 * registerWith builds one handler, attaches it to the channel and then starts the SDK through
 * DynamicYieldInit. After that, onMethodCall sends each call by name to a handler. Tracking
 * handlers read map arguments, check them, build a JSONObject or DYPageContext and pass it to the
 * DYApi singleton. They get only the call and send no reply. The recommendation and affinity
 * handlers pass the Result to an SDK listener. That listener converts the answer and posts
 * result.success on the main looper. Page type codes 1, 2, 3, 5 and 8 are picked per screen.
 */
package com.norrevan.dynamicyield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dynamicyield.dyapi.DYApi;
import com.dynamicyield.dyapi.DYApiResults.DYJsonObjectResult;
import com.dynamicyield.engine.DYPageContext;
import com.dynamicyield.engine.DYRecommendationListenerItf;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DynamicYieldPlugin
 */
public class DynamicYieldPlugin implements MethodChannel.MethodCallHandler {

    /**
     * Used as the error code in result.error when a recommendation request has no strategyId.
     */
    private static final String DEBUG_NAME = "dynamicYield";

    /**
     * Must match the channel name used on the Flutter side, or no calls reach this handler.
     */
    private static final String METHOD_CHANNEL_NAME = "frontend_dynamic_yield";

    /**
     * Key that getStringVariable reads; its value names the smart variable to look up.
     */
    private static final String KEY_VARIABLE_KEY = "variableKey";

    // Page View
    private static final String KEY_UNIQUEID = "uniqueId";

    /**
     * Page-view handlers and setLanguageEvaluator read "language", while the recommendation
     * requests read "languageCode".
     */
    private static final String KEY_LANGUAGE = "language";

    private static final String KEY_LANGUAGE_CODE = "languageCode";

    // Product Page
    private static final String KEY_PRODUCT_ID = "productId";

    /**
     * List argument for trackRecomItemRealImpression only.
     */
    private static final String KEY_PRODUCT_IDS = "productIds";


    // Category Page
    private static final String KEY_CATEGORY = "categories";

    // Cart Page
    private static final String KEY_CART = "cart";

    /**
     * Read both for the cart page view and for shopping-bag recommendations, each time as a list
     * of strings.
     */
    private static final String KEY_SKUS = "skus";

    // Strategy IDs
    private static final String KEY_STRATEGY_ID = "strategyId";


    // Events
    private static final String KEY_SKU = "sku";

    /**
     * Sent to the SDK as the cuid in login and signup events.
     */
    private static final String KEY_GUID = "guid";

    private static final String KEY_UNIT_PRICE = "unitPrice";

    /**
     * The event name passed to trackEvent; every trackEvent handler drops the call when it is null
     * or empty.
     */
    private static final String KEY_EVENT_NAME = "eventName";

    // Purchase
    private static final String KEY_ORDER_NUMBER = "orderNumber";

    private static final String KEY_ORDER_TOTAL = "orderTotal";

    /**
     * Flag that decides whether a purchase event carries a dyType.
     */
    private static final String KEY_NC_PURCHASE = "ncPurchase";

    // JSONObject
    private static final String KEY_DY_VALUE = "value";

    private static final String KEY_DY_CURRENCY = "currency";

    /**
     * Same string as KEY_PRODUCT_ID, so a purchase cart item's "productId" is copied under an
     * unchanged name.
     */
    private static final String KEY_DY_PRODUCT_ID = "productId";

    /**
     * Used both to read incoming cart item maps and to write the outgoing cart JSON.
     */
    private static final String KEY_DY_QUANTITY = "quantity";

    private static final String KEY_DY_DY_TYPE = "dyType";

    private static final String KEY_DY_CUID_TYPE = "cuidType";

    private static final String KEY_DY_CUID = "cuid";

    private static final String KEY_DY_UNIQUE_TRANSACTION_ID = "uniqueTransactionId";

    private static final String KEY_DY_CART = "cart";

    /**
     * Also used as the lookup key in incoming cart item maps.
     */
    private static final String KEY_DY_ITEM_PRICE = "itemPrice";


    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        // With no activity, registration stops here: no channel is created and the SDK is not
        // started.
        if (registrar.activity() == null) {
            return;
        }

        final DynamicYieldPlugin instance = new DynamicYieldPlugin();
        // The application context is handed on rather than the activity, so the SDK keeps a
        // context that outlives the activity.
        instance.setupChannels(registrar.messenger(), registrar.activity().getApplicationContext());
    }

    private void setupChannels(BinaryMessenger messenger, Context context) {
        MethodChannel methodChannel = new MethodChannel(messenger, METHOD_CHANNEL_NAME);
        // The handler is attached before the SDK is started in the next step.
        methodChannel.setMethodCallHandler(this);

        // Init DY Api
        DynamicYieldInit.init(context);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Names not listed get notImplemented. Tracking cases pass only the call, so the Dart side
        // gets no reply for them.
        switch (call.method) {
            case "trackPageViewHome":
                trackPageViewHome(call);
                break;
            case "trackPageViewCategory":
                trackPageViewCategory(call);
                break;
            case "trackPageViewProduct":
                trackPageViewProduct(call);
                break;
            case "trackPageViewCart":
                trackPageViewCart(call);
                break;
            case "trackPageViewOther":
                trackPageViewOther(call);
                break;
            case "getHomeScreenProductRecommendations":
                getHomeScreenProductRecommendations(call, result);
                break;
            case "getProductScreenProductRecommendations":
                getProductScreenProductRecommendations(call, result);
                break;
            case "getShoppingBagScreenProductRecommendations":
                getShoppingBagScreenProductRecommendations(call, result);
                break;
            case "getUserAffinityProfile":
                getUserAffinityProfile(call, result);
                break;
            case "trackEventAddToCart":
                trackEventAddToCart(call);
                break;
            case "trackEventLogin":
                trackEventLogin(call);
                break;
            case "trackEventPurchase":
                trackEventPurchase(call);
                break;
            case "trackEventRecommendForYouClick":
                trackEventRecommendForYouClick(call);
                break;
            case "trackEventSignUp":
                trackEventSignUp(call);
                break;
            case "trackRecomItemClick":
                trackRecomItemClick(call);
                break;
            case "trackRecomItemRealImpression":
                trackRecomItemRealImpression(call);
                break;
            case "setLanguageEvaluator":
                setLanguageEvaluator(call);
                break;
            case "getStringVariable":
                getStringVariable(call, result);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Looks up the smart variable with a null default and casts it to String. A variable the SDK
     * does not know is answered with null.
     */
    private void getStringVariable(MethodCall call, final MethodChannel.Result result) {
        String key = call.argument(KEY_VARIABLE_KEY);
        Object value = DYApi.getInstance().getSmartVariable(key, (Object) null);
        result.success((String) value);
    }

    private void getHomeScreenProductRecommendations(MethodCall call, final MethodChannel.Result result) {
        String strategyId = call.argument(KEY_STRATEGY_ID);
        String languageCode = call.argument(KEY_LANGUAGE_CODE);

        // Without a strategyId, no request is made and the call is answered with an error.
        if (null != strategyId) {
            // Home page
            final int pageType = 1;
            // The home page context carries no raw data. languageCode is not checked, so null is
            // passed as received.
            DYPageContext context = new DYPageContext(languageCode, pageType, null);

            // True here for every recommendation request; the affinity profile request passes
            // false.
            boolean previewModePartners = true;
            // The SDK answers through the listener later. The reply is sent from there, and the
            // listener's second string argument is ignored.
            DYApi.getInstance().sendRecommendationsRequest(strategyId, context, previewModePartners, new DYRecommendationListenerItf() {
                @Override
                public void onRecommendationResult(JSONArray jsonArray, String s) {
                    handleProductIdsRecommendationResult(jsonArray, result);
                }
            });
        } else {
            result.error(DEBUG_NAME, "Missing " + KEY_STRATEGY_ID, null);
        }
    }

    private void getProductScreenProductRecommendations(MethodCall call, final MethodChannel.Result result) {
        String strategyId = call.argument(KEY_STRATEGY_ID);
        String languageCode = call.argument(KEY_LANGUAGE_CODE);

        if (null != strategyId) {
            // Product page
            final int pageType = 3;
            // The context data is a one-element array holding the "productId" argument. That
            // argument is not checked, unlike strategyId.
            final JSONArray rawData = new JSONArray();
            rawData.put(call.argument(KEY_PRODUCT_ID));
            DYPageContext context = new DYPageContext(languageCode, pageType, rawData);

            boolean previewModePartners = true;
            DYApi.getInstance().sendRecommendationsRequest(strategyId, context, previewModePartners, new DYRecommendationListenerItf() {
                @Override
                public void onRecommendationResult(JSONArray jsonArray, String s) {
                    handleProductIdsRecommendationResult(jsonArray, result);
                }
            });
        } else {
            result.error(DEBUG_NAME, "Missing " + KEY_STRATEGY_ID, null);
        }
    }

    private void getShoppingBagScreenProductRecommendations(MethodCall call, final MethodChannel.Result result) {
        String strategyId = call.argument(KEY_STRATEGY_ID);
        String languageCode = call.argument(KEY_LANGUAGE_CODE);
        // A null list is allowed and gives an empty raw-data array. For example, skus ["12","34"]
        // become ["12","34"] in the context.
        List<String> skus = call.argument(KEY_SKUS);

        if (null != strategyId) {
            // Cart page
            final int pageType = 5;
            final JSONArray rawData = new JSONArray();
            if (null != skus) {
                for (String sku : skus) {
                    rawData.put(sku);
                }
            }
            DYPageContext context = new DYPageContext(languageCode, pageType, rawData);

            boolean previewModePartners = true;
            DYApi.getInstance().sendRecommendationsRequest(strategyId, context, previewModePartners, new DYRecommendationListenerItf() {
                @Override
                public void onRecommendationResult(JSONArray jsonArray, String s) {
                    handleProductIdsRecommendationResult(jsonArray, result);
                }
            });
        } else {
            result.error(DEBUG_NAME, "Missing " + KEY_STRATEGY_ID, null);
        }
    }

    private void getUserAffinityProfile(MethodCall call, final MethodChannel.Result result) {
        // Reads no arguments from the call; the profile is always requested with the preview flag
        // false.
        boolean previewModePartners = false;
        DYApi.getInstance().getUserAffinityProfile(previewModePartners, new DYJsonObjectResult() {
            @Override
            public void onEnd(JSONObject jsonObject) {
                handleUserAffinityProfileResult(jsonObject, result);
            }
        });
    }

    private void trackEventAddToCart(MethodCall call) {
        // Guards call.argument, which works on map payloads. A call with any other payload is
        // dropped without a reply.
        if (!(call.arguments instanceof Map)) {
            return;
        }

        // The "sku" argument is sent as the DY productId. Currency is fixed at USD and quantity at
        // 1. A whole-number price arrives as an Integer, so the price is read as any Number.
        String sku = call.argument(KEY_SKU);
        Number unitPrice = call.argument(KEY_UNIT_PRICE);
        String eventName = call.argument(KEY_EVENT_NAME);

        // A price of zero is accepted; a missing or negative price is rejected.
        if (null == sku || sku.isEmpty() || null == unitPrice || unitPrice.doubleValue() < 0 || null == eventName || eventName.isEmpty()) {
            return;
        }
        // A whole number such as Integer 20 is sent as 20.0, because the value is always widened
        // to double.
        double value = unitPrice.doubleValue();

        // A failure while building the JSON or tracking is swallowed, so the event is silently
        // lost.
        try {
            JSONObject params = new JSONObject();
            params.put(KEY_DY_VALUE, value);
            params.put(KEY_DY_CURRENCY, "USD");
            params.put(KEY_DY_PRODUCT_ID, sku);
            params.put(KEY_DY_QUANTITY, 1);
            params.put(KEY_DY_DY_TYPE, "add-to-cart-v1");

            DYApi.getInstance().trackEvent(eventName, params);
        } catch (Exception e) {
            return;
        }
    }

    private void trackEventLogin(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String guid = call.argument(KEY_GUID);
        String eventName = call.argument(KEY_EVENT_NAME);

        // Both the guid and the event name are required. Unlike purchase, there is no numeric
        // field to check.
        if (null == guid || guid.isEmpty() || null == eventName || eventName.isEmpty()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put(KEY_DY_CUID, guid);
            // cuidType is fixed, so every guid is reported as an external shopper id.
            params.put(KEY_DY_CUID_TYPE, "External Shopper Id");
            params.put(KEY_DY_DY_TYPE, "login-v1");

            DYApi.getInstance().trackEvent(eventName, params);
        } catch (Exception e) {
            return;
        }
    }

    private void trackEventPurchase(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String eventName = call.argument(KEY_EVENT_NAME);
        String orderNumber = call.argument(KEY_ORDER_NUMBER);
        Number orderTotal = call.argument(KEY_ORDER_TOTAL);
        // Each cart entry arrives as a raw map decoded from the channel. Only three keys are read
        // from it.
        List<HashMap> cart = call.argument(KEY_CART);
        Boolean ncPurchase = call.argument(KEY_NC_PURCHASE);

        // An empty cart is rejected here, while trackPageViewCart accepts an empty sku list. An
        // orderTotal of 0 passes, and -1 does not.
        if (null == orderNumber || orderNumber.isEmpty() || null == orderTotal || orderTotal.doubleValue() < 0 || null == cart || cart.isEmpty() || null == eventName || eventName.isEmpty()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put(KEY_DY_UNIQUE_TRANSACTION_ID, orderNumber);
            // Unlike add-to-cart, the total is stored as the Number received. An Integer 150 stays
            // 150, not 150.0.
            params.put(KEY_DY_VALUE, orderTotal);
            params.put(KEY_DY_CURRENCY, "USD");
            // When ncPurchase is true, the event is sent without a dyType; a missing flag counts as
            // false.
            if (!Boolean.TRUE.equals(ncPurchase)) {
                params.put(KEY_DY_DY_TYPE, "purchase-v1");
            }

            JSONArray dyCart = new JSONArray();
            // Each item copies only the keys present. For example, {"productId":"7","quantity":2}
            // becomes the same object without itemPrice.
            for (HashMap cartItemMap : cart) {
                JSONObject cartItem = new JSONObject();
                if (cartItemMap.containsKey(KEY_PRODUCT_ID)) {
                    cartItem.put(KEY_DY_PRODUCT_ID, cartItemMap.get(KEY_PRODUCT_ID));
                }
                if (cartItemMap.containsKey(KEY_DY_QUANTITY)) {
                    cartItem.put(KEY_DY_QUANTITY, cartItemMap.get(KEY_DY_QUANTITY));
                }
                if (cartItemMap.containsKey(KEY_DY_ITEM_PRICE)) {
                    cartItem.put(KEY_DY_ITEM_PRICE, cartItemMap.get(KEY_DY_ITEM_PRICE));
                }

                // An entry with none of the three keys is still appended as an empty object, so
                // the cart length always matches the input.
                dyCart.put(cartItem);
            }
            params.put(KEY_DY_CART, dyCart);

            DYApi.getInstance().trackEvent(eventName, params);
        } catch (Exception e) {
            return;
        }


    }

    private void trackEventRecommendForYouClick(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String strategyId = call.argument(KEY_STRATEGY_ID);
        String productId = call.argument(KEY_PRODUCT_ID);
        String eventName = call.argument(KEY_EVENT_NAME);

        // All three strings must be non-empty. strategyId goes into the payload under its own
        // argument name.
        if (null == strategyId || strategyId.isEmpty() || null == eventName || eventName.isEmpty() || null == productId || productId.isEmpty()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put(KEY_STRATEGY_ID, strategyId);
            params.put(KEY_DY_PRODUCT_ID, productId);

            DYApi.getInstance().trackEvent(eventName, params);
        } catch (Exception e) {
            return;
        }
    }

    private void trackEventSignUp(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String guid = call.argument(KEY_GUID);
        String eventName = call.argument(KEY_EVENT_NAME);

        if (null == guid || guid.isEmpty() || null == eventName || eventName.isEmpty()) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put(KEY_DY_CUID, guid);
            params.put(KEY_DY_CUID_TYPE, "External Shopper Id");
            params.put(KEY_DY_DY_TYPE, "signup-v1");

            DYApi.getInstance().trackEvent(eventName, params);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Shared by every page-view handler. It returns the SDK's boolean, which none of the callers
     * use.
     */
    private boolean trackPageView(String uniqueId, String languageCode, int pageType, JSONArray rawData) {
        return DYApi.getInstance().trackPageView(uniqueId, new DYPageContext(languageCode, pageType, rawData));
    }

    private void trackPageViewCategory(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String language = call.argument(KEY_LANGUAGE);
        String uniqueId = call.argument(KEY_UNIQUEID);
        List<String> values = call.argument(KEY_CATEGORY);

        // A category view needs at least one category. For example, ["Shoes","Boots"] is copied in
        // order into the raw data.
        if (null == uniqueId || uniqueId.isEmpty() || null == language || language.isEmpty() || values == null || values.isEmpty()) {
            return;
        }

        JSONArray rawData = new JSONArray();
        for (String value : values) {
            rawData.put(value);
        }

        // Category page
        final int pageType = 2;
        trackPageView(uniqueId, language, pageType, rawData);
    }

    private void trackPageViewCart(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String language = call.argument(KEY_LANGUAGE);
        String uniqueId = call.argument(KEY_UNIQUEID);
        List<String> values = call.argument(KEY_SKUS);

        // Only a null list is rejected, so an empty cart still records a cart page view with empty
        // raw data.
        if (null == uniqueId || uniqueId.isEmpty() || null == language || language.isEmpty() || null == values) {
            return;
        }

        JSONArray rawData = new JSONArray();
        for (String value : values) {
            rawData.put(value);
        }

        // Cart page
        final int pageType = 5;
        trackPageView(uniqueId, language, pageType, rawData);
    }

    private void trackPageViewHome(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        // Unlike the other page views, nothing is checked here. uniqueId and language reach the
        // SDK as received, including null.
        String language = call.argument(KEY_LANGUAGE);
        String uniqueId = call.argument(KEY_UNIQUEID);

        // Home page
        final int pageType = 1;
        trackPageView(uniqueId, language, pageType, null);
    }

    private void trackPageViewOther(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String language = call.argument(KEY_LANGUAGE);
        String uniqueId = call.argument(KEY_UNIQUEID);

        if (null == uniqueId || uniqueId.isEmpty() || null == language || language.isEmpty()) {
            return;
        }

        // Other page
        final int pageType = 8;
        trackPageView(uniqueId, language, pageType, null);
    }

    private void trackPageViewProduct(MethodCall call) {
        if (!(call.arguments instanceof Map)) {
            return;
        }

        String language = call.argument(KEY_LANGUAGE);
        String uniqueId = call.argument(KEY_UNIQUEID);
        String sku = call.argument(KEY_SKU);

        if (null == uniqueId || uniqueId.isEmpty() || null == language || language.isEmpty() || null == sku || sku.isEmpty()) {
            return;
        }

        // Product page
        final int pageType = 3;
        // A product view carries just its one sku as raw data.
        JSONArray rawData = new JSONArray();
        rawData.put(sku);

        trackPageView(uniqueId, language, pageType, rawData);
    }

    private void trackRecomItemClick(MethodCall call) {

        // No map-payload guard and only null checks, so empty strings are passed on to the SDK.
        String strategyId = call.argument(KEY_STRATEGY_ID);
        String productId = call.argument(KEY_PRODUCT_ID);

        if (null == strategyId || null == productId) {
            return;
        }

        DYApi.getInstance().trackRecomItemClick(strategyId, productId);
    }

    private void trackRecomItemRealImpression(MethodCall call) {

        String strategyId = call.argument(KEY_STRATEGY_ID);
        List<String> productIds = call.argument(KEY_PRODUCT_IDS);

        if (null == strategyId || null == productIds || productIds.isEmpty()) {
            return;
        }

        // Converts the list to the String array that the SDK method takes, keeping the list order.
        String[] skuArray = productIds.toArray(new String[productIds.size()]);

        DYApi.getInstance().trackRecomItemRealImpression(strategyId, skuArray);
    }


    private void setLanguageEvaluator(MethodCall call) {
        // Reads the "language" key, not "languageCode". Its value becomes the single element of
        // evaluator "17772", set the same way as in DynamicYieldInit.
        String languageCode = call.argument(KEY_LANGUAGE);

        if (null == languageCode || languageCode.isEmpty()) {
            return;
        }

        JSONArray languageJsonArray = new JSONArray();
        languageJsonArray.put(languageCode);
        DYApi.getInstance().setEvaluator("17772", languageJsonArray, true);
    }

    /**
     * Collects the integer skus of items that are not fallbacks. Each element is parsed in its own
     * try, so one bad element is skipped and the rest are kept. For example,
     * [{"fallback":false,"item":{"sku":"123"}},{"fallback":true,"item":{"sku":"9"}}] gives [123].
     * A sku of "AB1" fails parseInt and is dropped. A null or empty array gives an empty list.
     */
    private void handleProductIdsRecommendationResult(JSONArray jsonArray, final MethodChannel.Result result) {
        final List<Integer> productIds = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (null != object) {
                        JSONObject item = object.getJSONObject("item");
                        if (null != item) {
                            final boolean isFallback = object.getBoolean("fallback");
                            if (!isFallback) {
                                Integer sku = Integer.parseInt(item.getString("sku"));
                                productIds.add(sku);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }

        // Posts the reply to the main looper, the thread Flutter expects channel replies on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                result.success(productIds);
            }
        });
    }

    private void handleUserAffinityProfileResult(final JSONObject userAffinityProfile, final MethodChannel.Result result) {
        // A null profile posts nothing, and a JSONException during conversion is swallowed. In
        // both cases the caller receives no reply.
        if (userAffinityProfile != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    try {
                        result.success(paramsToMap(userAffinityProfile));
                    } catch (JSONException e) {
                    }
                }
            });
        }
    }

    /**
     * Rebuilds a JSONObject as a HashMap and recurses into nested objects and arrays, so the
     * result holds only maps, lists and plain values. For example, {"a":[1,{"b":2}]} becomes a map
     * whose "a" is a list holding 1 and a map with b → 2.
     */
    private Map<String, Object> paramsToMap(JSONObject jsonObj) throws JSONException {
        Map<String, Object> params = new HashMap<String, Object>();
        Iterator<String> keys = jsonObj.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObj.get(key);

            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = paramsToMap((JSONObject) value);
            }
            params.put(key, value);
        }

        return params;
    }

    /**
     * The list counterpart of paramsToMap. The two call each other for nested values, and element
     * order is kept.
     */
    private List<Object> jsonArrayToList(JSONArray jsonArray) throws JSONException {
        List list = new ArrayList<Object>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Object object = jsonArray.get(i);

            if (object instanceof JSONArray) {
                object = jsonArrayToList((JSONArray) object);
            } else if (object instanceof JSONObject) {
                object = paramsToMap((JSONObject) object);
            }

            list.add(object);
        }

        return list;
    }
}
