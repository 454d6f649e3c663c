/*
 * Shows a feedback form with five checkboxes that act as a single choice, plus a free-text
 * comment. The user must tick an option or write text before sending. On send, the screen fetches
 * the current portal and then the language, builds a Report from them and saves it on the IO
 * scheduler. The activity then closes right away and shows a thanks toast. The shared consumers
 * receive the save result or the error after the screen has already gone.
 */
package com.fenranex.indiandating.views.feedback.send

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.inlines.saveAsync
import com.fenranex.indiandating.libs.SnackbarHelper
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.Report
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_send_feedback.*

class SendFeedbackActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    private var portal: Portal? = null
    // Filled once in setupCheckBoxes; its order sets which box getSelectedOption checks first.
    private val checkBoxes: MutableList<CheckBox> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_feedback)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        setupCheckBoxes()

        // Only a callback with no error stores the result; on failure portal keeps its earlier
        // value, which starts as null.
        Application.getInstance().getPortal(object : GetCallback<Portal> {
            override fun done(obj: Portal?, e: ParseException?) {
                if (e == null) {
                    portal = obj
                }
            }
        })

        sendButtonRelativeLayout.setOnClickListener { submitFeedback() }
    }


    // Only one option can be checked at a time
    private fun uncheckOthers(checkBoxId: Int) {
        for (item in checkBoxes) {
            if (item.id != checkBoxId) {
                item.isChecked = false
            }
        }
    }

    // Registered on every box, so checking one clears the rest; unchecking a box leaves the others
    // as they are.
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            uncheckOthers(buttonView.id)
        }
    }

    private fun setupCheckBoxes() {
        checkBoxes.add(hardToUseCheckBox)
        checkBoxes.add(iCanNotMakeFriendsCheckBox)
        checkBoxes.add(slowAndCrashCheckBox)
        checkBoxes.add(likeAppCheckBox)
        checkBoxes.add(notificationsAreAnnoying)

        for (item in checkBoxes) {
            item.setOnCheckedChangeListener(this)
        }
    }

    // Walks the boxes in list order and returns the key of the first checked one, or null if none
    // is checked. For example, if only the third box is checked it returns "slowAndCrash".
    private fun getSelectedOption(): String? {
        for (item in checkBoxes) {
            if (item.isChecked) {
                when (item.id) {
                    R.id.hardToUseCheckBox -> return "hardToUse"
                    R.id.iCanNotMakeFriendsCheckBox -> return "iCanNotMakeFriends"
                    R.id.slowAndCrashCheckBox -> return "slowAndCrash"
                    R.id.notificationsAreAnnoying -> return "notificationsAreAnnoying"
                    R.id.likeAppCheckBox -> return "likeApp"
                }
            }
        }
        return null
    }

    private fun submitFeedback() {
        // Sending is blocked only when both inputs are missing. A ticked option with an empty
        // comment is accepted, and so is a comment with no option.
        if (getSelectedOption() == null && bodyEditText.text.toString().isEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.choose_one_of_the_options_and_or_write_a_comment), true)
            return
        }
        // The portal and the language arrive in separate steps, so the portal is kept here for the
        // second flatMap to use.
        var currentPortal: Portal? = null
        execute {
            Application.getInstance()
                    .portalAsync
                    .flatMap {
                        currentPortal = it
                        Application.getInstance().languageAsync
                    }
                    .flatMap { language ->
                        val report = Report()
                        report.initFeedback(
                                currentPortal,
                                language,
                                getSelectedOption(),
                                bodyEditText.text.toString().trim())
                        report.saveAsync()
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(FeedbackSentConsumer.instance,
                            FeedbackErrorConsumer.instance)
        }
        // This runs straight after execute, not in the success consumer, so the screen closes and
        // thanks the user whether or not the save succeeds.
        finish()
        Toast.makeText(this, R.string.thanks_for_your_feedback, Toast.LENGTH_LONG).show()
    }

    companion object {
        fun open(context: BaseActivity) {
            val intent = Intent(context, SendFeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }
}
