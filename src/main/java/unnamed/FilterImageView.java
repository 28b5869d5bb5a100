/*
 * Holds one bitmap and its own copy of a matrix, and redraws whenever either is set. onDraw paints
 * the bitmap through that matrix with smoothing, and paints nothing when the bitmap is unset or
 * recycled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

/** Image layer of the object-removal editor: the (filtered) preview bitmap drawn through the view matrix. */
public class FilterImageView extends View {
    private Bitmap filterImage;
    private final Matrix syncTotalMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public FilterImageView(Context context) {
        super(context);
    }

    public void setFilterImageView(Bitmap bitmap) { filterImage = bitmap; invalidate(); }

    public Bitmap getFilterImage() { return filterImage; }

    /**
     * Matrix.set copies the values, so later changes to the caller's matrix show only after
     * another call.
     */
    public void setSyncTotalMatrix(Matrix matrix) { syncTotalMatrix.set(matrix); invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (filterImage == null || filterImage.isRecycled()) return;
        canvas.drawBitmap(filterImage, syncTotalMatrix, paint);
    }
}
