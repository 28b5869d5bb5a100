package unnamed

import com.google.gson.Gson
import com.obvinix.photo.chain.task.Task
import com.obvinix.photo.chain.task.TaskResponse
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.java_websocket.client.WebSocketClient
import org.java_websocket.drafts.Draft_6455
import org.java_websocket.handshake.ServerHandshake

/**
 * WebSocket progress handler.
 *
 */
class WebSocketProgressHandler : RequestHandler() {

    // WebSocket client for communication
    private var webSocket: WebSocketClient? = null

    // Holds the current task response from the WebSocket connection
    private var taskResponse: TaskResponse? = null

    // Handles the task request by establishing a WebSocket connection
    override fun handleRequest(
        params: BaseModel2,
        callback: EventCallback?
    ) {
        // A new scope on the default dispatcher
        CoroutineScope(Dispatchers.Default).launch {
            // The task request is sent from onOpen only after this connection opens; progress and
            // results then arrive through onMessage.
            val wsUrl = ApiClient.backendUrl("wss://image-api.example/api/progressbar")

            // Initialize WebSocket client
            webSocket = object : WebSocketClient(URI.create(wsUrl), Draft_6455()) {

                // Handle WebSocket close event
                override fun onClose(
                    code: Int,
                    reason: String?,
                    remote: Boolean
                ) {
                    // Handle task status scenarios
                    val status = taskResponse?.getData()?.getStatus() ?: run {
                        // taskResponse is only set by onMessage, so with no parsed message there is no
                        // status to act on; report -3006 and drop the client.
                        callback?.onVolume(-3006)
                        disconnect()
                        return
                    }

                    when {
                        // Network issues scenario
                        !com.blankj.utilcode.util.NetworkUtils.isConnected() ||
                                !com.blankj.utilcode.util.AppUtils.isAppForeground() -> {
                            // The network check runs before the status checks, so lost
                            // connectivity reports -3004 even when the last status was 3.
                            callback?.onVolume(-3004)
                            disconnect()
                        }
                        // Task failed scenario
                        status == 3 -> {
                            // onMessage reports status 3 and clears the field before this close.
                            if (webSocket != null) callback?.onVolume(-3005)
                            disconnect()
                        }
                        // onMessage already calls disconnect() on status 1, so nothing more is done here.
                        status == 1 -> {
                            // Handled in onMessage
                        }
                        // Reconnect for any other status
                        else -> {
                            // The call goes through the field: once disconnect() has cleared it,
                            // reconnect() is skipped but onStop is still reported.
                            CoroutineScope(Dispatchers.Default).launch {
                                webSocket?.reconnect()
                                callback?.onStop()
                            }
                        }
                    }
                }

                // Handle WebSocket error event
                override fun onError(ex: Exception) {
                    callback?.onVolume(-3003)
                    disconnect()
                }

                // Handle incoming WebSocket messages
                override fun onMessage(message: String?) {
                    // The text is built but not logged
                    StringBuilder().append("onMessage: webSocket message ").append(message)

                    // Pending state: report the name and close
                    if (isPending()) {
                        // The pending check comes before parsing, so the message is dropped and
                        // taskResponse keeps its previous value.
                        setPending(false)
                        callback?.onName(params.getName())
                        disconnect()
                        return
                    }

                    // A null message is ignored; a null or unlisted status replaces taskResponse
                    // but triggers no callback.
                    message?.let {
                        // Parse task response from JSON message
                        taskResponse = Gson().fromJson(it,
                            object : com.google.gson.reflect.TypeToken<TaskResponse>() {}.type)

                        when (taskResponse?.getData()?.getStatus()) {
                            // Task failed scenario
                            3 -> {
                                callback?.onVolume(-3001)
                                disconnect()
                            }
                            // Progress update
                            2, 0 -> {
                                // Progress 0 reports onComplete instead of onIndex; a null
                                // progress passes the check below and reports onIndex(0).
                                val progress = taskResponse?.getData()?.getProgress()
                                if (progress != 0) {
                                    callback?.onIndex(progress ?: 0)
                                } else {
                                    callback?.onComplete()
                                }
                            }
                            // Task succeeded scenario
                            1 -> {
                                // Only the first info entry is used; an empty list or a null url
                                // reports -3002.
                                val taskUrl = taskResponse?.getData()?.getInfo()?.firstOrNull()?.getUrl()
                                if (taskUrl != null) {
                                    // A null task id is passed on as an empty string.
                                    callback?.onPair(taskUrl, params.getTaskId() ?: "")
                                    disconnect()
                                } else {
                                    callback?.onVolume(-3002)
                                    disconnect()
                                }
                            }
                        }
                    }
                }

                // Handle WebSocket open event
                override fun onOpen(handshakeData: ServerHandshake) {
                    // Pending state: report the name and close
                    if (isPending()) {
                        // While pending, no task is sent and onRelease is not called.
                        setPending(false)
                        callback?.onName(params.getName())
                        disconnect()
                        return
                    }

                    // The task JSON is sent and onRelease reported only when isOpen is true.
                    if (webSocket?.isOpen == true) {
                        val taskParamMap =
                            if (params is ItemState) {
                                // Only ItemState supplies a label; any other params send an empty
                                // label.
                                Gson().toJson(
                                    Task(params.getTaskId(),
                                        1,
                                        params.label)
                                )
                            } else {
                                Gson().toJson(Task(params.getTaskId(), 1, ""))
                            }
                        // The text is built but not logged
                        StringBuilder().append("onOpen: webSocket Seed ").append(taskParamMap)
                        webSocket?.send(taskParamMap)
                        callback?.onRelease()
                    }
                }
            }

            // Connect the WebSocket client
            try {
                // On InterruptedException onPause is not reported and the coroutine ends; other
                // exceptions are not caught here.
                webSocket?.connectionLostTimeout = 6000
                webSocket?.connectBlocking()
                callback?.onPause()
            } catch (interruptedException: InterruptedException) {
                interruptedException.printStackTrace()
            }
        }
    }

    // Disconnect the WebSocket client
    fun disconnect() {
        // Clearing the field turns later calls into no-ops, including repeat calls from the
        // handlers above.
        webSocket?.close()
        webSocket = null
    }
}
