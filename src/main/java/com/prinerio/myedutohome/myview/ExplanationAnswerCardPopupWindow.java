/*
 * Shows a full-screen answer card for an exam explanation: a grid of question cells driven by
 * ExamExplanationReportAdapter. The adapter is built from the question list, the user's answers,
 * the wrong answers and the list of unanswered ids passed in. The title comes from
 * CurrentExamData.currentPaperTitle, the upload button is hidden, and the back button dismisses
 * the card. Tapping a cell dismisses the card and broadcasts the question's position so that a
 * receiver can change page. refeshData asks the adapter to redraw, and setWatchMode switches
 * background colours between day and night.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.ExamExplanationReportAdapter;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExplanationAnswerCardPopupWindow extends PopupWindow {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private String examTitleString;
	//数据

	private ArrayList<TiKuContentEntity> mTikuDataList;
	/**
	 * Every answer, the wrong answers and the unanswered entries go to the adapter exactly as the
	 * caller passed them.
	 */
	private LinkedHashMap<String, TikuUserAnswerEntity> mUserAnswerMap;
	private LinkedHashMap<String, TikuUserAnswerEntity> mErrorUserAnswerMap;
	private ArrayList<String> mEmptyAnswerList;
	
	private RelativeLayout titleContrain;
	// 返回按钮
	private View backButton;
	private TextView examNameTextView;

	private GridView examReportGridView;
	private ExamExplanationReportAdapter mExamExplanationReportAdapter;
	private Button upLoadButton;
	//整体内容
	private LinearLayout mainContrain;
	// 监听
	private MyClickListener myClickListener = new MyClickListener();

	/**
	 * This listener is registered on the adapter in init, and the adapter calls it when a question
	 * cell is tapped.
	 */
	private ExamReportItemClickListener myReportItemClickListener = new ExamReportItemClickListener();
	
	//设置标志位
	private boolean currentWatchMode = true;


	/**
	 * The collections are not read here; init hands them straight to the adapter.
	 */
	public ExplanationAnswerCardPopupWindow(Context context,ArrayList<TiKuContentEntity> tikuDataList, 
			LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap, 
			LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap, 
			ArrayList<String> emptyAnswerList) {
		super(context);
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//赋值
		examTitleString = CurrentExamData.currentPaperTitle==null?"":CurrentExamData.currentPaperTitle;
		mTikuDataList = tikuDataList;
		mUserAnswerMap = userAnswerMap;
		mErrorUserAnswerMap = errorUserAnswerMap;
		mEmptyAnswerList = emptyAnswerList;

		//初始化
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		
		//加载view
		View contentView = mInflater.inflate(R.layout.popupwindow_answer_card_layout, null);
		
		mainContrain = (LinearLayout)contentView.findViewById(R.id.main_contrain);
		titleContrain = (RelativeLayout)contentView.findViewById(R.id.title_contrain);
		backButton = contentView.findViewById(R.id.back_button);
		examNameTextView = (TextView)contentView.findViewById(R.id.tv_ChildExamName);
		examReportGridView = (GridView)contentView.findViewById(R.id.gv_showNum);
		upLoadButton = (Button)contentView.findViewById(R.id.btn_uploadResult);
		
		setContentView(contentView);
		// 设置宽
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		//高
		setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		
		// Focusable lets the full-screen card take input focus while it is shown.
		setFocusable(true);
		
		//设置数据
		examNameTextView.setText(examTitleString);
		
		mExamExplanationReportAdapter = new ExamExplanationReportAdapter(mContext, mTikuDataList, mUserAnswerMap, mErrorUserAnswerMap, mEmptyAnswerList);
	
		mExamExplanationReportAdapter.setmReportItemClickListener(myReportItemClickListener);
		examReportGridView.setAdapter(mExamExplanationReportAdapter);
		//设置点击监听
		
		backButton.setOnClickListener(myClickListener);
		// The upload button is hidden every time the card is built, so the card can only be viewed
		// here.
		upLoadButton.setVisibility(View.GONE);
	}
	
	/**
	 * 更新数据
	 */
	public void refeshData(){
		// This does nothing if called before init has created the adapter. It only asks the grid
		// to rebind through notifyDataSetChanged.
		if(mExamExplanationReportAdapter != null){
			mExamExplanationReportAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 点击监听
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Only the back button is registered with this listener. The isShowing check keeps
			// dismiss from running on a card that is already closed.
			if (arg0.getId() == R.id.back_button) {
				if (isShowing()) {
					dismiss();
				}
			}
		}

	}

	
	/**
	 * 更换模式
	 * @param isDaytime true 白日模式，false 夜间模式
	 */
	public void setWatchMode(boolean isDaytime){
		// Only a real change of mode repaints. The main area and the title bar each get the day or
		// night colour resource that matches.
		if(currentWatchMode != isDaytime){
			currentWatchMode = isDaytime;
			
			if(currentWatchMode){
				Resources mResources = mContext.getResources();
				
				resetBackgroundColor(mainContrain, mResources.getColor(R.color.white));
				resetBackgroundColor(titleContrain, mResources.getColor(R.color.titler_bar_bg));
			}else{
				Resources mResources = mContext.getResources();
				
				resetBackgroundColor(mainContrain, mResources.getColor(R.color.exam_nighttime_bg_color));
				resetBackgroundColor(titleContrain, mResources.getColor(R.color.exam_nighttime_title_bar_bg_color));		
			}
		}
	}

	
	/**
	 * 修改view的背景颜色
	 * 
	 * @param targetView
	 * @param colorString
	 */
	private void resetBackgroundColor(View targetView, int colorString) {
		// A null view is skipped. Otherwise the view's background is replaced with a plain colour,
		// which drops any drawable it had.
		if(targetView != null){
			targetView.getBackground();
			targetView.setBackgroundColor(colorString);

		}
	}

	/**
	 * 修改view背景图片
	 */
	@SuppressWarnings("unused")
	private void resetBackgroundDrawable(View targetView, int newBgid) {
		if(targetView != null){
			targetView.getBackground();
			// Unlike resetBackgroundColor, this sets the background from a drawable resource id.
			targetView.setBackgroundResource(newBgid);
		
		}
	}
	
	

	/**
	 * 报告界面答题选项监听接口类
	 */
	private class ExamReportItemClickListener implements ExamExplanationReportAdapter.ReportItemClickListener{

		/**
		 * The adapter supplies the tapped question's parent type and its two indexes, and they are
		 * forwarded unchanged as extras.
		 */
		@Override
		public void onItemClick(String parentType, int questionIndex,
				int parentIndex) {
			// Closes the card first, then broadcasts "com.prinerio.changeCurrentPage". The receiver
			// must read the extras under these exact keys.
			if (isShowing()) {
				dismiss();
			}
			Intent requestIntent = new Intent();
			requestIntent.setAction("com.prinerio.changeCurrentPage");
			requestIntent.putExtra("parentType", parentType);
			requestIntent.putExtra("questionIndex", questionIndex);
			requestIntent.putExtra("parentIndex", parentIndex);
			mContext.sendBroadcast(requestIntent);
		}
		
	}
}
