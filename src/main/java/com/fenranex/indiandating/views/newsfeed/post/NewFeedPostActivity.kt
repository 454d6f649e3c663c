/*
 * Loads one feed post by the id in its intent on a background thread, then draws it in
 * feedPostView with the same holder the feed list uses.
 */
package com.fenranex.indiandating.views.newsfeed.post

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.FeedPostController
import com.fenranex.indiandating.views.newsfeed.feed.viewholder.NewsFeedViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_new_feed_post.*

/**
 * One feed post, opened from its notification (a new post of a followed user, or a like).
 */
class NewFeedPostActivity : BaseActivity() {

    companion object {
        /**
         * The id travels under the feedPostId extra that onCreate reads.
         */
        fun open(context: BaseActivity, feedPostId: String) {
            context.startActivity(Intent(context, NewFeedPostActivity::class.java).putExtra("feedPostId", feedPostId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_feed_post)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        title = getString(R.string.news)
        // The extra is required; without it the !! throws when the activity starts.
        addDisposable(FeedPostController.find(intent.getStringExtra("feedPostId")!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    NewsFeedViewHolder(this, null, feedPostView).bind(it)
                    // The post view becomes visible only once the post has loaded; on an error it
                    // keeps its layout visibility.
                    feedPostView.visibility = View.VISIBLE
                }, {}))
    }
}
