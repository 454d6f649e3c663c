/*
 * Holds one Report as a row entry for ReportsListAdapter; the class is declared open, so it can be
 * subclassed.
 */
package com.fenranex.indiandating.views.user.reports.list

import com.fenranex.indiandating.models.Report

open class ReportsListItem(val report: Report)
