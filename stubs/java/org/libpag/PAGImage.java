package org.libpag;

import android.graphics.Bitmap;

/** Stand-in for libpag's PAGImage (see PAGLayer): holds the bitmap. */
public class PAGImage {
    final Bitmap bitmap;

    private PAGImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static PAGImage FromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new PAGImage(bitmap);
    }
}
