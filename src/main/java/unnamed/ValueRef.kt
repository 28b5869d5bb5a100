package unnamed

/** A mutable holder shared between the seed-save callbacks, so later reassignments are seen. */
class ValueRef<T>(var value: T)
