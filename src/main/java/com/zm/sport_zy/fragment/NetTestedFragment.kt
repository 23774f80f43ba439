/*
 * Shows only the inflated fragment_net_tested layout, which comes from the com.wx.hlwifi R class.
 */
package com.zm.sport_zy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** The result screen that replaces NetTestFragment when a run ends. */
class NetTestedFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager adds the view to the container itself.
        return inflater.inflate(com.wx.hlwifi.R.layout.fragment_net_tested, container, false)
    }
}
