/*
 * Image view that drives its own Matrix. fitImage resets it so the whole picture is centred; pinch
 * and double-tap scale it through zoomBy, and drags translate it. After every change, applyMatrix
 * pulls the picture back inside the view. fitScale, taken at each fit, is the lower bound for
 * zooming and MAX_ZOOM times it is the upper bound.
 */
package com.jaldevex.bolimenhu.widget.imagezoomview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：先按控件大小居中显示整张图，两指捏合缩放，双击在原大和放大两倍之间切换，
 * 放大后单指拖动。
 */
public class GestureImageView extends ImageView {
	private static final float MAX_ZOOM = 4f;
	private final Matrix matrix = new Matrix();
	/** 图片整张显示时的缩放比例 */
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw with the matrix set here rather than its own
		// fitting.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				matrix.postTranslate(-dx, -dy);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% margin absorbs float error, so a picture that has just been fitted is not
				// taken as zoomed in.
				if (currentScale() > fitScale * 1.01f) {
					fitImage();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event; drags and double taps are ignored while a pinch is
		// in progress, so the two don't fight.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always true, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/** 整张图居中显示 */
	private void fitImage() {
		Drawable d = getDrawable();
		// setImageDrawable can be reached from the ImageView constructor before matrix is
		// assigned. No size, or no intrinsic size, also leaves the fit for later, when
		// onSizeChanged or a new drawable calls again.
		if (matrix == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.setRectToRect(src, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		fitScale = currentScale();
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only the x scale is read; the fit and the zoom always scale both axes equally, so it
		// stands for both.
		return values[Matrix.MSCALE_X];
	}

	/** 以 (x, y) 为中心缩放，比例限制在整张显示到放大 MAX_ZOOM 倍之间 */
	private void zoomBy(float factor, float x, float y) {
		// Example: with fitScale 0.5, current 1.8 and factor 2, 3.6 is capped at 2.0, so the
		// factor applied becomes 2.0 / 1.8, about 1.11.
		float target = Math.max(fitScale, Math.min(currentScale() * factor, fitScale * MAX_ZOOM));
		factor = target / currentScale();
		matrix.postScale(factor, factor, x, y);
		applyMatrix();
	}

	/** 不让图片被拖出控件：比控件小的方向居中，比控件大的方向不留空白 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(matrix);
	}

	private static float shift(float start, float end, int size) {
		// Smaller than the view, the picture is centred: 300 wide at left 50 in a 500 view shifts
		// by 50 to left 100.
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		// Larger than the view, a gap on the leading side is closed first; otherwise the trailing
		// edge is pulled to the view edge, so left -400 and right 400 in a 500 view shift by 100.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
