/*
 * Polygon lasso view over the static canvasBitmap: while drawing, each touch event whose point
 * passes a bounds check is added to the static points list, and onDraw joins that list into
 * quadratic segments. A selection closes by appending startPoint and setting pathClosed, either
 * when a touch returns near the start after at least 10 points or on a lift with more than 12
 * points. resetView empties the list for a new selection. During moves, a 20 dp square around the
 * finger is copied into the static zoomBitmap. The XML constructor reads the static scaleBitmap,
 * which only the bitmap constructor assigns.
 */
package com.renvano.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class PAS_FreeCropView extends View implements View.OnTouchListener {
	/**
	 * Shared by all instances; the bitmap constructor replaces them, and scaleBitmap is half the
	 * source size in each dimension.
	 */
	static Bitmap canvasBitmap, scaleBitmap;
	public static Bitmap zoomBitmap;
	private Paint paint;
	/**
	 * Static, so each constructor call swaps in a new empty list that every instance sees.
	 */
	public static List<Point> points;
	Context context ;
	int bitWidth, bitHeight;
	int widthPixel, heightPixel;
	int zoomPosx, zoomPosy;
	int stepSize = 2;
	boolean drawing = true;
	Point startPoint = null;
	boolean hasStartPoint = false;
	Point mPoints = null;
	Paint nPaint = new Paint();
	private float mScaleFactor = 1.f;
	boolean pathClosed = false;
	boolean hovering = false;
	int start_w = 0, start_h = 0;
	int bb_w, bb_h;
	ViewGroup.LayoutParams layParams;
	Matrix matrix;
	Paint mPaint;
	Shader bitShader;
	Canvas mCanvas;
	public int d_width, d_height;
	Point pointXY;
	int iconSizePx;


	// Constructor used when the view is inflated from an XML layout
	public PAS_FreeCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		bitShader = new BitmapShader(scaleBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		mPaint = new Paint();
		mPaint.setShader(bitShader);
		pointXY = new Point();
		matrix = new Matrix();
		setOnTouchListener(this);
		points = new ArrayList<Point>();
		hasStartPoint = false;
		mCanvas = new Canvas(scaleBitmap);
	}

	@SuppressLint("NewApi")
	public PAS_FreeCropView(Context c, Bitmap bitnew) {
		super(c);
		canvasBitmap = bitnew;
		bitWidth = canvasBitmap.getWidth();
		bitHeight = canvasBitmap.getHeight();
		bb_w = canvasBitmap.getWidth();
		bb_h = canvasBitmap.getHeight();
		// Integer halving: a 1080 by 1920 source gives 540 by 960.
		scaleBitmap = Bitmap.createScaledBitmap(canvasBitmap, bitWidth / 2,
				bitHeight / 2, true);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		widthPixel = metrics.widthPixels;
		heightPixel = metrics.heightPixels;
		context = c;
		setFocusable(true);
		setFocusableInTouchMode(true);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.parseColor("#3b85fa"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(convertDpToPixel(10));
		layParams = new ViewGroup.LayoutParams(canvasBitmap.getWidth(),
				canvasBitmap.getHeight());
		setOnTouchListener(this);
		points = new ArrayList<Point>();
		hasStartPoint = false;
		bitShader = new BitmapShader(scaleBitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		matrix = new Matrix();
		mPaint = new Paint();
		mPaint.setShader(bitShader);
		pointXY = new Point();
		mCanvas = new Canvas(scaleBitmap);
		d_width = metrics.widthPixels;
		d_height = metrics.heightPixels;
		iconSizePx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 64,
				c.getResources().getDisplayMetrics());
	}

	/**
	 * Near means strictly within 3 px on both axes, so at most 2 px off for integer points: with
	 * start (100,100), (102,98) matches but (102,97) does not; fewer than 10 points never match.
	 */
	private boolean comparepoint(Point p1, Point p0) {
		if (p1.x - 3 < p0.x && p0.x < p1.x + 3 && p1.y - 3 < p0.y
				&& p0.y < p1.y + 3 && points.size() >= 10) {
			return true;
		}
		return false;
	}

	public void fillinPartofPath() {
		Point point = new Point();
		// Closes the outline by repeating the first point; throws if points is empty.
		point.x = points.get(0).x;
		point.y = points.get(0).y;
		points.add(point);
		invalidate();
	}

	public boolean getBooleanValue() {
		return pathClosed;
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(canvasBitmap, start_w,start_h, null);
		Path path = new Path();
		Point p0, p1;
		boolean first = true;
		// Steps by two: index 0 starts the path, each later even index is a control point with the
		// next odd point as its end, and a trailing even index gets a straight line. With five
		// points: move to 0, curve through 2 to 3, line to 4; point 1 is not drawn.
		for (int i = 0; i < points.size(); i += 2) {
			p0 = points.get(i);
			if (first) {
				first = false;
				path.moveTo(p0.x, p0.y);
			} else if (i < points.size() - 1) {
				p1 = points.get(i + 1);
				path.quadTo(p0.x, p0.y, p1.x, p1.y);
			} else {
				mPoints=points.get(i);
				path.lineTo(p0.x, p0.y);
			}
		}
		canvas.drawPath(path, paint);
		}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		pointXY.x = (int) event.getX();
		pointXY.y = (int) event.getY();
		// Every event type while drawing, including down and up, contributes a point if it lies
		// within x <= bitWidth and y <= bitHeight.
		if (drawing) {
			if (hasStartPoint) {
				if (comparepoint(startPoint, point)) {
					points.add(startPoint);
					drawing = false;
					pathClosed = GetValue();
				} else if (point.x <= bitWidth && point.y <= bitHeight) {
					points.add(point);
				}
			} else {
				if (point.x <= bitWidth && point.y <= bitHeight) {
					points.add(point);
				}
			}
			// The first event becomes startPoint even when it failed the bounds check and was not
			// added.
			if (!hasStartPoint) {
				startPoint = point;
				hasStartPoint = true;
			}
		}
		invalidate();

		if (event.getAction() == MotionEvent.ACTION_UP) {
			mPoints = point;
			// Lifting with more than 12 points closes the outline automatically; a lift near the
			// start was already closed by the check above.
			if (drawing && points.size() > 12
					&& !comparepoint(startPoint, mPoints)) {
				drawing = false;
				points.add(startPoint);
				pathClosed = GetValue();
			}
			if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
				hovering = true;
				invalidate();

			}
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				hovering = false;
				invalidate();
			}
		}
		int action=event.getAction();
		zoomPosx=(int) event.getX();
		zoomPosy=(int) event.getY();
		if (action == MotionEvent.ACTION_MOVE) {
	        // The 10 dp inset on every side keeps the 20 dp square inside the bitmap: at 320 dpi,
	        // 10 dp is 20 px, so a finger at (200,300) with zero offsets copies 40 by 40 px from
	        // (180,280).
	        if(zoomPosx>start_w+convertDpToPixel(10) && zoomPosy>start_h+convertDpToPixel(10) && zoomPosx<start_w+bb_w-convertDpToPixel(10) && zoomPosy<start_h+bb_h-convertDpToPixel(10) )
	        {
	        	 zoomBitmap = Bitmap.createBitmap(canvasBitmap,zoomPosx-(int)convertDpToPixel(10)-start_w, zoomPosy-(int)convertDpToPixel(10)-start_h, (int)convertDpToPixel(20), (int)convertDpToPixel(20));
	        }
	        // Afterwards zoomPosx and zoomPosy are clamped to the bitmap's rectangle on screen.
	        if(zoomPosx<start_w)zoomPosx=start_w;
	        if(zoomPosy<start_h)zoomPosy=start_h;
	        if(zoomPosx>=start_w+bb_w)zoomPosx=start_w+bb_w;
	        if(zoomPosy>=start_h+bb_h)zoomPosy=start_h+bb_h;
		}
		return true;
	}
	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		final PAS_FreeCropView cropView;

		private ScaleListener(final PAS_FreeCropView cropView) {
			super();
			this.cropView = cropView;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Multiplies the running factor and clamps it to 0.1 to 5: 4.0 times 1.5 gives 6,
			// which is stored as 5.
			cropView.mScaleFactor *= detector.getScaleFactor();
			cropView.mScaleFactor = Math.max(0.1f,
					Math.min(cropView.mScaleFactor, 5.0f));
			cropView.invalidate();
			return true;
		}
	}

	public static float convertDpToPixel(float dp) {

		Resources r = Resources.getSystem();
		// Uses densityDpi over the 160 dpi baseline, rounded: 10 dp at 480 dpi gives 30.
		float px = Math.round(dp * (r.getDisplayMetrics().densityDpi / 160f));

		return px;
	}

	public void resetView() {
		// Returns to the initial drawing state so that the next touch becomes the new startPoint;
		// the stroke colour is white from here on.
		points.clear();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		drawing = true;
		hasStartPoint = false;
		pathClosed = false;
		invalidate();
	}

	/**
	 * Always true, so pathClosed is set whenever an outline closes.
	 */
	public static boolean GetValue() {
		return true;
	}
}
