/*
 * A TextView whose touch events go to a MyMovementMethod acting on a stored Spanned once both have
 * been set through their setters; until then the normal TextView touch handling applies.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prinerio.myedutohome.tool.MyMovementMethod;

public class MyMovementMethodTextView extends TextView{
	private MyMovementMethod myMovementMethod;
	private Spanned mySpanned;
	
	public MyMovementMethodTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyMovementMethodTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyMovementMethodTextView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(myMovementMethod == null || mySpanned == null){
			return super.onTouchEvent(event);
		}
		// The stored Spanned must also implement Spannable or this cast throws ClassCastException;
		// the movement method's boolean is returned as the consumed flag.
		return myMovementMethod.onTouchEvent(this, (Spannable) mySpanned, event);
	}

	public Spanned getMySpanned() {
		return mySpanned;
	}

	public void setMySpanned(Spanned mySpanned) {
		this.mySpanned = mySpanned;
	}

	public MyMovementMethod getMyMovementMethod() {
		return myMovementMethod;
	}

	public void setMyMovementMethod(MyMovementMethod myMovementMethod) {
		this.myMovementMethod = myMovementMethod;
	}

}
