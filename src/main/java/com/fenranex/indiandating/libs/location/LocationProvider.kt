/*
 * Gets one latitude/longitude pair for an activity and reports it, or an error, through one
 * two-argument callback. request either locates at once or starts the system permission dialog
 * with PERMISSION_DENIED as its request code. The same constant later serves as the error code
 * when the permission is refused. locate reads the newest cached fix from the enabled providers,
 * or else registers the shared listener for a single update. onStop removes that listener.
 */
package com.fenranex.indiandating.libs.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.fenranex.indiandating.base.BaseActivity
import com.fenranex.indiandating.libs.permissions.LocationPermissionsRequest
import com.parse.ParseException

/**
 * The device's position: asks for the location permission when it is missing (the activity
 * forwards the answer to onRequestPermissionsResult), then gives the last position the system knows
 * or waits for one. A refused permission ends in a ParseException with code [PERMISSION_DENIED].
 */
class LocationProvider(private val activity: BaseActivity) {

    class LocationResult(val latitude: Double, val longitude: Double)

    /**
     * Must be set with setSuccessCallback before request; while it is null, positions and errors
     * are dropped.
     */
    private var callback: ((LocationResult?, ParseException?) -> Unit)? = null
    private val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * A single listener instance, so onStop removes exactly the one that requestSingleUpdate
     * registered.
     */
    private val listener = LocationListener { deliver(it) }

    fun setSuccessCallback(callback: (LocationResult?, ParseException?) -> Unit) {
        this.callback = callback
    }

    fun request() {
        if (LocationPermissionsRequest.hasPermissions()) {
            locate()
        } else {
            ActivityCompat.requestPermissions(activity, LocationPermissionsRequest.PERMISSIONS, PERMISSION_DENIED)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Results carrying another request code belong to other permission requests and are left
        // alone.
        if (requestCode != PERMISSION_DENIED) return
        // Checks the permissions again instead of reading grantResults, so a grant of either fine
        // or coarse location is enough.
        if (LocationPermissionsRequest.hasPermissions()) {
            locate()
        } else {
            callback?.invoke(null, ParseException(PERMISSION_DENIED, "Location permission denied"))
        }
    }

    fun onStop() = locationManager.removeUpdates(listener)

    @SuppressLint("MissingPermission")
    private fun locate() {
        val providers = locationManager.getProviders(true)
        // Of the cached fixes, the one with the largest time wins. For example, a fix stamped 1000
        // ms beats one stamped 400 ms, whichever provider gave it.
        val last = providers.mapNotNull { locationManager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        when {
            last != null -> deliver(last)
            // With no cached fix, asks the first enabled provider for one update, delivered on the
            // main looper to the listener and then to deliver.
            providers.isNotEmpty() -> locationManager.requestSingleUpdate(providers[0], listener, Looper.getMainLooper())
            else -> callback?.invoke(null, ParseException(ParseException.OTHER_CAUSE, "No location provider is on"))
        }
    }

    private fun deliver(location: Location) {
        callback?.invoke(LocationResult(location.latitude, location.longitude), null)
    }

    companion object {
        const val PERMISSION_DENIED = 5360
    }
}
