/*
 * A mutable holder; every field starts as false, null or zero until it is assigned.
 */
package com.zm.sport_zy.data

/** One Wi-Fi network, as WifiHelper fills it. */
class Wifi {
    var isConnected = false
    var isSaved = false
    var name: String? = null
    var capabilities: String? = null
    var speedLink = 0
    var macAddress: String? = null
    var level = 0
}
