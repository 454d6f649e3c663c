/*
 * Maps a selector index to a stored looking-for constant: 0 is stable relationship, 1 is
 * friendship and 2 is fun. Any other index maps to NONE, for example 3, the "rather not specify"
 * option.
 */
package com.fenranex.indiandating.views.user.myprofile

import com.fenranex.indiandating.models.UserInfo

object LookingForMapper : (Int) -> String {

    override fun invoke(i: Int): String {
        return lookingForForIndex(i)
    }

    fun lookingForForIndex(i: Int): String = when (i) {
        0 -> UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP
        1 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP
        2 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
        else -> UserInfo.LOOKING_FOR_RELATIONSHIP_NONE
    }

}
