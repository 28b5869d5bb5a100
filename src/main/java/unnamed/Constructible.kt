/*
 * Declares a type that reports an arity and an optional name and builds a MainCoroutineDispatcher
 * from a list of other Constructible values, possibly failing with reflection exceptions.
 */
package unnamed

import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.MainCoroutineDispatcher

interface Constructible {

    val arity: Int

    val name: String?

    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class,
    )
    fun newInstance(args: List<Constructible>): MainCoroutineDispatcher

}
