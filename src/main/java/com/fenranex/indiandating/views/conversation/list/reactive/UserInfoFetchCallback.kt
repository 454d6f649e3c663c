/*
 * Callback for the user info refetch after a new-match push; it ignores both the result and the
 * error.
 */
package com.fenranex.indiandating.views.conversation.list.reactive

import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.indiandating.models.UserInfo

object UserInfoFetchCallback : GetCallback<UserInfo> {
    override fun done(result: UserInfo?, e: ParseException?) {

    }
}
