/*
 * Maps the server's Conversation record and sends messages into a conversation by id. The three
 * create functions differ only in the type and ids they pass to MessageController.create. All of
 * them go through deliver, which runs the request on the io scheduler and answers on the main
 * thread. createMessage throws away the returned message and passes on only the error.
 */
package com.fenranex.indiandating.models

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.SaveCallback
import com.fenranex.indiandating.base.cloud.MessageController
import com.fenranex.indiandating.models.room.RoomMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@ParseClassName("Conversation")
class Conversation : ParseObject() {

    /**
     * The members of the conversation; only their objectIds are loaded.
     */
    val users: List<User>
        get() = getList(FIELD_USERS) ?: emptyList()

    /**
     * Photos sent in this conversation, newest first.
     */
    fun findPhotos(skip: Int, callback: FindCallback<in Photo>) {
        val query = ParseQuery.getQuery(Photo::class.java)
        query.whereEqualTo(Photo.FIELD_CONVERSATION, this)
        // Only photos whose type is the message-photo type are returned.
        query.whereEqualTo(Photo.FIELD_TYPE, Photo.TYPE_MESSAGE_PHOTO)
        query.orderByDescending("createdAt")
        // Offset for paging; no limit is set, so the page size is Parse's default query limit.
        query.skip = skip
        query.findInBackground { photos, e -> callback.done(photos, e) }
    }

    companion object {
        const val FIELD_USERS = "users"

        fun find(id: String, callback: GetCallback<in Conversation>) {
            ParseQuery.getQuery(Conversation::class.java).getInBackground(id) { conversation, e -> callback.done(conversation, e) }
        }

        fun createMessage(conversationId: String, body: String, callback: SaveCallback) {
            deliver(MessageController.create(conversationId, "text", body, null, null)) { _, e -> callback.done(e) }
        }

        fun createPhotoMessage(conversationId: String, photo: Photo, callback: (RoomMessage?, ParseException?) -> Unit) {
            deliver(MessageController.create(conversationId, "photo", null, photo.objectId, null), callback)
        }

        fun createVideoMessage(conversationId: String, video: Video, photo: Photo, callback: (RoomMessage?, ParseException?) -> Unit) {
            // Passes the photo's objectId in the same slot as a photo message and adds the video's
            // objectId last; both are null for objects never saved.
            deliver(MessageController.create(conversationId, "video", null, photo.objectId, video.objectId), callback)
        }

        /**
         * Sends the message and answers on the main thread, as Parse callbacks do; any error
         * reaches the callback as a ParseException.
         */
        private fun deliver(single: Single<RoomMessage>, callback: (RoomMessage?, ParseException?) -> Unit) {
            single.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ callback(it, null) }, { callback(null, it as? ParseException ?: ParseException(it)) })
        }
    }
}
