package com.fenranex.indiandating.base

import com.fenranex.indiandating.R
import com.fenranex.indiandating.listeners.NewMessageListener
import com.parse.ParseUser
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The socket on which the server tells the running app of new messages and, for the screen in
 * front, of its other events (settings' socket_url, as the logged user). Once connected it opens
 * again 5 s after it drops, until it is forced down or the server refuses the session.
 */
class SocketDataSource {
    private val client by lazy { OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build() }
    private var socket: WebSocket? = null
    private var wanted = false

    /**
     * Does nothing while nobody is logged in or the socket is open.
     */
    @Synchronized
    fun connect() {
        val token = ParseUser.getCurrentUser()?.sessionToken ?: return
        wanted = true
        if (socket == null) {
            val request = Request.Builder().url(Application.getInstance().getString(R.string.socket_url))
                .header("X-Parse-Session-Token", token).build()
            socket = client.newWebSocket(request, listener)
        }
    }

    /**
     * A new session's socket, after a login.
     */
    fun forceConnect() {
        forceDisconnect()
        connect()
    }

    @Synchronized
    fun forceDisconnect() {
        wanted = false
        socket?.cancel()
        socket = null
    }

    @Synchronized
    private fun dropped(webSocket: WebSocket, refused: Boolean) {
        if (socket !== webSocket) return
        socket = null
        if (refused) wanted = false
        else Completable.timer(5, TimeUnit.SECONDS).subscribe { if (wanted) connect() }
    }

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val event = JSONObject(text)
            if (event.optString("type") == "newMessage") {
                NewMessageListener.instance.onNewMessage(event.getString("conversationId"))
            } else {
                AndroidSchedulers.mainThread().scheduleDirect { BaseActivity.getFront()?.onPayloadReceived(event) }
            }
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = dropped(webSocket, false)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
            dropped(webSocket, response?.code() == 401)
    }

    companion object {
        @JvmField
        val instance = SocketDataSource()

        fun getInstance() = instance
    }
}
