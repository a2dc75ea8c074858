/*
 * Shows a subject name in a TextView with a background color chosen by the first subject keyword
 * found in the text, after removing "任课老师" from it.
 */
package com.prinerio.myedutohome.utils;

import android.content.res.Resources;
import android.text.Html;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.ralrafen.yjeduforparent.R;

public class BackgroudSwithColorUtil {
	/**
	 * Resources are fetched once when the class loads, so MyApp's context must already exist on
	 * first use.
	 */
	private static Resources resources =MyApp.getContext().getResources();
	
	/**
	 * 设置列表上的名称模块显示不同的科目背景，并且去除任课老师字符
	 */
	public static void setTextViewBackGroud(TextView textview,String str){
		// A null view, null text or "" leaves the view unchanged.
		if(textview!=null){
			if(str!=null&&!str.equals("")){
				
				// Keywords are tested in this order and the first match wins, so "语文数学" gets
				// language_color. Text with no keyword gets rests_color.
				if(str.contains("语文")){
					setTextParameter(str, textview, R.color.language_color);
				}else if(str.contains("数学")){
					setTextParameter(str, textview, R.color.math_color);
				}else if(str.contains("英语")){
					setTextParameter(str, textview, R.color.English_color);
				}else if(str.contains("物理")){
					setTextParameter(str, textview, R.color.physics_color);	
				}else if(str.contains("化学")){
					setTextParameter(str, textview, R.color.chemistry_color);	
				}else if(str.contains("生物")){
					setTextParameter(str, textview, R.color.biology_color);	
				}else if(str.contains("地理")){
					setTextParameter(str, textview, R.color.geography_color);				
				}else if(str.contains("历史")){
					setTextParameter(str, textview, R.color.history_color);
				}else if(str.contains("政治")){
					setTextParameter(str, textview, R.color.political_color);					
				}else {
					setTextParameter(str, textview, R.color.rests_color);					
				}					
			}
		
		}
	}

	private static void setTextParameter(String strs, TextView textview,int color) {
		if(strs.contains("任课老师")){
			// replace removes every occurrence.
			strs=strs.replace("任课老师", "");
		}
		// The text is rendered through Html.fromHtml, so tags in it are interpreted rather than
		// shown.
		textview.setText(Html.fromHtml(MyTextUtils.getString(strs)));		
		textview.setBackgroundColor(resources.getColor(color)); 		
	}
}
