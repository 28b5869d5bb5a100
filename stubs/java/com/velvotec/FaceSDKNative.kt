// Stand-in for the native face-detection SDK ("facedetect" JNI library, not available on the JVM):
// the app's JNI binding with Kotlin bodies in place of the native ones. It loads no model: a model
// directory counts as loaded when it holds a .mnn file, and FaceDetect reports one face, the bounding
// box of the skin-toned pixels, when at least 2% of the picture is skin-toned.
package com.velvotec

import java.io.File

object FaceSDKNative {

    fun FaceDetectionModelInit(faceDetectModelPath: String):Boolean =
        File(faceDetectModelPath).listFiles()?.any { it.name.endsWith(".mnn") } == true

    /** [inputImage] holds RGBA bytes; the result is [count, left, top, right, bottom, ...]. */
    fun FaceDetect(inputImage: ByteArray, width: Int, height: Int, channels: Int): IntArray {
        var left = width; var top = height; var right = -1; var bottom = -1; var skin = 0
        for (y in 0 until height) for (x in 0 until width) {
            val i = (y * width + x) * 4
            if (i + 2 >= inputImage.size) break
            val r = inputImage[i].toInt() and 0xff
            val g = inputImage[i + 1].toInt() and 0xff
            val b = inputImage[i + 2].toInt() and 0xff
            val max = maxOf(r, g, b); val min = minOf(r, g, b)
            if (r > 95 && g > 40 && b > 20 && max - min > 15 && r - g > 15 && r > b) {
                skin++
                if (x < left) left = x; if (x > right) right = x
                if (y < top) top = y; if (y > bottom) bottom = y
            }
        }
        return if (skin > 0 && skin * 50L >= width.toLong() * height) intArrayOf(1, left, top, right + 1, bottom + 1)
        else intArrayOf(0)
    }

    fun FaceDetectionModelUnInit():Boolean = true

}
