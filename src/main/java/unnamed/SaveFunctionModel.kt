package unnamed

/** The save page's name for an [EnhanceOption]: one function offered on a saved picture. */
typealias SaveFunctionModel = EnhanceOption

/** The picture the function shows and works on. */
var EnhanceOption.currentPath: String
    get() = imagePath
    set(value) { imagePath = value }

var EnhanceOption.path: String
    get() = imagePath
    set(value) { imagePath = value }

/** The picture compared against. */
var EnhanceOption.oldPath: String
    get() = sourcePath
    set(value) { sourcePath = value }

val EnhanceOption.type: EnhanceType get() = enhanceType

/** Whether the function may be used without an unlock. */
var EnhanceOption.isUnlocked: Boolean
    get() = status
    set(value) { status = value }

var EnhanceOption.locked: Boolean
    get() = status
    set(value) { status = value }
