/*
 * In onCreate, sets up a recycler of profile rows and the buttons that lead to other screens. In
 * onResume, it fetches the logged user's info off the main thread and rebuilds the rows each time.
 * The fetched info also decides whether the reports button shows; the other buttons only start
 * their screens.
 */
package com.fenranex.indiandating.views.user.info

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.views.feedback.choose.ChooseFeedbackActivity
import com.fenranex.indiandating.views.myphotos.MyPhotosActivity
import com.fenranex.indiandating.views.user.account.AccountActivity
import com.fenranex.indiandating.views.user.myprofile.MyProfileActivity
import com.fenranex.indiandating.views.user.profile.ProfileAdapter
import com.fenranex.indiandating.views.user.profile.ProfileItem
import com.fenranex.indiandating.views.user.reports.list.ReportsListActivity
import com.fenranex.indiandating.views.user.settings.LanguageSettingsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The logged user's own profile: photo, details and photos, with the ways on to edit the details
 * and the photos, and the ways to the account, language, feedback and (for admins) reports. It
 * reloads each time it comes back to the front.
 */
class UserInfoActivity : BaseActivity() {

    /**
     * Set once in onCreate; onResume replaces its rows.
     */
    private var adapter: ProfileAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_info)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        supportActionBar?.setTitle(R.string.my_profile)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ProfileAdapter(this, recyclerView)
        recyclerView.adapter = adapter

        findViewById<View>(R.id.editDetailsButton).setOnClickListener { MyProfileActivity.open(this) }
        findViewById<View>(R.id.editPhotosButton).setOnClickListener {
            // Opens the photo editor only when a user is logged in; otherwise the tap does
            // nothing.
            User.getLoggedUser()?.let { MyPhotosActivity.open(this, it.objectId) }
        }
        findViewById<View>(R.id.accountButton).setOnClickListener { AccountActivity.open(this) }
        findViewById<View>(R.id.languageButton).setOnClickListener { LanguageSettingsActivity.open(this) }
        findViewById<View>(R.id.feedbackButton).setOnClickListener { ChooseFeedbackActivity.open(this) }
        // Until the info loads, this button keeps the visibility it has in the layout.
        findViewById<View>(R.id.reportsButton).setOnClickListener { ReportsListActivity.open(this) }
    }

    override fun onResume() {
        super.onResume()
        // With nobody logged in, the rows and the progress bar are left as they are.
        val user = User.getLoggedUser() ?: return
        // The progress bar is hidden again on both success and error.
        showIndeterminateProgressBar()
        addDisposable(user.userInfoAsync
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userInfo ->
                    hideIndeterminateProgressBar()
                    // Only admins see the reports button. It is set again on each resume, so a
                    // change in admin status shows after returning to the screen.
                    findViewById<View>(R.id.reportsButton).visibility = if (userInfo.isAdmin) View.VISIBLE else View.GONE
                    // Two rows, details first and then the photo grid; both read the same userInfo
                    // and its user.
                    adapter?.updateDataSet(listOf(
                            ProfileItem(userInfo, userInfo.user, ProfileItem.Type.USER_INFO),
                            ProfileItem(userInfo, userInfo.user, ProfileItem.Type.USER_PROFILE_PHOTOS)))
                }, { hideIndeterminateProgressBar() }))
    }

    companion object {
        /**
         * Takes no extras; the screen always shows the logged user.
         */
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, UserInfoActivity::class.java))
        }
    }
}
