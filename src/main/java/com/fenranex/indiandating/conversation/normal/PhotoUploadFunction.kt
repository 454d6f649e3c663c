/*
 * Flatmap step that starts the photo upload once the conversation is found, turning the lookup
 * Single into the uploader's Observable of progress and result items.
 */
package com.fenranex.indiandating.conversation.normal

import com.fenranex.indiandating.libs.uploader.PhotoUploaderV2
import com.fenranex.indiandating.models.Conversation
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

internal class PhotoUploadFunction(private val conversationUsed: Ref.ObjectRef<Conversation?>, private val uploader: PhotoUploaderV2): Function<Conversation, Observable<PhotoUploaderV2.PhotoUploadedItem>> {
    @Throws(Exception::class)
    override fun apply(conversation: Conversation): Observable<PhotoUploaderV2.PhotoUploadedItem> {
        return startPhotoUpload(conversation)
    }

    private fun startPhotoUpload(conversation: Conversation): Observable<PhotoUploaderV2.PhotoUploadedItem> {
        // Must be set before upload() emits, since PhotoUploadConsumer reads it when the result
        // item arrives.
        conversationUsed.element = conversation
        return uploader.upload()
    }
}
