/*
 * A latitude and longitude pair as the server returns it.
 */
package com.fenranex.indiandating.base.cloud.models

class LocationModel(val latitude: Double, val longitude: Double)
