/*
 * A single-method callback that carries a ParseException, which may be null.
 */
package com.fenranex.indiandating.interfaces

import com.parse.ParseException

interface SuccessCallback {
    fun success(e: ParseException?)
}
