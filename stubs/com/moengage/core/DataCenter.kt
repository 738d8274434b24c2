// Stand-in for the MoEngage SDK (not served here): the data centre an app's account lives in.
package com.moengage.core

enum class DataCenter {
    /**
     * This stub has only one data centre, whereas MoEngage's SDK names several, one for each
     * region an account can live in.
     */
    DATA_CENTER_4
}
