package com.fenranex.indiandating.views.user.settings.viewholder

import android.view.View

/**
 * An option row whose value is set with a seek bar, as [SettingsAdapter.OnOptionSeekBarChangeListener] reports it.
 */
class SettingsOptionSeekBarViewHolder(view: View) : SettingsOptionViewHolder(view)
