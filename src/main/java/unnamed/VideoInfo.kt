/*
 * Mutable holder for a video's metadata. Every field starts as null until it is assigned, and
 * toString prints all eight fields by name, including the null ones.
 */
package unnamed

class VideoInfo {
    var duration: Double? = null
    var frameRate: Double? = null
    var totalFrames: Long? = null
    var rotation: Int? = null
    var width: Long? = null
    var height: Long? = null
    var videoCodec: String? = null
    var audioCodec: String? = null
    override fun toString(): String {
        return "VideoInfo(duration=$duration, frameRate=$frameRate, totalFrames=$totalFrames, rotation=$rotation, width=$width, height=$height, videoCodec=$videoCodec, audioCodec=$audioCodec)"
    }
}
