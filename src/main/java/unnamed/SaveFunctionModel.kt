package unnamed

/** The save page's name for an [EnhanceOption]: one function offered on a saved picture. */
typealias SaveFunctionModel = EnhanceOption
