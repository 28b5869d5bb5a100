/*
 * Maps a Throwable class to a function that builds a Throwable from an optional cause. The
 * function is looked up through a ClassValue, so the result is cached per exception class.
 */
package unnamed

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

@IgnoreJRERequirement
internal object ExceptionMapper : ExceptionMapperBase() {
    private val ctorCache = object : ClassValue<(Throwable?) -> Throwable?>() {
        override fun computeValue(type: Class<*>): (Throwable?) -> Throwable? { throw AbstractMethodError() }
    }
    override fun getConstructor(type: Class<out Throwable>): (Throwable?) -> Throwable? {
        return ctorCache.get(type)
    }
}
