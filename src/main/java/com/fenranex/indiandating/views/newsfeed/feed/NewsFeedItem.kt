/*
 * Wraps one feed post for the adapter, with a settable view type.
 */
package com.fenranex.indiandating.views.newsfeed.feed

import com.fenranex.indiandating.base.cloud.models.FeedPostModel

class NewsFeedItem (
        val feedPost: FeedPostModel
) {
    var viewType: Int = 1000
}
