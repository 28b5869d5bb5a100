/*
 * Holds one value and pushes each change to the registered callbacks on the main thread. The many
 * set and post methods are aliases of setValue, and the key methods are aliases of setKey. A new
 * listener does not get the current value, only later ones.
 */
package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Value that a loading screen listens to: each new value goes to every listener on the main
 * thread. [key] names the event bus channel a listener cancels through.
 */
class LoadingDialog<T>(initial: T) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<(T) -> Unit>()
    private var current: T = initial

    /**
     * Renamed on the JVM because the property's own setter would clash with the setKey function
     * below.
     */
    @set:JvmName("assignKey")
    var key: String? = null

    val value: T get() = current

    fun listen(listener: (T) -> Unit) {
        listeners.add(listener)
    }

    fun observe(listener: (T) -> Unit) = listen(listener)

    /** Drops every listener. */
    fun release() = listeners.clear()
    fun setOnChange(listener: (T) -> Unit) = listen(listener)
    fun setOnChangeListener(listener: (T) -> Unit) = listen(listener)
    fun setResultCallback(listener: (T) -> Unit) = listen(listener)

    fun setValue(value: T) {
        current = value
        // Dispatch uses a snapshot, so listeners added or removed mid-pass don't disturb it, and a
        // background post reaches exactly the listeners present at the call.
        val targets = listeners.toList()
        if (Looper.myLooper() == Looper.getMainLooper()) {
            targets.forEach { it(value) }
        } else {
            // Off the main thread, current changes at once but callbacks run later, so value can
            // show the new value first.
            mainHandler.post { targets.forEach { it(value) } }
        }
    }

    fun post(value: T) = setValue(value)
    fun send(value: T) = setValue(value)
    fun update(value: T) = setValue(value)
    fun setProgress(value: T) = setValue(value)
    fun postProgress(value: T) = setValue(value)
    fun postStatus(value: T) = setValue(value)
    fun setState(value: T) = setValue(value)
    fun updateState(value: T) = setValue(value)
    fun updateStatus(value: T) = setValue(value)
    fun complete(value: T) = setValue(value)
    fun f(value: T) = setValue(value)

    fun setKey(key: String) {
        this.key = key
    }

    fun setEventKey(key: String) = setKey(key)
    fun setCancelKey(key: String) = setKey(key)
    fun setBusKey(key: String) = setKey(key)
    fun register(key: String) = setKey(key)
    fun bindEvent(key: String) = setKey(key)
}
