/*
 * Builds a full-screen, focusable popup from a fixed layout, with the popup animation style and a
 * transparent background drawable. Callers reach the inflated content through getPopView to find
 * its children and attach listeners.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralrafen.yjeduforparent.R;

public class SelectPhonePopuoWindow extends PopupWindow {
	
    private Context         mContext;
    private View popView;
	
    public SelectPhonePopuoWindow(Context context){
    	this.mContext = context; 
    	init();
    }
    
    private void init(){
		// Inflated with no parent, so the root's own layout attributes are not applied; the window
		// size set below governs instead.
		popView = LayoutInflater.from(mContext).inflate(
				R.layout.view_select_phone_popuowindow, null);
		setContentView(popView);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);

        setAnimationStyle(R.style.PopupStyle);

        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.transparent));

        this.setBackgroundDrawable(dw);
    }
    
    public View getPopView(){
    	return popView;
    }
    
}
