/*
 * Sets up the home screen: it inflates its layout, installs the toolbar as the action bar with an
 * empty title, binds a fragments manager to the homeFrameLayout container, and builds a five-tab
 * bottom bar whose items are keyed by the private tab id fields. A helper also reads the system
 * status bar height in pixels.
 */
package com.fenranex.indiandating.views.home.likeornot

import android.os.Bundle
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.MultipleFragmentsManager
import kotlinx.android.synthetic.main.activity_home_like_or_not.*
import net.khirr.library.bottombar.BottomBar
import org.apache.commons.lang3.text.WordUtils

class HomeLikeOrNotActivity : BaseActivity() {
    private lateinit var fragmentsManager: MultipleFragmentsManager
    private lateinit var bottomBar: BottomBar
    /**
     * These ids only need to differ from one another. The order the tabs appear in comes from the
     * addItem calls, not from these numbers, so discovery (1004) is added first.
     */
    private val newsTabId = 1001
    private val messagesTabId = 1002
    private val notificationsTabId = 1003
    private val discoveryTabId = 1004
    private val myProfileTabId = 1005

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_like_or_not)
        setSupportActionBar(toolbar)

        // An empty string leaves the toolbar with no title text.
        title = ""

        this.fragmentsManager = MultipleFragmentsManager(this, R.id.homeFrameLayout)

        bottomBar = BottomBar(this, bottomBarView)
            .setDividerColor(R.color.colorBottomBarDarkBackground)
            .setUnselectedColor(R.color.colorSecondaryText)
            .setSelectedColor(R.color.colorPrimary)
            .setBadgeColor(R.color.colorPrimary)
            .addItem(BottomBar.Item(discoveryTabId, getString(R.string.discovery), R.drawable.ic_public_white_24dp))
            .addItem(BottomBar.Item(newsTabId, getString(R.string.news), R.drawable.ic_rss_feed_white_24dp))
            .addItem(BottomBar.Item(messagesTabId, getString(R.string.messages), R.drawable.ic_chat_bubble_white_24dp))
            .addItem(BottomBar.Item(notificationsTabId, getString(R.string.notifications), R.drawable.ic_notifications_white_24dp))
            .addItem(BottomBar.Item(myProfileTabId, WordUtils.capitalizeFully(getString(R.string.my_profile)), R.drawable.ic_person_white_24dp))
            .build()
    }


    /**
     * A method to get the exact height of phone status bar
     */
    fun getStatusBarHeight(): Int {
        var result = 0
        // The dimen is looked up by name in the "android" package. getIdentifier returns 0 when no
        // such resource exists, so result stays 0 and callers get 0 instead of an exception.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
