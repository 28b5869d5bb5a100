/*
 * Extension helpers that build debug labels from an object's simple class name or its identity
 * hash in hex.
 */
package unnamed

internal fun Any.simpleNameOf() = this::class.java.simpleName

internal fun Any.identityHashHex() = Integer.toHexString(System.identityHashCode(this))

/**
 * gl0 keeps its own toString; other types get the hash appended, with the class name used instead
 * if toString throws.
 */
internal fun ResumableContinuation<*>.debugString(): String = if (this is gl0)
    this.toString() else runCatching {
    "${this}@${identityHashHex()}"
}.getOrElse {
    "${this::class.java.name}@${identityHashHex()}"
}
