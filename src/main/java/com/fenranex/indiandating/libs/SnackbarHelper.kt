package com.fenranex.indiandating.libs

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    /**
     * The latest snackbar until it shows: the snackbar manager holds a waiting one weakly only, so
     * without this it can be collected before its turn and never show.
     */
    private var waiting: Snackbar? = null

    /**
     * Shows text at the bottom of the layout; nothing without a layout.
     */
    @JvmStatic
    fun createSimpleSnackbar(layout: CoordinatorLayout?, text: String, long: Boolean) {
        if (layout == null) return
        val snackbar = Snackbar.make(layout, text, if (long) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT)
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onShown(shown: Snackbar) {
                if (waiting === shown) waiting = null
            }
        })
        waiting = snackbar
        snackbar.show()
    }
}
