/*
 * Empty abstract generic class with no members of its own.
 */
package unnamed

abstract class ValueWrapper<T>
