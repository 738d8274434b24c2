// Stand-in for the Dynamic Yield SDK's logger (not served here): whether the SDK logs for developers.
package com.dynamicyield.dylogger

object DYLogger {
    @JvmStatic
    var showDeveloperLogs = false
}
