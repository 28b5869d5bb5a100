/*
 * Only isSuccess reads the value; the library's getValue and isCancel are absent here.
 */
package com.arthenica.ffmpegkit;

/** Stand-in for FFmpegKit's ReturnCode (see FFmpegKit): 0 is success. */
public class ReturnCode {
    public static final int SUCCESS = 0;
    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == SUCCESS;
    }
}
