/*
 * Passed as the TagHandler to Html.fromHtml, as MyHtml.fromHtml accepts; its empty handleTag is
 * called for each unknown opening and closing tag and leaves the output untouched.
 */
package com.prinerio.myedutohome.tool;

import android.content.Context;
import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for exam markup. Tags that android.text.Html does not know are dropped and their
 * text is kept as it is.
 */
public class MyTagHandler implements Html.TagHandler {

	private Context mContext;

	public MyTagHandler(Context context) {
		mContext = context;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
	}
}
