/*
 * Lets the user search their stored conversations by title and shows the matches in a list. The
 * menu's search view sends every text change to filterConversations, which loads conversations
 * from Room once, keeps them in a field, and reuses them for later queries. Each query filters the
 * list by title, builds list items, computes a diff off the main thread, and applies it on the
 * main thread. A SerialDisposable keeps only the latest query running. Tapping a result finishes
 * the activity.
 */
package com.fenranex.indiandating.views.conversation.find

import android.os.Bundle
import android.view.Menu
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.models.room.RoomConversation
import com.fenranex.indiandating.views.conversation.list.normal.ConversationsNormalListAdapter
import com.fenranex.indiandating.views.conversation.list.normal.ConversationsNormalListItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_find_conversation.*

class FindConversationActivity : BaseActivity() {

    // Assigned in onCreateOptionsMenu, so setupSearchView must run after that assignment.
    private lateinit var searchView: SearchView
    private lateinit var adapter: ConversationsNormalListAdapter

    /***** late init variables group ends here Belows are different variables *****/
    private var conversations: ArrayList<RoomConversation> = arrayListOf()
    /**
     * The load of the latest query; a new query disposes the one before.
     */
    private val filterDisposable = SerialDisposable()

    companion object {
        fun open(context: BaseActivity) {
            context.open(FindConversationActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_conversation)

        initToolbar()
        initRecyclerView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_find_conversation, menu)
        val searchItem = menu.findItem(R.id.action_search)
        searchView = searchItem.actionView as SearchView
        setupSearchView()

        return true
    }

    private fun initToolbar() {
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ConversationsNormalListAdapter(this, recyclerView, false)
        recyclerView.adapter = adapter
        adapter.onConversationClickListener = {
            // On conversation clicked
            finish()
        }
    }

    /********************* find conversations ******************/
    private fun setupSearchView() {

        searchView.onActionViewExpanded()
        // The safe cast leaves searchEditText null if the view is missing or of another type, and
        // the colour calls are then skipped.
        val searchEditText = searchView.findViewById<android.view.View>(R.id.search_src_text) as? SearchView.SearchAutoComplete
        searchEditText?.setHintTextColor(ContextCompat.getColor(this, R.color.colorSecondaryText))
        searchEditText?.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryText))

        // Returning true consumes the close, and filtering with an empty query lists every
        // conversation that has a title.
        searchView.setOnCloseListener {
            filterConversations("")
            true
        }

        execute {
            // RxBinding emits the current query text on subscribe, so a first filter with the
            // empty query runs right after setup.
            RxSearchView.queryTextChanges(searchView)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    filterConversations(it.toString())
                }, {
                    // errors are ignored
                })
        }

    }

    private fun loadLocalConversations(query: String): Single<List<RoomConversation>> {
        val source: Single<List<RoomConversation>> = if (conversations.isEmpty()) {
            RoomConversation.findSingle()
                .subscribeOn(Schedulers.io())
                .doOnSuccess {
                    // Replaces the cache with a copy of the loaded list, so the next
                    // non-empty-cache query skips the database.
                    conversations = ArrayList(it)
                }
        } else {
            // A cached list is filtered again for each query; it is not reloaded.
            Single.just(conversations)

        }
        return source
            .map(FilterByTitleFunction(query))
    }

    // Matches case-insensitively by substring, for example query "AN" keeps title "Anita" because
    // "anita" contains "an".
    private class FilterByTitleFunction(private val query: String) :
        Function<List<RoomConversation>, List<RoomConversation>> {

        @Throws(Exception::class)
        override fun apply(list: List<RoomConversation>): List<RoomConversation> {

            val filteredList = arrayListOf<RoomConversation>()
            list.forEach { conversation ->
                val hasQuery = conversation.title?.toLowerCase()?.contains(query.toLowerCase())

                if (hasQuery == true) {
                    filteredList.add(conversation)
                }
            }
            return filteredList
        }
    }

    private fun filterConversations(searchText: String) {
        hideWelcomeTextView()
        // Empties the list before the new results arrive, so stale matches are not shown
        // meanwhile.
        adapter.clearAll()
        val conversationList = arrayListOf<ConversationsNormalListItem>()

        execute {
            // Setting a new load disposes the previous one, so a slower earlier query cannot
            // overwrite newer results.
            filterDisposable.set(loadLocalConversations(searchText)
                .flatMap {
                    // This runs before observeOn, on a background thread, so the diff is not
                    // computed on the main thread.
                    conversationList.addAll(ConversationsNormalListAdapter.getConversationListItemsByRoom(it))
                    adapter.calculateDiff(conversationList)
                }
                // load local conversations from Room Database
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ diffUtilResult ->
                    adapter.updateDataSet(diffUtilResult, conversationList)
                    // An empty result shows the no-results text instead of an empty list.
                    conversationList.apply {
                        if (isEmpty()) {
                            showWelcomeTextView(getString(R.string.no_results_found))
                        } else {
                            hideWelcomeTextView()
                        }
                    }
                    hideIndeterminateProgressBar()
                }, {
                    // On error the list stays cleared and only the progress bar is hidden.
                    hideIndeterminateProgressBar()
                }))
            // execute receives the SerialDisposable itself rather than the inner subscription.
            filterDisposable
        }
    }
}
