package com.fenranex.indiandating.views.user.profile.viewpager

import com.fenranex.indiandating.R
import com.fenranex.indiandating.libs.DialogHelper
import io.reactivex.functions.Consumer

/**
 * A failed discovery request hides the fragment's progress bar and says so; no items are built.
 */
internal class DiscoveryErrorConsumer(private val fragment: ProfileFragment) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        fragment.hideIndeterminateProgressBar()
        DialogHelper.showToast(fragment.requireContext(), fragment.getString(R.string.an_error_has_occurred), false)
    }
}
