package com.fenranex.indiandating.views.home.sections

import com.google.android.material.appbar.AppBarLayout

/**
 * Shows the app bar's shadow or hides it.
 */
internal fun AppBarLayout.enableElevation(enable: Boolean) {
    elevation = if (enable) 4 * resources.displayMetrics.density else 0f
}
