/*
 * Robolectric tests of how WifiHelper finds the connected network. connect sets the shadow
 * WifiManager's connection info and scan builds ScanResult entries. findConnectedWifi is expected
 * to join the two by SSID.
 */
package com.bravavik.android.wifi

import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class WifiHelperTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private fun connect(ssid: String) {
        val info: WifiInfo = ShadowWifiInfo.newInstance()
        // Android reports the SSID inside double quotes. Because the expected name is home, the
        // helper must strip the quotes before matching the scan's unquoted SSID.
        shadowOf(info).setSSID("\"$ssid\"")
        shadowOf(info).setBSSID("00:11:22:33:44:55")
        shadowOf(info).setLinkSpeed(144)
        shadowOf(wifiManager).setConnectionInfo(info)
    }

    private fun scan(ssid: String, level: Int) = ScanResult().apply {
        SSID = ssid
        capabilities = "[WPA2-PSK-CCMP]"
        this.level = level
    }

    @Test
    fun findsTheConnectedNetworkInTheScan() {
        connect("home")
        shadowOf(wifiManager).setScanResults(listOf(scan("guest", -70), scan("home", -50)))
        val wifi = WifiHelper.findConnectedWifi(context)!!
        // Capabilities and level come from the matching scan entry (-50, not the guest network's
        // -70). Link speed and BSSID come from the connection info.
        assertEquals(listOf("home", "[WPA2-PSK-CCMP]", 144, "00:11:22:33:44:55", -50, true),
            listOf(wifi.name, wifi.capabilities, wifi.speedLink, wifi.macAddress, wifi.level, wifi.isConnected))
        assertEquals("home", WifiHelper.getCurrentSsid(context))
    }

    @Test
    fun noScanResultWithTheConnectedSsidGivesNull() {
        connect("home")
        shadowOf(wifiManager).setScanResults(listOf(scan("guest", -70)))
        // If no scanned network has the connected SSID, the result is null even though a
        // connection exists.
        assertNull(WifiHelper.findConnectedWifi(context))
    }
}
