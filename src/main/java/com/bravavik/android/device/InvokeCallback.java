/*
 * A no-argument, no-result callback whose single method is invoke.
 */
package com.bravavik.android.device;

public interface InvokeCallback {

    void invoke();

}
