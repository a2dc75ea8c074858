/*
 * Rewrites UBB tags to HTML with an ordered list of regex rules, then parses the result with
 * android.text.Html, wrapping the caller's tag handler so formula tags are caught first. Each
 * formula tag, opening or closing, becomes one space covered by a FormulaMarginSpan, so a formula
 * ends up flanked by two spans whose width the showing view assigns later.
 */
package com.example.UbbTool.Util;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import org.xml.sax.XMLReader;

/**
 * Turns question markup into styled text. The markup is HTML (p, br, b, i, u, sub, sup, font, img)
 * that may also carry UBB tags; the UBB tags are rewritten to HTML first and the result goes
 * through android.text.Html. Formulas ([EQ]..[/EQ], [latex]..[/latex]) keep their text and get a
 * FormulaMarginSpan on each side, which UbbView widens to its marginOfEQ / marginOfLatex.
 */
public class UbbHtml {

	/**
	 * UBB pattern and its HTML replacement, applied in order, ignoring case.
	 */
	private static final String[][] UBB_TO_HTML = {
		{"\\[img\\](.*?)\\[/img\\]", "<img src=\"$1\">"},
		{"\\[color=([#\\w]+)\\]", "<font color=\"$1\">"},
		{"\\[/color\\]", "</font>"},
		{"\\[br\\]", "<br>"},
		{"\\[(/?)(b|i|u|s|sub|sup|p)\\]", "<$1$2>"},
		{"\\[(/?)eq\\]", "<$1ubbeq>"},
		{"\\[(/?)latex\\]", "<$1ubblatex>"},
	};

	public static final int FORMULA_EQ = 0;
	public static final int FORMULA_LATEX = 1;

	public static CharSequence fromHtml(String markup, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
		return Html.fromHtml(toHtml(markup), imageGetter, new FormulaTagHandler(tagHandler));
	}

	private static String toHtml(String markup) {
		String html = markup;
		for (String[] rule : UBB_TO_HTML) {
			// The (?i) prefix makes each rule ignore case, so [EQ]x[/EQ] and [eq]x[/eq] both
			// become <ubbeq>x</ubbeq>.
			html = html.replaceAll("(?i)" + rule[0], rule[1]);
		}
		return html;
	}

	/**
	 * Marks the two ends of a formula and hands every other unknown tag to the caller's handler.
	 */
	private static class FormulaTagHandler implements Html.TagHandler {
		private Html.TagHandler otherTagHandler;

		public FormulaTagHandler(Html.TagHandler otherTagHandler) {
			this.otherTagHandler = otherTagHandler;
		}

		@Override
		public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
			// Runs for both the opening and the closing tag: <ubbeq>x</ubbeq> yields " x " with
			// one span on each space, so the margins sit on both sides of the formula.
			if (tag.equalsIgnoreCase("ubbeq") || tag.equalsIgnoreCase("ubblatex")) {
				int kind = tag.equalsIgnoreCase("ubbeq") ? FORMULA_EQ : FORMULA_LATEX;
				int start = output.length();
				output.append(' ');
				output.setSpan(new FormulaMarginSpan(kind), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (otherTagHandler != null) {
				otherTagHandler.handleTag(opening, tag, output, xmlReader);
			}
		}
	}
}
