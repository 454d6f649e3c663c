/*
 * Asks for location permission from the home screen and, once a location is obtained, uploads it
 * through LocationController. askForLocationPermissions shows an explanatory dialog when
 * permission is missing. Accepting that dialog calls requestLocation, which registers a callback
 * on a lazily built LocationProvider and then starts the request. On API 23 and above, a denial
 * reported by the provider leads to a rationale check that decides whether to send the user to the
 * app's system settings page. The host activity must forward onRequestPermissionsResult and onStop
 * so the provider sees the permission answer and can stop.
 */
package com.fenranex.indiandating.views.home.sections

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.parse.ParseException
import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.base.cloud.LocationController
import com.fenranex.indiandating.libs.DialogHelper
import com.fenranex.indiandating.libs.location.LocationProvider
import com.fenranex.indiandating.libs.permissions.LocationPermissionsRequest
import com.fenranex.indiandating.models.User
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AskForPermissionsInHome(private val activity: BaseActivity) {
    /**
     * Set while the explanation dialog is pending and cleared by either of its buttons, so
     * repeated calls cannot stack a second dialog.
     */
    private var isAskingForPermissions: Boolean = false

    /**
     * Built on first use, so the provider is not created until a request, a permission result or
     * onStop reaches it.
     */
    private val locationProvider by lazy { LocationProvider(activity) }

    /**
     * Starts a location update only when permission is already granted; otherwise it does nothing
     * and never prompts.
     */
    fun checkForPermissions() = when {
        LocationPermissionsRequest.hasPermissions() ->
            requestLocation(null).let { }
        else -> {}
    }

    /**
     * The callback is set before request() is called so that the first result reaches it; let
     * discards the value returned by setSuccessCallback.
     */
    private fun requestLocation(onDoNotAskAgainListener: ((Boolean) -> Unit)?) =
        locationProvider.setSuccessCallback { position, parseException ->
            when {
                // No exception means a position was obtained. It is asserted non-null, sent to the
                // server on an IO thread, and the outcome is handled on the main thread.
                parseException == null ->
                    LocationController.updateMyLocation(position!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            LocationUpdateSuccessConsumer,
                            LocationUpdateErrorConsumer
                        )
                // Report whether the permission rationale can still be shown
                parseException.code == LocationProvider.PERMISSION_DENIED -> when {
                    // Below API 23 a denial is ignored and the listener is not called.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> activity.shouldShowRequestPermissionRationale(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                        .let { onDoNotAskAgainListener?.invoke(it) }
                    else -> {
                    }
                }
            }
        }.let { locationProvider.request() }

    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // The host activity must call this so the provider can react to the user's answer in the
        // system dialog.
        locationProvider.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onStop() = locationProvider.onStop()

    fun askForLocationPermissions(callback: ((Boolean) -> Unit)?) {
        when {
            User.isLogged() && !isAskingForPermissions ->
                when {
                    !LocationPermissionsRequest.hasPermissions() -> {
                        isAskingForPermissions = true
                        DialogHelper.showTwoOptionsDialog(
                            activity = activity,
                            canCancel = true,
                            title = activity.getString(R.string.location),
                            body = activity.getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
                            choice1 = activity.getString(R.string.accept_permissions),
                            choice2 = activity.getString(android.R.string.cancel),
                            listener = object : DialogHelper.OnSimpleTwoOptionsClickListener {
                                override fun onOption1Click() {
                                    callback?.invoke(true)
                                    isAskingForPermissions = false
                                    // A false rationale result after a denial opens the app
                                    // details screen in system settings, where the permission can
                                    // still be granted.
                                    requestLocation {
                                        if (!it) {
                                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                                data = Uri.fromParts("package", activity.packageName, null)
                                                activity.startActivityForResult(this, 0)
                                            }
                                        }
                                    }
                                }

                                override fun onOption2Click() {
                                    callback?.invoke(false)
                                    isAskingForPermissions = false
                                }
                            })
                    }
                    else -> {
                        // Permission is already granted, so success is reported at once and the
                        // location is fetched without showing any dialog.
                        callback?.invoke(true)
                        requestLocation(null)
                    }
                }
        }
    }

}
