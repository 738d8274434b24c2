/*
 * Numeric error codes sent back to Dart in failure JSON replies.
 */
package com.privolia.android.constant

enum class ErrorCode(val errorCode: Int) {
    MISSING_INSTALL_APP(1000)
}
