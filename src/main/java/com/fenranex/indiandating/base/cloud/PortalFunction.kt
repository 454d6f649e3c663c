package com.fenranex.indiandating.base.cloud

import com.fenranex.indiandating.base.Application
import com.parse.FunctionCallback
import com.parse.ParseCloud
import io.reactivex.Single

/**
 * Calls a Parse cloud function for the logged user in the current portal: the server acts through
 * the user's UserInfo of the portal sent as portalId.
 */
internal fun <T> portalFunction(name: String, vararg params: Pair<String, Any?>): Single<T> =
    Application.instance.portalAsync.flatMap { portal ->
        Single.create<T> { emitter ->
            ParseCloud.callFunctionInBackground(name, hashMapOf("portalId" to portal.objectId, *params), FunctionCallback<T> { result, e ->
                if (e == null) emitter.onSuccess(result) else emitter.onError(e)
            })
        }
    }
