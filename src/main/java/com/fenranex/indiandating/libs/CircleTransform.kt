package com.fenranex.indiandating.libs

import android.content.Context
import com.bumptech.glide.load.resource.bitmap.CircleCrop

/**
 * Glide transformation that crops images to a circle.
 */
class CircleTransform(context: Context?) : CircleCrop()
