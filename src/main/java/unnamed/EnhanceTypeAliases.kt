package unnamed

/** Older names of [EnhanceType] that numbered part files still import. */
typealias AiFunctionType = EnhanceType

typealias FunctionType = EnhanceType
