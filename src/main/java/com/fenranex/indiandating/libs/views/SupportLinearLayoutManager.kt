package com.fenranex.indiandating.libs.views

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * The lists' vertical layout manager.
 */
class SupportLinearLayoutManager(context: Context?) : LinearLayoutManager(context)
