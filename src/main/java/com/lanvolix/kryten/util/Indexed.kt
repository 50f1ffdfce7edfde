/*
 * Pairs a value with a position; ordering compares only the index.
 */
package com.lanvolix.kryten.util

data class Indexed<T>(val value: T, val index: Int) : Comparable<Indexed<T>> {
    override fun compareTo(other: Indexed<T>): Int = index.compareTo(other.index)
}
