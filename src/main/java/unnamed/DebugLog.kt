/*
 * Derives log tags from an owner's class and routes text either to logcat or to the file log; most
 * of the methods that take an owner only return the tag and write nothing. Logger and LogUtils
 * name this same object, and logTag and the TAG extension reach the same tag function.
 */
package unnamed

import android.util.Log

/**
 * Debug tags: a tag is the simple class name of its owner. Called with a text, [log] writes the
 * line to the file log ([LogWriter]); called with an owner it only gives the owner's tag.
 */
object DebugLog {
    /**
     * A Class gives its own simple name, and any other object gives its class's simple name. When
     * that name is empty, as for an anonymous class, the text after the last dot of the full name
     * is used instead, so an anonymous object in unnamed.Foo gives Foo$1.
     */
    fun tag(owner: Any?): String = when (owner) {
        null -> "null"
        is Class<*> -> owner.simpleName
        else -> owner.javaClass.simpleName.ifEmpty { owner.javaClass.name.substringAfterLast('.') }
    }

    fun tagOf(owner: Any?): String = tag(owner)

    fun log(message: String) = LogWriter.log(message)

    /**
     * The overload is chosen by argument type: a String goes to the file log, while any other
     * value, including a null literal, only returns its tag.
     */
    fun log(owner: Any?): String = tag(owner)

    /** A line of an SDK behaviour, to logcat under its tag. */
    fun log(behavior: DebugLogBehavior, tag: String, message: String) {
        // The message is prefixed with the behavior's toString and a colon.
        Log.d(tag, "$behavior: $message")
    }

    fun print(owner: Any?): String = tag(owner)

    fun finish(owner: Any?): String = tag(owner)

    fun logFragment(owner: Any?): String = tag(owner)

    fun onFragmentPause(owner: Any?): String = tag(owner)

    fun logScope(owner: Any?): String = tag(owner)

    fun logClick(owner: Any?): String = tag(owner)

    fun debug(message: String) {
        Log.d("DebugLog", message)
    }

    /** Logcat under the owner's tag. */
    fun using(owner: Any?): TaggedLog = TaggedLog(tag(owner))

    /**
     * The tag is fixed when the object is created, and using builds a new one on each call.
     */
    class TaggedLog(val tag: String) {
        fun d(message: String) = Log.d(tag, message)

        fun i(message: String) = Log.i(tag, message)
    }
}

/** Older names of [DebugLog]. */
typealias Logger = DebugLog

typealias LogUtils = DebugLog

fun logTag(owner: Any?): String = DebugLog.tag(owner)
/**
 * Computed on every read, not cached.
 */
val Any.TAG: String get() = DebugLog.tag(this)

/** Logcat error line of a failed save-page upload, under the owner's tag. */
fun Any.logError() = Log.e(TAG, "upload error")
