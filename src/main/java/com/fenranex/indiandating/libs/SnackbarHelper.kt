package com.fenranex.indiandating.libs

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    /**
     * Shows text at the bottom of the layout; nothing without a layout.
     */
    @JvmStatic
    fun createSimpleSnackbar(layout: CoordinatorLayout?, text: String, long: Boolean) {
        if (layout == null) return
        Snackbar.make(layout, text, if (long) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT).show()
    }
}
