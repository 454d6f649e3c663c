/*
 * Supplies a new ConversationManager on every invoke, built with its no-argument constructor.
 */
package com.fenranex.indiandating.views.conversation.conversation

internal object ConversationManagerFactory : () -> ConversationManager {
    override fun invoke(): ConversationManager {
        return ConversationManager()
    }
}
