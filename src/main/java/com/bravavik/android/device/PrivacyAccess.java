/*
 * Two yes-or-no checks for implementers: canAccessPrivacy and canAccessOaid.
 */
package com.bravavik.android.device;

public interface PrivacyAccess {

    boolean canAccessPrivacy();

    boolean canAccessOaid();
}
