/*
 * Sets the title colour once, as the view is created.
 */
package com.fenranex.indiandating.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.fenranex.indiandating.R

/**
 * The toolbar on a coloured background: white title.
 */
class SystemToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Toolbar(context, attrs) {

    init {
        // init runs after the Toolbar constructor has read the XML attributes, so this colour
        // overrides any titleTextColor set in the layout.
        setTitleTextColor(ContextCompat.getColor(context, R.color.colorWhite))
    }
}
