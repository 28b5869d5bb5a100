package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/**
 * Stand-in for ML Kit's InputImage (ML Kit face detection is not served here): holds the bitmap
 * for the stand-in FaceDetector. Only the members the app calls.
 */
public class InputImage {
    private final Bitmap bitmap;
    /**
     * Never applied: unlike ML Kit, detection sees the bitmap unrotated.
     */
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
