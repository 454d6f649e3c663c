/*
 * Uploads a video file for a found conversation and posts it as a message, chaining asynchronous
 * steps by callback. VideoUploader reports progress, then yields the image, thumbnail and video
 * files. These become a saved Photo, then a saved Video linked to it, then a video message via
 * Conversation.createVideoMessage. Each step starts only in the success branch of the one before,
 * and a failure goes to ProgressCallback.error, ending the chain.
 */
package com.fenranex.indiandating.conversation.normal

import com.parse.ParseException
import com.parse.ParseFile
import com.parse.SaveCallback
import com.fenranex.indiandating.conversation.normal.NormalConversationManager.ProgressCallback
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.uploader.video.VideoUploader
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.Photo
import com.fenranex.indiandating.models.Video
import java.io.File

internal class VideoUploadAction(private val file: File, private val callback: ProgressCallback?, private val conversationId: String) : (Conversation) -> Unit {

    override fun invoke(conversation: Conversation) {
        uploadVideo(conversation)
    }

    private fun uploadVideo(conversation: Conversation) {
        VideoUploader(file).upload(object : VideoUploader.VideoUploaderCallback {
            override fun progress(percent: Int) {
                // Scales the upload percent into 10..95; for example, 40 gives 10+34 = 44.
                callback?.progress((10 + percent * 0.85f).toInt())
            }

            override fun done(original: ParseFile, originalWidth: Int, originalHeight: Int, thumbnail: ParseFile, thumbnailWidth: Int, thumbnailHeight: Int, videoParseFile: ParseFile, videoWidth: Int, videoHeight: Int) {
                val photo = Photo()
                // The Photo holds the preview images, and it must be saved before the Video refers
                // to it.
                photo.initConversationVideoPhoto(conversation)
                photo.setOriginal(original, originalWidth, originalHeight)
                photo.setThumbnail(thumbnail, thumbnailWidth, thumbnailHeight)
                photo.saveInBackground(object : SaveCallback {
                    override fun done(e: ParseException?) {
                        if (e != null) {
                            callback?.error(e)
                            Logger.error(e.message)
                        } else {
                            // The fixed values 96, 98 and 100 mark the save and message steps
                            // after upload progress tops out at 95.
                            callback?.progress(96)

                            val video = Video()
                            // Links the saved photo, the conversation and the uploaded video file
                            // with its size.
                            video.initMessageVideo(conversation, photo, videoParseFile, videoWidth, videoHeight)
                            video.saveInBackground { e1 ->
                                if (e1 != null) {
                                    callback?.error(e1)
                                } else {
                                    callback?.progress(98)
                                    Conversation.createVideoMessage(conversationId, video, photo) { message, e ->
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
                        }
                    }

                })
            }

            // An upload failure skips all of the saving steps.
            override fun onError(e: ParseException) {
                callback?.error(e)
            }
        })
    }
}
