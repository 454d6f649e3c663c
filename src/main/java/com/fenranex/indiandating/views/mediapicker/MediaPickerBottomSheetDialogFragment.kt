/*
 * Builds a bottom sheet with up to three text buttons, chosen through Builder. Each button
 * launches a capture or pick intent with its own request code. The intent is started from the host
 * activity, so its result lands there and must be passed on to onActivityResult here. That method
 * turns the returned Uri or thumbnail into a cache file through toFile and calls the matching
 * callback method. Tapping any button also dismisses the sheet, which fires onMediaPickerDismiss
 * before any result comes back.
 */
package com.fenranex.indiandating.views.mediapicker

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import java.io.IOException

/**
 * Offers the camera, the gallery and the video camera. Each is another app, started from the host
 * activity, which hands its answer on to onActivityResult; the photo or video is then copied to a
 * file in the cache for the callback.
 */
class MediaPickerBottomSheetDialogFragment : BottomSheetDialogFragment() {

    // Kotlin callers use both the property and setMediaPickerCallback.
    @set:JvmName("mediaPickerCallbackValue")
    var mediaPickerCallback: MediaPickerCallback? = null

    /**
     * All three are off by default; only Builder turns them on, before the view is made.
     */
    private var photoCameraButton = false
    private var galleryButton = false
    private var videoButton = false

    fun setMediaPickerCallback(callback: MediaPickerCallback?) {
        mediaPickerCallback = callback
    }

    /**
     * Buttons come in the fixed order camera, gallery, video; with none enabled the sheet is
     * empty.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addButton(photoCameraButton, R.string.camera, Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO_CAMERA)
            addButton(galleryButton, R.string.gallery, Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
            addButton(videoButton, R.string.video, Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO)
        }

    private fun LinearLayout.addButton(enabled: Boolean, text: Int, intent: Intent, requestCode: Int) {
        if (enabled) addView(TextView(context).apply {
            setText(text)
            textSize = 18f
            setPadding(48, 36, 48, 36)
            setOnClickListener {
                // This request code is the one onActivityResult checks later.
                requireActivity().startActivityForResult(intent, requestCode)
                dismiss()
            }
        })
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mediaPickerCallback?.onMediaPickerDismiss()
    }

    /**
     * The host's results, forwarded; others' request codes and cancelled picks are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The three codes are consecutive, so the range admits exactly them. For example, 5302
        // with RESULT_OK goes on, while RESULT_CANCELED or any other code returns at once.
        if (resultCode != Activity.RESULT_OK || requestCode !in REQUEST_PHOTO_CAMERA..REQUEST_VIDEO) return
        // Only video gets the .mp4 name; if no file can be made, no callback runs.
        val file = toFile(data, if (requestCode == REQUEST_VIDEO) ".mp4" else ".jpg") ?: return
        when (requestCode) {
            REQUEST_PHOTO_CAMERA -> mediaPickerCallback?.onPhotoShot(file)
            REQUEST_GALLERY -> mediaPickerCallback?.onSingleImageSelected(file)
            else -> mediaPickerCallback?.onVideoCapture(file)
        }
    }

    /**
     * The picked content, or the camera's small picture when it gives no content.
     */
    private fun toFile(data: Intent?, extension: String): File? {
        val app = Application.getInstance()
        // The current time in milliseconds keeps the names of separate picks apart.
        val file = File(app.cacheDir, "media-${System.currentTimeMillis()}$extension")
        val uri = data?.data
        val bitmap = data?.extras?.get("data") as? Bitmap
        try {
            if (uri != null) {
                // A content Uri wins over the bitmap. A null stream gives null before any output
                // file is opened.
                app.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
            } else if (bitmap != null) {
                // Writes the small bitmap that a camera app may return in the data extra as JPEG
                // at quality 90.
                file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            } else {
                return null
            }
        } catch (e: IOException) {
            return null
        }
        return file
    }

    /**
     * Configures one picker instance; each enable call returns the builder for chaining, and build
     * returns that same instance every time.
     */
    class Builder {
        private val picker = MediaPickerBottomSheetDialogFragment()

        fun enablePhotoCameraButton(enable: Boolean) = apply { picker.photoCameraButton = enable }

        fun enableGalleryButton(enable: Boolean) = apply { picker.galleryButton = enable }

        fun enableVideoButton(enable: Boolean) = apply { picker.videoButton = enable }

        fun build() = picker
    }

    interface MediaPickerCallback {
        fun onMediaPickerDismiss()
        fun onSingleImageSelected(file: File)
        fun onMultipleImageSelected(files: List<File>)
        fun onPhotoShot(file: File)
        fun onVideoCapture(file: File)
    }

    companion object {
        const val REQUEST_PHOTO_CAMERA = 5301
        const val REQUEST_GALLERY = 5302
        const val REQUEST_VIDEO = 5303
    }
}
