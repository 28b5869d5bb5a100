/*
 * Holds one shared LifeTime reference, null until some code assigns it.
 */
package unnamed

class InstanceHolder {

    companion object {
        var instance: LifeTime? = null
    }
}
