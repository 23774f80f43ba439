/*
 * Reads details of the Wi-Fi network the device is connected to, mainly through WifiManager, with
 * ConnectivityManager tried first on Android 8.1. Both functions strip quotation marks from the
 * SSID so that it compares equal to the bare names in scan results.
 */
package com.bravavik.android.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import com.zm.sport_zy.data.Wifi

object WifiHelper {
    const val UNKNOWN_SSID = "<unknown ssid>"

    //查找已链接上的wifi信息
    fun findConnectedWifi(context: Context): Wifi? {
        var wifi: Wifi? = null
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectionInfo = wifiManager.connectionInfo
        // connectionInfo reports the SSID wrapped in quotes, and removing them gives the bare name
        // used by scan results.
        val connectedSSID = connectionInfo.ssid.replace("\"", "")
        val scanResults = wifiManager.scanResults
        // Only the first scan result with a matching SSID fills the Wifi object. If none matches,
        // null is returned even while a network is connected.
        for (scanResult in scanResults) {
            if (scanResult.SSID != connectedSSID) {
                continue
            }
            wifi = Wifi()
            wifi.isConnected = true
            wifi.isSaved = true
            wifi.name = connectedSSID
            wifi.capabilities = scanResult.capabilities
            wifi.speedLink = connectionInfo.linkSpeed
            wifi.macAddress = connectionInfo.bssid
            wifi.level = scanResult.level
            break
        }
        return wifi
    }

    /**
     * 获取当前连接wifi的SSID，出错时返回<unknown ssid>
     */
    fun getCurrentSsid(context: Context): String {
        return try {
            // Only on API 27, the active network's extraInfo is tried first; when it is absent or
            // the network is not Wi-Fi, control falls through to WifiManager. A null
            // activeNetworkInfo throws here and ends in UNKNOWN_SSID.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) { //8.1系统
                val connService = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connService.activeNetworkInfo
                if (networkInfo!!.type == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected) {
                    if (networkInfo.extraInfo != null) {
                        val ssid = networkInfo.extraInfo.replace("\"", "")
                        return ssid
                    }
                }
            }
            val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val winfo = wm.connectionInfo
            winfo.ssid.replace("\"", "")
        } catch (e: Exception) {
            e.printStackTrace()
            UNKNOWN_SSID
        }
    }
}
