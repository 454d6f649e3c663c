/*
 * Renders a list of Report records in a RecyclerView, one row per ReportsListItem built by
 * bindItems. Each bind first clears the recycled row's click handler, description and tint, then
 * fills the row according to report.type, which is "complaint", "feedback" or "userComplaint".
 * Reason codes are turned into localized labels by getReasonText. Tapping the avatar of a feedback
 * or userComplaint author turns the user id into a user-info id, then into a DiscoveryUser through
 * DiscoveryUserLookup on the io scheduler. A progress dialog stays up until that chain finishes,
 * and on success the profile screen opens on the main thread.
 */
package com.fenranex.indiandating.views.user.reports.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.UserInfoController
import com.fenranex.indiandating.libs.Image
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.libs.ViewHelper
import com.fenranex.indiandating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.indiandating.models.Report
import com.fenranex.indiandating.views.user.newprofile.NewProfileActivity
import com.fenranex.indiandating.views.user.reports.list.viewholder.ReportsListReportViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.indeterminateProgressDialog

class ReportsListAdapter(activity: BaseActivity, recyclerView: RecyclerView) : FullLinearRecyclerViewAdapter(activity, recyclerView) {

    var onItemClickListener : (() -> Unit)? = null

    companion object {

        /**
         * Wraps each report in its own list item and keeps their order; a null list gives back an
         * empty list rather than null, so the result can always go straight to the adapter.
         */
        fun bindItems(reports: List<Report>?): ArrayList<ReportsListItem> {

            val items = ArrayList<ReportsListItem>()

            if (reports == null) {
                return items
            }

            for (report in reports) {
                items.add(ReportsListItem(report))
            }

            return items

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater = LayoutInflater.from(parent.context)
        return ReportsListReportViewHolder(inflater.inflate(R.layout.content_reports_list_item_report, parent, false))
    }

    /**
     * Matches the stored reason code exactly and with case, for example "spam" gives
     * R.string.spam; a null or unknown code falls through to an empty string.
     */
    private fun getReasonText(report: Report) : String {

        val reason = report.reason

        if (reason == "itsAnnoyingOrBadTaste") {
            return activity.getString(R.string.report_its_annoying_or_bad_taste)
        } else if (reason == "itsPornography") {
            return activity.getString(R.string.report_its_pornography)
        } else if (reason == "promotesViolenceOrDamageToAPersonOrAnAnimal") {
            return activity.getString(R.string.report_promotes_violence)
        } else if (reason == "itsFakeOrFalseNews") {
            return activity.getString(R.string.report_its_fake_or_false_news)
        } else if (reason == "otherProblem") {
            return activity.getString(R.string.other_problem)
        } else if (reason == "hardToUse") {
            return activity.getString(R.string.the_application_is_very_difficult_to_use)
        } else if (reason == "iCanNotMakeFriends") {
            return activity.getString(R.string.i_could_not_make_any_friends_so_far)
        } else if (reason == "slowAndCrash") {
            return activity.getString(R.string.it_is_too_slow_or_freezes_at_times)
        } else if (reason == "likeApp") {
            return activity.getString(R.string.i_like_the_app)
        } else if (reason == "notificationsAreAnnoying") {
            return activity.getString(R.string.i_feel_uncomfortable_about_notifications)
        } else if (reason == "fakeProfile") {
            return activity.getString(R.string.fake_profile)
        } else if (reason == "spam") {
            return activity.getString(R.string.spam)
        } else if (reason == "pornographicContentInappropriate") {
            return activity.getString(R.string.pornographic_content_or_inappropriate)
        } else if (reason == "insultOrHarassment") {
            return activity.getString(R.string.insult_or_harassment)
        } else if (reason == "wrongSex") {
            return activity.getString(R.string.wrong_sex)
        }

        return ""

    }

    /**
     * Any exception while binding, such as a failed cast or the null assertion on prettyTime, is
     * logged and swallowed so one bad row does not crash the list; that row keeps whatever state
     * it had reached.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            bindItem(viewHolder, position)
        } catch (e : Exception) {
            Logger.error(e)
        }
    }

    private fun bindItem(holder: RecyclerView.ViewHolder, position: Int) {

        val context = activity
        // Expects every entry in items to be a ReportsListItem; anything else throws
        // ClassCastException, which onBindViewHolder catches.
        val report = (items[position] as ReportsListItem).report

        with (holder as ReportsListReportViewHolder) {

            // Rows are recycled, so the click handler, clickability, description and tint left by
            // an earlier report are cleared first; without this a row could show another report's
            // text or click behaviour.
            containerRelativeLayout.setOnClickListener(null)
            containerRelativeLayout.isClickable = false

            descriptionTextView.visibility = View.GONE
            descriptionTextView.text = null

            ViewHelper.clearTint(previewImageView)

            // Needs Application.instance.prettyTime to be set already; if it is null the !! throws
            // and the row stays half bound.
            createdAtTextView.text = Application.instance.prettyTime!!.format(report.createdAt)

            // Only these three type strings are handled; a row of any other type shows just the
            // cleared fields and the timestamp.
            if (report.type == "complaint") {

                Image.loadCircle(context, report.user.profilePhoto?.thumbnailUrl, previewImageView)
                titleTextView.text = report.user.displayName

                // The description is shown for every complaint but only gets text when the reason
                // is "otherProblem", so other complaint reasons show it empty.
                descriptionTextView.visibility = View.VISIBLE
                if (report.reason == "otherProblem") {
                    descriptionTextView.text = report.body
                }
                typeTextView.text = getReasonText(report)
                // The row is marked clickable here, but no listener is attached, and the listener
                // was cleared above.
                containerRelativeLayout.isClickable = true

            } else if (report.type == "feedback") {

                // The avatar listener is cleared, because a recycled row may still carry one from
                // an earlier report; only a known user gets a new one.
                previewImageView.setOnClickListener(null)

                // Feedback with no user gets a tinted placeholder icon and the anonymous label in
                // place of a photo and a name.
                if (report.user == null) {

                    Image.load(activity, R.drawable.ic_account_circle_white_48dp, previewImageView)
                    ViewHelper.tint(previewImageView, R.color.colorSecondaryText)
                    titleTextView.text = activity.getString(R.string.anonymous)

                } else {

                    Image.loadCircle(context, report.user.profilePhoto?.thumbnailUrl, previewImageView)
                    titleTextView.text = report.user.displayName

                    previewImageView.setOnClickListener {

                        // The user is checked again inside the listener because it runs later,
                        // when the avatar is tapped.
                        if (report.user != null) {

                            openNewProfileActivityByUserId(report.user.objectId)

                        }

                    }

                }

                // A null or empty body leaves the description hidden, as the reset above left it.
                if (report.body?.isNotEmpty() == true) {
                    descriptionTextView.visibility = View.VISIBLE
                    descriptionTextView.text = report.body
                }

                // With no reason, the label falls back to the generic feedback string; an unknown
                // reason gets an empty label from getReasonText instead.
                if (report.reason != null) {
                    typeTextView.text = getReasonText(report)
                } else {
                    typeTextView.text = activity.getString(R.string.feedback)
                }

            } else if (report.type == "userComplaint") {

                previewImageView.setOnClickListener(null)

                if (report.user == null) {

                    Image.load(activity, R.drawable.ic_account_circle_white_48dp, previewImageView)
                    ViewHelper.tint(previewImageView, R.color.colorSecondaryText)
                    titleTextView.text = activity.getString(R.string.anonymous)

                } else {

                    Image.loadCircle(context, report.user.profilePhoto?.thumbnailUrl, previewImageView)
                    titleTextView.text = report.user.displayName

                    previewImageView.setOnClickListener {

                        if (report.user != null) {

                            openNewProfileActivityByUserId(report.user.objectId)

                        }

                    }

                }

                if (report.body?.isNotEmpty() == true) {
                    descriptionTextView.visibility = View.VISIBLE
                    descriptionTextView.text = report.body
                }

                if (report.reason != null) {
                    typeTextView.text = getReasonText(report)
                } else {
                    // Same fallback as for feedback, but using the generic report label.
                    typeTextView.text = activity.getString(R.string.report)
                }

                // Tapping the row opens the reported user's profile straight from targetUserInfo,
                // with no network lookup; if targetUserInfo is null the tap does nothing.
                containerRelativeLayout.setOnClickListener {

                    report.targetUserInfo?.let { userInfo ->
                        NewProfileActivity.open(activity, userInfo)
                    }

                }

            }

        }

    }

    /**
     * Turns a user's objectId into a profile in two asynchronous steps, first to their user-info
     * id and then through DiscoveryUserLookup to a DiscoveryUser, and opens that profile.
     */
    private fun openNewProfileActivityByUserId(userId: String) {

        // The dialog is shown before the request starts and is dismissed on both success and
        // error, so it never stays on screen; an error is otherwise dropped without any message.
        activity.indeterminateProgressDialog(activity.getString(R.string.please_wait_a_moment), activity.getString(R.string.fetching_data))

                .let { dialog ->

                    dialog.show()

                    activity.execute {

                        // The lookups run on the io scheduler and their results arrive on the main
                        // thread, which opening the profile and dismissing the dialog need because
                        // both touch the UI.
                        UserInfoController.getOtherUserInfoId(userId)
                                .flatMap(DiscoveryUserLookup.instance)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({

                                    NewProfileActivity.open(activity, it)
                                    dialog.dismiss()

                                }, { _ ->

                                    dialog.dismiss()

                                })

                    }

                }

    }

}
