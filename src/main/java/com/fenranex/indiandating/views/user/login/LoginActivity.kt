/*
 * Login screen: it shows a paged tutorial and offers Facebook login, gated behind a privacy-policy
 * prompt, or email login chosen from a bottom sheet. The Facebook result reaches this activity
 * through onActivityResult, is forwarded to FacebookLoginVanilla, and comes back through
 * loginCallback. On success, onLoginSuccess reconnects the socket, registers the device
 * installation in the background, and replaces the task with MainActivity. It passes along
 * whatever extras launched this screen plus CAME_FROM_LOGIN, so the companion launchers' "type"
 * and "userInfoId" extras reach MainActivity unchanged.
 */
package com.fenranex.indiandating.views.user.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.parse.ParseException
import com.robohorse.pagerbullet.PagerBullet
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Analytics
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.SocketDataSource
import com.fenranex.indiandating.customviews.SystemToolbar
import com.fenranex.indiandating.interfaces.SuccessCallback
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.SnackbarHelper
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.libs.dialog.privacypolicy.PrivacyPolicyEasy
import com.fenranex.indiandating.libs.form.bottomsheetdialog.OptionBottomSheetDialogItem
import com.fenranex.indiandating.libs.form.bottomsheetdialog.OptionsBottomSheetDialogAdapter
import com.fenranex.indiandating.libs.form.bottomsheetdialog.OptionsBottomSheetDialogFragment
import com.fenranex.indiandating.libs.tabs.TabsViewPagerAdapter
import com.fenranex.indiandating.listeners.NewMessageListener
import com.fenranex.indiandating.models.App
import com.fenranex.indiandating.models.Installation
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.MainActivity
import com.fenranex.indiandating.views.user.login.email.EmailLoginActivity
import com.fenranex.indiandating.views.user.login.facebook.FacebookLoginVanilla
import com.fenranex.indiandating.views.user.login.tutorial.LoginTutorialFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginActivity : BaseActivity() {
    /**
     * Views and the Facebook helper are nullable because they are only assigned in onCreate; every
     * use goes through safe calls.
     */
    private var coordinatorLayout: CoordinatorLayout? = null
    private var facebookLogin: FacebookLoginVanilla? = null
    private var facebookLoginButtonLayout: RelativeLayout? = null
    private var moreOptionsButtonLayout: RelativeLayout? = null

    /**
     * Single callback shared by the Facebook login flow: a null exception means success, anything
     * else is reported as a failed Facebook sign-up.
     */
    private val loginCallback = object : SuccessCallback {
        override fun success(e: ParseException?) {
            if (e == null) {
                onLoginSuccess()
            } else {
                // Only the failure is tracked here; success does no Facebook sign-up tracking in
                // this callback.
                Analytics.getInstance().trackFacebookSignUp(false)
                showErrorSnackbar()
                Logger.error(e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The no-title feature must be requested before setContentView below, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_login)

        setSupportActionBar(findViewById(R.id.toolbar) as SystemToolbar)

        this.coordinatorLayout = findViewById(R.id.coordinator_layout) as CoordinatorLayout?
        this.facebookLoginButtonLayout = findViewById(R.id.facebook_login_button_relative_layout) as RelativeLayout?
        this.moreOptionsButtonLayout = findViewById(R.id.more_options_button_relative_layout) as RelativeLayout?

        this.facebookLoginButtonLayout?.setOnClickListener {
                // Facebook login starts only when the user agrees to the policy; declining does
                // nothing.
                PrivacyPolicyEasy.show(this) { agree ->
                    if (agree) {
                        this.facebookLogin?.login()
                    }
                }
        }

        // Created after the click listener is registered, which is fine because the listener reads
        // the field only when tapped.
        this.facebookLogin = FacebookLoginVanilla(this)
        this.facebookLogin?.setSuccessCallback(this.loginCallback)

        this.moreOptionsButtonLayout?.setOnClickListener {
            // The sheet currently holds one item, email, identified by emailOptionId so the click
            // handler can match it.
            val items = arrayListOf<OptionBottomSheetDialogItem>()
            items.add(OptionBottomSheetDialogItem(emailOptionId,
                R.drawable.ic_email_white_24dp,
                getString(R.string.login_with_email),
                R.color.colorEmail))

            val fragment = OptionsBottomSheetDialogFragment.newInstance(
                activity,
                items,
                object: OptionsBottomSheetDialogAdapter.OnItemClickListener {
                    override fun onItemClick(item: OptionBottomSheetDialogItem) {
                        // Any other item id is ignored.
                        if (item.id == emailOptionId) {
                            open(EmailLoginActivity::class.java)
                        }
                    }
                })

            // Showing a fragment on a finishing activity can fail, so the sheet is skipped when
            // the screen is closing.
            if (!isFinishing) {
                fragment.show(supportFragmentManager, null)
            }
        }

        // The adapter is attached empty and filled with updateDataSet further down.
        val adapter = TabsViewPagerAdapter(supportFragmentManager)

        val pagerBullet = findViewById(R.id.pagerBullet) as PagerBullet
        val pager = pagerBullet.viewPager

        // Throws if the PagerBullet has no inner ViewPager.
        pager!!.adapter = adapter

        // Colors for the page indicator: colorPrimary marks the current bullet and gray marks the
        // others.
        val gray = ViewHelper.getColor(R.color.colorSecondaryText)
        val colorPrimary = ViewHelper.getColor(R.color.colorButton)
        (findViewById(R.id.pagerBullet) as PagerBullet).setIndicatorTintColorScheme(colorPrimary, gray)

        // Four tutorial pages, each pairing a caption string with a preview image; the tab titles
        // are empty since only bullets are shown.
        var bullets = arrayListOf<TabsViewPagerAdapter.Item>()

        var tabTitle = getString(R.string.find_interesting_people_close_to_you)
        var fragment = LoginTutorialFragment.newInstance(tabTitle, R.drawable.login_preview_001)
        bullets.add(TabsViewPagerAdapter.Item(fragment, ""))

        tabTitle = getString(R.string.swipe_to_the_right_if_you_like_who_you_see)
        fragment = LoginTutorialFragment.newInstance(tabTitle, R.drawable.login_preview_002)
        bullets.add(TabsViewPagerAdapter.Item(fragment, ""))

        tabTitle = getString(R.string.find_out_if_the_other_person_likes_you_too)
        fragment = LoginTutorialFragment.newInstance(tabTitle, R.drawable.login_preview_003)
        bullets.add(TabsViewPagerAdapter.Item(fragment, ""))

        tabTitle = getString(R.string.chat_with_the_person_you_like_to_know_more)
        fragment = LoginTutorialFragment.newInstance(tabTitle, R.drawable.login_preview_004)
        bullets.add(TabsViewPagerAdapter.Item(fragment, ""))

        // The bullets are rebuilt after the data set changes so their count matches the four
        // pages.
        adapter.updateDataSet(bullets)
        (findViewById(R.id.pagerBullet) as PagerBullet).invalidateBullets()

        (findViewById(R.id.loginDisclaimerTextView) as TextView).text = getSpannedFromResource(R.string.login_disclaimer)

        (findViewById(R.id.loginDisclaimerTextView) as TextView).movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Facebook's login UI returns its result here; without forwarding it the login callback would
     * never fire.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        this.facebookLogin?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uses the coordinator layout as the anchor for the error snackbar.
     */
    private fun showErrorSnackbar() {
        SnackbarHelper.createSimpleSnackbar(this.coordinatorLayout,
            getString(R.string.an_error_has_occurred),
            true)
    }

    /**
     * Side effects run in order: socket connect, async installation update, analytics event,
     * conversation fetch, then the switch to MainActivity. Only the installation update waits on
     * network results, so it may finish after this activity is gone.
     */
    private fun onLoginSuccess() {
        SocketDataSource.getInstance().forceConnect()

        // Captured from the first stage of the chain so the final subscriber can use both the app
        // and the portal.
        var app: App? = null

        // Fetches the app, then the portal, on the IO scheduler, and delivers the portal on the
        // main thread; errors are swallowed by the empty handler.
        Application.getInstance().appAsync
            .flatMap {
                app = it
                Application.getInstance().portalAsync
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ portal ->
                Installation.getDeviceInstallation()?.let {
                    // Links the current device installation to the fetched app and portal, then
                    // saveEventually queues the save for when the network allows.
                    it.setCurrentInstallation(app!!, portal)
                }
                Installation.getDeviceInstallation()?.saveEventually()
            }, {})

        val intent = Intent(getActivity(), MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK makes MainActivity the only activity in a fresh task, so Back
        // will not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)

        // Analytics failures are caught so they cannot block the navigation below.
        try {
            val params = Bundle()
            params.putString("androidIdentifier", "com.fenranex.indiandating")
            Application.getInstance().facebookLogger.logEvent("fb_mobile_complete_registration", params)
        } catch (e: Exception) { }

        // The local val named intent shadows the activity's own intent, so this.intent is needed
        // to read the extras that launched login.
        var dataBundle = Bundle()

        if (this.intent != null && this.intent.extras != null) {
            dataBundle = this.intent.extras!!
        }

        // Added on top of any forwarded extras, e.g. type=openUserProfileFromLogin and userInfoId,
        // so MainActivity can tell it came from here.
        dataBundle.putBoolean(CAME_FROM_LOGIN, true)

        intent.putExtras(dataBundle)

        // Starts loading the user's conversations right after login.
        NewMessageListener.getInstance().fetchFullConversations()

        // The activity finishes before starting MainActivity; both calls happen in the same frame.
        this.finish()

        startActivity(intent)
    }

    /**
     * Reads a string resource and converts its brace markup into a Spanned for the disclaimer
     * TextView.
     */
    private fun getSpannedFromResource(res: Int): Spanned {
        return buildDisclaimerSpanned(getString(res))
    }

    /**
     * Named placeholders are replaced first, because the generic brace swap below would otherwise
     * turn {privacy} into an unknown <privacy> tag.
     */
    private fun buildDisclaimerSpanned(htmlText: String): Spanned {
        val termsText = getString(R.string.login_disclaimer)
        // Placeholders in braces become links, remaining braces become HTML tag brackets
        var htmlTextFinal = htmlText.replace("{accept}", termsText)
            .replace("{privacy}", "<a href=\"" + "https://dating-app.example/web/rules/policies" + "\">")
            .replace("{/privacy}", "</a>")
            .replace("{terms}", "<a href=\"" + "https://dating-app.example/web/rules/terms" + "\">")
            .replace("{/terms}", "</a>")
        // Any braces left become tag brackets, e.g. "{b}Note{/b}" becomes "<b>Note</b>", and
        // "{privacy}Policy{/privacy}" has already become an anchor around "Policy".
        htmlTextFinal = htmlTextFinal.replace("{", "<")
            .replace("}", ">")

        // FROM_HTML_MODE_LEGACY exists from API 24; older devices use the deprecated
        // single-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return Html.fromHtml(htmlTextFinal, Html.FROM_HTML_MODE_LEGACY)
        else
            @Suppress("DEPRECATION")
            return Html.fromHtml(htmlTextFinal)
    }

    /**
     * The TYPE_ values are written to the "type" extra by the launchers below and read later from
     * the forwarded extras.
     */
    companion object {
        const val TYPE_OPEN_USER_PROFILE_FROM_LOGIN = "openUserProfileFromLogin"
        const val TYPE_OPEN_TOPIC_CREATOR_FROM_LOGIN = "openTopicCreatorFromLogin"
        const val TYPE_OPEN_TOPIC_FROM_LOGIN = "openTopicFromLogin"
        const val TYPE_OPEN_NOTIFICATIONS_LIST_FROM_LOGIN = "openNotificationsListFromLogin"
        const val TYPE_OPEN_CONVERSATIONS_LIST_FROM_LOGIN = "openConversationsListFromLogin"
        const val TYPE_OPEN_CONVERSATIONS_LIST_DISCOVERY_FROM_LOGIN = "openConversationsListDiscoveryFromLogin"
        const val TYPE_OPEN_DISCOVERY_FROM_LOGIN = "openDiscoveryFromLogin"
        const val TYPE_OPEN_DISCOVERY_SETTINGS_FROM_LOGIN = "openDiscoverySettingsFromLogin"
        const val TYPE_OPEN_MY_PROFILE_FROM_LOGIN = "openMyProfileFromLogin"
        const val CAME_FROM_LOGIN = "cameFromLogin"

        private const val defaultOptionId = 5010

        /**
         * Bottom-sheet item id, 5010 + 1 = 5011; the click handler compares item ids against it.
         */
        private var emailOptionId = defaultOptionId + 1

        /**
         * Plain launch with no "type" extra, so MainActivity receives only CAME_FROM_LOGIN.
         */
        fun open(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Both overloads write the same "type" and "userInfoId" extras; this one takes the id
         * directly.
         */
        fun openFromUserProfile(activity: BaseActivity, userInfoId: String) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_USER_PROFILE_FROM_LOGIN)
            intent.putExtra("userInfoId", userInfoId)
            activity.startActivity(intent)
        }

        /**
         * Uses the UserInfo's objectId as the "userInfoId" extra.
         */
        fun openFromUserProfile(activity: BaseActivity, userInfo: UserInfo) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_USER_PROFILE_FROM_LOGIN)
            intent.putExtra("userInfoId", userInfo.objectId)
            activity.startActivity(intent)
        }

        fun openFromTopicCreatorButton(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_TOPIC_CREATOR_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromDiscoveryButton(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_DISCOVERY_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromDiscoverySettingsButton(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_DISCOVERY_SETTINGS_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromMyProfile(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_MY_PROFILE_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromDiscoveryConversationsList(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_CONVERSATIONS_LIST_DISCOVERY_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromHomeToolbarNotificationsIcon(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_NOTIFICATIONS_LIST_FROM_LOGIN)
            activity.startActivity(intent)
        }

        fun openFromHomeToolbarConversationsIcon(activity: BaseActivity) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra("type", TYPE_OPEN_CONVERSATIONS_LIST_FROM_LOGIN)
            activity.startActivity(intent)
        }

        /**
         * Asks the user to log in first; the callback runs only if they pick the login option, and
         * the dialog itself never opens this screen.
         */
        fun loginFirst(context: BaseActivity, callback: () -> Unit) {
            DialogHelper.showTwoOptionsDialog(
                context,
                true,
                context.getString(R.string.login),
                context.getString(R.string.to_access_this_section_you_have_to_login_in_first),
                context.getString(R.string.login_2),
                context.getString(android.R.string.cancel),
                object: DialogHelper.OnSimpleTwoOptionsClickListener {
                    // Option 1 is the login button.
                    override fun onOption1Click() {
                        callback()
                    }

                    // Option 2 is cancel: the dialog closes and nothing else happens.
                    override fun onOption2Click() {

                    }
                })
        }
    }
}
