/*
 * Shows an account screen whose settings list holds one logout option. onCreate wires the adapter
 * and click listener, shows a progress bar, then fetches the logged user's info; on success load()
 * fills the list. Choosing logout opens a confirmation dialog. Confirming logs out and clears the
 * local database off the main thread, then returns to the main screen.
 */
package com.fenranex.indiandating.views.user.account

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.models.room.BaseRoomDatabase
import com.fenranex.indiandating.views.user.settings.SettingsAdapter
import com.fenranex.indiandating.views.user.settings.SettingsItem
import com.fenranex.indiandating.views.user.settings.viewholder.SettingsOptionViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_account.*

class AccountActivity : BaseActivity() {
    companion object {
        /**
         * Item id for the logout entry. The click listener compares incoming ids against it, so
         * the list item and the listener must use this same value.
         */
        var ID_LOGOUT = 1400
            private set

        /**
         * Starts this screen from any BaseActivity without passing extras.
         */
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, AccountActivity::class.java))
        }
    }

    lateinit var settingsAdapter: SettingsAdapter
    // Assigned only when getUserInfo succeeds. Reading it before then, or after a failed fetch,
    // throws UninitializedPropertyAccessException.
    lateinit var userInfo: UserInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView.layoutManager = LinearLayoutManager(this)
        settingsAdapter = SettingsAdapter(this, recyclerView)
        recyclerView.adapter = settingsAdapter
        settingsAdapter.setOnItemClickListener(onItemClickListener)

        // The progress bar is hidden by load(), which runs only for a logged-in user whose info
        // loaded without error, or by a failed load, which says so.
        showIndeterminateProgressBar()
        if (User.isLogged()) {
            User.getLoggedUser()?.getUserInfo { userInfo, e ->
                if (e == null) {
                    this.userInfo = userInfo
                    load()
                } else {
                    hideIndeterminateProgressBar()
                    DialogHelper.showToast(this, getString(R.string.an_error_has_occurred), false)
                }
            }
        }
    }

    // A property initializer, so it already exists when onCreate hands it to the adapter.
    val onItemClickListener = object: SettingsAdapter.OnItemClickListener {
        override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {

            // Any other id is ignored, since logout is the only option load() adds.
            if (id == ID_LOGOUT){
                DialogHelper.showTwoOptionsDialog(activity,true, getString(R.string.logout),
                    getString(R.string.would_you_like_to_logout),getString(R.string.logout),
                    getString(android.R.string.cancel),object : DialogHelper.OnSimpleTwoOptionsClickListener{
                        override fun onOption1Click() {
                            showIndeterminateProgressBar()
                            // andThen clears the local tables once the logout is done. Completion
                            // goes to main, and an error only hides the progress bar.
                            execute{
                                // With andThen, a failed logout means the table clearing is never
                                // subscribed, so local data stays intact.
                                Application.getInstance().logout().andThen(BaseRoomDatabase.removeAllTablesData())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(Action { clearAllAnGoToMain(null, false) },Consumer<Throwable> { hideIndeterminateProgressBar() })
                            }
                        }

                        // Cancel does nothing here; the user stays on this screen.
                        override fun onOption2Click() {

                        }

                    })
            }
        }
    }

    // Builds a fresh list on each call. It runs after userInfo is set, although the current item
    // does not read it.
    fun load() {
        val settingsItems = ArrayList<SettingsItem>()

        // Account Section
        settingsItems.add(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, ID_LOGOUT, getString(R.string.logout)))

        settingsAdapter.updateDataSet(settingsItems)
        hideIndeterminateProgressBar()
    }
}
