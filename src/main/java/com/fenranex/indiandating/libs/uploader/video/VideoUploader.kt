/*
 * Uploads a video in two stages. First a frame taken from it goes through
 * PhotoUploaderV2.uploadBitmap, then the video file itself is saved. upload pairs each photo item
 * with the Frame, so the final item still knows the video's size. That final item starts
 * uploadVideo, which reports done or onError to the same callback.
 */
package com.fenranex.indiandating.libs.uploader.video

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import com.fenranex.indiandating.libs.uploader.PhotoUploaderV2
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ProgressCallback
import com.parse.SaveCallback
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Uploads a video file with its first frame as the thumbnail photo (original + thumbnail, see
 * PhotoUploaderV2). The photo takes 0..30 of the progress, the video 30..100. Callbacks come on the
 * main thread.
 */
class VideoUploader(private val file: File) {

    fun upload(cb: VideoUploaderCallback) {
        // Frame is built inside fromCallable, so reading the video's metadata and frame runs on
        // the io scheduler set below.
        Single.fromCallable { Frame(file) }
                .flatMapObservable { frame -> PhotoUploaderV2.uploadBitmap(frame.bitmap).map { item -> Pair(frame, item) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (frame, item) ->
                    val photo = item.result
                    if (photo == null) {
                        // Photo progress is scaled into 0..30; for example, 50 gives 15 and 95
                        // gives 28.
                        cb.progress(item.percent * 30 / 100)
                    } else {
                        // This runs on the main thread outside the Rx chain, so a failed video
                        // save reaches cb.onError straight from its SaveCallback.
                        uploadVideo(frame, photo, cb)
                    }
                }, { e -> cb.onError(e as? ParseException ?: ParseException(e)) })
    }

    private fun uploadVideo(frame: Frame, photo: PhotoUploaderV2.UploadedPhoto, cb: VideoUploaderCallback) {
        val videoParseFile = ParseFile(file)
        // Progress p becomes 30 + p*70/100, so 50 gives 65 and 100 gives 100.
        videoParseFile.saveInBackground(SaveCallback { e ->
            if (e != null) {
                cb.onError(e)
            } else {
                cb.done(photo.original, photo.originalWidth, photo.originalHeight, photo.thumbnail, photo.thumbnailWidth, photo.thumbnailHeight,
                        videoParseFile, frame.width, frame.height)
            }
        }, ProgressCallback { cb.progress(30 + it * 70 / 100) })
    }

    /** The video's size and first frame; a plain placeholder of that size when no frame can be had. */
    private class Frame(file: File) {
        val bitmap: Bitmap
        val width: Int
        val height: Int

        init {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(file.absolutePath)
                val frame = retriever.getFrameAtTime(0)
                // Takes the metadata size first, then the frame's, then 320x240; a missing or
                // non-numeric metadata string falls through via toIntOrNull.
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: frame?.width ?: DEFAULT_WIDTH
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: frame?.height ?: DEFAULT_HEIGHT
                // Without a frame, a dark grey bitmap of the chosen size is made, so the photo
                // upload still gets a bitmap to encode.
                bitmap = frame ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.DKGRAY) }
            } finally {
                // Released in finally even when setDataSource throws; that exception then fails
                // upload's chain and reaches onError as a wrapped ParseException.
                retriever.release()
            }
        }
    }

    interface VideoUploaderCallback {
        fun progress(percent: Int)

        fun done(original: ParseFile, originalWidth: Int, originalHeight: Int, thumbnail: ParseFile, thumbnailWidth: Int, thumbnailHeight: Int, videoParseFile: ParseFile, videoWidth: Int, videoHeight: Int)

        fun onError(e: ParseException)
    }

    private companion object {
        const val DEFAULT_WIDTH = 320
        const val DEFAULT_HEIGHT = 240
    }
}
