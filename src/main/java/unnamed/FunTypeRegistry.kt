/*
 * Builds the fun types 1 to 10 inclusive from a range, once, and returns that same list object
 * from both the property and the getter.
 */
package unnamed

/**
 * Template fun types (the `fun_type` of a material config) this version can open; callers show
 * the version dialog for any other. 1 and 5 portrait, 3, 6 and 8 art, 2, 4, 7 and 9 video,
 * 10 banner.
 */
object FunTypeRegistry {
    val supportedFunTypes: List<Int> = (1..10).toList()

    fun getSupportedTypes(): List<Int> = supportedFunTypes
}
