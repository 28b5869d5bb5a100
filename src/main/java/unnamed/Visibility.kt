/*
 * Four visibility levels, declared from widest to narrowest, so ordinal follows that order.
 */
package unnamed

enum class Visibility {
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE;
}
