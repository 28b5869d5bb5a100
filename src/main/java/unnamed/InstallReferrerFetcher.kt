/*
 * Connects to the install referrer service, reads the referrer once setup reports OK, and passes
 * it to the listener as ReferrerDetails. Every error ends in listener.onFailure: a non-OK code, an
 * exception while reading, an exception from startConnection, or a later disconnect.
 */
package unnamed

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/** Reads this install's referrer from Play's install referrer service, once per call. */
object InstallReferrerFetcher {
    fun fetchReferrer(context: Context, listener: AttributionListener) {
        // The application context is used so the client holds no Activity while the connection is
        // open.
        val client = InstallReferrerClient.newBuilder(context.applicationContext).build()
        try {
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                        listener.onFailure("response code $responseCode")
                        client.endConnection()
                        return
                    }
                    try {
                        val details = client.installReferrer
                        // The served client does not report the instant-app flag.
                        listener.onSuccess(
                            ReferrerDetails(
                                details.installReferrer,
                                details.referrerClickTimestampSeconds,
                                details.installBeginTimestampSeconds,
                                false
                            )
                        )
                    } catch (e: Exception) {
                        listener.onFailure(e.message)
                    } finally {
                        // The connection is closed after both the success path and the
                        // read-failure path; a non-OK code closes it before returning.
                        client.endConnection()
                    }
                }

                // This path reports failure without closing the client.
                override fun onInstallReferrerServiceDisconnected() {
                    listener.onFailure("service disconnected")
                }
            })
        } catch (e: Exception) {
            listener.onFailure(e.message)
        }
    }
}
