/*
 * Maps each element with toString and keeps null elements as null entries.
 */
package com.bravavik.android.utils

object ListUtils {
    /** Each element as a string; null gives an empty list. */
    fun toStringList(list: List<*>?): List<String?> = list?.map { it?.toString() } ?: emptyList()
}
