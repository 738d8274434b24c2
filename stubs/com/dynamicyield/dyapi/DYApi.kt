// Stand-in for the Dynamic Yield SDK (a personalisation service, not served here): keeps what the app
// tracks and answers recommendations, the affinity profile and smart variables from it.
package com.dynamicyield.dyapi

import android.content.Context
import android.util.Log
import com.dynamicyield.dylogger.DYLogger
import com.dynamicyield.engine.DYPageContext
import com.dynamicyield.engine.DYRecommendationListenerItf
import org.json.JSONArray
import org.json.JSONObject

class DYApiResults {
    interface DYJsonObjectResult {
        fun onEnd(json: JSONObject?)
    }
}

/**
 * This stub keeps the secret but never uses it, whereas the Dynamic Yield SDK uses it to identify
 * the site to Dynamic Yield's servers.
 */
class DYApi private constructor(val context: Context, val secret: String) {
    val pageViews = ArrayList<Pair<String?, DYPageContext>>()
    val events = ArrayList<Pair<String, JSONObject>>()
    val evaluators = HashMap<String, JSONArray>()
    val clicks = ArrayList<Pair<String, String>>()
    val impressions = ArrayList<Pair<String, List<String>>>()
    val requests = ArrayList<Pair<String, DYPageContext>>()

    /** Products this device tracked, oldest first, each with whether the person engaged with it. */
    private val products = LinkedHashMap<String, Boolean>()
    private val affinity = JSONObject()

    fun setEvaluator(id: String, values: JSONArray, persistent: Boolean) {
        evaluators[id] = values
        log(id to values)
    }

    /** A campaign's value for key, as the server side defines it, else defaultValue. */
    fun getSmartVariable(key: String?, defaultValue: Any?): Any? = serverVariables[key] ?: defaultValue

    /** Taken when it names the visitor's unique id. */
    fun trackPageView(uniqueId: String?, context: DYPageContext): Boolean {
        keep(pageViews, uniqueId to context)
        if (uniqueId.isNullOrEmpty()) return false
        val data = context.data ?: JSONArray()
        for (i in 0 until data.length()) when (context.pageType) {
            DYPageContext.CATEGORY -> count("categories", data.getString(i))
            DYPageContext.PRODUCT, DYPageContext.CART -> product(data.getString(i), true)
        }
        return true
    }

    fun trackEvent(name: String, params: JSONObject) {
        keep(events, name to params)
        product(params.optString("productId"), true)
        val cart = params.optJSONArray("cart") ?: JSONArray()
        for (i in 0 until cart.length()) product(cart.getJSONObject(i).optString("productId"), true)
    }

    fun trackRecomItemClick(strategyId: String, productId: String) {
        keep(clicks, strategyId to productId)
        product(productId, true)
    }

    /** Products shown but not engaged with come back only as fallback items. */
    fun trackRecomItemRealImpression(strategyId: String, skus: Array<String>) {
        keep(impressions, strategyId to skus.toList())
        skus.forEach { product(it, false) }
    }

    /** Answers, on a background thread, the products tracked here, newest first. */
    fun sendRecommendationsRequest(strategyId: String, context: DYPageContext, previewMode: Boolean, listener: DYRecommendationListenerItf) {
        keep(requests, strategyId to context)
        val items = JSONArray()
        for ((sku, engaged) in products.entries.reversed()) {
            items.put(JSONObject().put("item", JSONObject().put("sku", sku)).put("fallback", !engaged))
        }
        Thread { listener.onRecommendationResult(items, strategyId) }.start()
    }

    /** Answers, on a background thread, how often each category and product was tracked. */
    fun getUserAffinityProfile(previewMode: Boolean, listener: DYApiResults.DYJsonObjectResult) {
        val profile = JSONObject(affinity.toString())
        Thread { listener.onEnd(profile) }.start()
    }

    private fun <T : Any> keep(list: MutableList<T>, item: T) {
        list.add(item)
        log(item)
    }

    private fun log(item: Any) {
        if (DYLogger.showDeveloperLogs) Log.d("DYApi", item.toString())
    }

    private fun product(sku: String, engaged: Boolean) {
        if (sku.isEmpty()) return
        products[sku] = (products.remove(sku) ?: false) || engaged
        if (engaged) count("products", sku)
    }

    private fun count(kind: String, key: String) {
        val counts = affinity.optJSONObject(kind) ?: JSONObject().also { affinity.put(kind, it) }
        counts.put(key, counts.optInt(key) + 1)
    }

    companion object {
        /** Campaigns, which are set on the server side (a test defines them here). */
        @JvmField
        val serverVariables = HashMap<String?, Any>()
        private var instance: DYApi? = null

        @JvmStatic
        fun setContextAndSecret(context: Context, secret: String) {
            instance = DYApi(context.applicationContext, secret)
        }

        @JvmStatic
        fun getInstance(): DYApi = checkNotNull(instance) { "setContextAndSecret was not called" }
    }
}
