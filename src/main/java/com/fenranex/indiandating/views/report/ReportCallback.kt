package com.fenranex.indiandating.views.report

import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.Report

/**
 * Holds only the type and body, with no activity reference, so it can complete after
 * ReportActivity has finished.
 */
internal class ReportCallback(private val type: String?, private val body: String?): GetCallback<ParseObject?> {

    override fun done(parseObject: ParseObject?, e: ParseException?) {
        val portal = parseObject as Portal?
        saveReport(portal, e)
    }

    fun saveReport(portal: Portal?, e: ParseException?) {
        // On a fetch error no report is saved and nothing is retried.
        if (e == null) {
            val report = Report()
            report.initTopicComplaint(portal, type, body)
            report.saveInBackground()
        }
    }

}
