/*
 * An ImageView drawn through its own Matrix. onLayout resets the matrix so the drawable fits the
 * view, centred. The ScaleGestureDetector then multiplies the matrix by each pinch factor around
 * the fingers' focus point.
 */
package com.example.rockstone;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A full-screen picture that two fingers zoom. Each layout starts it fitted to the view and centred.
 */
public class ZoomableImageView extends ImageView {
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector detector;

	public ZoomableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With the MATRIX scale type the view draws with the matrix passed to setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// postScale builds on the current matrix, so successive pinch steps multiply: two
				// steps of 1.1 give 1.21.
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getDrawable() != null) {
			// Every layout pass overwrites the matrix, so any zoom is lost when the view is laid
			// out again.
			matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new RectF(0, 0, right - left, bottom - top), Matrix.ScaleToFit.CENTER);
			setImageMatrix(matrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning true for every event keeps the gesture stream coming to the detector, and
		// touches do not reach the view's own click handling.
		return true;
	}
}
