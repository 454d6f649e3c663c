package com.fenranex.indiandating.libs.form.bottomsheetdialog

/**
 * One option of an OptionsBottomSheetDialogFragment: an icon tinted with colorRes and a title.
 */
class OptionBottomSheetDialogItem(val id: Int, val iconRes: Int, val title: String, val colorRes: Int)
