// Stand-in for MoEngage's push module (not served here): tells MoEngage's payloads from others by
// the marker this stand-in defines.
package com.moengage.pushbase

class MoEPushHelper private constructor() {

    fun isFromMoEngagePlatform(payload: Map<String, String>): Boolean = payload[KEY_MARKER] == MARKER

    companion object {
        const val KEY_MARKER = "push_from"
        const val MARKER = "moengage"
        const val KEY_TITLE = "title"
        const val KEY_TEXT = "text"
        private val instance = MoEPushHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
