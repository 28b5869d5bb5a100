/*
 * Supplies a per-thread java.util.Random through RandomStorage, so threads never share one
 * instance.
 */
package unnamed

import java.util.Random

internal class ThreadLocalRandomSource : RandomSource() {
    internal val implStorage: RandomStorage = RandomStorage()

    public override fun getJavaRandom(): Random {
        return implStorage.get()
    }
}
