/*
 * Keeps the online conversation list for its screen and pages it from ConversationController. load
 * fetches the first page, loadNewest puts what follows the first entry on top, and loadOlder
 * appends the page after the last entry. Each result is posted to conversationsLiveData, and
 * failures go to errorsLiveData. remove, replace and click edit the list locally without a
 * request. Subscriptions gather in disposables until onDestroy.
 */
package com.fenranex.indiandating.views.conversation.online.list

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenranex.indiandating.base.cloud.ConversationController
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.models.NormalConversation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ConversationsListOnlineViewModel : ViewModel() {
    // ** Private properties
    private var loaded = false
    /**
     * Every post hands over the conversations list object itself, so observers see its later
     * changes.
     */
    private var conversationsLiveData = MutableLiveData<ArrayList<NormalConversation>>()
    private var conversations = ArrayList<NormalConversation>()
    private var errorsLiveData = MutableLiveData<Throwable>()
    private var disposables = CompositeDisposable()
    /**
     * Used as the limit by load and loadOlder; loadNewest passes no limit.
     */
    private var pageSize = 20


    // ** Private methods
    private fun addDisposable(function: () -> Disposable?) {
        val disposable = function()
        disposable?.let { disposable ->
            this.disposables.add(disposable)
        }
    }

    // ** Public methods
    fun listen(): MutableLiveData<ArrayList<NormalConversation>> {
        return this.conversationsLiveData
    }

    /**
     * Each failed load.
     */
    fun listenErrors(): MutableLiveData<Throwable> {
        return this.errorsLiveData
    }

    fun load() {
        this.loadConversations(true, null, this.pageSize)
    }

    /**
     * Refreshes only after a first newer load has succeeded; after a failed one, loads again.
     */
    fun onResume() {

        if (!this.loaded) {
            if (this.errorsLiveData.value != null) this.load()
            return
        }

        Logger.error("======> Loading from onPause")

        this.loadNewest()

    }

    /**
     * In RxJava, anything added to a disposed CompositeDisposable is disposed at once, so loads
     * started after this are cancelled.
     */
    fun onDestroy() {
        this.disposables.dispose()
    }

    fun loadNewest() {
        val newest = this.conversations.firstOrNull()
        // With an empty list the date is null.
        this.loadConversations(true, newest?.lastMessageReceivedAtString, null)
    }

    fun loadOlder() {
        val oldest = this.conversations.lastOrNull()
        this.loadConversations(false, oldest?.lastMessageReceivedAtString, this.pageSize)
    }

    /**
     * Drops the conversation with this id and posts the result; edits go to the results of
     * clone(), and the original objects are not changed here.
     */
    fun remove(id: String) {

        // Clone all conversations
        val clones = conversations.map { conversation ->
            conversation.clone()
        }.toMutableList()

        // Remove from array list
        clones.removeAll { conversation ->
            conversation.conversationId == id
        }

        // Mark unread message to zero
        clones.forEach { conversation ->
            if (conversation.conversationId == id) {
                conversation.unreadMessagesCount = 0
            }
        }

        // Post new result
        this.conversations.clear()
        this.conversations.addAll(clones)
        this.conversationsLiveData.postValue(this.conversations)

    }

    /**
     * Keeps the conversation but calls clearLastMessage on its clone.
     */
    fun replace(id: String) {

        // Clone all conversations
        val clones = conversations.map { conversation ->
            conversation.clone()
        }.toMutableList()

        // Clear the last message
        clones.forEachIndexed { index, conversation ->
            if (conversation.conversationId == id) {

                val current = clones[index]

                current.clearLastMessage()

            }
        }

        // Post new result
        this.conversations.clear()
        this.conversations.addAll(clones)
        this.conversationsLiveData.postValue(this.conversations)

    }

    /**
     * Zeroes the unread count on the clone that matches this id, then posts the list.
     */
    fun click(id: String) {

        // Clone all conversations
        val clones = conversations.map { conversation ->
            conversation.clone()
        }.toMutableList()

        // Mark unread message to zero
        clones.forEach { conversation ->
            if (conversation.conversationId == id) {
                conversation.unreadMessagesCount = 0
            }
        }

        // Post new result
        this.conversations.clear()
        this.conversations.addAll(clones)
        this.conversationsLiveData.postValue(this.conversations)

    }

    /**
     * The request runs on the io scheduler, and results arrive on the main thread, where
     * conversations is changed.
     */
    private fun loadConversations(newer: Boolean, lastDate: String?, limit: Int?) {
        this.addDisposable {
            return@addDisposable ConversationController.find(newer, lastDate, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ newConversations ->
                    if (newer) {
                        // For example, with [A, B, C] held and [C', D] returned, C is removed and
                        // the list becomes [C', D, A, B], so a refreshed conversation moves to the
                        // top without a duplicate.
                        val ids = newConversations.map { conversation ->
                            return@map conversation.conversationId
                        }
                        this.removeByIds(ids)
                        this.conversations.addAll(0, newConversations)
                        // Set only by a successful newer load; onResume checks it.
                        this.loaded = true
                    } else {
                        Logger.error("=========> Adding older conversations ${newConversations.count()}");
                        this.conversations.addAll(newConversations)
                    }
                    this.conversationsLiveData.postValue(this.conversations)
                }, ConversationsListOnlineViewModelErrorConsumer(this.errorsLiveData))
        }
    }

    /**
     * Rebuilds conversations without the entries whose ids are in list and keeps the order of the
     * rest; return@forEach skips only the current entry.
     */
    private fun removeByIds(list: List<String>) {
        val newConversations = ArrayList<NormalConversation>()
        conversations.iterator().forEach({ conversation ->
            if (list.contains(conversation.conversationId)) {
                return@forEach
            }
            newConversations.add(conversation)
        })
        conversations.clear()
        conversations.addAll(newConversations)
    }
}
