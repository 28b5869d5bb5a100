/*
 * Opens a zip4j archive by path or File; extract unpacks every entry into destination.
 */
package unnamed

import java.io.File
import net.lingala.zip4j.ZipFile

/** A zip file (zip4j) read and written by the object-removal screens. */
class ZipArchive : ZipFile {
    constructor(path: String) : super(path)
    constructor(file: File) : super(file)

    fun extract(destination: String) = extractAll(destination)
}
