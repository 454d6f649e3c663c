/*
 * Shows one user's profile as a page of ProfileViewPagerActivity. onViewCreated loads an
 * interstitial ad and fetches the profile: a logged-in viewer first gets a DiscoveryUser from
 * DiscoveryController and then its UserInfo, while a guest gets only the UserInfo. A successful
 * fetch runs buildProfileItems, which fills the adapter, reveals the send-message button, may show
 * a spotlight intro and records a visit, and then runs reloadSelectedUserInfo. The host's
 * callback, taken in onAttach and notifyItemSelected, gets the UserInfo only while this page's
 * argument id equals the pager's selected id. Tapping send routes guests through login and shows
 * logged-in users the interstitial before the conversation opens.
 */
package com.fenranex.indiandating.views.user.profile.viewpager

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Analytics
import com.fenranex.indiandating.base.BaseFragment
import com.fenranex.indiandating.base.ads.InterstitialAd
import com.fenranex.indiandating.base.cloud.DiscoveryController
import com.fenranex.indiandating.base.cloud.ProfileVisitedController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.models.DiscoveryUser
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.conversation.conversation.ConversationActivity
import com.fenranex.indiandating.views.user.login.LoginActivity
import com.fenranex.indiandating.views.user.profile.ProfileAdapter
import com.fenranex.indiandating.views.user.profile.ProfileItem
import com.wooplr.spotlight.SpotlightView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Meant to be built through newInstance, because onViewCreated reads "userInfoId" from the
 * arguments and dereferences it with !!, so a missing argument throws there.
 */
class ProfileFragment : BaseFragment() {

    /**
     * Filled from the host activity in onAttach and again in notifyItemSelected; it stays null
     * when the host is not a ProfileViewPagerActivity, and every call goes through ?.invoke, so
     * nothing is notified then.
     */
    private var profileUserInfoUpdatedCallback: ((ProfileFragment, UserInfo) -> Unit)? = null

    private lateinit var adapter: ProfileAdapter

    var userInfoId: String? = null
    /**
     * Set only after a successful UserInfo.find; buildProfileItems dereferences it with !!, and
     * startConversation does nothing while it is still null.
     */
    private var userInfo: UserInfo? = null
    /**
     * Set only on the logged-in path; while null, buildProfileItems builds the info item without
     * discovery data.
     */
    private var discoveryUser: DiscoveryUser? = null

    var profileVisited = false
    private var spotlightView: SpotlightView? = null
    private var showSpotlightView: Boolean = false
    /**
     * Created in onViewCreated, which the fragment lifecycle runs before onResume uses it.
     */
    private lateinit var interstitial: InterstitialAd

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded up front so that an ad may already be ready when send is tapped.
        interstitial = InterstitialAd(baseActivity, true)
        interstitial.load()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(baseActivity)
            overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            // Inside apply a bare adapter means the RecyclerView's own property, so the fragment's
            // field is qualified and assigned first, then handed to the list.
            this@ProfileFragment.adapter = ProfileAdapter(baseActivity, this)
            adapter = this@ProfileFragment.adapter
        }
        // Stays visible until buildProfileItems or one of the failure branches hides it.
        showIndeterminateProgressBar()
        userInfoId = arguments?.getString("userInfoId")
        // A missing flag counts as false, so no spotlight intro is shown.
        showSpotlightView = arguments?.getBoolean(PARAM_SHOW_SPOTLIGHT_VIEW) ?: false
        if (User.isLogged()) {
            execute {
                // Fetched on the io scheduler and observed on the main thread, so the success
                // lambda and DiscoveryErrorConsumer may touch views.
                DiscoveryController.get(userInfoId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ discoveryUser ->
                        this@ProfileFragment.discoveryUser = discoveryUser
                        // This lookup uses the id carried by the discovery result, not the
                        // fragment's argument id.
                        UserInfo.find(
                            discoveryUser.userInfoId,
                            object : GetCallback<UserInfo> {
                                override fun done(userInfo: UserInfo?, e: ParseException?) {

                                    // On failure nothing is built: the progress bar is hidden
                                    // and the failure told.
                                    if (e == null) {
                                        this@ProfileFragment.userInfo = userInfo
                                        buildProfileItems()
                                        reloadSelectedUserInfo()
                                    } else if (isAdded) {
                                        hideIndeterminateProgressBar()
                                        DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false)
                                    }
                                }
                            })
                    }, DiscoveryErrorConsumer(this@ProfileFragment))
            }
        } else {
            // The guest path skips discovery, so discoveryUser stays null.
            UserInfo.find(userInfoId!!, object : GetCallback<UserInfo> {
                override fun done(userInfo: UserInfo?, e: ParseException?) {

                    if (e == null) {
                        this@ProfileFragment.userInfo = userInfo
                        buildProfileItems()
                        reloadSelectedUserInfo()
                    } else if (isAdded) {
                        hideIndeterminateProgressBar()
                        DialogHelper.showToast(baseActivity, getString(R.string.an_error_has_occurred), false)
                    }
                }
            })
        }

        // Set for guests and logged-in users alike; startConversation picks the path.
        requireView().findViewById<LinearLayout>(R.id.sendMessageLinearLayout).setOnClickListener {
            startConversation()
        }
    }

    override fun onResume() {
        super.onResume()
        interstitial.onResume()
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws when the host is another activity; the exception is logged and the
        // callback stays null.
        try {
            profileUserInfoUpdatedCallback =
                (context as ProfileViewPagerActivity).profileUserInfoUpdatedCallback
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Each call re-reads User.isLogged: a guest goes through loginFirst and then to
     * openFromUserProfile, while a logged-in user sees the interstitial first.
     */
    private fun startConversation() = baseActivity?.let { baseActivity ->
        if (!User.isLogged() && userInfo != null) {
            LoginActivity.loginFirst(baseActivity) {
                LoginActivity.openFromUserProfile(baseActivity, userInfo!!)
            }
        }
        if (User.isLogged() && userInfo != null) {
            // Registered again on every tap; the conversation opens only after the ad closes and
            // only if the fragment is still attached, and a fresh ad is then loaded for the next
            // tap.
            interstitial.setOnAdClosedCallback {
                if (isAdded) {
                    ConversationActivity.open(
                        baseActivity, userInfo!!
                    )
                }
                interstitial.load()
            }
            interstitial.show(baseActivity)
            Analytics.getInstance().trackEvent("Profile", "CreateConversation")
        }
    }

    /**
     * Needs userInfo to be set, and always builds exactly two items, the info item followed by the
     * photos item.
     */
    private fun buildProfileItems() {
        val items = ArrayList<ProfileItem>()

        discoveryUser?.let { discoveryUser ->
            items.add(
                ProfileItem(discoveryUser, userInfo!!, userInfo!!.user, ProfileItem.Type.USER_INFO)
            )
        } ?: run {
            items.add(
                ProfileItem(userInfo!!, userInfo!!.user, ProfileItem.Type.USER_INFO)
            )
        }

        items.add(
            ProfileItem(
                userInfo!!,
                userInfo!!.user,
                ProfileItem.Type.USER_PROFILE_PHOTOS
            )
        )

        // The progress bar is hidden only after the adapter has its data.
        adapter.updateDataSet(items)
        hideIndeterminateProgressBar()

        // the send message button is shown for other, non-system users, or to guests
        if (User.isLogged() && User.loggedUser != userInfo!!.user &&
            !userInfo!!.user.isSys
        ) {
            // view? leaves the button untouched when the fragment has no view any more.
            view?.findViewById<View>(R.id.sendMessageView)?.visibility = View.VISIBLE
            try {
                // Errors while finding the anchor or building the spotlight are logged instead of
                // thrown.
                if (showSpotlightView) {
                    requireView().findViewById<TextView>(R.id.sendMessageTextView).apply {
                        showSpotlightIntro(
                            this,
                            "IntroProfileSendPrivateMessage",
                            getString(R.string.send_a_private_message),
                            getString(R.string.use_this_button_to_send_a_private_message)
                        )
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        } else if (!User.isLogged()) {
            view?.findViewById<View>(R.id.sendMessageView)?.visibility = View.VISIBLE
            try {
                if (showSpotlightView) {
                    requireView().findViewById<TextView>(R.id.sendMessageTextView).apply {
                        showSpotlightIntro(
                            this,
                            "IntroProfileSendPrivateMessage",
                            getString(R.string.send_a_private_message),
                            getString(R.string.use_this_button_to_send_a_private_message)
                        )
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }

        // A visit is recorded only when a logged-in user views someone else's profile, system
        // users included; its result and errors go to consumers that ignore them.
        if (User.isLogged() && userInfo != null && User.loggedUser != userInfo!!.user) {
            addDisposable(
                ProfileVisitedController.create(userInfo!!.objectId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ProfileVisitedConsumer,
                        ProfileVisitedErrorConsumer
                    )
            )
        }
    }

    private fun showSpotlightIntro(
        anchorView: View?,
        usageId: String,
        title: String,
        subtitle: String
    ) {
        // A null anchor throws here, and an anchor that is not yet attached to a window shows no
        // intro.
        if (!ViewCompat.isAttachedToWindow(anchorView!!)) return

        // Puts an alpha pair in front of the RGB digits, so Color.parseColor reads an eight-digit
        // ARGB value and the mask is partly transparent.
        val primaryDark = "#D32F2F".replace("#", "#DC")

        spotlightView = SpotlightView.Builder(activity)
            .fadeinTextDuration(300)
            .lineAnimDuration(300)
            .introAnimationDuration(300)
            .performClick(true)
            .headingTvColor(Color.parseColor("#FFFFFF"))
            .headingTvSize(32)
            .subHeadingTvColor(Color.parseColor("#ffffff"))
            .subHeadingTvSize(16)
            .headingTvText(title)
            .subHeadingTvText(subtitle)
            .maskColor(Color.parseColor(primaryDark))
            .target(anchorView)
            .lineAndArcColor(Color.parseColor("#536DFE"))
            .dismissOnTouch(true)
            .enableDismissAfterShown(true)
            .dismissOnBackPress(true)
            .usageId(usageId)
            .show()

    }

    /**
     * Takes the activity's current callback before notifying, then passes the pager's selected id
     * on.
     */
    fun notifyItemSelected(context: ProfileViewPagerActivity) {
        profileUserInfoUpdatedCallback =
            context.profileUserInfoUpdatedCallback
        notifyUserInfoCallback(context.selectedUserInfoId)
    }


    @Synchronized
    private fun reloadSelectedUserInfo() {
        // When baseActivity is null, a null id is passed and nothing gets notified.
        notifyUserInfoCallback((baseActivity as ProfileViewPagerActivity?)?.selectedUserInfoId)
    }

    /**
     * Example: if the pager has selected "a" and this page's argument is "b", nothing happens. On
     * a match, a cached userInfo is sent at once; otherwise it is fetched again and sent only if
     * the fetch succeeds, so failures stay silent. The lock covers only the synchronous part, not
     * the later fetch callback.
     */
    @Synchronized
    private fun notifyUserInfoCallback(userInfoId: String?) {
        // The comparison uses the argument rather than the userInfoId field.
        val userInfoIdFromParams = arguments?.getString("userInfoId")

        if (userInfoId != null &&
            userInfoIdFromParams != null &&
            userInfoIdFromParams == userInfoId
        ) {
            if (userInfo != null) {
                profileUserInfoUpdatedCallback?.invoke(this, userInfo!!)
            } else {
                UserInfo.find(
                    userInfoIdFromParams,
                    object : GetCallback<UserInfo> {
                        override fun done(userInfo: UserInfo?, e: ParseException?) {

                            if (e == null) {
                                profileUserInfoUpdatedCallback?.invoke(
                                    this@ProfileFragment,
                                    userInfo!!
                                )
                            }
                        }
                    })
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The same key is used for writing in newInstance and for reading in onViewCreated.
         */
        val PARAM_SHOW_SPOTLIGHT_VIEW = "showSpotlightView"

        fun newInstance(userInfoId: String, showSpotlightView: Boolean): ProfileFragment {
            val bundle = Bundle()
            bundle.putString("userInfoId", userInfoId)
            bundle.putBoolean(PARAM_SHOW_SPOTLIGHT_VIEW, showSpotlightView)
            // The return inside apply leaves newInstance with the configured fragment.
            ProfileFragment().apply {
                arguments = bundle
                return this
            }
        }
    }
}
