/*
 * Shows a list of report reasons for the topic whose id arrives in the "topicId" intent extra, and
 * records the reason the user picks. onCreate connects a SettingsAdapter to the recycler view,
 * reads the topic id, then fills the list through addOptions. A tap on an option goes through
 * onItemClickListener to sendReport. sendReport passes the reason, an optional body and the topic
 * id inside a ReportCallback to the application's getPortal, then closes the screen and shows a
 * confirmation toast.
 */
package com.fenranex.indiandating.views.report

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.views.user.settings.SettingsAdapter
import com.fenranex.indiandating.views.user.settings.SettingsItem
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder

class ReportActivity : BaseActivity() {

    /**
     * Null when the activity is started without the "topicId" extra; ReportCallback then leaves
     * the topic field off the report.
     */
    private var topicId: String? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var settingsAdapter: SettingsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report)

        val toolbar = findViewById<Toolbar>(R.id.toolbarRelativeLayout)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView = findViewById(R.id.report_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)

        settingsAdapter = SettingsAdapter(this, recyclerView)
        // The listener gets the tapped row's id, which onItemClickListener compares with the
        // option ids in the companion object.
        settingsAdapter.setOnItemClickListener(onItemClickListener)

        recyclerView.adapter = settingsAdapter

        // Read before addOptions fills the list, so the value is set before any option can be
        // tapped.
        topicId = intent.getStringExtra("topicId")

        addOptions()

    }

    companion object {

        /**
         * These ids only need to differ from one another, since onItemClick tells the rows apart
         * by id alone; for example, a tap on the row built with 1503 sends the violence reason.
         */
        private var annoyingOrBadTasteOptionId = 1501
        private var pornographyOptionId = 1502
        private var violenceOptionId = 1503
        private var fakeNewsOptionId = 1504
        private var otherProblemOptionId = 1505

        /**
         * The extra key must match the one onCreate reads back.
         */
        fun openTopic(activity: BaseActivity, topicId: String) {
            val intent = Intent(activity, ReportActivity::class.java)
            intent.putExtra("topicId", topicId)
            activity.startActivity(intent)
        }

    }

    /**
     * Rows appear in the order they are added: one category header, then five reasons. The first
     * four have an example line under the title; the last has only a title because it asks for
     * free text instead.
     */
    private fun addOptions() {

        settingsAdapter.addItem(
            SettingsItem(
                SettingsItem.Type.CATEGORY,
                getString(R.string.choose_the_reason_for_your_report)
            )
        )

        settingsAdapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                annoyingOrBadTasteOptionId,
                getString(R.string.report_its_annoying_or_bad_taste),
                getString(R.string.report_its_annoying_or_bad_taste_example)
            )
        )

        settingsAdapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                pornographyOptionId,
                getString(R.string.report_its_pornography),
                getString(R.string.report_its_pornography_example)
            )
        )

        settingsAdapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                violenceOptionId,
                getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal),
                getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal_example)
            )
        )

        settingsAdapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                fakeNewsOptionId,
                getString(R.string.report_its_fake_or_false_news),
                getString(R.string.report_its_fake_or_false_news_example)
            )
        )

        settingsAdapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                otherProblemOptionId,
                getString(R.string.other_problem)
            )
        )

    }

    /**
     * Maps each option id to the report reason string that is saved. Ids that match no option, such
     * as the header's, do nothing.
     */
    private val onItemClickListener: SettingsAdapter.OnItemClickListener =
        object : SettingsAdapter.OnItemClickListener {
            override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {
                if (id == annoyingOrBadTasteOptionId) {
                    sendReport("itsAnnoyingOrBadTaste", null)
                } else if (id == pornographyOptionId) {
                    sendReport("itsPornography", null)
                } else if (id == violenceOptionId) {
                    sendReport("promotesViolenceOrDamageToAPersonOrAnAnimal", null)
                } else if (id == fakeNewsOptionId) {
                    sendReport("itsFakeOrFalseNews", null)
                } else if (id == otherProblemOptionId) {
                    // The report for this option is sent only when the dialog returns a message;
                    // cancelling leaves the screen open and sends nothing.
                    DialogHelper.showInsertTextDialog(
                        getActivity(),
                        getString(R.string.report),
                        getString(R.string.send_report),
                        object : DialogHelper.OnSimpleInsertTextClickListener {
                            override fun onMessageInserted(body: String) {
                                sendReport("otherProblem", body)
                            }

                            override fun onCancel() {
                            }
                        })
                }
            }

        }

    /**
     * body is null for the four fixed reasons and holds the user's text for otherProblem. The
     * toast appears right after the callback is handed off, without waiting for the report to be
     * saved.
     */
    private fun sendReport(reason: String?, body: String?) {
        Application.getInstance().getPortal(ReportCallback(reason, body, topicId))
        finish()
        DialogHelper.showToast(getActivity(), getString(R.string.your_report_has_been_sent), false)
    }


}
