/*
 * Turns each item of a photo upload stream into caller progress, and posts the photo as a message
 * once the item carrying a result arrives. Items without a result are progress ticks. The item
 * with a result saves a Photo, then calls Conversation.createPhotoMessage, and each step is
 * reported through ProgressCallback.
 */
package com.fenranex.indiandating.conversation.normal

import com.parse.ParseException
import com.parse.SaveCallback
import com.fenranex.indiandating.conversation.normal.NormalConversationManager.ProgressCallback
import com.fenranex.indiandating.libs.uploader.PhotoUploaderV2
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.Photo
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

internal class PhotoUploadConsumer(private val callback: ProgressCallback?, private val conversationUsed: Ref.ObjectRef<Conversation?>, private val conversationId: String): Consumer<PhotoUploaderV2.PhotoUploadedItem> {

    override fun accept(item: PhotoUploaderV2.PhotoUploadedItem) {
        handleUploadItem(item)
    }

    @Suppress("NAME_SHADOWING")
    private fun handleUploadItem(item: PhotoUploaderV2.PhotoUploadedItem?) {
        val result = item?.result
        if (result != null) {
            val photo = Photo()
            // Reads the conversation that PhotoUploadFunction stored in the shared Ref before the
            // upload began.
            photo.initConversationPhoto(conversationUsed.element)
            photo.setOriginal(result.original, result.originalWidth, result.originalHeight)
            photo.setThumbnail(result.thumbnail, result.thumbnailWidth, result.thumbnailHeight)
            photo.saveInBackground(object : SaveCallback{
                override fun done(e: ParseException?) {
                    if (e != null) {
                        callback?.error(e)
                    } else {
                        // Steps after the upload report the fixed values 97, 98 and 100, above the
                        // 95 that upload progress can reach.
                        callback?.progress(97)

                        Conversation.createPhotoMessage(conversationId, photo) { message, e ->
                            callback?.progress(98)
                            if (e != null) {
                                callback?.error(e)
                            } else {
                                callback?.progress(100)
                                callback?.done(message!!)
                            }
                        }
                    }
                }

            })

        } else {
            // Maps the upload percent into 10..95: 50 gives 0.85*50+10 = 52.5, truncated to 52; a
            // missing item or percent gives 10.
            val progress = ((item?.percent?.times(0.85f) ?: 0f) + 10f).toInt()
            callback?.progress(progress)
        }

    }


}
