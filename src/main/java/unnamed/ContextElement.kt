/*
 * Base coroutine context element whose key is fixed by the subclass through the constructor.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

abstract class ContextElement(override val key: CoroutineContext.Key<*>) : CoroutineContext.Element
