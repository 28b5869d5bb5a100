package com.velvotec

object FaceSDKNative {

    /**
     * Runs on first access to this object, so the library is loaded before any external call.
     */
    init {
        // 加载native库
        System.loadLibrary("facedetect")
    }

    external fun FaceDetectionModelInit(faceDetectModelPath: String):Boolean

    external fun FaceDetect(inputImage: ByteArray, width: Int, height: Int, channels: Int): IntArray

    external fun FaceDetectionModelUnInit():Boolean

}
