package com.fenranex.indiandating.base

import com.apollographql.apollo.ApolloClient
import com.fenranex.indiandating.R
import com.parse.ParseUser
import io.reactivex.Single
import okhttp3.OkHttpClient

/**
 * The GraphQL client. Each request carries the caller's Parse session and portal, which the
 * server reads to act as that user in that portal.
 */
object BaseGraphql {

    fun apollo(): Single<ApolloClient> {
        return Application.instance.portalAsync.map { portal ->
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val request = chain.request().newBuilder().header("X-Portal-Id", portal.objectId)
                ParseUser.getCurrentUser()?.sessionToken?.let { request.header("X-Parse-Session-Token", it) }
                chain.proceed(request.build())
            }.build()

            ApolloClient.builder()
                .serverUrl(Application.instance.getString(R.string.graphql_url))
                .okHttpClient(client)
                .build()
        }
    }
}
