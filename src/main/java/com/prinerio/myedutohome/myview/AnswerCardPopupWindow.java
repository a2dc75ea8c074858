/*
 * Full-screen popup answer card that shows an exam name above a grid of question entries supplied
 * by ExamReportAdapter. Tapping a grid entry closes the popup and broadcasts a request to switch
 * to that question. The back button only closes the popup, and the upload button forwards to a
 * listener the caller sets. Day or night colours are swapped on the main and title containers
 * through setWatchMode, and refeshData makes the adapter rebuild its items.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.ExamReportAdapter;
import com.ralrafen.yjeduforparent.R;

public class AnswerCardPopupWindow extends PopupWindow {
	/**
	 * Starts as true, matching the day colours the layout is assumed to have, so only a change of
	 * mode triggers a recolour.
	 */
	private boolean currentWatchMode=true;
    private String examTitleString;
    private TextView examNameTextView;
    private Button upLoadButton;
    private GridView examReportGridView;
    private ExamReportAdapter mExamReportAdapter;//展示答题报告的适配器
    private LayoutInflater mInflater;
    private Context mContext;
    private View backButton;
    private UploadButtonClickListener mUploadButtonClickListener;
    private LinearLayout mainContrain;
    private RelativeLayout titleContrain;
    /**
     * Created at field initialisation, so it already exists when init hands it to the adapter.
     */
    private ExamReportItemClickListener mExamReportItemClickListener = new	ExamReportItemClickListener();
    private MyClickListener myClickListener = new MyClickListener();
    public interface UploadButtonClickListener{
    	public void onClick();
    }
	private class ExamReportItemClickListener implements ExamReportAdapter.ReportItemClickListener{

		@Override
		public void onItemClick(String questionType, int questionIndex,
				int questionNumber) {
			
			//发送广播切换当前题目
			if(AnswerCardPopupWindow.this.isShowing()){
				AnswerCardPopupWindow.this.dismiss();
			}
			// Any receiver must read these exact keys. Note that questionNumber travels under the
			// key "parentIndex" and questionType under "parentType".
			Intent requestIntent = new Intent();
			requestIntent.setAction("com.prinerio.changeCurrentPage");
			requestIntent.putExtra("parentType", questionType);
			requestIntent.putExtra("questionIndex", questionIndex);
			requestIntent.putExtra("parentIndex", questionNumber);
			mContext.sendBroadcast(requestIntent);
		}
		
	}
	public AnswerCardPopupWindow(Context context,String examNameString) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null name becomes an empty string, so the title view is never given null.
		if(examNameString == null ){
			examNameString = "";
		}
		examTitleString = examNameString;
		init();
	}
	
	/**
	 * Must run after mInflater is set in the constructor. The content view is attached before
	 * sizing, and FILL_PARENT on both axes makes the popup cover its whole anchor area.
	 */
	private void init(){
		View view = mInflater.inflate(R.layout.popupwindow_answer_card_layout, null);
		mainContrain = (LinearLayout) view.findViewById(R.id.main_contrain);
		titleContrain  = (RelativeLayout) view.findViewById(R.id.title_contrain);
		backButton = view.findViewById(R.id.back_button);
		examNameTextView = (TextView) view.findViewById(R.id.tv_ChildExamName);
		examReportGridView = (GridView) view.findViewById(R.id.gv_showNum);
		upLoadButton = (Button) view.findViewById(R.id.btn_uploadResult);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focusable so the popup receives focus and key input while shown.
		setFocusable(true);
		examNameTextView.setText(examTitleString);
		backButton.setOnClickListener(myClickListener);
		upLoadButton.setOnClickListener(myClickListener);
		mExamReportAdapter = new ExamReportAdapter(mContext);
		mExamReportAdapter.setmReportItemClickListener(mExamReportItemClickListener);
		examReportGridView.setAdapter(mExamReportAdapter);
	}
	/**
	 * Call this after the data the adapter reads has changed. buildData rebuilds the items, then
	 * notifyDataSetChanged makes the grid redraw them.
	 */
	public void refeshData(){
		if(mExamReportAdapter!=null){
			mExamReportAdapter.buildData();
			mExamReportAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Only a real change recolours. For example, calling setWatchMode(true) right after
	 * construction does nothing, while setWatchMode(false) switches both containers to the night
	 * colours and stores false.
	 */
	public void setWatchMode(boolean isDaytime){
		if (currentWatchMode != isDaytime) {
			currentWatchMode = isDaytime;
			if (currentWatchMode) {
				Resources mResources = mContext.getResources();
				resetBackgroundColor(mainContrain,
						mResources.getColor(R.color.white));
				resetBackgroundColor(titleContrain,
						mResources.getColor(R.color.titler_bar_bg));
			} else {
				Resources mResources = mContext.getResources();
				resetBackgroundColor(mainContrain,
						mResources.getColor(R.color.exam_nighttime_bg_color));
				resetBackgroundColor(titleContrain,
						mResources.getColor(R.color.exam_nighttime_title_bar_bg_color));
			}
		}
	}
	
	/**
	 * One shared listener tells the two buttons apart by view id; other ids fall through with no
	 * effect.
	 */
	private class MyClickListener implements View.OnClickListener{
		public void onClick(View view){
			int viewId = view.getId();
			switch(viewId){
			case R.id.back_button:
				if(AnswerCardPopupWindow.this.isShowing()){
					AnswerCardPopupWindow.this.dismiss();
				}
				break;
			case R.id.btn_uploadResult:
				// The upload action is optional; with no listener set, a tap does nothing.
				if(mUploadButtonClickListener!=null){
					mUploadButtonClickListener.onClick();
				}	
				break;
			}
		}
	}
	
	public UploadButtonClickListener getmUploadButtonClickListener() {
		return mUploadButtonClickListener;
	}
	public void setmUploadButtonClickListener(
			UploadButtonClickListener mUploadButtonClickListener) {
		this.mUploadButtonClickListener = mUploadButtonClickListener;
	}
	/**
	 * Skips null views, so a layout lacking one of the containers does not crash a mode switch.
	 */
	private void resetBackgroundColor(View view, int color) {
		if (view != null) {
			view.getBackground();
			view.setBackgroundColor(color);
		}
	}
	/**
	 * Same as resetBackgroundColor, but sets a drawable resource instead of a colour.
	 */
	private void resetBackgroundDrawable(View view, int resId) {
		if (view != null) {
			view.getBackground();
			view.setBackgroundResource(resId);
		}
	}
}
