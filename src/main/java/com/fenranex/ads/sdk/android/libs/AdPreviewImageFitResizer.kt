/*
 * Sizes an ad preview ImageView so an image of known pixel size fills the view's width minus a
 * side margin, with the height capped at a dp limit. The constructors only store the view and
 * image size, and setMarginSideSize can be chained before the call. resize does all the work, so
 * it must run after the view has been measured.
 */
package com.fenranex.ads.sdk.android.libs

import android.content.res.Resources
import android.widget.ImageView

internal class AdPreviewImageFitResizer {
    private var mImageView: ImageView? = null
    private var mImageWidth = 0
    private var mImageHeight = 0
    private var mMarginSideSize = 0
    /**
     * Height cap in dp, converted with the system display density; the four-argument constructor
     * replaces the default of 320.
     */
    private var MAX_SIZE = 320 // in dp


    constructor(imageView: ImageView, imageWidth: Int, imageHeight: Int) {
        init(imageView, imageWidth, imageHeight)
    }

    constructor(imageView: ImageView, maxSize: Int, imageWidth: Int, imageHeight: Int) {
        MAX_SIZE = maxSize
        init(imageView, imageWidth, imageHeight)
    }

    private fun init(imageView: ImageView, imageWidth: Int, imageHeight: Int) {
        mImageView = imageView
        mImageWidth = imageWidth
        mImageHeight = imageHeight
    }

    fun setMarginSideSize(maginSideSize: Int): AdPreviewImageFitResizer {
        mMarginSideSize = maginSideSize
        return this
    }


    fun resize() {
        // Reads the measured width, so before layout this is zero or negative and resize takes the
        // fixed-height branch below.
        val availableWidth: Int = mImageView!!.width - mMarginSideSize
        var finalWidth = 0
        var finalHeight = 0
        var shouldFill = false

        if (mImageWidth > 0 && availableWidth > 0 && mImageHeight > 0) { // valid values
            // FIT WIDTH
            val scale = availableWidth / mImageWidth.toFloat()
            // Example at density 3: a 1080 px wide view with no margin and a 400x800 image give
            // scale 2.7, so 1080x2160 px; 2160 px is 720 dp, over 320, so the height becomes 960
            // px with CENTER_CROP.
            finalWidth = Math.round(Math.floor((mImageWidth * scale).toDouble())).toInt()
            finalHeight = Math.round(Math.floor((mImageHeight * scale).toDouble())).toInt()

            // Max size limit
            val maxSize: Int = dpToPx(MAX_SIZE)
            if (pxToDp(finalHeight) > MAX_SIZE) {
                finalHeight = maxSize
                shouldFill = true
            }
        }

        if (finalWidth > 0 && finalHeight > 0) {
            // Apply finalHeight to imageView
            mImageView!!.layoutParams.height = finalHeight
            mImageView!!.requestLayout()
        } else {
            // Invalid image sizes or a view without usable width get the full cap height, shown
            // with FIT_CENTER.
            mImageView!!.layoutParams.height = dpToPx(MAX_SIZE)
            mImageView!!.requestLayout()
        }

        if (shouldFill) {
            mImageView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            mImageView!!.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }


    private fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().getDisplayMetrics().density).toInt()
    }

    private fun pxToDp(px: Int): Int {
        return (px / Resources.getSystem().getDisplayMetrics().density).toInt()
    }

    private fun dpToPx(dp: Double): Int {
        return (dp * Resources.getSystem().getDisplayMetrics().density.toDouble()).toInt()
    }

    private fun pxToDp(px: Double): Int {
        return (px / Resources.getSystem().getDisplayMetrics().density.toDouble()).toInt()
    }

}
