/*
 * Shows another member's profile from a DiscoveryUser carried in the launching intent, with
 * messaging, following, reporting, blocking and, for admins, ban controls. onCreate sets up the
 * toolbar and reads the extra, then waits for the logged-in user's UserInfo; setupAdsAndList then
 * builds the ads, the message button and the list, and bindProfile fills the header views and
 * hands one NewProfileItem to NewProfileAdapter. refreshUserStatus loads block and super-ban state
 * into userBlocked and superBanned, and each answer rebuilds the menu through refreshToolbarMenu,
 * which reads those fields together with meUserInfo and discoveryUser. Menu actions call the cloud
 * controllers and, on success, update that state and rebuild the menu. The companion open
 * functions put the DiscoveryUser into the intent.
 */
package com.fenranex.indiandating.views.user.newprofile

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.parse.SaveCallback
import com.parse.GetCallback
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Analytics
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.ads.AdsHelper
import com.fenranex.indiandating.base.ads.BannerAd
import com.fenranex.indiandating.base.ads.InterstitialAd
import com.fenranex.indiandating.base.ads.nativead.NativeAd
import com.fenranex.indiandating.base.cloud.BannedController
import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.base.cloud.ProfileVisitedController
import com.fenranex.indiandating.base.cloud.UserInfoController
import com.fenranex.indiandating.customviews.WhiteSystemToolbar
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.indiandating.views.gallery.photos.PhotosGalleryActivity
import com.fenranex.indiandating.views.user.newprofile.follower.FollowerFabHelper
import com.fenranex.indiandating.views.user.reports.report.ReportUserActivity
import com.wooplr.spotlight.SpotlightView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewProfileActivity : BaseActivity() {

    /**
     * Set by showSpotlight; onBackPressed checks it so that Back first closes the intro overlay.
     */
    private var spotlightView: SpotlightView? = null

    private var discoveryUser: DiscoveryUser? = null
    private var interstitialAd: InterstitialAd? = null
    private var nativeAd: NativeAd? = null

    /**
     * Null until the async lookup in onCreate succeeds; while it is null, refreshToolbarMenu shows
     * no items and openPhotoGallery falls back to the own-photos gallery.
     */
    private var meUserInfo: UserInfo? = null
    /**
     * Filled by refreshUserStatus and used only to decide which of Block or Unblock stays visible
     * in the menu.
     */
    private var userBlocked = false
    /**
     * Only fetched for admins; the super-ban menu actions also flip it locally after a successful
     * call, without fetching it again.
     */
    private var superBanned = false
    private var adapter: NewProfileAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_profile)

        val toolbar = findViewById<WhiteSystemToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.title = ""
        // meUserInfo is still null here, so this call only clears the menu and installs the click
        // listener; items appear once refreshUserStatus gets an answer.
        refreshToolbarMenu()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // Both title colors are transparent, so no title text shows in either the expanded or the
        // collapsed state, matching the empty toolbar title set above.
        val collapsingToolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout)
        collapsingToolbarLayout.setExpandedTitleColor(Color.TRANSPARENT)
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.TRANSPARENT)

        // Without this extra discoveryUser stays null: bindProfile returns at once and
        // onMenuAction returns false for every item.
        if (intent.hasExtra(DISCOVERY_USER_KEY)) {
            discoveryUser = intent.getParcelableExtra(DISCOVERY_USER_KEY)
        }

        // The ads, the list and the menu are all built only after the logged-in user's info
        // arrives. bindProfile dereferences meUserInfo without a check and relies on this order.
        // If the lookup fails, the screen stays unbound and says so.
        val disposable = User.getLoggedUser()?.userInfoAsync?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({
                this.meUserInfo = it
                this.setupAdsAndList()
                this.refreshUserStatus()
            }, { DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false) })

        addDisposable(disposable)
    }

    private fun setupAdsAndList() {
        // The banner loads only when AdsHelper reports that ads should show; an error from that
        // check is ignored and no banner appears.
        addDisposable(AdsHelper.shouldShowAdsAsync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showAds ->
                if (showAds) {
                    val bannerAd = BannerAd(this)
                    val bannerRelativeLayout = findViewById<RelativeLayout>(R.id.bannerView)
                    bannerAd.load(bannerRelativeLayout)
                }
            }, {}))

        // The interstitial is created and loaded in advance, so an ad can be ready by the time the
        // message button is tapped.
        interstitialAd = InterstitialAd(this, true)
        interstitialAd?.load()

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        // The closed-callback is set before show, so the conversation opens only after the ad
        // closes, and a fresh ad is loaded for the next tap. Each tap replaces the previous
        // callback, so only one conversation opens per close.
        fab.setOnClickListener {
            interstitialAd?.setOnAdClosedCallback {
                discoveryUser?.let {
                    ConversationActivity.openByUserInfoId(this, it.userInfoId)
                    interstitialAd?.load()
                }
            }
            interstitialAd?.show(this)
            Analytics.getInstance().trackEvent("Profile", "CreateConversation")
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter receives the same RecyclerView that it is attached to on the next line.
        adapter = NewProfileAdapter(this, findViewById(R.id.recyclerView))
        recyclerView.adapter = adapter

        // bindProfile needs meUserInfo and adapter, which are both set at this point; an exception
        // it throws is caught here, leaving the views bound only as far as it got.
        try {
            bindProfile()
        } catch (ex: Exception){}
    }

    /**
     * Picks the gallery: if meUserInfo is known and its objectId differs from the profile's
     * userInfoId, NewPhotosGalleryActivity opens by userInfoId; for the viewer's own profile, or
     * before meUserInfo arrives, PhotosGalleryActivity opens by userId. photoId is passed to
     * either one.
     */
    private fun openPhotoGallery(photoId:String?) {
        if(meUserInfo != null){
            val isOtherUser = discoveryUser!!.userInfoId != meUserInfo!!.objectId
            if(isOtherUser) {
                NewPhotosGalleryActivity.openByProfile(this, discoveryUser!!.userInfoId, photoId)
                return
            }
        }
        PhotosGalleryActivity.openProfilePhotos(this, discoveryUser!!.userId, photoId)
    }

    private fun bindProfile() {
        if (discoveryUser == null) {
            return
        }

        val followerFab = findViewById<FloatingActionButton>(R.id.followerFab)
        // The helper keeps the profile and handles follow taps; the button only forwards clicks to
        // it.
        val followerFabHelper = FollowerFabHelper(this, followerFab, discoveryUser!!)
        followerFab.setOnClickListener {
            followerFabHelper.onClick()
        }

        if (User.isLogged()) {
            val myUserId = User.getLoggedUser()?.objectId

            // The message and follow buttons are made visible only when the profile is not the
            // viewer's own and the user is not marked sys; otherwise they keep the visibility
            // given in the layout.
            if (myUserId != discoveryUser!!.userId) {
                if (!discoveryUser!!.sys) {
                    findViewById<FloatingActionButton>(R.id.fab)?.visibility = View.VISIBLE
                    findViewById<FloatingActionButton>(R.id.followerFab)?.visibility = View.VISIBLE
                    try {
                        // The intro is anchored to the message button; a failure while building it
                        // is logged so that binding continues.
                        showSpotlight(
                            findViewById<FloatingActionButton>(R.id.fab),
                            "IntroProfileSendPrivateMessage",
                            getString(R.string.send_a_private_message),
                            getString(R.string.use_this_button_to_send_a_private_message)
                        )
                    } catch (error: Exception) {
                        Logger.error(error)
                    }
                }
            }
        }
        Image.load(this, discoveryUser?.profilePhotoOriginalUrl, findViewById(R.id.profilePhotoImageView))

        val profilePhotoImageView = findViewById<ImageView>(R.id.profilePhotoImageView)
        profilePhotoImageView.setOnClickListener {
            // With no original photo URL, tapping the header photo does nothing.
            if (discoveryUser?.profilePhotoOriginalUrl == null) {
                return@setOnClickListener
            }
            openPhotoGallery(discoveryUser!!.profilePhotoId)
        }

        // The counter always starts at the first photo: a count of 0 shows "1 / 1", and a count of
        // 5 shows "1 / 5".
        var photosCount = 1
        if (discoveryUser!!.profilePhotosCount > 0) {
            photosCount = discoveryUser!!.profilePhotosCount
        }
        val photosCountTextView = findViewById<TextView>(R.id.photosCountTextView)
        photosCountTextView.text = "1 / $photosCount"

        val followersCountContainer = findViewById<RelativeLayout>(R.id.followersCountContainer)
        // Hidden first, so a count of 0 keeps it hidden, while a count of 12 shows "12".
        followersCountContainer.visibility = View.GONE

        if (discoveryUser!!.followersCount > 0) {
            val followersCountTextView = findViewById<TextView>(R.id.followersCountTextView)
            followersCountTextView.text = discoveryUser!!.followersCount.toString()
            followersCountContainer.visibility = View.VISIBLE
        }

        // A native ad is built only for viewers who are not premium; otherwise nativeAd stays null
        // and the list item receives null.
        if (!meUserInfo!!.isPremium) {
            nativeAd = NativeAd(this, NativeAd.Size.SIZE_100)
            nativeAd?.load {}
        }

        // The list always holds exactly one item, carrying the viewer's info, the profile, the
        // optional ad and the location fields; updateDataSet replaces whatever the adapter held
        // before.
        val items = ArrayList<NewProfileItem>()
        items.add(NewProfileItem(meUserInfo, discoveryUser!!, nativeAd, discoveryUser?.distance, discoveryUser?.country, discoveryUser?.city))
        adapter?.updateDataSet(items)

        // Record the profile visit
        addDisposable(
            ProfileVisitedController.create(discoveryUser!!.userInfoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({}, {})
        )

        // The in-list send-message action follows the same ad-then-conversation path as the
        // floating message button.
        adapter?.sendMessageCallback = {
            interstitialAd?.setOnAdClosedCallback {
                discoveryUser?.let {
                    ConversationActivity.openByUserInfoId(this, it.userInfoId)
                    interstitialAd?.load()
                }
            }
            interstitialAd?.show(this)
            Analytics.getInstance().trackEvent("Profile", "CreateConversation")
        }

        adapter?.followCallback = {

        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the interstitial so it can react to the activity returning to the
        // foreground.
        interstitialAd?.onResume()
    }

    /**
     * While the spotlight is showing, Back sends it a synthetic touch, which dismisses it because
     * dismissOnTouch is set, and the activity stays open. If that throws, the normal Back behavior
     * runs.
     */
    override fun onBackPressed() {
        try {
            if (spotlightView != null && spotlightView!!.isShown) {
                spotlightView!!.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent())
                return
            }
        } catch (ex: Exception) {
        }
        super.onBackPressed()
    }

    /**
     * Builds and shows the intro overlay around view; usageId is passed to the library as the key
     * for this intro.
     */
    @Throws(Exception::class)
    private fun showSpotlight(view: View, usageId: String, heading: String, subHeading: String) {
        // Adds an alpha channel to the mask color
        val maskColor = "#D32F2F".replace("#", "#DC")
        // The replace turns "#D32F2F" into "#DCD32F2F", the #AARRGGBB form that Color.parseColor
        // accepts. All three animations last 300 ms.
        spotlightView = SpotlightView.Builder(activity)
            .fadeinTextDuration(300)
            .lineAnimDuration(300)
            .introAnimationDuration(300)
            .performClick(true)
            .headingTvColor(Color.parseColor("#FFFFFF"))
            .headingTvSize(32)
            .subHeadingTvColor(Color.parseColor("#ffffff"))
            .subHeadingTvSize(16)
            .headingTvText(heading)
            .subHeadingTvText(subHeading)
            .maskColor(Color.parseColor(maskColor))
            .target(view)
            .lineAndArcColor(Color.parseColor("#536DFE"))
            .dismissOnTouch(true)
            .enableDismissAfterShown(true)
            .dismissOnBackPress(true)
            .usageId(usageId)
            .show()
    }

    /**
     * Rebuilds the menu from scratch; clearing first keeps repeated calls from stacking inflated
     * items. Items appear only when the user is logged in, meUserInfo has loaded, and the profile
     * is not the viewer's own.
     */
    private fun refreshToolbarMenu() {
        val toolbar = findViewById<WhiteSystemToolbar>(R.id.toolbar)
        toolbar.menu.clear()

        if (User.isLogged() && meUserInfo != null) {
            val myUserId = User.getLoggedUser()?.objectId
            if (myUserId != discoveryUser?.userId) {

                toolbar.inflateMenu(R.menu.menu_toolbar_profile)
                val actionBlock = toolbar.menu.findItem(R.id.action_settings_block_user)
                val actionUnblock = toolbar.menu.findItem(R.id.action_settings_unlock_user)
                val actionBan = toolbar.menu.findItem(R.id.action_settings_ban_user)
                val actionUnban = toolbar.menu.findItem(R.id.action_settings_remove_ban_user)
                val actionSuperBan = toolbar.menu.findItem(R.id.action_settings_create_super_ban)
                val actionRemoveSuperBan = toolbar.menu.findItem(R.id.action_settings_remove_super_user_ban)
                val actionReport = toolbar.menu.findItem(R.id.action_settings_report_user)

                // The four admin items start hidden; an admin then gets exactly one item from each
                // pair.
                actionBan.setVisible(false)
                actionUnban.setVisible(false)
                actionSuperBan.setVisible(false)
                actionRemoveSuperBan.setVisible(false)

                val meUserInfo = meUserInfo
                if (meUserInfo != null && meUserInfo.isAdmin) {
                    // For example, a profile with banned true shows Unban and not Ban; with
                    // superBanned false, Create super ban shows.
                    if (discoveryUser!!.banned) {
                        actionUnban.setVisible(true)
                    } else {
                        actionBan.setVisible(true)
                    }
                    if (superBanned) {
                        actionRemoveSuperBan.setVisible(true)
                    } else {
                        actionSuperBan.setVisible(true)
                    }
                }

                // Exactly one of Block or Unblock stays: a user who is not blocked hides Unblock,
                // and a blocked one hides Block.
                if (!userBlocked) {
                    actionUnblock.setVisible(false)
                } else {
                    actionBlock.setVisible(false)
                }

                actionReport.setVisible(true)
            }

        }
        // Reinstalled on every rebuild; the listener returns onMenuAction's result as the consumed
        // flag.
        toolbar.setOnMenuItemClickListener { item -> onMenuAction(item.itemId) }
    }

    /**
     * Returns true for any item id once the user is logged in and discoveryUser is set, and false
     * otherwise, so the click is not consumed.
     */
    private fun onMenuAction(resourceId: Int): Boolean {
        if (User.isLogged() && discoveryUser != null) {
            when (resourceId) {
                R.id.action_settings_block_user -> {

                    // Asks for confirmation first. On success it shows a toast, fetches block
                    // status again so the menu swaps to Unblock, and sets RESULT_OK for a caller
                    // that used startActivityForResult. Errors are ignored.
                    DialogHelper.showYesNoDialog(activity,
                        getString(R.string.block),
                        getString(R.string.would_you_like_to_block_to_display_name).replace("{display_name}", discoveryUser!!.displayName),
                        object : DialogHelper.OnSimpleClickListener {
                            override fun onYesClick() {
                                addDisposable(
                                    UserInfoController.blockUser(discoveryUser!!.userInfoId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            DialogHelper.showToast(activity, getString(R.string.you_have_blocked_to_this_user), false)
                                            refreshUserStatus()
                                            setResult(Activity.RESULT_OK)
                                        }, {})
                                )
                            }

                            override fun onNoClick() {

                            }
                        })
                }
                // Mirrors blocking: confirm, unblock, fetch status again and report RESULT_OK.
                R.id.action_settings_unlock_user -> {
                    DialogHelper.showYesNoDialog(activity,
                        getString(R.string.unlock),
                        getString(R.string.would_you_like_to_unlock_to_display_name).replace("{display_name}", discoveryUser!!.displayName),
                        object : DialogHelper.OnSimpleClickListener {
                            override fun onYesClick() {
                                addDisposable(
                                    UserInfoController.unblockUser(discoveryUser!!.userInfoId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            DialogHelper.showToast(activity, getString(R.string.you_have_unlocked_to_this_user), false)
                                            refreshUserStatus()
                                            setResult(Activity.RESULT_OK)
                                        }, {})
                                )
                            }

                            override fun onNoClick() {

                            }
                        })
                }
                // On success superBanned is set locally and the menu rebuilt, so the item switches
                // to Remove super ban without another server check.
                R.id.action_settings_create_super_ban -> {
                    execute {
                        BannedController.ban(discoveryUser!!.userId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                superBanned = true
                                DialogHelper.showToast(activity, "SUPER BANNED: TRUE", false)
                                refreshToolbarMenu()
                            }, {})
                    }
                }
                // Clears superBanned locally on success and rebuilds the menu, the reverse of the
                // super-ban branch.
                R.id.action_settings_remove_super_user_ban -> {
                    addDisposable(BannedController.unban(discoveryUser!!.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            superBanned = false
                            DialogHelper.showToast(activity, "SUPER BANNED: FALSE", false)
                            refreshToolbarMenu()
                        }, {}))
                }
                // Both ids go through portal.banUser. Afterwards the DiscoveryUser is fetched
                // again, and its server-side banned field decides whether Ban or Unban shows next.
                // An error at any step ends the chain without a message.
                R.id.action_settings_ban_user, R.id.action_settings_remove_ban_user -> {
                    Application.getInstance().getPortal(GetCallback { portal, e ->
                        if (e == null) {
                            portal!!.banUser(discoveryUser!!.userId, SaveCallback { saveCallbackErr ->
                                if (saveCallbackErr == null) {
                                    DiscoveryController.get(discoveryUser!!.userInfoId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            discoveryUser = it
                                            DialogHelper.showToast(activity, getString(R.string.banned_user_status_changed), false)
                                            refreshToolbarMenu()
                                        }, {})
                                }
                            })
                        }
                    })
                }
                // Opens the report screen for this profile's userInfoId.
                R.id.action_settings_report_user -> {
                    if (discoveryUser != null) {
                        ReportUserActivity.open(this, discoveryUser!!.userInfoId)
                    }
                }
            }
            return true
        }
        return false
    }

    /**
     * Sends two independent requests: block status for every viewer, and super-ban status only for
     * admins. Each answer rebuilds the menu when it arrives, so the menu can be rebuilt twice. On
     * error the previous values stay.
     */
    private fun refreshUserStatus() {
        if (User.isLogged() && discoveryUser != null) {
            execute {
                UserInfoController.isBlocked(discoveryUser!!.userInfoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        userBlocked = it
                        refreshToolbarMenu()
                    }, {})
            }

            if (meUserInfo != null) {
                if (meUserInfo!!.isAdmin) {
                    execute {
                        BannedController.isBanned(discoveryUser!!.userId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                superBanned = it
                                refreshToolbarMenu()
                            }, {})
                    }
                }
            }
        }
    }

    companion object {

        /**
         * The same key is used by both open functions and by onCreate to read the extra.
         */
        private val DISCOVERY_USER_KEY = "discoveryUser"

        /**
         * Wraps the UserInfo in a DiscoveryUser, passing -1 and two nulls for the remaining
         * arguments, and starts the screen without asking for a result.
         */
        fun open(context: BaseActivity, userInfo: UserInfo) {
            try {
                val intent = Intent(context, NewProfileActivity::class.java)
                intent.putExtra(DISCOVERY_USER_KEY, DiscoveryUser(userInfo, -1, null, null))
                context.startActivity(intent)
            } catch (ex: Exception) {
            }

        }

        @JvmOverloads
        fun open(context: BaseActivity, discoveryUser: DiscoveryUser, requestCode: Int = -1) {
            try {
                val intent = Intent(context, NewProfileActivity::class.java)
                intent.putExtra(DISCOVERY_USER_KEY, discoveryUser)
                context.startActivityForResult(intent, requestCode)
            } catch (ex: Exception) {
            }

        }
    }
}
