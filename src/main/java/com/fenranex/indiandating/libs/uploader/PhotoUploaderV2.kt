/*
 * Turns an image file into two uploaded JPEG files and streams upload progress. upload decodes the
 * file into a bitmap at a reduced sample size and passes it to uploadBitmap. uploadBitmap scales
 * it twice and compresses both copies in memory. It then saves them one after the other, starting
 * the thumbnail only after the original succeeds. A failed decode or either failed save ends the
 * observable with that error.
 */
package com.fenranex.indiandating.libs.uploader

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.parse.ParseException
import com.parse.ParseFile
import com.parse.ProgressCallback
import com.parse.SaveCallback
import io.reactivex.Observable
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Uploads a photo file as two JPEG ParseFiles: the original, scaled down to ORIGINAL_MAX_SIDE, and a
 * thumbnail. Emits progress items (percent 0..100) and last one item with the result.
 * The work runs on the subscribing thread; Parse reports the upload on the main thread.
 */
class PhotoUploaderV2(private val file: File) {

    fun upload(): Observable<PhotoUploadedItem> {
        // fromCallable defers the decoding until subscription, so it runs on whatever scheduler
        // the subscriber picks.
        return Observable.fromCallable { decode(file) }.flatMap { uploadBitmap(it) }
    }

    class PhotoUploadedItem(val percent: Int, val result: UploadedPhoto?)

    class UploadedPhoto(val original: ParseFile, val originalWidth: Int, val originalHeight: Int,
                        val thumbnail: ParseFile, val thumbnailWidth: Int, val thumbnailHeight: Int)

    companion object {
        private const val ORIGINAL_MAX_SIDE = 1280
        private const val THUMBNAIL_MAX_SIDE = 320
        private const val JPEG_QUALITY = 85

        private fun decode(file: File): Bitmap {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            // Reads only the image dimensions into outWidth and outHeight, without allocating
            // pixels.
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            // Decodes at a power-of-two reduction that still keeps ORIGINAL_MAX_SIDE
            val options = BitmapFactory.Options()
            options.inSampleSize = 1
            // For example, a 5000-pixel longest side gives 5000/2 = 2500 ≥ 1280, so the sample
            // becomes 2. Then 5000/4 = 1250 < 1280 stops the loop. The bitmap decodes at about
            // 2500 pixels, and scale brings it down to 1280.
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= ORIGINAL_MAX_SIDE) {
                options.inSampleSize *= 2
            }
            // decodeFile returns null when the file cannot be decoded as an image; that becomes a
            // ParseException which upload's observable emits as its error.
            return BitmapFactory.decodeFile(file.absolutePath, options)
                    ?: throw ParseException(ParseException.OTHER_CAUSE, "Cannot decode photo " + file.name)
        }

        private fun scale(bitmap: Bitmap, maxSide: Int): Bitmap {
            val side = Math.max(bitmap.width, bitmap.height)
            // Images already within maxSide are returned as they are and never enlarged.
            if (side <= maxSide) return bitmap
            // Keeps the aspect ratio with integer division: 2500x1875 at 1280 becomes 1280x960.
            // max(1, ...) keeps a very thin image from rounding to zero.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.width * maxSide / side), Math.max(1, bitmap.height * maxSide / side), true)
        }

        private fun jpeg(name: String, bitmap: Bitmap): ParseFile {
            val out = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            return ParseFile(name, out.toByteArray(), "image/jpeg")
        }

        /** Also used by the video uploader for the video's first frame. */
        internal fun uploadBitmap(bitmap: Bitmap): Observable<PhotoUploadedItem> {
            // Nothing runs until subscription; the two saves chain through their callbacks, and
            // the emitter completes in the innermost one.
            return Observable.create { emitter ->
                val original = scale(bitmap, ORIGINAL_MAX_SIDE)
                val thumbnail = scale(bitmap, THUMBNAIL_MAX_SIDE)
                val originalFile = jpeg("original.jpg", original)
                val thumbnailFile = jpeg("thumbnail.jpg", thumbnail)
                // The original takes 0..90 of the progress, the thumbnail 90..100
                originalFile.saveInBackground(SaveCallback { e ->
                    if (e != null) {
                        // tryOnError drops the error instead of raising it when the stream is
                        // already finished or disposed.
                        emitter.tryOnError(e)
                    } else {
                        // Thumbnail progress p becomes 90 + p/10, so 50 gives 95. Original
                        // progress p becomes p*9/10, so 50 gives 45.
                        thumbnailFile.saveInBackground(SaveCallback { e2 ->
                            if (e2 != null) {
                                emitter.tryOnError(e2)
                            } else {
                                // The sizes sent are those of the scaled bitmaps actually
                                // compressed, not those of the file.
                                emitter.onNext(PhotoUploadedItem(100, UploadedPhoto(originalFile, original.width, original.height, thumbnailFile, thumbnail.width, thumbnail.height)))
                                emitter.onComplete()
                            }
                        }, ProgressCallback { emitter.onNext(PhotoUploadedItem(90 + it / 10, null)) })
                    }
                }, ProgressCallback { emitter.onNext(PhotoUploadedItem(it * 9 / 10, null)) })
            }
        }
    }
}
