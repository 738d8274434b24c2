// Stand-in for the Dynamic Yield SDK (not served here): the page a view or a request is made on.
package com.dynamicyield.engine

import org.json.JSONArray

class DYPageContext(val language: String?, val pageType: Int, val data: JSONArray?) {
    override fun toString() = "$pageType $language $data"

    companion object {
        const val CATEGORY = 2
        const val PRODUCT = 3
        const val CART = 5
    }
}

interface DYRecommendationListenerItf {
    fun onRecommendationResult(items: JSONArray?, strategyId: String?)
}
