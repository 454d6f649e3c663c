package com.fenranex.indiandating.views.report

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.Report

/**
 * Holds only the reason, body and topic id, with no activity reference, so it can complete after
 * ReportActivity has finished.
 */
internal class ReportCallback(private val reason: String?, private val body: String?, private val topicId: String?): GetCallback<ParseObject?> {

    override fun done(parseObject: ParseObject?, e: ParseException?) {
        val portal = parseObject as Portal?
        saveReport(portal, e)
    }

    fun saveReport(portal: Portal?, e: ParseException?) {
        // On a fetch error no report is saved and nothing is retried.
        if (e == null) {
            val report = Report()
            report.initTopicComplaint(portal, reason, body)
            topicId?.let { report.put(Report.FIELD_TOPIC, ParseObject.createWithoutData("Topic", it)) }
            report.saveInBackground()
        }
    }

}
