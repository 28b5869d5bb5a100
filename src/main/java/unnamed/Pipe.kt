package unnamed

/**
 * Combines p30 and jv2 for element type E and adds no members.
 */
interface Pipe<E> : p30, jv2<E> {
}
