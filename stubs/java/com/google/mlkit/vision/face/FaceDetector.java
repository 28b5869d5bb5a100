package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit face detection (com.google.mlkit:face-detection is not served here). It has no
 * model: it reports one face, the bounding box of the skin-toned pixels, when at least 2% of the
 * picture is skin-toned, else none. The result comes as a completed gms Task, like the library's.
 */
public class FaceDetector {
    /**
     * Never read: the performance mode changes nothing here.
     */
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        Bitmap bmp = image.getBitmapInternal();
        List<Face> faces = new ArrayList<>();
        if (bmp == null || bmp.isRecycled()) {
            return Tasks.forException(new IllegalArgumentException("InputImage has no bitmap"));
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1, skin = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = px[y * w + x];
                if (isSkin((c >> 16) & 0xff, (c >> 8) & 0xff, c & 0xff)) {
                    skin++;
                    if (x < left) left = x;
                    if (x > right) right = x;
                    if (y < top) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }
        if (skin > 0 && skin * 50L >= (long) w * h) {
            // One box spans all skin pixels, so two faces, or a face and hands, give one box
            // around all; ML Kit boxes each face.
            faces.add(new Face(new Rect(left, top, right + 1, bottom + 1)));
        }
        return Tasks.forResult(faces);
    }

    /** A common RGB skin-tone rule. */
    static boolean isSkin(int r, int g, int b) {
        int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        return r > 95 && g > 40 && b > 20 && max - min > 15 && Math.abs(r - g) > 15 && r > g && r > b;
    }
}
