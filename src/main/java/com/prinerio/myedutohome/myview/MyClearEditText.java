/*
 * Extends ClearEditText to pass focus changes and text changes on to callbacks set from outside.
 * Each override runs the ClearEditText behavior first, then calls its listener only when one is
 * set, so with no listener only the base behavior happens.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyClearEditText extends ClearEditText {


    /**
     * Null by default, in which case focus changes are not forwarded.
     */
    IFocusChange focusChangeListener;

    public MyClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClearEditText(Context context) {
        super(context);
    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        super.onFocusChange(v, hasFocus);
        if(focusChangeListener!=null)
        {
            focusChangeListener.focusChange(hasFocus);
        }
    }

    public IFocusChange getFocusChangeListener() {
        return focusChangeListener;
    }

    public void setFocusChangeListener(IFocusChange focusChangeListener) {
        this.focusChangeListener = focusChangeListener;
    }

    public interface IFocusChange
    {
        public void focusChange(boolean hasFocus);
    }



    /**
     * Receives the same four arguments this override gets, after ClearEditText has handled them;
     * null means no forwarding.
     */
    OnTextChangedListener onTextChangedListener;
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        super.onTextChanged(s, start, count, after);
        if(onTextChangedListener!=null)
        {
            onTextChangedListener.onTextChangedMyEdit(s,start,count,after);
        }
    }

    public OnTextChangedListener getOnTextChangedListener() {
        return onTextChangedListener;
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    public interface OnTextChangedListener
    {
        public void onTextChangedMyEdit(CharSequence s, int start, int count, int after);
    }


}
