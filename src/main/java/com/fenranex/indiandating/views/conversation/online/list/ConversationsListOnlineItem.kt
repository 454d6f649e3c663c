/*
 * Holds one row of the online conversation list: type picks how the adapter draws it, only the
 * conversation constructor sets conversation, and mustShowBadgeForAppOfTheDay is read only for
 * app-of-the-day rows.
 */
package com.fenranex.indiandating.views.conversation.online.list

import com.fenranex.indiandating.models.NormalConversation

class ConversationsListOnlineItem {
    // ** Public properties
    var type = 0
    var conversation: NormalConversation? = null
    var mustShowBadgeForAppOfTheDay = false

    // ** View types
    object Type {
        const val Conversation = 2000
        const val AppOfTheDay = 2001
        const val RateUs = 2002
    }


    // ** Initialization
    constructor(conversation: NormalConversation) {
        this.conversation = conversation
        type = Type.Conversation
    }
    /**
     * Leaves conversation null, which suits app-of-the-day and rate-us rows.
     */
    constructor(type: Int) {
        this.type = type
    }
    constructor(type: Int, mustShowBadgeForAppOfTheDay: Boolean) {
        this.type = type
        this.mustShowBadgeForAppOfTheDay = mustShowBadgeForAppOfTheDay
    }

}
