/*
 * A photo's id with its full and thumbnail URLs, either possibly null.
 */
package com.fenranex.indiandating.base.cloud.models

class PhotoModel(val id: String, val originalUrl: String?, val thumbnailUrl: String?)
