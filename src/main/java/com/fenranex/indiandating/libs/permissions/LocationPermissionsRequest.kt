/*
 * Names the two location permissions and checks them against the application instance, so no
 * activity is needed for the check. Any one granted makes hasPermissions true.
 */
package com.fenranex.indiandating.libs.permissions

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.fenranex.indiandating.base.Application

object LocationPermissionsRequest {
    val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * True when the app may read the position, precise or approximate.
     */
    @JvmStatic
    fun hasPermissions(): Boolean =
        PERMISSIONS.any { ContextCompat.checkSelfPermission(Application.instance, it) == PackageManager.PERMISSION_GRANTED }
}
