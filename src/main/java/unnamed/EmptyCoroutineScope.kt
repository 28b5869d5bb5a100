package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Every read yields the same EmptyContext; the scope holds no state.
 */
object EmptyCoroutineScope : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = EmptyContext

}
