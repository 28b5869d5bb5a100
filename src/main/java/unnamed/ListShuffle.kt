package unnamed

/** A shuffled copy of the list; the list itself is left as it is. */
fun <T> List<T>.shuffledCopy(): List<T> = shuffled()
