/*
 * Splash screen that forwards incoming extras to the home sections screen. It opens that screen at
 * once after login or for a new-message type. Otherwise it waits 1.5 seconds on a background
 * thread. It then loads a logged-in user's info, initialises house ads, saves the installation and
 * opens home, or it sends a logged-out user to login. finish() in onPause removes the screen once
 * another covers it.
 */
package com.fenranex.indiandating.views

import android.content.Intent
import android.os.Bundle
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.Logger
import com.fenranex.indiandating.models.Installation
import com.fenranex.indiandating.models.User
import com.fenranex.indiandating.models.UserInfo
import com.fenranex.indiandating.views.home.sections.HomeSectionsActivity
import com.fenranex.indiandating.views.user.login.LoginActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainActivity : BaseActivity() {


    /*==============================================================================================
    Overriding Methods
    ==============================================================================================*/

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val nextIntent = Intent(this, HomeSectionsActivity::class.java)

        // Extras are skipped when isLaunchedFromHistory is true, so in that case the next screen
        // gets none from this launch.
        if (intent.extras != null && !isLaunchedFromHistory) {
            nextIntent.putExtras(intent.extras!!)
        }

        if (intent != null && intent.getBooleanExtra("cameFromLogin", false)) {
            startActivity(nextIntent)
        } else if (hasNewMessageExtra()) {
            startActivity(nextIntent)
        } else {
            openWithDelay(nextIntent)
        }
    }

    private fun hasNewMessageExtra(): Boolean {
        if(intent != null && intent.getStringExtra("type") != null) {
            val type = intent.getStringExtra("type")
            // Both direct-message and group-message types skip the splash delay.
            return "newMessage" == type || "newConversationGroupMessage" == type
        }
        return false
    }

    private fun openWithDelay(nextIntent: Intent) {
        object : Thread() {
            override fun run() {
                try {
                    // Sleeping on a separate thread keeps the layout shown without blocking the
                    // main thread. An interrupt only shortens the wait, because finally still
                    // routes the user.
                    Thread.sleep(1500)
                } catch (e1: InterruptedException) {
                    e1.printStackTrace()
                } finally {
                    if (User.isLogged()) {
                        val callback: (UserInfo?) -> Unit = {
                            if (it != null) {
                                Application.getInstance().initHouseAdsFromMain(it)
                            }

                            //Save installation
                            saveInstallation()

                            startActivity(nextIntent)
                        }
                        execute {
                            // A failure loading the user or their info still calls callback(null),
                            // so home opens either way. observeOn makes the callback run on the
                            // main thread.
                            User
                                    .getLoggedUserAsync()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap { it.userInfoAsync }
                                    .subscribe({
                                        callback(it)
                                    }, {
                                        callback(null)
                                    })
                        }
                    } else {
                        LoginActivity.open(activity)
                    }
                }
            }
        }.start()
    }

    private fun saveInstallation() {
        try {
            val installation = Installation.getDeviceInstallation()
            // Nothing is saved when no device installation exists. Exceptions are logged so
            // navigation continues.
            installation?.saveEventually()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onPause() {
        super.onPause()
        finish()
    }
}
