/*
 * Builds the reason list on the shared SettingsAdapter: a category header, then one sub-menu row
 * per entry of reasons, each with an id derived from its index. A tap maps the id back to its
 * entry and passes the entry's reason constant to sendReport. sendReport chains the portal, the
 * language and the reported user's UserInfo, fills a Report with them and saves it on an io
 * thread. The user info id comes from the Intent that open builds.
 */
package com.fenranex.indiandating.views.user.reports.report

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.inlines.saveAsync
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.models.Report
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.user.settings.SettingsAdapter
import com.fenranex.indiandating.views.user.settings.SettingsItem
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder
import io.reactivex.schedulers.Schedulers

/**
 * Lists the reasons to report a user. Choosing one saves a user complaint about that user, closes
 * this screen and shows a confirmation toast.
 */
class ReportUserActivity : BaseActivity() {

    /**
     * Set in onCreate before any row exists, so every tap reads it already set.
     */
    private lateinit var userInfoId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        val toolbar = findViewById<Toolbar>(R.id.toolbarRelativeLayout)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // Throws if the activity is started without the extra; open always supplies it.
        userInfoId = intent.getStringExtra(EXTRA_USER_INFO_ID)!!

        val recyclerView = findViewById<RecyclerView>(R.id.report_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val settingsAdapter = SettingsAdapter(this, recyclerView)
        recyclerView.adapter = settingsAdapter
        settingsAdapter.addItem(SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.choose_the_reason_for_your_report)))
        for ((index, reason) in reasons.withIndex()) {
            // Option ids are FIRST_OPTION_ID plus the list index, so the fourth reason, fake
            // profile, gets 1601 + 3 = 1604.
            settingsAdapter.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, FIRST_OPTION_ID + index, getString(reason.second)))
        }
        // Registered after the rows are added. That works because the adapter reads its listener
        // only when a row is tapped.
        settingsAdapter.setOnItemClickListener(object : SettingsAdapter.OnItemClickListener {
            override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {
                // Subtracting the base gives the index back: 1604 - 1601 = 3. getOrNull turns any
                // id outside 1601..1605 into null, so such a tap sends nothing.
                reasons.getOrNull(id - FIRST_OPTION_ID)?.let { sendReport(it.first) }
            }
        })
    }

    /**
     * The save goes on after this screen closes.
     */
    private fun sendReport(reason: String) {
        val application = Application.getInstance()
        // Each step starts only after the previous value arrives, so the Report is built with the
        // portal, the language and the fetched UserInfo together.
        application.portalAsync
                .flatMap { portal ->
                    application.languageAsync.flatMap { language ->
                        UserInfo.findAsync(userInfoId).flatMap { userInfo ->
                            val report = Report()
                            // The reason stored is the constant from reasons, not the label shown
                            // on the row.
                            report.initUserComplaint(portal, language, userInfo, userInfo.user, reason, null)
                            report.saveAsync()
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Logger.error(it) })
        // Runs at once, without waiting for the save, so the toast appears whatever the save's
        // outcome.
        finish()
        DialogHelper.showToast(activity, getString(R.string.your_report_has_been_sent), false)
    }

    companion object {
        private const val EXTRA_USER_INFO_ID = "userInfoId"
        /**
         * Base added to each reason's index to form its row id.
         */
        private const val FIRST_OPTION_ID = 1601

        /**
         * Pairs each stored reason constant with its label; the order sets both the row order and
         * each row's id.
         */
        private val reasons = listOf(
                Report.USER_COMPLAINT_REASON_INSULT_OR_HARASSMENT to R.string.insult_or_harassment,
                Report.USER_COMPLAINT_REASON_SPAM to R.string.spam,
                Report.USER_COMPLAINT_REASON_PORNOGRAPHY_CONTENT_OR_INAPPROPIATE to R.string.pornographic_content_or_inappropriate,
                Report.USER_COMPLAINT_REASON_FAKE_PROFILE to R.string.fake_profile,
                Report.USER_COMPLAINT_REASON_WRONG_SEX to R.string.wrong_sex)

        fun open(activity: BaseActivity, userInfoId: String) {
            val intent = Intent(activity, ReportUserActivity::class.java)
            intent.putExtra(EXTRA_USER_INFO_ID, userInfoId)
            activity.startActivity(intent)
        }
    }
}
