/*
 * A replacement span that draws nothing and only reserves width pixels, 0 until setWidth is
 * called, while keeping the formula kind so the view can choose which margin to apply.
 */
package com.example.UbbTool.Util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/**
 * Blank space beside a formula. Its width is set by the UbbView that shows the text.
 */
public class FormulaMarginSpan extends ReplacementSpan {
	private int kind;
	private int width;

	public FormulaMarginSpan(int kind) {
		this.kind = kind;
	}

	public int getKind() {
		return kind;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		// Copying the paint's own metrics into fm keeps the line height unchanged by the span.
		if (fm != null) {
			paint.getFontMetricsInt(fm);
		}
		return width;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
	}
}
