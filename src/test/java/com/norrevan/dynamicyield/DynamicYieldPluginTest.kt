/*
 * Calls the frontend_dynamic_yield channel of a freshly started app and compares, as strings, what
 * the DYApi singleton recorded: page views, events, recommendation requests, clicks, impressions
 * and evaluators. Recommendation and affinity replies may come after the call returns, so those
 * are awaited.
 */
package com.norrevan.dynamicyield

import com.dynamicyield.dyapi.DYApi
import com.privolia.android.AppRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DynamicYieldPluginTest {
    private val run by lazy { AppRun() }
    /**
     * A getter, so each read fetches the instance afresh.
     */
    private val sdk get() = DYApi.getInstance()

    private fun call(method: String, vararg args: Pair<String, Any?>) = run.call("frontend_dynamic_yield", method, hashMapOf(*args))

    /**
     * hashMapOf keeps the last value for a repeated key, so passing "uniqueId" to "" here
     * overrides the default u1.
     */
    private fun view(method: String, vararg args: Pair<String, Any?>) = call(method, "uniqueId" to "u1", "language" to "en", *args)

    @Test
    fun pageViewsReachTheSdkWithTheirTypeAndData() {
        view("trackPageViewHome")
        view("trackPageViewCategory", "categories" to arrayListOf("Shoes", "Sale"))
        view("trackPageViewProduct", "sku" to "12")
        view("trackPageViewCart", "skus" to arrayListOf<String>())
        view("trackPageViewOther")
        // An empty uniqueId or language, where the plugin checks them, sends nothing.
        view("trackPageViewCategory", "uniqueId" to "", "categories" to arrayListOf("Shoes"))
        view("trackPageViewProduct", "language" to "", "sku" to "12")
        view("trackPageViewCart", "uniqueId" to "", "skus" to arrayListOf("12"))
        view("trackPageViewOther", "language" to "")
        // Each view reads as uniqueId, type, language and data, with home, category, product, cart
        // and other as types 1, 2, 3, 5 and 8. An empty skus list still sends [], and none of the
        // four empty-id or empty-language calls appears.
        assertEquals(
            listOf("u1 1 en null", "u1 2 en [\"Shoes\",\"Sale\"]", "u1 3 en [\"12\"]", "u1 5 en []", "u1 8 en null"),
            sdk.pageViews.map { "${it.first} ${it.second}" })
    }

    @Test
    fun eventsReachTheSdkWithTheParametersThePluginBuilds() {
        call("trackEventAddToCart", "sku" to "12", "unitPrice" to 9.5, "eventName" to "Add to Cart")
        call("trackEventLogin", "guid" to "g1", "eventName" to "Login")
        call("trackEventSignUp", "guid" to "g2", "eventName" to "Signup")
        // The empty second item passes through as {} in the purchase JSON.
        val cart = arrayListOf(hashMapOf("productId" to "12", "quantity" to 2, "itemPrice" to 9.5), hashMapOf())
        val order = arrayOf("orderNumber" to "A1", "orderTotal" to 19.5, "cart" to cart)
        call("trackEventPurchase", "eventName" to "Purchase", "ncPurchase" to false, *order)
        call("trackEventPurchase", "eventName" to "NC Purchase", "ncPurchase" to true, *order)
        call("trackEventRecommendForYouClick", "strategyId" to "s1", "productId" to "30", "eventName" to "Reco Click")
        // Without an eventName nothing is sent.
        call("trackEventLogin", "guid" to "g1")
        call("trackEventPurchase", "ncPurchase" to false, *order)
        val purchase = "\"uniqueTransactionId\":\"A1\",\"value\":19.5,\"currency\":\"USD\""
        val items = "\"cart\":[{\"productId\":\"12\",\"quantity\":2,\"itemPrice\":9.5},{}]"
        // Both purchases carry the same order fields, but only the plain one gets a dyType, placed
        // before the cart. The recommendation click carries no currency or dyType, and add to cart
        // sends quantity 1 though none is passed.
        assertEquals(listOf(
            "Add to Cart {\"value\":9.5,\"currency\":\"USD\",\"productId\":\"12\",\"quantity\":1,\"dyType\":\"add-to-cart-v1\"}",
            "Login {\"cuid\":\"g1\",\"cuidType\":\"External Shopper Id\",\"dyType\":\"login-v1\"}",
            "Signup {\"cuid\":\"g2\",\"cuidType\":\"External Shopper Id\",\"dyType\":\"signup-v1\"}",
            "Purchase {$purchase,\"dyType\":\"purchase-v1\",$items}",
            "NC Purchase {$purchase,$items}",
            "Reco Click {\"strategyId\":\"s1\",\"productId\":\"30\"}"
        ), sdk.events.map { "${it.first} ${it.second}" })
    }

    @Test
    fun addToCartTakesAWholeNumberPriceAndDropsAMissingOne() {
        // A whole-number price is sent as 10, not 10.0. With no price no event is sent and the
        // call never answers, so kind stays null.
        call("trackEventAddToCart", "sku" to "12", "unitPrice" to 10, "eventName" to "Add to Cart")
        val noPrice = call("trackEventAddToCart", "sku" to "13", "eventName" to "Add to Cart")
        assertNull(noPrice.kind)
        assertEquals(listOf("Add to Cart {\"value\":10,\"currency\":\"USD\",\"productId\":\"12\",\"quantity\":1,\"dyType\":\"add-to-cart-v1\"}"),
            sdk.events.map { "${it.first} ${it.second}" })
    }

    @Test
    fun recommendationsAnswerTrackedIntegerSkusNewestFirstAndAffinityIsAMap() {
        view("trackPageViewCategory", "categories" to arrayListOf("Shoes"))
        // ab is tracked like any sku but is no whole number, so it can't appear in the integer
        // answers.
        for (sku in listOf("12", "ab", "30")) view("trackPageViewProduct", "sku" to sku)
        // Shown but never engaged with: a fallback item.
        call("trackRecomItemRealImpression", "strategyId" to "s1", "productIds" to arrayListOf("7"))

        // Newest first gives 30 then 12; ab is dropped, and 7, only impressed, never shows.
        assertEquals(listOf(30, 12), run.await(call("getHomeScreenProductRecommendations", "strategyId" to "s1", "languageCode" to "en")).value)
        val product = call("getProductScreenProductRecommendations", "strategyId" to "s2", "languageCode" to "en", "productId" to "30")
        assertEquals(listOf(30, 12), run.await(product).value)
        val bag = call("getShoppingBagScreenProductRecommendations", "strategyId" to "s3", "languageCode" to "zh", "skus" to arrayListOf("12", "ab"))
        assertEquals(listOf(30, 12), run.await(bag).value)
        // Without a strategyId no request is made.
        call("getHomeScreenProductRecommendations", "languageCode" to "en")
        // Each request records strategy, screen type, language and skus. The product screen sends
        // its productId as a one-item list, and the bag sends its skus as given, ab included.
        assertEquals(listOf("s1 1 en null", "s2 3 en [\"30\"]", "s3 5 zh [\"12\",\"ab\"]"),
            sdk.requests.map { "${it.first} ${it.second}" })

        // Affinity counts every category and product view once, ab among them, though
        // recommendations leave it out.
        assertEquals(mapOf("categories" to mapOf("Shoes" to 1), "products" to mapOf("12" to 1, "ab" to 1, "30" to 1)),
            run.await(call("getUserAffinityProfile")).value)
    }

    @Test
    fun recomItemsEvaluatorsAndVariablesReachTheSdk() {
        call("trackRecomItemClick", "strategyId" to "s1", "productId" to "12")
        call("trackRecomItemRealImpression", "strategyId" to "s1", "productIds" to arrayListOf("12", "30"))
        call("trackRecomItemRealImpression", "strategyId" to "s1", "productIds" to arrayListOf<String>())
        assertEquals(listOf("s1" to "12"), sdk.clicks)
        assertEquals(listOf("s1" to listOf("12", "30")), sdk.impressions)

        call("setLanguageEvaluator", "language" to "zh")
        // Sorted so the string comparison doesn't depend on map order.
        assertEquals("{17770=[\"DY\"], 17772=[\"zh\"]}", sdk.evaluators.toSortedMap().toString())

        val unset = call("getStringVariable", "variableKey" to "banner")
        // An unknown key is not an error.
        assertEquals("success", unset.kind)
        assertNull(unset.value)
        DYApi.serverVariables["banner"] = "summer"
        try {
            assertEquals("summer", call("getStringVariable", "variableKey" to "banner").value)
        } finally {
            // The static map outlives this test, so the value is removed even if the assertion
            // fails.
            DYApi.serverVariables.remove("banner")
        }
        assertEquals("notImplemented", call("trackEverything").kind)
    }
}
