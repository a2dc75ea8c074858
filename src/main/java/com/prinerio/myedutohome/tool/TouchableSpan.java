/*
 * Abstract text span whose subclasses set how the spanned text is painted and handle touch events
 * on it; UpdateAppearance marks it as a span that changes appearance on redraw.
 */
package com.prinerio.myedutohome.tool;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;
import android.view.MotionEvent;
import android.view.View;

public abstract class TouchableSpan extends CharacterStyle implements UpdateAppearance {
    public TouchableSpan() {
    }

    public abstract void updateDrawState(TextPaint textPaint);

    public abstract boolean onTouch(View widget, MotionEvent event);
}
