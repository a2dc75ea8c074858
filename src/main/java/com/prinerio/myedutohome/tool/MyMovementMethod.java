/*
 * Maps down and up events from view coordinates to a text offset and handles them itself when a
 * TouchableSpan covers that offset; every other event goes to LinkMovementMethod, so links keep
 * working.
 */
package com.prinerio.myedutohome.tool;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that first gives a tap to the TouchableSpan under the finger (e.g. the
 * MyTouchableSpan of a picture). Other touches behave as in LinkMovementMethod.
 */
public class MyMovementMethod extends LinkMovementMethod {

	private static MyMovementMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new MyMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			// Moves the touch into layout coordinates: x = 120 in a view with 20px left padding
			// and no scroll lands at x = 100 in the text.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			// Spans covering the offset under the finger; only the first one found gets the event.
			TouchableSpan[] spans = buffer.getSpans(off, off, TouchableSpan.class);
			if (spans.length != 0) {
				// The span acts on the lift of the finger; the press is only claimed.
				if (action == MotionEvent.ACTION_UP) {
					spans[0].onTouch(widget, event);
				}
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
