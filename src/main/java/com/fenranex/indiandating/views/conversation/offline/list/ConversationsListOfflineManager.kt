package com.fenranex.indiandating.views.conversation.offline.list

import android.widget.Toast
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.fivestars.FiveStars
import com.fenranex.indiandating.models.Report
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.feedback.send.SendFeedbackActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * What the conversations list screens share: paging the stored conversations from the server and
 * the rate-us answers.
 */
object ConversationsListOfflineManager {

    /**
     * Conversations with messages newer than the newest stored one are fetched and stored.
     */
    fun loadNewerConversations(activity: BaseActivity) {
        activity.execute {
            User.getLoggedUser()?.userInfoAsync?.flatMap { it.findNewConversationsAsync() }
                ?.subscribeOn(Schedulers.io())
                ?.subscribe({}, {})
        }
    }

    fun loadOlderConversations(activity: BaseActivity) {
        activity.execute {
            User.getLoggedUser()?.userInfoAsync?.flatMap { it.findOlderConversationsAsync() }
                ?.subscribeOn(Schedulers.io())
                ?.subscribe({}, {})
        }
    }

    /**
     * Yes: the five-stars dialog, whose stars and written feedback are saved as a report. No: the
     * feedback screen. Either way rate-us is not offered again.
     */
    fun listenFeedback(activity: BaseActivity, rate: Boolean) {
        if (rate) {
            FiveStars(activity, 0)
                .setDisableNoButton(true)
                .setCancelable(false)
                .setDisableLaterButton(true)
                .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                    private var stars = 0

                    override fun onPositiveButtonClick() {
                    }

                    override fun onReview(stars: Int) {
                        this.stars = stars
                    }

                    override fun onFeedback(feedback: String) {
                        activity.execute {
                            Application.getInstance().portalAsync
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    Report().apply {
                                        initFeedback(it, feedback)
                                        put(Report.FIELD_STARS, stars)
                                        saveInBackground()
                                    }
                                    Toast.makeText(activity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                                }, {})
                        }
                    }

                    override fun onDismiss() {
                    }
                })
                .show()
        } else {
            SendFeedbackActivity.open(activity)
        }
        FiveStars.setAsShown()
    }

    /**
     * A first match refetches the user info, whose matches count the rate-us offer reads.
     */
    fun onPayloadReceived(payload: JSONObject, userInfo: UserInfo?) {
        if (payload.optString("type") == "newMatch" && userInfo != null && userInfo.matchesCount < 1) {
            userInfo.fetchInBackground<UserInfo>()
        }
    }
}
