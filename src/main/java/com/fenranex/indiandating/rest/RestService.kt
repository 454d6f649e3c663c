/*
 * Sends form-encoded POST requests to one endpoint and returns the response body as an RxJava
 * Single. Subclasses build the payload and can chain getIdFromData to read an "id" from the JSON
 * reply. post builds the form body. call runs the request synchronously, and non-success statuses
 * or IO errors become error signals.
 */
package com.fenranex.indiandating.rest

import com.fenranex.indiandating.R
import com.fenranex.indiandating.base.Application
import io.reactivex.Single
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Each subclass passes its endpoint path, which is appended to the base query URL of the settings.
 * The client is built on the first request.
 */
open class RestService(path: String) {
    private val url: String = Application.instance.getString(R.string.rest_base_url) + path
    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun post(payload: HashMap<String, String>): Single<String> {

        // Each map entry is added to a single FormBody.Builder. An empty map yields an empty form
        // body.
        val requestBody = payload
                .entries
                .fold(FormBody.Builder(), { builder, item ->
                    builder.add(item.key, item.value)
                }).build()

        val request = Request.Builder().url(url).post(requestBody).build()
        // The whole body is read into a String, which consumes the response. A missing body
        // becomes an error signal instead of a null value.
        return call(request).flatMap { response ->
            val body: String? = response.body()?.string()

            if (body == null) {
                Single.error<String>(Exception("Response is null"))
            } else {
                Single.just(body)
            }
        }
    }

    private fun call(request: Request): Single<Response> {
        // defer holds back the blocking execute() until subscription, so the request runs on the
        // subscriber's scheduler rather than on the thread that called post.
        return Single.defer {
            try {
                val response = client
                        .newCall(request)
                        .execute()

                if (response.isSuccessful) {
                    return@defer Single.just(response)
                } else {
                    // The failed response is closed here because it is not passed downstream. The
                    // error carries the HTTP status message.
                    response.close()
                    return@defer Single.error<Response>(Exception(response.message()))
                }

            } catch (e: IOException) {
                return@defer Single.error<Response>(e)
            } catch (e: Exception) {
                return@defer Single.error<Response>(e)
            }
        }
    }

    protected fun getIdFromData(data: String): Single<String> {
        try {
            val jsonObject = JSONObject(data)
            // If the "id" key is missing, getString throws JSONException, and the catch below
            // turns it into an error Single.
            return jsonObject.getString("id")?.let { id ->
                Single.just(id)
            } ?: Single.error(Exception("Id is null"))
        } catch (e: JSONException) {
            return Single.error(e)
        } catch (e: Exception) {
            return Single.error(e)
        }
    }
}
