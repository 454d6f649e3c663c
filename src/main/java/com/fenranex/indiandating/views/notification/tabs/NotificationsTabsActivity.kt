/*
 * Shows a tabbed screen of profile visits and matches, plus a liked-me tab that only premium users
 * get, with a badge of unseen counts on the first two tabs. onCreate links the view pager to the
 * tab layout and then fetches the logged user off the main thread; setupTabs builds the tab list
 * from that user's premium status. Badge counts load at start and again when local bus events
 * report a restored connection or seen notifications or matches. The banner ad loads once, on the
 * first profile-visit count event. Badge views only exist after setupTabs runs, so counts that
 * arrive earlier are ignored because the badge fields are still null.
 */
package com.fenranex.indiandating.views.notification.tabs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.h6ah4i.android.tablayouthelper.TabLayoutHelper
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.RxBus
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
import com.fenranex.indiandating.base.cloud.MatchController
import com.fenranex.indiandating.base.cloud.NotificationController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.tabs.TabsViewPagerAdapter
import com.fenranex.indiandating.libs.tabs.WhiteTabBadgeView
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.views.home.sections.fragments.notifications.ProfileVisitedListFragment
import com.fenranex.indiandating.views.home.sections.fragments.notifications.liked.MatchesLikedMeFragment
import com.fenranex.indiandating.views.home.sections.fragments.notifications.matches.MatchesListFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_notifications_tabs.*

class NotificationsTabsActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen with no extras; tab content is decided inside the activity.
         */
        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, NotificationsTabsActivity::class.java))
        }
    }

    private var tabLayoutHelper: TabLayoutHelper? = null
    // After setupTabs this points to the same view as profileVisitsBadgeView, so the general
    // unseen count lands on the profile-visits tab.
    private var tabBadgeViewGeneral: WhiteTabBadgeView? = null
    private var profileVisitsBadgeView: WhiteTabBadgeView? = null
    private var tabBadgeViewMatches: WhiteTabBadgeView? = null
    private var likedMeBadgeView: WhiteTabBadgeView? = null

    lateinit var viewPagerAdapter: TabsViewPagerAdapter
    // These indices follow the order in which setupTabs adds items; index 2 exists only for
    // premium users.
    private var profileTabIndex = 0
    private val matchesTabIndex = 1
    private val likedMeTabIndex = 2
    // Makes sure the banner ad is requested at most once per activity instance, however many
    // count-change events arrive.
    private var profileVisitedCountHandled = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_tabs)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        viewPagerAdapter = TabsViewPagerAdapter(supportFragmentManager)
        viewPager.adapter = viewPagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_FIXED
        execute {
            // Which tabs appear depends on premium status. A failed lookup is told to the user,
            // and the tabs that need no premium are shown.
            User.getLoggedUser()?.userInfoAsync?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe({
                setupTabs(it.isPremium())
            }, {
                // On failure the user is treated as non-premium, so only the two free tabs are
                // built.
                setupTabs(false)
                DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
            })
        }

        // Loads the banner ad once it is known whether ads should be shown
        val bannerAdsUpdater = fun(readAdsIfShouldShow: Boolean) {
            addDisposable(
                    AdsHelper.shouldShowAdsAsync()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Skips creating an ad for an activity that is already closing,
                                // since the result arrives asynchronously.
                                if (!this.isFinishing) {
                                    if (it) {
                                        val bannerAd = BannerAd(this)
                                        // The flag is true only when the first profile-visit count
                                        // was 0; that case uses loadSafe, and any other count uses
                                        // load.
                                        if (readAdsIfShouldShow) {
                                            bannerAd.loadSafe(bannerView)
                                        } else {
                                            bannerAd.load(bannerView)
                                        }
                                    }
                                }
                            }, {})
            )
        }
        addLocalEventListener { rxEvent ->
            when (rxEvent.type) {
                RxBus.Type.TYPE_NETWORK_CONNECTED,
                RxBus.Type.TYPE_NOTIFICATION_SEEN,
                RxBus.Type.TYPE_MATCHES_SEEN -> {
                    loadBadgeCounts()
                }
                RxBus.Type.TYPE_NEW_MATCH -> {
                    // Before setupTabs has run the adapter has no items, so 0 > 1 is false and the
                    // page stays put instead of pointing at a missing page.
                    if (viewPagerAdapter.count > matchesTabIndex) {
                        viewPager.currentItem = matchesTabIndex
                    }
                }
                RxBus.Type.TYPE_PROFILE_VISITED_COUNT_CHANGE -> {
                    if (!profileVisitedCountHandled) {
                        // A safe cast, so a missing or non-Int item compares as false and leads to
                        // the plain load.
                        bannerAdsUpdater.invoke((rxEvent.item as? Int) == 0)
                        profileVisitedCountHandled = true
                    }
                }
                else -> {
                }
            }
        }
        loadBadgeCounts()
    }



    private fun setupTabs(isPremium: Boolean) {
        val items = ArrayList<TabsViewPagerAdapter.Item>()
        items.add(TabsViewPagerAdapter.Item(ProfileVisitedListFragment.newInstance(), getString(R.string.visits_to_my_profile)))
        items.add(TabsViewPagerAdapter.Item(MatchesListFragment.newInstance(), getString(R.string.matches)))
        if (isPremium) {
            items.add(TabsViewPagerAdapter.Item(MatchesLikedMeFragment.newInstance(), getString(R.string.liked_me)))
        }

        // With at most three pages, a limit of 3 keeps every page alive, so switching tabs does
        // not recreate fragments.
        viewPager.offscreenPageLimit = 3
        viewPagerAdapter.updateDataSet(items)
        // Created after updateDataSet so the helper works on the final set of tabs.
        tabLayoutHelper = TabLayoutHelper(tabLayout, viewPager)
        tabLayoutHelper?.isAutoAdjustTabModeEnabled = true
        val context: Context = this
        profileVisitsBadgeView = WhiteTabBadgeView(context)
        tabBadgeViewGeneral = profileVisitsBadgeView
        // The !! relies on the tab layout having rebuilt its tabs from the updated adapter; the
        // first two items are always added, so indices 0 and 1 exist.
        tabLayoutHelper?.tabLayout?.getTabAt(profileTabIndex)!!.setTag(ProfileVisitedListFragment.TAG).customView = profileVisitsBadgeView!!.view
        profileVisitsBadgeView?.setTabTitle(R.string.visits_to_my_profile)
        tabBadgeViewMatches = WhiteTabBadgeView(context)
        tabLayoutHelper?.tabLayout?.getTabAt(matchesTabIndex)!!.setTag(MatchesListFragment.TAG).customView = tabBadgeViewMatches!!.view
        tabBadgeViewMatches?.setTabTitle(R.string.matches)

        // Must match the condition above; otherwise getTabAt(2) would return null and the !! would
        // throw.
        if (isPremium) {
            likedMeBadgeView = WhiteTabBadgeView(context)
            tabLayoutHelper?.tabLayout?.getTabAt(likedMeTabIndex)!!.setTag(MatchesLikedMeFragment.TAG).customView = likedMeBadgeView!!.view
            likedMeBadgeView?.setTabTitle(getString(R.string.liked_me))
        }
    }

    // The two requests run independently, so one failing does not stop the other badge from
    // updating.
    private fun loadBadgeCounts() {
        loadGeneralBadge()
        loadMatchesBadge()
    }

    private fun loadGeneralBadge() {
        execute {
            NotificationController.unseenCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Errors are swallowed and leave the previous badge value in place.
                        tabBadgeViewGeneral?.setBadge(it)
                    }, {

                    })
        }
    }

    private fun loadMatchesBadge() {
        execute {
            MatchController.unseenCount()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Same pattern as the general badge, using the unseen-matches count.
                        tabBadgeViewMatches?.setBadge(it)
                    }, {

                    })
        }
    }

}
