package unnamed

/**
 * Four-argument function type. R is covariant, so it appears only as the return value.
 */
interface Function4<P1, P2, P3, P4, out R> : Function<R> {
    /** Invokes the function with the specified arguments. */
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
