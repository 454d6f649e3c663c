/*
 * Small view utilities. They resolve colour resources through the application context, build a
 * synthetic finger-up touch event, and change tint, background colour and editability.
 */
package com.fenranex.indiandating.libs

import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.fenranex.indiandating.base.Application

object ViewHelper {

    /**
     * A tap (finger up), to send to a view with dispatchTouchEvent.
     */
    @JvmStatic
    val onTouchMotionEvent: MotionEvent
        @JvmName("onTouchMotionEvent") get() = getOnTouchMotionEvent()

    @JvmStatic
    fun getOnTouchMotionEvent(): MotionEvent {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are both now and the position is (0, 0). obtain takes the event
        // from a pool, so the caller recycles it after dispatch.
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0)
    }

    @JvmStatic
    fun getColor(colorRes: Int): Int {
        // Resolved with the application's theme, not an activity's.
        return ContextCompat.getColor(Application.getInstance(), colorRes)
    }

    @JvmStatic
    fun tint(imageView: ImageView, colorRes: Int) {
        imageView.setColorFilter(getColor(colorRes))
    }

    @JvmStatic
    fun clearTint(imageView: ImageView) {
        imageView.clearColorFilter()
    }

    /**
     * Keeps the shape of a shape background and changes its colour.
     */
    @JvmStatic
    fun changeBackgroundColor(view: View, color: Int) {
        val background = view.background
        if (background is GradientDrawable) {
            // mutate() gives this view its own drawable state, so the new colour does not spread
            // to other views built from the same drawable resource.
            background.mutate()
            background.setColor(color)
        } else {
            // Any other background, or none, is replaced by a plain colour, and its shape is lost.
            view.setBackgroundColor(color)
        }
    }

    @JvmStatic
    fun disableEditText(editText: EditText) {
        editText.isEnabled = false
    }

    @JvmStatic
    fun enableEditText(editText: EditText) {
        editText.isEnabled = true
    }
}
