/*
 * Names the supported video container formats as uppercase extension strings.
 */
package unnamed

object VideoFormats {
    val supportedFormats = listOf("MP4", "MOV", "TS", "AVI", "MKV")
}
