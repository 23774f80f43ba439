/*
 * Inflates activity_main and puts a NetTestFragment into frame_layout on first creation only.
 */
package com.wx.hlwifi

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zm.sport_zy.fragment.NetTestFragment

/** The app's start: shows the speed-test screen in frame_layout. */
class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // On recreation the FragmentManager restores the fragment itself; replacing it again would
        // discard the restored screen.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.frame_layout, NetTestFragment())
                .commit()
        }
    }
}
