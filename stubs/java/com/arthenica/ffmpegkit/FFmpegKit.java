/*
 * ReturnCode.isSuccess is false for every session made here, whereas the library's session carries
 * ffmpeg's real exit code.
 */
package com.arthenica.ffmpegkit;

/**
 * Stand-in for FFmpegKit (com.arthenica:ffmpeg-kit-* is not served here, and its native ffmpeg can't
 * run on the JVM): no command is run, each session ends with a failure return code.
 */
public class FFmpegKit {
    public static FFmpegSession execute(String command) {
        return new FFmpegSession(command, new ReturnCode(1));
    }
}
