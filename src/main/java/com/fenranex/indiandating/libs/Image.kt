/*
 * The plain load overloads pass a null callback to the callback versions, which give their Glide
 * request to into(). into() attaches a listener that calls the callback on success and returns
 * false in both cases, so Glide still sets the image, or its error handling, on the view itself.
 * loadCircle adds a circle crop and takes no callback. downloadBitmap delivers a Bitmap to a
 * CustomTarget instead of a view. Glide.with(context) ties each request to that context's
 * lifecycle.
 */
package com.fenranex.indiandating.libs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

/**
 * Loads images (URLs or drawable resources) into views with Glide. A null context loads nothing.
 */
object Image {

    interface OnResourceReadyCallback {
        fun onReady()
    }

    interface OnBitmapReadyCallback {
        fun onReady(bitmap: Bitmap)
    }

    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView) {
        load(context, url, imageView, null)
    }

    /**
     * The callback is called once the image is shown, not when the load fails.
     */
    @JvmStatic
    fun load(context: Context?, url: String?, imageView: ImageView, callback: OnResourceReadyCallback?) {
        if (context == null) return
        into(Glide.with(context).load(url), imageView, callback)
    }

    @JvmStatic
    fun load(context: Context?, resId: Int, imageView: ImageView) {
        load(context, resId, imageView, null)
    }

    @JvmStatic
    fun load(context: Context?, resId: Int, imageView: ImageView, callback: OnResourceReadyCallback?) {
        if (context == null) return
        into(Glide.with(context).load(resId), imageView, callback)
    }

    @JvmStatic
    fun loadCircle(context: Context?, url: String?, imageView: ImageView) {
        if (context == null) return
        Glide.with(context).load(url).transform(CircleTransform(context)).into(imageView)
    }

    /**
     * Gives the image as a bitmap; a failed download calls nothing.
     */
    @JvmStatic
    fun downloadBitmap(context: Context?, url: String?, callback: OnBitmapReadyCallback) {
        if (context == null) return
        // The CustomTarget has no view to measure, so its default constructor makes Glide deliver
        // the bitmap at its original size.
        Glide.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                callback.onReady(resource)
            }

            // This target keeps no reference to the bitmap, so clearing needs no work here.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    private fun into(request: RequestBuilder<Drawable>, imageView: ImageView, callback: OnResourceReadyCallback?) {
        request.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                // Returning false lets Glide go on with its own failure handling, such as an error
                // drawable, without calling the callback.
                return false
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                callback?.onReady()
                // Returning false lets Glide still put the drawable into the view; true would
                // leave the view unset.
                return false
            }
        }).into(imageView)
    }
}
