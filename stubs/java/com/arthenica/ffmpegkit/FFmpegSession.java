/*
 * Keeps the command but offers no getter for it, unlike the library's getCommand.
 */
package com.arthenica.ffmpegkit;

/** Stand-in for FFmpegKit's session (see FFmpegKit): the command and its return code. */
public class FFmpegSession {
    private final String command;
    private final ReturnCode returnCode;

    FFmpegSession(String command, ReturnCode returnCode) {
        this.command = command;
        this.returnCode = returnCode;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }
}
