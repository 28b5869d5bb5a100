/*
 * Resolves hostnames for OkHttp, trying the system resolver first. Only when that yields nothing
 * does it fall back to addresses built from AppConfig fields, and only for hostnames containing
 * certain fragments. Each failure posts a KeyedValue on the FlowBus channel
 * "UnknownHostException", with the name as key and the reason as value. This covers the system
 * lookup, each fallback and the whole lookup. If no address remains, the lookup throws
 * UnknownHostException.
 */
package unnamed

import com.obvinix.photo.common.FlowBus

import java.net.InetAddress
import java.net.UnknownHostException

import okhttp3.Dns

class HostResolver : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        /* 优先通过系统 DNS 解析 */
        val addresses: MutableList<InetAddress> = ArrayList()
        var ias: List<InetAddress>? = null
        // A system failure is reported and swallowed here, so the fallbacks below still run.
        try {
            ias = Dns.SYSTEM.lookup(hostname)
        } catch (e: UnknownHostException) {
            val bus = FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("UnknownHostException")
            val event = FlowBus.KeyedValue<Any?>()
            event.key = hostname
            event.value = e.message
            bus.post(event)
            LogWriter.d(e.message.toString())
            e.printStackTrace()
        }
        // A successful but empty system result also falls through to the fallbacks.
        if (!ias.isNullOrEmpty()) {
            addresses.addAll(ias)
        }
        if (addresses.isEmpty()) {
            LogWriter.d("needHost")
            // Fallback values come from AppConfig fields. Each non-empty value goes to
            // InetAddress.getByName, so it may be a literal address or another name.
            if (hostname.contains("overscore-api-local")) {
                val appConfig = AppConfig
                if (appConfig.url.isNotEmpty()) {
                    addResolvedHost(appConfig.url, addresses)
                } else {
                    addResolvedHost("192.168.50.21", addresses)
                }
            } else if (hostname.contains("material.photo-vendor.example")) {
                val appConfig = AppConfig
                // Both fields may be added, giving up to two fallback addresses in this order.
                if (appConfig.appName.isNotEmpty()) {
                    addResolvedHost(appConfig.appName, addresses)
                }
                if (appConfig.version.isNotEmpty()) {
                    addResolvedHost(appConfig.version, addresses)
                }
            } else if (hostname.contains("image-overscore-api.photo-vendor.example")) {
                val appConfig = AppConfig
                if (appConfig.token.isNotEmpty()) {
                    addResolvedHost(appConfig.token, addresses)
                }
                if (appConfig.channel.isNotEmpty()) {
                    addResolvedHost(appConfig.channel, addresses)
                }
            } else if (hostname.contains("ai-photo-vendor-us.oss.example")) {
                val appConfig = AppConfig
                if (appConfig.packageName.isNotEmpty()) {
                    addResolvedHost(appConfig.packageName, addresses)
                }
            }
            // Any other host gets no fallback address, so its lookup fails below.
        }
        StringBuilder().append("lookup: ").append(hostname)
        // No address: after the bus event and the log, the lookup throws, as okhttp's Dns asks.
        if (addresses.isEmpty()) {
            // This final event carries the fixed text "NO DNS" as its value instead of an
            // exception message.
            val bus = FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("UnknownHostException")
            val event = FlowBus.KeyedValue<Any?>()
            event.key = hostname
            event.value = "NO DNS"
            bus.post(event)
            LogWriter.d("NO Host")
            throw UnknownHostException("NO Host: $hostname")
        }
        return addresses
    }

    /**
     * Resolves one fallback host into the list. On failure, the bus event is keyed by this
     * fallback host, not by the name being looked up, and false is returned with nothing added.
     */
    fun addResolvedHost(host: String, list: MutableList<InetAddress>): Boolean {
        try {
            list.add(InetAddress.getByName(host))
            return true
        } catch (e: UnknownHostException) {
            val bus = FlowBus.obtainEventBus<FlowBus.KeyedValue<Any?>>("UnknownHostException")
            val event = FlowBus.KeyedValue<Any?>()
            event.key = host
            event.value = e.message
            bus.post(event)
            e.printStackTrace()
            return false
        }
    }
}
