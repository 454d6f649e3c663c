/*
 * visible(false) hides a view but keeps its layout space, while gone(true) removes it from layout.
 */
package com.fenranex.indiandating.inlines

import android.view.View

fun <T: View> T.visible(value: Boolean) {
    visibility = if (value) View.VISIBLE else View.INVISIBLE
}

fun <T : View> T.gone(value: Boolean) {
    visibility = if (value) View.GONE else View.VISIBLE
}
