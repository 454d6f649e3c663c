/*
 * Entry points for sending text, photo and video messages into a conversation. Text goes straight
 * to Conversation.createMessage. Photo and video both start from the logged user's UserInfo, look
 * up the conversation, then hand off to helper classes. On the photo path, PhotoUploadFunction
 * starts the upload and stores the conversation in a shared Ref, which PhotoUploadConsumer reads
 * later. On the video path, VideoUploadConsumer runs VideoUploadAction. Progress, completion and
 * failures reach the caller through ProgressCallback.
 */
package com.fenranex.indiandating.conversation.normal

import com.parse.ParseException
import com.parse.SaveCallback
import com.fenranex.indiandating.libs.uploader.PhotoUploaderV2
import com.fenranex.indiandating.models.Conversation
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.room.RoomMessage
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.jvm.internal.Ref

object NormalConversationManager {

    fun createText(conversationId: String, body: String, callback: SaveCallback) {
        Conversation.createMessage(conversationId, body, callback)
    }

    /**
     * Returns null, and never calls the callback, when no user is logged in; otherwise it returns
     * the subscription's Disposable, with the work on a new thread and the results on the main
     * thread.
     */
    fun createPhoto(conversationId: String, file: File, callback: ProgressCallback?): Disposable? {
        // Shared holder: filled by the upload step, read when the upload result arrives
        val conversationUsing = Ref.ObjectRef<Conversation?>()
        conversationUsing.element = null
        val uploader = PhotoUploaderV2(file)
        return User.loggedUser?.userInfoAsync?.flatMap(ConversationLookup(conversationId))
                ?.flatMapObservable(PhotoUploadFunction(conversationUsing, uploader))
                ?.subscribeOn(Schedulers.newThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(PhotoUploadConsumer(callback, conversationUsing, conversationId), UploadErrorConsumer(callback))
    }

    /**
     * Reports 10 at once, the same base that later upload progress is offset from.
     */
    fun createVideo(conversationId: String, file: File, callback: ProgressCallback?) {
        callback?.progress(10)

        val action = VideoUploadAction(file, callback, conversationId)
        User.loggedUser?.userInfoAsync?.flatMap(VideoConversationLookup(conversationId))
                ?.observeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.subscribe(VideoUploadConsumer(action), VideoErrorConsumer(callback))
    }


    interface NewMessageCallback {
        fun done(message: RoomMessage)

        fun error(error: ParseException)

        fun differentConversationMessage()
    }

    interface ProgressCallback {
        fun progress(progress: Int)

        fun done(message: RoomMessage)

        fun error(error: ParseException)
    }
}
