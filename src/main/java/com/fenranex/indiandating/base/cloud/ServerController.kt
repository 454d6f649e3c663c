/*
 * Asks the getServerTime cloud function for the server's clock. Single.create makes the call only
 * when subscribed, and Parse's callback ends it with the date or the error.
 */
package com.fenranex.indiandating.base.cloud

import com.parse.FunctionCallback
import com.parse.ParseCloud
import io.reactivex.Single
import java.util.Date

object ServerController {

    /**
     * The server's current time.
     */
    fun time(): Single<Date> {
        return Single.create { emitter ->
            ParseCloud.callFunctionInBackground("getServerTime", HashMap<String, Any>(), FunctionCallback<Date> { date, e ->
                if (e == null) emitter.onSuccess(date) else emitter.onError(e)
            })
        }
    }
}
