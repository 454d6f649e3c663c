/*
 * Runs a block and maps any thrown Exception to null.
 */
package com.fenranex.indiandating.inlines

fun <T> tryOrNull(f: () -> T?): T? {
    return try {
        f()
    } catch (e: Exception) {
        null
    }
}
