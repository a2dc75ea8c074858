/*
 * fromHtml copies the Html.fromHtml result into a SpannableStringBuilder so spans can be added,
 * then lays a MyTouchableSpan over the exact range of each ImageSpan, carrying that image's
 * source.
 */
package com.prinerio.myedutohome.tool;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * android.text.Html for exam markup, with every picture also marked by a MyTouchableSpan so that
 * MyMovementMethod opens it when tapped.
 */
public class MyHtml {

	private Context mContext;

	public MyHtml(Context context) {
		mContext = context;
	}

	public Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		SpannableStringBuilder spanned = new SpannableStringBuilder(Html.fromHtml(source, imageGetter, tagHandler));
		for (ImageSpan imageSpan : spanned.getSpans(0, spanned.length(), ImageSpan.class)) {
			// EXCLUSIVE_EXCLUSIVE keeps text later inserted at the picture's edges out of the
			// span; the ImageSpan stays, so the picture still draws.
			spanned.setSpan(new MyTouchableSpan(mContext, imageSpan.getSource()), spanned.getSpanStart(imageSpan),
					spanned.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanned;
	}
}
