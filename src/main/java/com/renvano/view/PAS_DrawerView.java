/*
 * Freehand lasso view: touches extend path and record each point in the parallel lists pre_arX and
 * pre_arY, while onDraw paints the stroke over an offscreen bitmap and, during the first stroke, a
 * 1.5x magnifier in a top corner. After a lift, touchUp clears flag, so the next onDraw freezes
 * the stroke into pre_path and clears disable, and later touches no longer add points. With ln
 * set, onDraw draws the closing segment and builds closedPath from the recorded points. setFlag
 * restores every flag and makes a fresh bitmap so a new selection can start.
 */
package com.renvano.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvano.beachphotoeditor.PAS_FreeCropActivity_NEW;
import com.renvano.beachphotoeditor.R;

import java.util.ArrayList;

public class PAS_DrawerView extends View {
	float preX=0, preY=0;
	/**
	 * Parallel with pre_arY: index i in both lists is one recorded touch point, in view pixels.
	 */
	public ArrayList<Float> pre_arX=new ArrayList<Float>();
	public ArrayList<Float> pre_arY=new ArrayList<Float>();
	private Paint bitmapPaint;
	public Path path;
	public Path pre_path;
	 private float mX, mY;
	 /**
	  * Minimum movement in pixels, on either axis, before touchMove adopts a new point.
	  */
	 private static final float TOUCH_TOLERANCE = 14;
	 private BitmapShader mShader,mShader2;
	 Bitmap bitmap;
	 Canvas canvas1;
	 float touchX,touchY;
	 Paint paint ,paint2,paint3;
	 boolean blShader=false,pathChanged = false;
	 public Path closedPath;
	 int screenW,screenH;
	 boolean cropClick = false,disable=true,firsttime=true,flag=true;
	 public boolean ln = false;
	 Context context;
	public PAS_DrawerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		path = new Path();
		pre_path = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.parseColor("#8000aae8"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(dpToPx(context,3));
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		screenW=w;
		screenH=h;
		// Blank layer matching the view size; onDraw draws it first, so it must exist before the
		// first draw, and the magnifier branch later paints the stroke into it.
		bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}
	@Override
	protected void onDraw(Canvas canvas) {
			canvas.drawBitmap( bitmap, 0,0, bitmapPaint);
			canvas.drawPath(path, paint);
			canvas.drawPath(pre_path, paint);
			if (ln) {
				// Needs at least one recorded point; the straight line joins the last point back
				// to the first to show the closed outline.
				canvas.drawLine(pre_arX.get(0), pre_arY.get(0), 
						pre_arX.get(pre_arX.size()-1),pre_arY.get(pre_arY.size()-1), paint);
				closedPath=new Path();
				for (int i = 0; i < pre_arX.size(); i++) {
					closedPath.lineTo(pre_arX.get(i), pre_arY.get(i));
				}
				closedPath.lineTo(pre_arX.get(0), pre_arY.get(0));
				cropClick = true;
			}
			else if (blShader)
			{
				// Burning the stroke into bitmap lets paint3's shader show the line inside the
				// magnifier, on top of the image that paint2 samples.
				canvas1=new  Canvas(bitmap);
				canvas1.drawPath(path, paint);
				canvas1.drawPath(pre_path, paint);
				Bitmap circleBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.circle);
				Bitmap circleBitmap2= BitmapFactory.decodeResource(getResources(),R.drawable.circle1);
				// getResizedBitmap recycles each decoded source, so only result and result2, each
				// a square one third of the width, are used afterwards.
				Bitmap result=PAS_GifConstant.getResizedBitmap(circleBitmap, screenW/3 , screenW/3);
				Bitmap result2=PAS_GifConstant.getResizedBitmap(circleBitmap2, screenW/3, screenW/3);
				mShader = new BitmapShader(PAS_FreeCropActivity_NEW.orignal_btm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				mShader2 = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
				paint2 = new Paint();
				paint3 = new Paint();
				paint2.setShader(mShader);
				paint3.setShader(mShader2);
				Matrix matrix=new Matrix();
				matrix.reset();
				// The magnifier sits in the top-left corner unless the finger is inside the left third
				if (touchX<=0 || touchX >=screenW/3)
				{
					// Scaling 1.5x about the touch point keeps that point fixed, then the shift
					// moves it to the circle centre: with screenW 900 and a touch at (500,400),
					// the point lands at (150,150).
					matrix.postScale(1.5f, 1.5f,touchX, touchY);
					matrix.postTranslate(-(touchX-screenW/6), -(touchY-screenW/6));
					paint2.getShader().setLocalMatrix(matrix);
					paint3.getShader().setLocalMatrix(matrix);
					canvas.drawBitmap(result, 0, 0, paint2);
					canvas.drawCircle(screenW/6, screenW/6, screenW/6, paint2);
					canvas.drawCircle(screenW/6, screenW/6, screenW/6, paint3);
					canvas.drawBitmap(result2, 0, 0, paint2);
				}
				else {
					matrix.postScale(1.5f, 1.5f,touchX, touchY);
					// Same zoom, moved to the right-hand circle: with screenW 900 and a touch at
					// (200,400), the point lands at (750,150).
					matrix.postTranslate((screenW-screenW/6)-touchX, -(touchY-screenW/6));
					paint2.getShader().setLocalMatrix(matrix);
					paint3.getShader().setLocalMatrix(matrix);
					canvas.drawBitmap(result, screenW-screenW/3, 0, paint2);
					canvas.drawCircle(screenW-screenW/6, screenW/6, screenW/6, paint2);
					canvas.drawCircle(screenW-screenW/6, screenW/6, screenW/6, paint3);
					canvas.drawBitmap(result2, screenW-screenW/3, 0, paint2);
				}
				
				
			}
			if (flag) 
			{
				canvas.drawPath(path, paint);
			}
			else 
			{
				// Runs once per selection after touchUp cleared flag: the finished stroke is
				// copied into pre_path, and clearing disable stops further touches from extending
				// path.
				if (firsttime)
				{
					pre_path = new Path(path);
					firsttime=false;
				}
				disable=false;
			}
			path.computeBounds(new RectF(), true);
	}
	private void touchStart(float x, float y){
		if (disable) 
		{
			path.moveTo(x, y);
			mX = x;
			mY = y;
			pre_arX.add(x);
			pre_arY.add(y);
		}
	}
	private void touchMove(float x, float y) {
		// Small moves reuse the previous point: going from (100,100) to (105,108), both deltas are
		// under 14, so (100,100) is appended again.
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			mX = x;
			mY = y;
		}
		if (disable) 
		{
			path.lineTo(mX, mY);
			pre_arX.add(mX);
			pre_arY.add(mY);
		}
	}
	private void touchUp() {
		if (disable) 
		{
			invalidate();
		}
		// Each lift clears flag, which makes the next onDraw freeze the stroke.
		flag=false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		touchX=ev.getX();
		touchY=ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStart(touchX, touchY);
			blShader=true;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touchMove(touchX, touchY);
			if (pathChanged) 
			{
				flag=true;
				path.reset();
				preX = touchX;
				preY =touchY;
				invalidate();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touchUp();
			pathChanged=false;
			// ln makes onDraw close the outline and set cropClick, clearing blShader hides the
			// magnifier, and the activity's static isCropped is marked.
			ln=true;
			blShader=false;
			PAS_FreeCropActivity_NEW.isCropped =true;
			invalidate();
			break;
		}
		return true;
	}
	
	public static int dpToPx(Context context, int dp) {
	    // Truncates rather than rounds and uses the system display density: 3 dp at density 2.75
	    // gives 8.
	    int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	    return px;
	}
	public boolean setFlag(Context context) {
		pathChanged=false;
		flag=true;
		disable=true;
		firsttime=true;
		ln = false;
		blShader=false;
		cropClick=false;
		// The new layer is 110 dp shorter than the view; the result is always true.
		bitmap=Bitmap.createBitmap(screenW, screenH-dpToPx(context,110), Bitmap.Config.ARGB_8888);	
		return true;
	}
}
