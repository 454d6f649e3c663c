/*
 * Loads and caches the app record, the locale's language, the server time, a portal and a Time
 * built from that server time, through Parse queries and one RxJava request. Each getter answers
 * from its cached field when set and otherwise runs fetchAllValues. That is a fixed chain where
 * each step starts only after the previous one succeeded, and the first error ends it with all
 * values null. Because getInstance returns a new object on each call, the cache lasts only as long
 * as the caller keeps the same instance.
 */
package com.fenranex.indiandating.base

import com.parse.FunctionCallback
import com.parse.GetCallback
import com.parse.ParseException
import com.parse.ParseObject
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.cloud.ServerController
import com.fenranex.indiandating.interfaces.SuccessCallback
import com.fenranex.indiandating.models.App
import com.fenranex.indiandating.models.Installation
import com.fenranex.indiandating.models.Language
import com.fenranex.indiandating.models.Portal
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Date

class AppData {
    interface TimeCallback {
        fun done(time: Time, e: ParseException)
    }

    private var app: App? = null
    private var language: Language? = null
    private var serverTime: Long? = null
    private var portal: Portal? = null
    /**
     * Taken once when the object is built; the later server-time and portal steps read this
     * snapshot.
     */
    private var installation: Installation? = Installation.deviceInstallation
    private var time: Time? = null

    companion object {
        /**
         * Returns a new, empty instance on each call, so nothing cached is shared between callers.
         */
        fun getInstance(): AppData {
            return AppData()
        }
    }

    interface AppDataSuccessCallback {
        fun done(
            app: App?,
            portal: Portal?,
            language: Language?,
            serverTime: Long?,
            time: Time?,
            e: ParseException?
        )
    }

    /**
     * Only a complete cache is answered directly; one missing value reruns the whole chain,
     * including lookups that were already cached.
     */
    fun getAllValues(callback: AppDataSuccessCallback) {
        if (app != null && language != null && serverTime != null && portal != null && (
                    time != null)
        ) {
            callback.done(app, portal, language, serverTime, time, null)
        } else {
            fetchAllValues(callback)
        }
    }

    /**
     * Even for the app alone a cache miss runs the full chain, and an error from any step reaches
     * this callback with a null app.
     */
    fun getApp(callback: GetCallback<App>) {
        if (app != null) {
            callback.done(app, null)
        } else {
            fetchAllValues(object : AppDataSuccessCallback {
                override fun done(
                    app: App?,
                    portal: Portal?,
                    language: Language?,
                    serverTime: Long?,
                    time: Time?,
                    e: ParseException?
                ) {
                    callback.done(app, e)
                }
            })
        }
    }

    fun getPortal(callback: GetCallback<Portal>) {
        if (portal != null) {
            callback.done(portal, null)
        } else {
            fetchAllValues(object : AppDataSuccessCallback {
                override fun done(
                    app: App?,
                    portal: Portal?,
                    language: Language?,
                    serverTime: Long?,
                    time: Time?,
                    e: ParseException?
                ) {
                    callback.done(portal, e)
                }
            })
        }
    }

    fun getServerTime(callback: FunctionCallback<Long>) {
        if (serverTime != null) {
            callback.done(serverTime, null)
        } else {
            fetchAllValues(object : AppDataSuccessCallback {
                override fun done(
                    app: App?,
                    portal: Portal?,
                    language: Language?,
                    serverTime: Long?,
                    time: Time?,
                    e: ParseException?
                ) {
                    callback.done(serverTime, e)
                }
            })
        }
    }

    /**
     * The order matters: fetchPortal dereferences app and language, and Time needs serverTime, so
     * those must be set first. Values stored by steps that succeeded stay cached after a later
     * step fails, though the callback then receives nulls.
     */
    private fun fetchAllValues(callback: AppDataSuccessCallback) {
        fetchApp(object : SuccessCallback {
            override fun success(e1: ParseException?) {
                if (e1 != null) {
                    reportError(callback, e1)
                } else {
                    fetchLanguage(object : SuccessCallback {
                        override fun success(e2: ParseException?) {
                            if (e2 != null) {
                                reportError(callback, e2)
                            } else {
                                loadServerTimeFromInstallation(object : SuccessCallback {
                                    override fun success(e3: ParseException?) {
                                        if (e3 != null) {
                                            reportError(callback, e3)
                                        } else {
                                            fetchInstallationPortal(object : SuccessCallback {

                                                override fun success(e4: ParseException?) {
                                                    if (e4 != null) {
                                                        reportError(callback, e4)
                                                    } else {
                                                        // The portal's fields are loaded if needed before
                                                        // success is reported; if that load fails, its error
                                                        // replaces all results.
                                                        portal!!.fetchIfNeededInBackground(object :
                                                            GetCallback<ParseObject> {
                                                            override fun done(
                                                                parseObject: ParseObject?,
                                                                e5: ParseException?
                                                            ) {
                                                                if (e5 == null) {
                                                                    // Time pairs the application context with the server
                                                                    // time, which may be the installation's stored value
                                                                    // rather than a fresh remote one.
                                                                    time = Time(
                                                                        Application.getInstance(),
                                                                        Date(serverTime!!)
                                                                    )
                                                                    callback.done(
                                                                        app,
                                                                        portal,
                                                                        language,
                                                                        serverTime,
                                                                        time,
                                                                        null
                                                                    )
                                                                } else {
                                                                    reportError(callback, e5)
                                                                }
                                                            }
                                                        })
                                                    }
                                                }
                                            })
                                        }
                                    }
                                })
                            }
                        }
                    })
                }
            }
        })
    }

    /**
     * Any error is reported with every value null, whatever was already cached in the fields.
     */
    private fun reportError(callback: AppDataSuccessCallback, e1: ParseException?) {
        callback.done(null, null, null, null, null, e1)
    }

    /**
     * Looks up the app by a fixed Android package identifier; the field changes only on success,
     * and the error, or null, is forwarded either way.
     */
    private fun fetchApp(callback: SuccessCallback) {
        App.findAppByAndroidIdentifier(
            "com.fenranex.indiandating",
            object : GetCallback<App> {
                override fun done(app: App?, e1: ParseException?) {
                    if (e1 == null) {
                        this@AppData.app = app
                    }
                    callback.success(e1)
                }
            })
    }

    private fun fetchLanguage(callback: SuccessCallback) {
        // The language code is resolved through the app's string resources for the current locale.
        val code = Application.getInstance().getString(R.string.locale)
        Language.find(code, object : GetCallback<Language> {
            override fun done(language: Language?, e1: ParseException?) {
                if (e1 == null) {
                    this@AppData.language = language
                }
                callback.success(e1)
            }
        })
    }

    private fun loadServerTimeFromInstallation(callback: SuccessCallback) {
        try {
            // A stored nonzero server time lets the chain continue at once; the remote request
            // then runs with no callback, so it only overwrites serverTime when it arrives and
            // cannot report errors. Without a stored time the remote request both sets serverTime
            // and drives the chain.
            if (installation != null && installation!!.possibleServerTime != 0L) {
                serverTime = installation!!.possibleServerTime
                callback.success(null)
                fetchServerTimeRemote(null)
            } else {
                fetchServerTimeRemote(callback)
            }
        } catch (e1: Exception) {
            // fall back to requesting the time from the server
            fetchServerTimeRemote(callback)
        }
    }

    /**
     * The request runs on an IO thread and its result is handled on the main thread, so serverTime
     * updates and chain continuations happen there; failures reach the callback through
     * ErrorConsumer as a ParseException.
     */
    private fun fetchServerTimeRemote(callback: SuccessCallback?) {
        ServerController.time()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Date> {
                override fun accept(date: Date?) {
                    serverTime = date!!.time
                    callback?.success(null)
                }
            }, ErrorConsumer(callback))
    }

    private fun fetchInstallationPortal(callback: SuccessCallback) {
        // The installation's portal pointer is resolved by object id; without an installation or
        // pointer, the lookup by app and language is used.
        if (installation != null && installation!!.portal != null) {
            Portal.findById(installation!!.portal!!.objectId!!, object : GetCallback<Portal> {
                override fun done(portal: Portal?, e3: ParseException?) {
                    if (e3 == null) {
                        this@AppData.portal = portal
                        callback.success(null)
                    } else {
                        // A lookup error here is not reported. Only the fallback's outcome reaches
                        // callback.
                        fetchPortal(callback)
                    }
                }
            })
        } else {
            fetchPortal(callback)
        }
    }

    private fun fetchPortal(callback: SuccessCallback?) {
        // Requires app and language set by earlier steps. OBJECT_NOT_FOUND is not treated as an
        // error: the app's defaultPortal is taken and success reported. Other errors pass through
        // to the callback.
        Portal.find(app!!, language!!, object : GetCallback<Portal> {
            override fun done(portal: Portal?, e1: ParseException?) {
                if (e1 == null) {
                    this@AppData.portal = portal
                    callback?.success(null)
                } else {
                    if (e1.code == ParseException.OBJECT_NOT_FOUND) {
                        this@AppData.portal = app!!.defaultPortal
                        callback?.success(null)
                    } else {
                        callback?.success(e1)
                    }
                }
            }
        })
    }
}
