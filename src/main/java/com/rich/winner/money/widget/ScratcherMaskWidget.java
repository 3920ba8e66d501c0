/*
 * Keeps a mutable ARGB copy of the mask image, draws it stretched over the view, and punches
 * transparent strokes into it with a CLEAR-mode paint as the finger moves. reset makes a fresh
 * copy and counts its non-transparent pixels once. Each lift or cancel recounts them and compares
 * the erased share with maxPercent. After completion the view ignores touches until reset or a new
 * image.
 */
package com.rich.winner.money.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The scratch layer over a card. It draws the mask image stretched over the view, and the finger
 * erases it with a round eraser. When the finger lifts, the erased share is counted from the
 * mask's pixels: the part of the image's non-transparent pixels that are now transparent. Once
 * it reaches maxPercent the listener's onCompleted runs, once per image.
 */
public class ScratcherMaskWidget extends View {

    private final Paint mEraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mDestRect = new Rect();
    private Bitmap mMaskImage;
    private Bitmap mMask;
    private Canvas mMaskCanvas;
    private int[] mPixels;
    private int mOpaqueCount;
    /**
     * With the default of 100, completion needs every counted pixel erased.
     */
    private int mMaxPercent = 100;
    private int mEraserSize;
    private float mLastX, mLastY;
    private boolean mCompleted;
    private EraseStatusListener mEraseStatusListener;

    public ScratcherMaskWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR sets the covered mask pixels to fully transparent rather than painting over them.
        mEraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mEraserPaint.setStyle(Paint.Style.STROKE);
        mEraserPaint.setStrokeCap(Paint.Cap.ROUND);
        mEraserPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setMaxPercent(int maxPercent) {
        // The value is compared with the whole-number erased percentage, so 60 completes once at
        // least 60% is gone.
        mMaxPercent = maxPercent;
    }

    public void setEraserSize(int eraserSize) {
        mEraserSize = eraserSize;
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        mEraseStatusListener = listener;
    }

    public void setMaskImage(Bitmap maskImage) {
        mMaskImage = maskImage;
        // The completion flag is cleared and a new working copy is made from the image.
        reset();
    }

    /**
     * Back to the whole, unscratched mask image.
     */
    public void reset() {
        mCompleted = false;
        if (mMaskImage != null) {
            if (mMask != null) {
                // The previous working copy is recycled before it is replaced; the image itself is
                // kept as the source for later resets.
                mMask.recycle();
            }
            mMask = mMaskImage.copy(Bitmap.Config.ARGB_8888, true);
            mMaskCanvas = new Canvas(mMask);
            mPixels = new int[mMask.getWidth() * mMask.getHeight()];
            // This baseline counts only the image's non-transparent pixels, so transparent corners
            // never count toward the erased share.
            mOpaqueCount = countOpaquePixels();
        }
        invalidate();
    }

    public void recycle() {
        if (mMask != null) {
            mMask.recycle();
            mMask = null;
        }
        if (mMaskImage != null) {
            // The image passed to setMaskImage is recycled too, so the caller must not use it
            // afterwards. A later reset draws nothing until a new image is set.
            mMaskImage.recycle();
            mMaskImage = null;
        }
        mMaskCanvas = null;
        mPixels = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMask != null) {
            mDestRect.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mMask, null, mDestRect, mBitmapPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before DOWN is consumed keeps the rest of the gesture from this view.
        // Zero size is refused because the scale below divides by it.
        if (mMask == null || mCompleted || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Touches are in view pixels; the mask is drawn stretched, so they are scaled to it.
        float scaleX = mMask.getWidth() / (float) getWidth();
        float scaleY = mMask.getHeight() / (float) getHeight();
        float x = event.getX() * scaleX;
        float y = event.getY() * scaleY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The finger scratches here: the pages around must not take the drag for a swipe.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The eraser width is in mask pixels and is scaled by the horizontal factor only.
                // For example, a 300px-wide view over a 600px mask turns eraser size 20 into 40.
                // The width is set only on DOWN.
                mEraserPaint.setStrokeWidth(mEraserSize * scaleX);
                mMaskCanvas.drawPoint(x, y, mEraserPaint);
                if (mEraseStatusListener != null) {
                    mEraseStatusListener.onStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move erases a round-capped segment from the last point, so fast moves leave
                // no gaps between samples.
                mMaskCanvas.drawLine(mLastX, mLastY, x, y, mEraserPaint);
                if (mEraseStatusListener != null) {
                    mEraseStatusListener.onErasing();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                checkCompleted();
                break;
            default:
                break;
        }
        // Stored after every event so the next move continues from here.
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    private void checkCompleted() {
        // A mask with no counted pixels never completes, and returning here avoids dividing by
        // zero.
        if (mOpaqueCount == 0) {
            return;
        }
        // 100L keeps the product in long for large masks. Example: 10,000 counted pixels with
        // 3,500 left give 100 × 6,500 / 10,000 = 65%.
        int erasedPercent = (int) (100L * (mOpaqueCount - countOpaquePixels()) / mOpaqueCount);
        if (erasedPercent >= mMaxPercent) {
            mCompleted = true;
            if (mEraseStatusListener != null) {
                mEraseStatusListener.onCompleted(this);
            }
        }
    }

    private int countOpaquePixels() {
        // Reads the whole mask into the reused buffer, so each lift costs one pass over width ×
        // height pixels.
        mMask.getPixels(mPixels, 0, mMask.getWidth(), 0, 0, mMask.getWidth(), mMask.getHeight());
        int count = 0;
        for (int pixel : mPixels) {
            // Only the alpha byte is tested, so any pixel that is not fully transparent counts.
            if ((pixel >>> 24) != 0) {
                count++;
            }
        }
        return count;
    }

    public interface EraseStatusListener {
        void onStart();

        void onErasing();

        void onCompleted(View view);
    }
}
