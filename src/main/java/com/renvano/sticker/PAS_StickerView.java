/*
 * Draws one bitmap through a Matrix; touches move it, or in edit mode scale it, turn it and ask
 * for its deletion. onSizeChanged sets the starting placement once, and after that only
 * onTouchEvent changes the matrix. corners() maps the bitmap's corners through that matrix, so
 * drawing and hit tests agree on where the handles are. The owner hears of a delete tap, and of a
 * touch on the bitmap outside edit mode, through OperationListener, and switches edit mode through
 * setInEdit.
 */
package com.renvano.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap sticker drawn under a Matrix over the whole editing area. In edit mode it shows a
 * frame with a delete handle on its first corner and a resize handle, whose drag scales and turns
 * the bitmap about its centre, on the opposite one. Touches outside the bitmap and handles fall
 * through to the views below.
 */
public class PAS_StickerView extends View {

	/**
	 * onTouchEvent calls onDeleteClick for a touch on the delete handle, and onEdit for a touch on
	 * the bitmap while not in edit mode.
	 */
	public interface OperationListener {
		void onDeleteClick();

		void onEdit(PAS_StickerView stickerView);

		void onTop(PAS_StickerView stickerView);
	}

	/**
	 * The mode is chosen at ACTION_DOWN and decides how each ACTION_MOVE changes the matrix, until
	 * ACTION_UP or ACTION_CANCEL sets it back to NONE.
	 */
	private static final int NONE = 0, DRAG = 1, RESIZE = 2;
	private Bitmap mBitmap;
	private final Matrix matrix = new Matrix();
	/**
	 * centred limits the fit-and-centre placement to the first usable size, so later size changes
	 * keep the user's moves.
	 */
	private boolean isInEdit, centred;
	private OperationListener operationListener;
	private final Paint framePaint = new Paint(), deletePaint = new Paint(), resizePaint = new Paint();
	private final float handleRadius;
	private int mode = NONE;
	private float lastX, lastY;

	public PAS_StickerView(Context context) {
		super(context);
		// Example: at density 2 the handles are 24 px circles, the frame stroke is 4 px, and a
		// touch within 36 px of a handle's centre hits it.
		handleRadius = 12 * getResources().getDisplayMetrics().density;
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(handleRadius / 6);
		deletePaint.setColor(Color.RED);
		resizePaint.setColor(Color.BLUE);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		operationListener = listener;
	}

	public void setInEdit(boolean isInEdit) {
		this.isInEdit = isInEdit;
		invalidate();
	}

	/**
	 * The bitmap's corners on the view, clockwise from its left-top one.
	 */
	private float[] corners() {
		float[] pts = { 0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0,
				mBitmap.getHeight() };
		matrix.mapPoints(pts);
		return pts;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout centres the bitmap, shrunk to fit when it is larger than the view.
		if (mBitmap != null && !centred && w > 0 && h > 0) {
			// Example: a 400 by 200 bitmap in a 200 by 300 view gives scale min(1, 0.5, 1.5) = 0.5
			// and is drawn 200 by 100 at (0, 100). The bitmap must be set before the first layout;
			// otherwise this placement waits for the next size change.
			float scale = Math.min(1f, Math.min(w / (float) mBitmap.getWidth(), h / (float) mBitmap.getHeight()));
			matrix.setScale(scale, scale);
			matrix.postTranslate((w - mBitmap.getWidth() * scale) / 2, (h - mBitmap.getHeight() * scale) / 2);
			centred = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null)
			return;
		canvas.drawBitmap(mBitmap, matrix, null);
		if (isInEdit) {
			float[] c = corners();
			for (int i = 0; i < 8; i += 2)
				canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
			canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
			canvas.drawCircle(c[4], c[5], handleRadius, resizePaint);
		}
	}

	private boolean onHandle(float x, float y, float hx, float hy) {
		return Math.hypot(x - hx, y - hy) <= handleRadius * 1.5;
	}

	/**
	 * The touch is mapped back into bitmap pixels through the inverse matrix, so the test follows
	 * rotation and scale; transparent pixels inside the bounds still count as hits.
	 */
	private boolean onBitmap(float x, float y) {
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		float[] p = { x, y };
		inverse.mapPoints(p);
		return p[0] >= 0 && p[1] >= 0 && p[0] < mBitmap.getWidth() && p[1] < mBitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null)
			return false;
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			// The delete handle is checked first, so where it overlaps the bitmap a tap deletes
			// instead of dragging.
			if (isInEdit && onHandle(x, y, c[0], c[1])) {
				if (operationListener != null)
					operationListener.onDeleteClick();
				return true;
			}
			if (isInEdit && onHandle(x, y, c[4], c[5])) {
				mode = RESIZE;
			} else if (onBitmap(x, y)) {
				mode = DRAG;
				// onEdit goes out only when the sticker is not already in edit, so dragging a
				// selected sticker does not notify again.
				if (!isInEdit && operationListener != null)
					operationListener.onEdit(this);
			} else {
				// Returning false lets the gesture go to the views below.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.postTranslate(x - lastX, y - lastY);
			} else if (mode == RESIZE) {
				// Example: with the centre at (100, 100), a finger moving from (150, 100) to (100,
				// 200) doubles its distance from 50 to 100 and turns from 0 to 90 degrees. Both
				// changes are made about the centre, so the centre stays put.
				float[] centre = { mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f };
				matrix.mapPoints(centre);
				float scale = (float) (Math.hypot(x - centre[0], y - centre[1])
						/ Math.hypot(lastX - centre[0], lastY - centre[1]));
				double degrees = Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
						- Math.atan2(lastY - centre[1], lastX - centre[0]));
				matrix.postScale(scale, scale, centre[0], centre[1]);
				matrix.postRotate((float) degrees, centre[0], centre[1]);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mode = NONE;
			break;
		}
		// Every event that gets this far updates the last point, ACTION_DOWN included, so the
		// first move is measured from the touch-down point.
		lastX = x;
		lastY = y;
		return true;
	}
}
