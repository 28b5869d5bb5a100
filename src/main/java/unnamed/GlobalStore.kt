/*
 * Holds one shared, insertion-ordered string-keyed map. The instance getter creates the store on
 * first read, so it never yields null, and requireInstance's assertion always holds.
 */
package unnamed

class GlobalStore {
    val values: MutableMap<String, Any> = LinkedHashMap<String, Any>()

    fun put(key: String, value: Any) {
        values.put(key, value)
    }

    companion object {
        // created on first access
        var instance: GlobalStore? = null
            get() {
                if (field == null) {
                    field = GlobalStore()
                }
                return field
            }
            private set

        @Synchronized
        fun requireInstance(): GlobalStore {
            return instance!!
        }
    }
}
