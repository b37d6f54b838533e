package com.renvano.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a bitmap fitted in the view under a crop window; a drag inside the window moves it and a
 * drag at a corner resizes it. The window is kept in bitmap pixels, inside the bitmap.
 */
public class PAS_CropImageView extends View {
	private Bitmap bitmap;
	private final RectF window = new RectF();
	private final Paint dimPaint = new Paint(), borderPaint = new Paint();
	private final float touchRadius;
	// 0 to 3: the corner being dragged (left-top, right-top, right-bottom, left-bottom),
	// 4: the whole window, -1: nothing.
	private int dragged = -1;
	private float lastX, lastY;

	public PAS_CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A corner counts as grabbed within 24 dp of it.
		touchRadius = 24 * density;
		dimPaint.setColor(0xaa000000);
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * density);
	}

	/**
	 * Resets the window to the whole bitmap; null leaves an empty view that ignores touches.
	 */
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		if (bm != null)
			window.set(0, 0, bm.getWidth(), bm.getHeight());
		invalidate();
	}

	/**
	 * Decodes the Uri off the UI thread, then shows it.
	 */
	public void setImageUriAsync(final Uri uri) {
		// Decoding runs on a new thread; the bitmap reaches the view only through post, on the UI
		// thread. A failed open is only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = getContext().getContentResolver().openInputStream(uri);
					final Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					post(new Runnable() {
						@Override
						public void run() {
							setImageBitmap(bm);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The pixels of the original bitmap under the window; null before any bitmap.
	 */
	public Bitmap getCroppedImage() {
		if (bitmap == null)
			return null;
		Rect r = new Rect();
		// Rounding gives whole pixels; moves keep the window inside the bitmap, so the rectangle
		// stays valid for createBitmap.
		window.round(r);
		return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
	}

	/**
	 * Bitmap to view, scaled evenly to fit and centred. It is built on each call, so drawing and
	 * touches follow the current size. E.g. 400 × 200 in 200 × 100 scales by 0.5.
	 */
	private Matrix fitMatrix() {
		Matrix m = new Matrix();
		m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		Matrix m = fitMatrix();
		canvas.drawBitmap(bitmap, m, null);
		RectF w = new RectF();
		m.mapRect(w, window);
		canvas.drawRect(0, 0, getWidth(), w.top, dimPaint);
		canvas.drawRect(0, w.bottom, getWidth(), getHeight(), dimPaint);
		canvas.drawRect(0, w.top, w.left, w.bottom, dimPaint);
		canvas.drawRect(w.right, w.top, getWidth(), w.bottom, dimPaint);
		canvas.drawRect(w, borderPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		Matrix m = fitMatrix();
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF w = new RectF();
			m.mapRect(w, window);
			float[] corners = { w.left, w.top, w.right, w.top, w.right, w.bottom, w.left, w.bottom };
			// Corners are tested after the inside test, so a press near a corner resizes even
			// inside the window.
			dragged = w.contains(x, y) ? 4 : -1;
			for (int i = 0; i < 4; i++) {
				if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) < touchRadius)
					dragged = i;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// View pixels per bitmap pixel: at scale 0.5 a 10 px finger move is 20 bitmap pixels.
			float scale = m.mapRadius(1f);
			float dx = (x - lastX) / scale, dy = (y - lastY) / scale;
			// The window stays wide enough to be taken by its middle, away from its corners.
			float min = 2 * touchRadius / scale;
			// Each axis is clamped so the whole window stays inside the bitmap; its size never
			// changes here.
			if (dragged == 4) {
				window.offset(Math.max(-window.left, Math.min(dx, bitmap.getWidth() - window.right)),
						Math.max(-window.top, Math.min(dy, bitmap.getHeight() - window.bottom)));
			} else if (dragged >= 0) {
				// A dragged edge stays inside the bitmap and at least min from the opposite edge,
				// e.g. 2 × 24 / 0.5 = 96 bitmap pixels at density 1.
				if (dragged == 0 || dragged == 3)
					window.left = Math.max(0, Math.min(window.left + dx, window.right - min));
				else
					window.right = Math.min(bitmap.getWidth(), Math.max(window.right + dx, window.left + min));
				if (dragged < 2)
					window.top = Math.max(0, Math.min(window.top + dy, window.bottom - min));
				else
					window.bottom = Math.min(bitmap.getHeight(), Math.max(window.bottom + dy, window.top + min));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragged = -1;
			break;
		}
		// Kept on every event, so each move is measured from the previous one.
		lastX = x;
		lastY = y;
		return true;
	}
}
