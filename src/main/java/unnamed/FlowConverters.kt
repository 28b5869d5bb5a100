/*
 * Wraps value holders in flow adapters, each built with null as its second argument.
 */
package unnamed

public fun <T> ValueSource<T>.asStateFlowAdapter(): Flow<T> {
    return ValueSourceFlow(this, null)
}

public fun <T> MutableStateValue<T>.asSharedFlowAdapter(): ReadableValue<T> {
    return DelegatingFlow(this, null)
}
