/*
 * Holds the sticker bitmap and two matrices the editor supplies. Drawing applies the sub matrix
 * first and the total matrix after it, so the total transform moves the sticker's own placement.
 * Setters copy values into the held matrices. The getters hand out those same live instances, so
 * changes made through them appear only at the next redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/** Filter sticker layer of the object-removal editor: a bitmap drawn through its own matrix, then the view matrix. */
public class StickerView extends View {
    private Bitmap stickerBitmap;
    private final Matrix syncSubMatrix = new Matrix();
    private final Matrix syncTotalMatrix = new Matrix();
    private final Rect limitRect = new Rect();
    /**
     * Bitmap filtering smooths the sticker when the matrices scale it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix drawMatrix = new Matrix();

    public StickerView(Context context) {
        super(context);
    }

    public Bitmap getStickerBitmap() { return stickerBitmap; }

    public void setStickerBitmap(Bitmap bitmap) { stickerBitmap = bitmap; invalidate(); }

    public Matrix getSyncSubMatrix() { return syncSubMatrix; }

    public void setSyncSubMatrix(Matrix matrix) { syncSubMatrix.set(matrix); invalidate(); }

    public Matrix getSyncTotalMatrix() { return syncTotalMatrix; }

    public void setSyncTotalMatrix(Matrix matrix) { syncTotalMatrix.set(matrix); invalidate(); }

    public Rect getLimitRect() { return limitRect; }

    public void setLimitRect(Rect rect) { limitRect.set(rect); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so such a sticker is skipped.
        if (stickerBitmap == null || stickerBitmap.isRecycled()) return;
        drawMatrix.set(syncSubMatrix);
        drawMatrix.postConcat(syncTotalMatrix);
        canvas.drawBitmap(stickerBitmap, drawMatrix, paint);
    }
}
