/*
 * Shows a paged list of Report records filtered by a type key picked from a spinner. Choosing a
 * spinner entry stores the key in currentType and reloads from page 0. When the lazy loader asks
 * for more, the next page is fetched with that same key. Page 0 clears the adapter and replaces
 * its data; later pages are appended. A failed fetch hides the progress bar and shows a toast.
 */
package com.fenranex.indiandating.views.user.reports.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.parse.FindCallback
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.LinearLazyLoader
import com.fenranex.indiandating.models.Report
import kotlinx.android.synthetic.main.activity_reports_list.*

class ReportsListActivity : BaseActivity() {

    // Built in onCreate; the load-more listener dereferences it with !!, so it must not fire
    // before then.
    var adapter: ReportsListAdapter? = null
    // Passed to Report.findAll; kept in a field so load-more pages use the type that is currently
    // selected.
    var currentType = "userComplaint"

    companion object {
        fun open(activity: BaseActivity) {
            val intent = Intent(activity, ReportsListActivity::class.java)
            activity.startActivity(intent)
        }
    }

    // Asks for the lazy loader's nextPage, so a page above 0 reaches loadByType and its results
    // are appended rather than replacing the list.
    private val onLoadMoreListener = object : LinearLazyLoader.OnLoadMoreListener {
        override fun onLoadMore() {
            loadByType(currentType, adapter!!.lazyLoader.nextPage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reports_list)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ReportsListAdapter(this, recyclerView)
        adapter!!.lazyLoader.setOnLoadMoreListener(onLoadMoreListener)
        recyclerView.adapter = adapter
        val spinnerArray = ArrayList<String>()
        spinnerArray.add("User complaint")
        spinnerArray.add("FeedBack")
        val spinnerArrayAdapter = ArrayAdapter<String>(this, R.layout.item_reports_list_spinner_type_item, spinnerArray)
        spinnerArrayAdapter.setDropDownViewResource(R.layout.view_spinner_dropdown_adapter)
        chooseTypeSpinner.adapter = spinnerArrayAdapter
        chooseTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions follow spinnerArray's order: 0 is "User complaint" and 1 is
                // "FeedBack".
                when(position) {
                    0 -> currentType = "userComplaint"
                    1 -> currentType = "feedback"
                }
                loadByType(currentType, 0)
            }

        }

        loadByType(currentType, 0)
    }

    // For example, page 0 clears the list and shows the spinner before fetching, then calls
    // updateDataSet; page 2 skips both steps and ends in addItems.
    fun loadByType(type: String, page: Int) {
        if (page == 0) {
            adapter?.clear()
            showIndeterminateProgressBar()
        }
        Report.findAll(page, type, object : FindCallback<Report> {
            override fun done(objects: MutableList<Report>?, e: ParseException?) {
                if (e == null) {
                    if (page == 0) {
                        adapter?.updateDataSet(ReportsListAdapter.bindItems(objects))
                    } else {
                        adapter?.addItems(ReportsListAdapter.bindItems(objects))
                    }
                    hideIndeterminateProgressBar()
                } else {
                    // On failure the list stays as it was, and is already empty if page was 0.
                    hideIndeterminateProgressBar()
                    DialogHelper.showToast(this@ReportsListActivity, getString(R.string.an_error_has_occurred), false)
                }
            }
        })
    }

}
