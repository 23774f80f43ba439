/*
 * SP equals ResultEventKeys.SP, and both inline as the same literal.
 */
package com.bravavik.android.report2

object UserVisitKeys {
    const val SP = "sp"
    const val USER_V_T = "user_v_t"
}
