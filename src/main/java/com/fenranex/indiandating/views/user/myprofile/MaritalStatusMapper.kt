/*
 * Maps a selector index to a stored marital status constant in the order single, divorced,
 * widowed. Any other index yields an empty string.
 */
package com.fenranex.indiandating.views.user.myprofile

import com.fenranex.indiandating.models.UserInfo

object MaritalStatusMapper : (Int) -> String {

    override fun invoke(i: Int): String {
        return maritalStatusForIndex(i)
    }

    fun maritalStatusForIndex(i: Int): String = when (i) {
        0 -> UserInfo.MARITAL_STATUS_SINGLE
        1 -> UserInfo.MARITAL_STATUS_DIVORCED
        2 -> UserInfo.MARITAL_STATUS_WIDOWED
        else -> ""
    }

}
