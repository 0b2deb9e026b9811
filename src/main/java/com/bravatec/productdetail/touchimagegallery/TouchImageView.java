/*
 * ImageView that shows one bitmap scaled to fit, then lets the user pan, zoom between 1x and 3x
 * and fling it through a single Matrix. onMeasure fits the bitmap and derives the letterbox
 * offsets, fit size and overflow that TouchImageListener and translate use. translate clamps each
 * move so the image never leaves its allowed range, then recomputes the edge flags that
 * GalleryViewPager reads to decide swipes. onDraw continues a fling after release, decaying it by
 * 10% per frame.
 */
package com.bravatec.productdetail.touchimagegallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class TouchImageView extends AppCompatImageView {
    private final Context context;

    /**
     * The matrix that is drawn; every gesture edits it with post operations and then applies it
     * with setImageMatrix.
     */
    final Matrix drawMatrix;

    final Matrix prevMatrix;
    final PointF lastTouch, midPoint, downPoint;
    final PointF velocity;
    /**
     * 0 means idle, 1 a one-finger drag and 2 a two-finger pinch, as set by TouchImageListener.
     */
    int touchMode;
    float currentZoom;
    float flingFactor = 0.0f;
    float prevDistance = 1.0f;
    /**
     * transX and transY cache the matrix translation; overflowX and overflowY are how far the
     * zoomed fitted image extends past the view; fitWidth and fitHeight are the image size at 1x.
     */
    float transX, transY, overflowX, overflowY, fitWidth, fitHeight;
    float viewWidth, viewHeight;
    long lastTapTime = 0, lastFlingTime = 0;
    boolean released = false;
    public boolean atLeftEdge = false, atRightEdge = false;
    private final float minZoom = 1.0f, maxZoom = 3.0f;
    private float[] matrixValues;
    private float imageWidth, imageHeight;
    /**
     * Half of the letterbox gap left when the image is fitted at 1x.
     */
    private float offsetX, offsetY;

    public TouchImageView(Context context) {
        super(context);
        this.drawMatrix = new Matrix();
        this.prevMatrix = new Matrix();
        this.touchMode = 0;
        this.lastTouch = new PointF();
        this.midPoint = new PointF();
        this.downPoint = new PointF();
        this.currentZoom = this.minZoom;
        this.velocity = new PointF(0.0f, 0.0f);
        this.atLeftEdge = false;
        this.atRightEdge = false;
        super.setClickable(true);
        this.context = context;
        init();
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.drawMatrix = new Matrix();
        this.prevMatrix = new Matrix();
        this.touchMode = 0;
        this.lastTouch = new PointF();
        this.midPoint = new PointF();
        this.downPoint = new PointF();
        this.currentZoom = this.minZoom; 
        this.velocity = new PointF(0.0f, 0.0f);
        this.atLeftEdge = false;
        this.atRightEdge = false;
        super.setClickable(true);
        this.context = context;
        init();
    }

    /**
     * Clamps a requested move so translation stays between -overflow and 0 on each axis. When the
     * zoomed image is narrower than the view only vertical movement is kept, and when it is
     * shorter only horizontal. Example: overflowX 1800, transX -1700 and x = -300 becomes x =
     * -100, stopping exactly at the right edge.
     */
    final void translate(float x, float y) {
        float fitWidthZoom = Math.round(this.fitWidth * this.currentZoom);
        float fitHeightZoom = Math.round(this.fitHeight * this.currentZoom);
        loadMatrixValues();
        if (fitWidthZoom < this.viewWidth) {
            if (this.transY + y > 0.0f) {
                y = -this.transY;
            } else if (this.transY + y < (-this.overflowY)) {
                y = -(this.transY + this.overflowY);
            }
            x = 0.0f;
        } else if (fitHeightZoom < this.viewHeight) {
            if (this.transX + x > 0.0f) {
                x = -this.transX;
            } else if (this.transX + x < (-this.overflowX)) {
                x = -(this.transX + this.overflowX);
            }
            y = 0.0f;
        } else {
            if (this.transX + x > 0.0f) {
                x = -this.transX;
            } else if (this.transX + x < (-this.overflowX)) {
                x = -(this.transX + this.overflowX);
            }
            if (this.transY + y > 0.0f) {
                y = -this.transY;
            } else if (this.transY + y < (-this.overflowY)) {
                y = -(this.transY + this.overflowY);
            }
        }
        this.drawMatrix.postTranslate(x, y);
        updateEdgeFlags();
    }

    private void init() {
        // This placeholder transform is replaced by onMeasure.
        this.drawMatrix.setTranslate(1.0f, 1.0f);
        this.matrixValues = new float[9];
        setImageMatrix(this.drawMatrix);
        // MATRIX scale type makes the ImageView draw with drawMatrix instead of its own scaling.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new TouchImageListener(this));
    }

    final void updateEdgeFlags() {
        loadMatrixValues();
        // Example at 3x with fitWidth 960 and viewWidth 1080: fitWidthZoom is 2880, so transX
        // -1800 gives 1800 + 1080 - 2880 = 0 and sets atRightEdge. A transX above -10 sets
        // atLeftEdge instead; the two flags are never both true.
        float fitWidthZoom = Math.round(this.fitWidth * this.currentZoom);
        this.atRightEdge = false;
        this.atLeftEdge = false;
        float edgeMargin = 10.0f;
        if ((-this.transX) < edgeMargin) {
            this.atLeftEdge = true;
        } else if (Math.abs(((-this.transX) + this.viewWidth) - fitWidthZoom) < edgeMargin) {
            this.atRightEdge = true;
        }
    }

    /**
     * Overflow is the zoomed view size minus the view size, less the zoomed letterbox. Example:
     * view 1080 wide, offsetX 60, zoom 3 gives 3240 - 1080 - 360 = 1800, which equals 2880 - 1080.
     * At 1x the result is -2 * offsetX.
     */
    final void computeOverflow() {
        this.overflowX = (this.viewWidth * this.currentZoom) - this.viewWidth;
        this.overflowX -= (this.offsetX * 2.0f) * this.currentZoom;
        this.overflowY = (this.viewHeight * this.currentZoom) - this.viewHeight;
        this.overflowY -= (this.offsetY * 2.0f) * this.currentZoom;
    }

    final void loadMatrixValues() {
        // Indexes 2 and 5 of the 3x3 value array hold the X and Y translation.
        this.drawMatrix.getValues(this.matrixValues);
        this.transX = this.matrixValues[2];
        this.transY = this.matrixValues[5];
    }

    public final boolean isAtMinZoom() {
        return this.currentZoom == this.minZoom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.released) {
            float deltaX = this.velocity.x * this.flingFactor;
            float deltaY = this.velocity.y * this.flingFactor;
            // A fling step larger than the view is dropped without applying anything. Otherwise
            // flingFactor shrinks by 10% each frame until both steps fall under 0.1 px.
            if (deltaX > this.viewWidth || deltaY > this.viewHeight) {
                return;
            }
            this.flingFactor *= 0.9f;
            if (Math.abs(deltaX) >= 0.1d || Math.abs(deltaY) >= 0.1d) {
                translate(deltaX, deltaY);
                setImageMatrix(this.drawMatrix);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = (float) MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = (float) MeasureSpec.getSize(heightMeasureSpec);
        // imageWidth and imageHeight come from setImageBitmap, so a bitmap must be set before
        // measuring. The smaller ratio fits the whole image: view 1080x1920 with a 500x1000 image
        // gives scale 1.92, drawn size 960x1920, offsetX 60 and offsetY 0.
        float scale = Math.min(this.viewWidth / this.imageWidth, this.viewHeight / this.imageHeight);
        this.drawMatrix.setScale(scale, scale);
        setImageMatrix(this.drawMatrix);
        // Each measure pass resets zoom to 1 and rebuilds the matrix, so any zoom or pan in
        // progress is discarded.
        this.currentZoom = this.minZoom;
        this.offsetY = this.viewHeight - (this.imageHeight * scale);
        this.offsetX = this.viewWidth - (this.imageWidth * scale);
        this.offsetY /= 2.0f;
        this.offsetX /= 2.0f;
        this.drawMatrix.postTranslate(this.offsetX, this.offsetY);
        this.fitWidth = this.viewWidth - (this.offsetX * 2.0f);
        this.fitHeight = this.viewHeight - (this.offsetY * 2.0f);
        computeOverflow();
        setImageMatrix(this.drawMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap imageBitmap) {
        super.setImageBitmap(imageBitmap);
        // The bitmap size is kept for the next onMeasure; the bitmap must not be null.
        this.imageWidth = (float) imageBitmap.getWidth();
        this.imageHeight = (float) imageBitmap.getHeight();
    }
}
