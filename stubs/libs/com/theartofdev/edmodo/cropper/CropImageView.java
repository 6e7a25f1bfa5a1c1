// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (members the app calls).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the image to crop with the crop window over it, at first the whole image. Dragging inside
 * the window moves it, dragging a corner resizes it; it stays inside the image.
 */
public class CropImageView extends ImageView {

    /** Whether rule-of-thirds lines are drawn in the crop window. */
    public enum Guidelines { ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /**
     * Null draws no guidelines; the library's view has OFF, ON_TOUCH and ON, with ON_TOUCH as its
     * default.
     */
    private Guidelines guidelines;
    /** The crop window in image pixels. */
    private final RectF window = new RectF();
    /** What a drag changes: a corner (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left), 4 the position, -1 nothing. */
    private int dragged = -1;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2f * context.getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The window starts as the whole image, while the library starts it inset from the edges
        // by a padding ratio.
        window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        super.setImageBitmap(bitmap);
    }

    /** The part of the image inside the crop window. */
    public Bitmap getCroppedImage() {
        return bitmap == null ? null
                : Bitmap.createBitmap(bitmap, (int) window.left, (int) window.top,
                        Math.max(1, (int) window.right - (int) window.left), Math.max(1, (int) window.bottom - (int) window.top));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix toImage = new Matrix();
        getImageMatrix().invert(toImage);
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        toImage.mapPoints(point);
        float x = Math.max(0, Math.min(bitmap.getWidth(), point[0]));
        float y = Math.max(0, Math.min(bitmap.getHeight(), point[1]));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float reach = toImage.mapRadius(24f * getResources().getDisplayMetrics().density);
            float[] corners = {window.left, window.top, window.right, window.top,
                    window.right, window.bottom, window.left, window.bottom};
            dragged = window.contains(x, y) ? 4 : -1;
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= reach) {
                    dragged = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged == 4) {
            window.offset(Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, x - lastX)),
                    Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, y - lastY)));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            if (dragged == 0 || dragged == 3) {
                // Each side stays at least one image pixel from the opposite side; the library
                // enforces a larger minimum crop window size.
                window.left = Math.min(x, window.right - 1);
            } else {
                window.right = Math.max(x, window.left + 1);
            }
            if (dragged < 2) {
                window.top = Math.min(y, window.bottom - 1);
            } else {
                window.bottom = Math.max(y, window.top + 1);
            }
        }
        lastX = x;
        lastY = y;
        invalidate();
        return dragged >= 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF window = new RectF(this.window);
        getImageMatrix().mapRect(window);
        window.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(window, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3f;
                float y = window.top + window.height() * i / 3f;
                canvas.drawLine(x, window.top, x, window.bottom, paint);
                canvas.drawLine(window.left, y, window.right, y, paint);
            }
        }
    }

    /**
     * A crop's outcome: the cropped image's uri, or the error that stopped it.
     */
    public static class CropResult {

        private final Uri mUri;
        private final Exception mError;

        CropResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
