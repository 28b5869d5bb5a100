/*
 * TimeRange hands its start and end fractions unchanged to the export library's time range.
 */
package unnamed

import com.dalnonia.videoediting.VideoExport

/** Filters a video export takes: [TimeRange] keeps a part of the video, as fractions of its duration. */
object VideoFilter {
    class TimeRange(start: Float, end: Float) : VideoExport.TimeRange(start, end)
}
