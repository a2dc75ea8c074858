/*
 * A checkable tile. The constructor inflates a layout holding a background image, a number label
 * and a UbbView, and initViewStyleByState adds it once as the only child and makes a tap on it
 * call toggle. The checked state is kept in mChecked. setChecked swaps img_bg between two
 * drawables and notifies the listener, while mBroadcasting stops a nested notification when the
 * listener itself changes the state. Option text goes through setMessage, which renders UBB markup
 * with a UbbImageGetter built for the given path.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.example.UbbTool.View.UbbView;
import com.prinerio.myedutohome.myinterface.PaperClickImage;
import com.prinerio.myedutohome.tool.MyTagHandler;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

public class MyMovementMethodCheckBox extends FrameLayout implements Checkable{
	private boolean mChecked;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Background drawable ids for the checked and unchecked states, fixed in the constructor.
	 */
	private int isCheckedDrawableId;
	private int noCheckedDrawableId;
	private Context mContext;
	private View itemLayout;
	private LayoutInflater mInflater;
	private Spanned textSpanned;
	public ImageView img_bg;
	public TextView tv_showNum;
	public UbbView textView;
	private boolean mBroadcasting;// 防止监听回调中重复触发
	
	/**
	 * Last markup given to setMessage; initViewStyleByState renders it only when it is non-empty.
	 */
	private String content;
	
	public MyMovementMethodCheckBox(Context context) {
		this(context ,null);
	}
	
	public MyMovementMethodCheckBox(Context context ,AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}
	
	public MyMovementMethodCheckBox(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemLayout = mInflater.inflate(R.layout.movement_method_checkbox_layout, null);
		img_bg = (ImageView) itemLayout.findViewById(R.id.img_bg);
		tv_showNum = (TextView) itemLayout.findViewById(R.id.tv_showNum);
		textView = (UbbView) itemLayout.findViewById(R.id.checkbox_text);
		isCheckedDrawableId = R.drawable.option_btn_single_checked;
		noCheckedDrawableId = R.drawable.answer_btn_cant_be_answered;
		// content is still null here, so only the icon, the click listener and the child view are
		// set up; mChecked is false, so the unchecked drawable is shown.
		initViewStyleByState(mChecked);
	}
	
	private void initViewStyleByState(boolean isCheck){
		resetIcon(isCheck);
		if(content != null && !TextUtils.isEmpty(content)){
			textView.setOnUbbImageClickListener(new PaperClickImage(mContext));
			UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, content , textView, Constants.FILEPATH_CACHE);
			textView.setText(UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext)));
		}
		itemLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggle();
			}
		});
		// Keeps itemLayout from being added a second time if this method runs again.
		int childCount = getChildCount();
		if(childCount <= 0){
			addView(itemLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}else {
			Log.v("checkbox视图已经添加", "yes");
		}
	}

	public void setTextContent(String content){
		tv_showNum.setText(content);
	}
	
	/**
	 * Takes a color resource id, not an ARGB value.
	 */
	public void setTextColor(int color){
		tv_showNum.setTextColor(mContext.getResources().getColor(color));
	}
	
	/**
	 * setOnClickListener made itemLayout clickable; clearing that afterwards stops taps from
	 * reaching toggle, so only setChecked can change the state.
	 */
	public void setNotClickable(){
		itemLayout.setClickable(false);
	}
	
	public void resetIcon(boolean isCheck){
		if(isCheck){
			resetBackgroundDrawable(img_bg, isCheckedDrawableId);
		}else {
			resetBackgroundDrawable(img_bg, noCheckedDrawableId);
		}
	}
	
	public void setMessage(Spanned messageSpanned) {
		textSpanned = messageSpanned;
	}

	/**
	 * A null message becomes "" so UbbHtml.fromHtml always gets a string. The message is kept in
	 * content, and Fpath is passed to UbbImageGetter in place of the Constants.FILEPATH_CACHE path
	 * used in initViewStyleByState.
	 */
	public void setMessage(String message, String Fpath) {
		if (message == null) {
			message = "";
		}
		this.content = message;
		UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, message, textView, Fpath);
		textView.setText(UbbHtml.fromHtml(message, mUbbImageGetter, new MyTagHandler(mContext)));
	}
	
	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Does nothing when the value is unchanged, so the listener only hears real changes.
		if (mChecked != checked) {
			mChecked = checked;
			resetIcon(mChecked);
			// If the listener calls setChecked(false) from inside its callback, the state and icon
			// still update, but mBroadcasting is true, so the listener is not called again and the
			// recursion ends.
			if (!mBroadcasting) {
				mBroadcasting = true;
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
				}
				mBroadcasting = false;
			}
		}
	}

	@Override
	public void toggle() {
		// 这里的意思就是翻转嘛
		setChecked(!mChecked);
	}
	
	private void resetBackgroundDrawable(View targetViewm, int newBackgroundDrawableId){
		if(targetViewm != null){
			targetViewm.getBackground();
			targetViewm.setBackgroundResource(newBackgroundDrawableId);
		}
	}

	public static interface OnCheckedChangeListener{
		public void onCheckedChanged(MyMovementMethodCheckBox ck, boolean isChecked);
	}

	public OnCheckedChangeListener getmOnCheckedChangeListener() {
		return mOnCheckedChangeListener;
	}

	public void setmOnCheckedChangeListener(
			OnCheckedChangeListener mOnCheckedChangeListener) {
		this.mOnCheckedChangeListener = mOnCheckedChangeListener;
	}
}
