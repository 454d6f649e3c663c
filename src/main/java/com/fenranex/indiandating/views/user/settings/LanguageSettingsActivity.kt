/*
 * Shows the app's portals as a checkable list of languages and moves the device installation to
 * the portal the user picks. onCreate loads the logged user's info and then the app object off the
 * main thread. populateLanguages then builds one row per distinct portal and checks the row for
 * the portal the installation already uses. Choosing another row asks for confirmation, saves the
 * new portal, resets cached data and the socket, clears the local database and restarts
 * MainActivity. The items list is shared between populateLanguages and the click listener, which
 * finds the chosen portal by item id.
 */
package com.fenranex.indiandating.views.user.settings

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseException
import com.parse.SaveCallback
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.NewAppData
import com.fenranex.indiandating.base.SocketDataSource
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.SharedPreferencesHelper
import com.fenranex.indiandating.models.App
import com.fenranex.indiandating.models.Installation
import com.fenranex.indiandating.models.Portal
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.MainActivity
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_language_settings.*

class LanguageSettingsActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SettingsAdapter? = null

    private var app: App? = null
    private var userInfo: UserInfo? = null

    // Filled by populateLanguages; the click listener searches it by id to get the row's Portal.
    private val items = ArrayList<SettingsItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_settings)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView = findViewById(R.id.languages_recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(this)

        adapter = SettingsAdapter(this, recyclerView!!)
        adapter!!.setOnItemCheckClickListener(itemCheckClickListener)
        recyclerView!!.adapter = adapter

        // Hidden again only at the end of populateLanguages, which runs only after both loads
        // succeed.
        showIndeterminateProgressBar()
        execute {
            // With no logged user nothing is loaded.
            User.loggedUser?.let {
                it.userInfoAsync
                        ?.flatMap {
                            userInfo = it
                            Application.instance.appAsync
                        }
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({
                            // Runs on the main thread because of observeOn, so populateLanguages
                            // can update the adapter.
                            this.app = it
                            populateLanguages()
                        }, LoadErrorConsumer.instance)
            }
        }
    }

    // Matches by objectId, so two Portal objects for the same record count as one. A null list or
    // a null portal gives false.
    private fun isPortalInList(list: List<Portal>?, portal: Portal?): Boolean {
        if (portal == null || list == null) {
            return false
        }

        for (listed in list) {
            if (listed.objectId == portal.objectId) {
                return true
            }
        }
        return false
    }

    // Builds a list without duplicates: the portals in their own order, then defaultPortal if it
    // is not already there. For example, portals [A, B, A] with default C give [A, B, C], and with
    // default B they give [A, B].
    private fun populateLanguages() {
        val list = ArrayList<Portal>()

        app!!.portals?.forEach {
            if (!isPortalInList(list, it)) {
                list.add(it)
            }
        }

        if (!isPortalInList(list, app!!.defaultPortal)) {
            list.add(app!!.defaultPortal)
        }

        // A portal becomes a row only if its language code is one of the six handled below, so
        // other codes are skipped. A row is checked when its objectId equals the objectId of the
        // installation's current portal.
        for (portal in list) {
            val id = Installation.deviceInstallation?.portal?.objectId
            val checked = id == portal.objectId
            when (portal.language.code) {
                "en" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, englishId, getString(R.string.english), checked, portal))
                "pt" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, portugueseId, getString(R.string.portuguese), checked, portal))
                "es" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, spanishId, getString(R.string.spanish), checked, portal))
                "it" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, italianId, getString(R.string.italian), checked, portal))
                "fr" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, frenchId, getString(R.string.french), checked, portal))
                "ar" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, arabicId, getString(R.string.arabic), checked, portal))
            }
        }

        adapter!!.updateDataSet(items)

        hideIndeterminateProgressBar()
    }

    private val itemCheckClickListener: SettingsAdapter.OnItemCheckClickListener = object : SettingsAdapter.OnItemCheckClickListener {
        override fun onItemClick(itemId: Int, selected: Boolean) {
            // Only when selected is false is the item with the matching id found and a
            // confirmation dialog shown for it.
            if (!selected) {
                for (item in items) {
                    if (item.id == itemId) {
                        // Option 1, change, performs the switch, and option 2, cancel, does
                        // nothing.
                        DialogHelper.showTwoOptionsDialog(activity, true,
                                getString(R.string.change_language),
                                getString(R.string.would_you_like_to_change_language),
                                getString(R.string.change),
                                getString(android.R.string.cancel),
                                object : DialogHelper.OnSimpleTwoOptionsClickListener {
                                    override fun onOption1Click() {
                                        // anyObject holds the Portal that populateLanguages stored
                                        // in the row.
                                        val portal = item.anyObject as Portal
                                        Installation.deviceInstallation!!
                                                .updatePortal(portal, object : SaveCallback {
                                                    override fun done(e: ParseException?) {
                                                        // The reset below runs only when the save succeeded;
                                                        // if the save fails, nothing else happens.
                                                        if (e == null) {
                                                            // Flushes cached app data and clears the stored
                                                            // userInfoId before the installation information is
                                                            // saved again.
                                                            NewAppData.instance.flush()
                                                            SharedPreferencesHelper.getInstance().userInfoId = null
                                                            Application.instance.saveInstallationInformation()
                                                            // Force-disconnects and then connects, so the socket
                                                            // session starts again after the portal change.
                                                            SocketDataSource.instance.forceDisconnect()
                                                            SocketDataSource.instance.connect()
                                                            // The database is cleared on the io scheduler, and
                                                            // MainActivity starts only after that completes, on
                                                            // the main thread.
                                                            Completable.fromAction(ClearDatabaseAction.instance)
                                                                    .subscribeOn(Schedulers.io())
                                                                    .observeOn(AndroidSchedulers.mainThread())
                                                                    .subscribe(object : Action {
                                                                        override fun run() {
                                                                            val intent = Intent(activity, MainActivity::class.java)
                                                                            // CLEAR_TASK together with NEW_TASK clears the
                                                                            // task's back stack, so MainActivity starts as its
                                                                            // root and this screen is gone.
                                                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                                                                            startActivity(intent)
                                                                        }

                                                                    }, LogoutErrorConsumer.instance)
                                                        }
                                                    }
                                                })
                                    }

                                    override fun onOption2Click() {}
                                })
                    }
                }
            }
        }
    }

    // The ids below are fixed row ids, one per language, that link a clicked row back to its item.
    companion object {
        private var englishId = 2501
        private var spanishId = 2502
        private var portugueseId = 2503
        private var italianId = 2504
        private var frenchId = 2505
        private var arabicId = 2506

        /**
         * Starts this screen from any BaseActivity.
         */
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, LanguageSettingsActivity::class.java))
        }
    }
}
