/*
 * Builds a stack trace element for a suspended continuation from its DebugMetadata annotation, its
 * reflectively read label field and its coroutine id. A continuation without metadata gives null,
 * and a metadata version above 1 makes check throw IllegalStateException.
 */
package unnamed

fun checkVersion(expected: Int, got: Int) {
    check(got <= expected) {
        "Debug metadata version mismatch. Expected: $expected, got $got. " +
            "Please update the Kotlin standard library."
    }
}

fun getDebugMetadata(c: BaseContinuation): DebugMetadata? =
    c.javaClass.getAnnotation(DebugMetadata::class.java)

fun getCoroutineIndex(c: BaseContinuation): Int = try {
    val field = c.javaClass.getDeclaredField("label").apply { isAccessible = true }
    val value = field.get(c) as? Int ?: return -1
    // Subtracts one to get an index into lineNumbers, so label 3 gives index 2. A missing, non-Int
    // or unreadable field gives -1.
    value - 1
} catch (e: Exception) {
    -1
}

internal fun BaseContinuation.getStackTraceElement(): StackTraceElement? {
    // Try to get debug metadata from continuation object
    val metadata = getDebugMetadata(this) ?: return null
    checkVersion(1, metadata.version)
    val i = getCoroutineIndex(this)
    // Label 0 and unreadable labels both give a negative index, which becomes line -1 instead of
    // indexing the array.
    val label = if (i < 0) -1 else metadata.lineNumbers[i]
    val id = CoroutineTags.getCoroutineId(this)
    // A known id prefixes the class name as id/className.
    val className = if (id == null) metadata.className else "$id/${metadata.className}"
    return StackTraceElement(className, metadata.methodName, metadata.fileName, label)
}
