package com.renvano.textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvano.beachphotoeditor.PAS_EditorActivity;

/**
 * A text on the editor's picture that a drag moves. While touched it shows a frame and a close
 * control in its top-right corner; a tap performs its click and a double tap opens the editor's
 * text dialog on it.
 */
public class PAS_TextArt extends TextView {

	public interface OnCloseListener {
		void close();
	}

	private OnCloseListener onCloseListener;
	private final GestureDetector gestureDetector;
	private final Paint framePaint = new Paint(), closePaint = new Paint();
	private final float closeRadius;
	private float lastX, lastY;

	public PAS_TextArt(final Context context) {
		super(context);
		closeRadius = 10 * getResources().getDisplayMetrics().density;
		// Two radii of padding leave room for the frame, drawn one radius in, and for the close
		// circle on its corner: 10 dp radius, 20 dp padding.
		int padding = (int) (2 * closeRadius);
		setPadding(padding, padding, padding, padding);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(closeRadius / 5);
		closePaint.setColor(Color.RED);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The view must be created with PAS_EditorActivity as its context; any other
				// context throws here.
				PAS_EditorActivity editor = (PAS_EditorActivity) context;
				editor.quotetext = PAS_TextArt.this;
				editor.showEditTextDialog();
				return true;
			}
		});
	}

	public void setOnCloseListner(OnCloseListener listener) {
		onCloseListener = listener;
	}

	public void setColorText(int color) {
		setTextColor(color);
	}

	/**
	 * Places the text in the middle of its parent.
	 */
	public void setLocation() {
		// The centring rule needs a RelativeLayout parent; translation from earlier drags stays on
		// top of it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
	}

	public void disableAll() {
		setSelected(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isSelected()) {
			canvas.drawRect(closeRadius, closeRadius, getWidth() - closeRadius, getHeight() - closeRadius, framePaint);
			canvas.drawCircle(getWidth() - closeRadius, closeRadius, closeRadius, closePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a press while selected can close, within 1.5 radii of the circle's centre; the view
		// leaves its parent before the listener is told.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isSelected()
				&& Math.hypot(event.getX() - (getWidth() - closeRadius), event.getY() - closeRadius) <= 1.5 * closeRadius) {
			((ViewGroup) getParent()).removeView(this);
			if (onCloseListener != null)
				onCloseListener.close();
			return true;
		}
		gestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Raw screen coordinates are used because the view's own coordinates shift with the
			// translation being set.
			setTranslationX(getTranslationX() + event.getRawX() - lastX);
			setTranslationY(getTranslationY() + event.getRawY() - lastY);
		}
		lastX = event.getRawX();
		lastY = event.getRawY();
		// After a tap the editor's click listener has taken every frame off: this one shows again.
		setSelected(true);
		return true;
	}
}
