package com.fenranex.indiandating.libs.views

import android.app.DatePickerDialog
import android.content.Context

/**
 * The date picker the forms use; month is 0-based as in DatePickerDialog.
 */
class SupportDatePickerDialog(context: Context, listener: DatePickerDialog.OnDateSetListener?, year: Int, month: Int, dayOfMonth: Int) :
    DatePickerDialog(context, listener, year, month, dayOfMonth)
