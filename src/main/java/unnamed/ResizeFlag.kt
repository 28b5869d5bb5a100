package unnamed

/** Switches handed to a collector: [enabled] loads the banner, [autoFit] fits the upload to size. */
class ResizeFlag(var enabled: Boolean = true, var autoFit: Boolean = true)
