/*
 * PK is the event name that reportPkEvent passes to reportEvent.
 */
package com.bravavik.android.report2

object PkKeys {
    const val PK = "pk"
}
