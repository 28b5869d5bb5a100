/*
 * Three gear levels; THIRD_GEAR has ordinal 1, not 2.
 */
package unnamed

enum class Gear {
    FIRST_GEAR, THIRD_GEAR, CUSTOM_GEAR
}
