/*
 * FrameLayout that reports the start and end of each touch gesture to a listener, then lets normal
 * dispatch to child views proceed.
 */
package com.nornefen.passenger.maplisteners;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

	private OnTouchListener onTouchListener;

	public TouchableWrapper(Context context) {
		super(context);
	}

	public void setTouchListener(OnTouchListener listener) {
		this.onTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// With no listener set the call throws and the catch swallows it, so the event still
		// reaches the children.
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onTouchListener.onTouch();
				break;

			case MotionEvent.ACTION_UP:
				onTouchListener.onRelease();
				break;
			}
		} catch (Exception e) {

		}
		return super.dispatchTouchEvent(event);
	}

	public interface OnTouchListener {
		void onTouch();

		void onRelease();
	}

}
