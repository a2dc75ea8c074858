/*
 * A TextView that assigns the formula margin widths to FormulaMarginSpans whenever text is set,
 * and turns taps on ImageSpans into callbacks. Styled attributes set colors, size, per-line
 * padding, the two margins and optional markup. Touch handling remembers the picture hit at
 * ACTION_DOWN in touchedImageSpan and reports a click only if ACTION_UP lands on that same span.
 */
package com.example.UbbTool.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import com.example.UbbTool.Util.FormulaMarginSpan;
import com.example.UbbTool.Util.UbbHtml;
import com.ralrafen.yjeduforparent.R;

/**
 * TextView for text made by UbbHtml. Formulas get the marginOfEQ / marginOfLatex space on both
 * sides, and a tap on a picture is reported with the picture's src to the UbbImageClickListener.
 * Other touches are left to TextView (and so to the parent, e.g. an option row).
 */
public class UbbView extends TextView {

	public interface UbbImageClickListener {
		void onClick(String src);
	}

	private UbbImageClickListener mUbbImageClickListener;

	private int marginOfEQ;

	private int marginOfLatex;

	/**
	 * The picture under the finger at ACTION_DOWN.
	 */
	private ImageSpan touchedImageSpan;

	public UbbView(Context context) {
		this(context, null);
	}

	public UbbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UbbView);
		if (a.hasValue(R.styleable.UbbView_bgColor)) {
			setBackgroundColor(a.getColor(R.styleable.UbbView_bgColor, 0));
		}
		if (a.hasValue(R.styleable.UbbView_fontColor)) {
			setTextColor(a.getColor(R.styleable.UbbView_fontColor, 0));
		}
		if (a.hasValue(R.styleable.UbbView_fontSize)) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.UbbView_fontSize, 0));
		}
		// Space above and below every line: the first line's top and the last line's bottom
		// become padding, the rest is added between lines.
		int linePaddingTop = a.getDimensionPixelSize(R.styleable.UbbView_linePaddingTop, 0);
		int linePaddingBottom = a.getDimensionPixelSize(R.styleable.UbbView_linePaddingBottom, 0);
		// With linePaddingTop 4 and linePaddingBottom 6, every line gets 10 px of extra spacing,
		// while the view's top padding grows by 4 and its bottom padding by 6.
		if (linePaddingTop + linePaddingBottom > 0) {
			setLineSpacing(linePaddingTop + linePaddingBottom, 1f);
			setPadding(getPaddingLeft(), getPaddingTop() + linePaddingTop, getPaddingRight(), getPaddingBottom() + linePaddingBottom);
		}
		marginOfEQ = a.getDimensionPixelSize(R.styleable.UbbView_marginOfEQ, 0);
		marginOfLatex = a.getDimensionPixelSize(R.styleable.UbbView_marginOfLatex, 0);
		String text = a.getString(R.styleable.UbbView_text);
		a.recycle();
		// The text is set only after both margins are read, because setText copies them into the
		// formula spans.
		if (text != null) {
			setText(UbbHtml.fromHtml(text, null, null));
		}
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if (text instanceof Spanned) {
			// Widths are set before super.setText so the new layout measures the spans at their
			// margin; any kind other than FORMULA_EQ gets marginOfLatex.
			for (FormulaMarginSpan span : ((Spanned) text).getSpans(0, text.length(), FormulaMarginSpan.class)) {
				span.setWidth(span.getKind() == UbbHtml.FORMULA_EQ ? marginOfEQ : marginOfLatex);
			}
		}
		super.setText(text, type);
	}

	public void setFontColor(int color) {
		setTextColor(color);
	}

	public void setOnUbbImageClickListener(UbbImageClickListener listener) {
		mUbbImageClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mUbbImageClickListener != null) {
			ImageSpan imageSpan = findImageSpan(event);
			int action = event.getAction();
			// Returning true on a down over a picture claims the gesture, so the move, up and
			// cancel events that follow come here.
			if (action == MotionEvent.ACTION_DOWN) {
				touchedImageSpan = imageSpan;
				if (imageSpan != null) {
					return true;
				}
			} else if (touchedImageSpan != null) {
				if (action == MotionEvent.ACTION_UP && imageSpan == touchedImageSpan) {
					mUbbImageClickListener.onClick(imageSpan.getSource());
				}
				if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					touchedImageSpan = null;
				}
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The picture drawn at the touch point, or null.
	 */
	private ImageSpan findImageSpan(MotionEvent event) {
		Layout layout = getLayout();
		if (layout == null || !(getText() instanceof Spanned)) {
			return null;
		}
		// Converts to layout coordinates: a touch at x 100 with total left padding 20 and no
		// scroll gives 80.
		int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
		int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
		int line = layout.getLineForVertical(y);
		Spanned text = (Spanned) getText();
		for (ImageSpan span : text.getSpans(layout.getLineStart(line), layout.getLineEnd(line), ImageSpan.class)) {
			int start = text.getSpanStart(span);
			// Only spans whose start lies on the touched line are measured, since
			// getPrimaryHorizontal of a start on another line would give a position on that line.
			if (layout.getLineForOffset(start) == line) {
				float left = layout.getPrimaryHorizontal(start);
				// The hit range runs from the span's left edge over the drawable's width: left 50
				// and width 40 accept x from 50 to 90, so x 80 hits.
				if (x >= left && x <= left + span.getDrawable().getBounds().width()) {
					return span;
				}
			}
		}
		return null;
	}
}
