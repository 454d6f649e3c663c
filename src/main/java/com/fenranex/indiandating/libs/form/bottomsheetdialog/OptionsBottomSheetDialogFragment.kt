/*
 * Shows a list of option items in a bottom sheet and hands the tapped item to the caller's
 * listener. newInstance puts the items and listener straight into fields on a new fragment.
 * onCreateView then builds a vertical RecyclerView in code, with no layout file. Its adapter gets
 * a wrapping listener that closes the sheet before forwarding the item.
 */
package com.fenranex.indiandating.libs.form.bottomsheetdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.indiandating.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet listing options; choosing one closes it and tells the listener.
 */
class OptionsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Kept in plain fields rather than fragment arguments, so a fragment the system recreates
     * starts with these defaults: no items and no listener.
     */
    private var items: List<OptionBottomSheetDialogItem> = emptyList()
    private var onItemClickListener: OptionsBottomSheetDialogAdapter.OnItemClickListener? = null

    companion object {
        @JvmStatic
        fun newInstance(activity: BaseActivity, items: ArrayList<OptionBottomSheetDialogItem>,
                        onItemClickListener: OptionsBottomSheetDialogAdapter.OnItemClickListener): OptionsBottomSheetDialogFragment {
            val fragment = OptionsBottomSheetDialogFragment()
            fragment.items = items
            fragment.onItemClickListener = onItemClickListener
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = OptionsBottomSheetDialogAdapter(items, object : OptionsBottomSheetDialogAdapter.OnItemClickListener {
            override fun onItemClick(item: OptionBottomSheetDialogItem) {
                // Dismisses first, so the caller's listener runs with the sheet already closing
                // and may open another dialog.
                dismiss()
                onItemClickListener?.onItemClick(item)
            }
        })
        return recyclerView
    }
}
