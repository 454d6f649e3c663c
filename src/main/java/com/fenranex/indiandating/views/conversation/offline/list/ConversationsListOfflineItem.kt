package com.fenranex.indiandating.views.conversation.offline.list

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.NormalConversation
import org.joda.time.DateTime

/**
 * A row of the conversations list, its type being its view type: a conversation (2000), the app of
 * the day (2001), rate-us (2002), the latest online users (2003) or the search bar (2004).
 */
class ConversationsListOfflineItem(val type: Int) {
    var conversation: NormalConversation? = null
    var mustShowBadgeForAppOfTheDay = false
    var users: List<DiscoveryUser> = emptyList()
    var usersRefreshedAt: DateTime? = null

    constructor(conversation: NormalConversation) : this(Type.Conversation) {
        this.conversation = conversation
    }

    constructor(type: Int, mustShowBadgeForAppOfTheDay: Boolean) : this(type) {
        this.mustShowBadgeForAppOfTheDay = mustShowBadgeForAppOfTheDay
    }

    constructor(users: ArrayList<DiscoveryUser>, refreshedAt: DateTime?) : this(Type.OnlineUsers) {
        this.users = ArrayList(users)
        this.usersRefreshedAt = refreshedAt
    }

    object Type {
        const val Conversation = 2000
        const val AppOfTheDay = 2001
        const val RateUs = 2002
        const val OnlineUsers = 2003
        const val SearchBar = 2004
    }

    /**
     * Rows match by type and conversation id, and change with any field of their conversation, a
     * new refresh of the online users or the app-of-the-day badge.
     */
    object Diff : DiffUtil.ItemCallback<ConversationsListOfflineItem>() {
        override fun areItemsTheSame(old: ConversationsListOfflineItem, new: ConversationsListOfflineItem) =
            old.type == new.type && old.conversation?.conversationId == new.conversation?.conversationId

        override fun areContentsTheSame(old: ConversationsListOfflineItem, new: ConversationsListOfflineItem) =
            old.conversation == new.conversation && old.usersRefreshedAt == new.usersRefreshedAt &&
                old.mustShowBadgeForAppOfTheDay == new.mustShowBadgeForAppOfTheDay
    }
}
