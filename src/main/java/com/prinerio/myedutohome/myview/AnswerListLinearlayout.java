/*
 * List built directly from a LinearLayout's children. setAdapter clears the layout and adds one
 * full-width child per adapter item, and a tap on any child is reported with its position to the
 * OnItemClickListener. Item orientation comes from the LinearLayout settings, which this class
 * does not change.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class AnswerListLinearlayout extends LinearLayout{
	private BaseAdapter mAdapter;
	private OnItemClickListener mItemClickListener;
	
	public AnswerListLinearlayout(Context context,AttributeSet attrs){
		super(context,attrs);
		
	}
	
	public AnswerListLinearlayout(Context context){
		super(context);
		
	}
	
	/**
	 * Each child gets its own instance holding its position, its view and this layout, so the
	 * callback can say which item was tapped.
	 */
	private class mClickListener implements View.OnClickListener { 
		private int position;
		private View itemView;
		private ViewGroup parentView;
		
		public mClickListener(int position,View itemView,ViewGroup parentView){
			this.position = position;
			this.itemView = itemView;
			this.parentView = parentView;
		}
		@Override
		public void onClick(View v) { 
			// The listener is read at click time, so it may be set before or after setAdapter.
			// With none set, the tap is only logged.
			if (mItemClickListener != null) {
				mItemClickListener
						.onclick(parentView, itemView, position);
			} else {
				Log.v("未设置点击响应", "yes");
			}
		} 
	}
	/**
	 * getView is given no view to reuse, so every item view is created fresh. With an empty
	 * adapter nothing is added.
	 */
	private void createView(){
		if(mAdapter != null && mAdapter.getCount()>  0){
			for(int i=0; i<mAdapter.getCount();i++){
				View view = mAdapter.getView(i, null, this);
				view.setOnClickListener(new mClickListener(i,view,this));
				LayoutParams lp = new LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT);
				addView(view, lp); 
			} 
		}
		else{
			Log.v("适配器无效或者列表内容为0","yes");
		}
	}
	public BaseAdapter getAdapter() {
		return mAdapter;
	}
	
	/**
	 * A null adapter is ignored and the current children stay. Otherwise every child is replaced,
	 * and because no data observer is registered, later adapter changes only appear after
	 * setAdapter is called again.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if(adapter != null){
			mAdapter = adapter;
			removeAllViews();
			createView();
		}
		else{
			Log.v("无效适配器","yes");
		}

	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener){
		mItemClickListener  = itemClickListener;
	}
	
	public interface OnItemClickListener {
		void onclick(ViewGroup parentView,View clickView,int position);
	}
}
