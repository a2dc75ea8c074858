/*
 * Shows an exam as pages of a ViewPager, one caller-built view per page, and binds each page to
 * the question entity at the same index when the page is instantiated. instantiateItem fills a
 * header with the question type, the position and the total for every page but the last. It then
 * fills the body by note type and question type. Single-choice and true/false answer lists get a
 * click listener that writes the pick into CurrentExamData.userAnswerMap, while the last page's
 * report grid is refreshed from setPrimaryItem. Sub-page positions of complex questions are kept
 * in cacheComplexIndex by question id, so rebinding a page restores them.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.example.UbbTool.View.UbbView;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.prinerio.myedutohome.myinterface.PaperClickImage;
import com.prinerio.myedutohome.myview.AnswerListLinearlayout;
import com.prinerio.myedutohome.myview.AutoMeasureLinearlayout;
import com.prinerio.myedutohome.tool.MyHtml;
import com.prinerio.myedutohome.tool.MyTagHandler;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ExamViewPagerAdapter extends PagerAdapter{
	
	private Context mContext;

	private LayoutInflater mInflater;	
	
	/**
	 * One prebuilt view per page, in page order; the last entry is treated as the report page and
	 * gets no header.
	 */
	private ArrayList<View> viewList;						//列表数据
		
	/**
	 * Read only while a page is being bound, so a change shows only on pages instantiated
	 * afterwards.
	 */
	private boolean isDaytime = true;
	
	/**
	 * Indexed in parallel with viewList; a page whose position is at or past this list's size has
	 * no entity and gets no body content.
	 */
	private ArrayList<TiKuContentEntity> dataList;		//适配的数据

	/**
	 * Only element 0 is used, for its file directory name in the image path, so the list must be
	 * non-empty whenever a question page is bound.
	 */
	private List<PaperTableInfo> li_paper = new ArrayList<>();
	
	/**
	 * Option labels; single-choice answers are saved as a label, and a label's index here is its
	 * option position.
	 */
	private List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS);
	
	private MyHtml myHtml;
	
	//缓存复合题的viewpagerindex
	private HashMap<String, Integer> cacheComplexIndex;
	
	/**
	 * Keeps the caller's lists themselves, so later changes to them appear once the pager rebinds.
	 */
	public ExamViewPagerAdapter(final Context mContext, ArrayList<View> viewList, ArrayList<TiKuContentEntity> dataList, List<PaperTableInfo> li_paper) {
		super();
		
		this.mContext = mContext;
		myHtml = new MyHtml(this.mContext);
		this.viewList = viewList;
		this.dataList = dataList;

		cacheComplexIndex = new HashMap<String, Integer>();
		
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.li_paper = li_paper;
	}

	@Override
	public int getCount() {
		// A null view list yields an empty pager instead of a NullPointerException.
		return viewList != null ? viewList.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key object is its own view, as returned by instantiateItem.
		return arg0 == arg1;
	}

	/**
	 * The view is only detached; it stays in viewList and is rebound when the page is instantiated
	 * again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position));
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged destroys and re-instantiates all
		// live pages, which reapplies the theme and the saved answers.
		return POSITION_NONE;
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are reused across instantiate calls, so every setting below is written again each
		// time rather than assumed from a fresh layout.
		View workView = viewList.get(position);
		// For example, with 11 views and 10 entities, position 10 keeps mEntity null and only the
		// view is attached.
		TiKuContentEntity mEntity = null;
        	// 更新固定组件
    	if(position < dataList.size()){
    		mEntity = dataList.get(position);
    	}
    	// The header text uses dataList's size: with 10 questions, position 3 shows "4" and "/10".
    	if(position != viewList.size() - 1){
	        LinearLayout lineTitle = (LinearLayout)workView.findViewById(R.id.line_title);
	        TextView tv_examName = (TextView)workView.findViewById(R.id.tv_examName);
	        TextView tv_currentNumber = (TextView)workView.findViewById(R.id.tv_currentNumber);
	        TextView tv_currentCount = (TextView)workView.findViewById(R.id.tv_currentCount);
	        
	        /*
	         * 1、设置标提栏背景颜色
	         * 2、设置标题文本颜色
	         * 3、设置数字文本颜色
	         * */
	        if(isDaytime){
	        	lineTitle.setBackgroundColor(mContext.getResources().getColor(R.color.exam_daytime_index_bar_bg_color));
	        	tv_examName.setTextColor(mContext.getResources().getColor(R.color.exam_daytime_index_bar_title_color));
	        	tv_currentNumber.setTextColor(mContext.getResources().getColor(R.color.exam_daytime_index_text_color));
	        }
	        else{
	        	lineTitle.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_index_bar_bg_color));
	        	tv_examName.setTextColor(mContext.getResources().getColor(R.color.exam_nighttime_index_bar_title_color));
	        	tv_currentNumber.setTextColor(mContext.getResources().getColor(R.color.exam_nighttime_index_text_color));
	        }
	        
	        // 试卷名不为空时读取试卷名称
	        if(CurrentExamData.currentPaperTitle != null){
	        	@SuppressWarnings("unused")
				String paperTitle = CurrentExamData.currentPaperTitle;
	        }
	        // 设置当前试题号
	        String currentNumber = String.valueOf(position+1);
	        // 设置试题总数
	        String currentCount = String.valueOf(dataList.size());
	        
	        // Note type 0 titles the page with the mapped question type and note type 1 with the
	        // explain string; any other type leaves the title text as it was.
	        if(mEntity != null){
		        int pagerType = mEntity.getNoteType();
		        switch (pagerType) {
				case 0:
					String qType = mEntity.getType();
					// 更新试题类型标题
					tv_examName.setText(Tool.getQuesType(qType));
					break;
				case 1:
					tv_examName.setText(mContext.getResources().getString(R.string.explain));
					break;
				default:
					break;
		        }
	        }
	        
	    	tv_currentNumber.setText(currentNumber);
	        tv_currentCount.setText("/" + currentCount);
    	}
    	
    	// The body layout is chosen by note type, then for note type 0 by the question type
    	// string; an unknown type binds nothing.
    	if(mEntity != null){
	        int pagerType = mEntity.getNoteType();
	        switch (pagerType) {
			case 0:	
	    	//普通题型
		        //单选、多选和判断题都是统一选项
	        	String qType = mEntity.getType();
	        	if(qType != null && !TextUtils.isEmpty(qType)){
	        		// 判断列表数据相同的类型
	        		if(qType.equals("radio")){
			        	// 获取自定义显
				        UbbView tv_question = (UbbView)workView.findViewById(R.id.tv_question);
				        AnswerListLinearlayout lv_answers = (AnswerListLinearlayout)workView.findViewById(R.id.lv_singleChecked);
				        // 更新数据
			       	 	String question = mEntity.getContent()==null?"":mEntity.getContent();
			       	 	// 指定需要加载文件路径
			       	 	UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, question, tv_question, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
			       	 	tv_question.setOnUbbImageClickListener(new PaperClickImage(mContext));
			       	 	tv_question.setText(UbbHtml.fromHtml(question, mUbbImageGetter, new MyTagHandler(mContext)));
			       	 
			       	 	ArrayList<String> answerList = mEntity.getAnswerList();
			       	 
			       	 	TikuUserAnswerEntity userAnswerEntity = null;
			       	 	// A saved answer is looked up only for a non-empty question id that
			       	 	// already has an entry in the shared answer map.
			       	 	String questionId = mEntity.getQuestionId();
			       	 	int initAnswerIndex = -1;
			       	 	if(questionId != null && !TextUtils.isEmpty(questionId)){
			       	 		if(CurrentExamData.userAnswerMap.containsKey(questionId)){
			       	 			userAnswerEntity = CurrentExamData.userAnswerMap.get(questionId);
			       	 		}
			       	 	}
			       	 // 设置选项默认选中项
			       	 	if(userAnswerEntity != null){
			       	 		String userAnswer = userAnswerEntity.getUserAnswer();
			       	 		if(userAnswer != null && !TextUtils.isEmpty(userAnswer)){
			       	 			// Single-choice answers are stored as option labels, so the
			       	 			// label's index here is the option to preselect; an unknown label
			       	 			// leaves -1 and nothing is preselected.
			       	 			if(tempList.contains(userAnswer)){
									initAnswerIndex = tempList.indexOf(userAnswer);
			       	 			}
			       	 		}
			       	 	}
			       	 	
			       	 	ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(mContext, answerList,
								initAnswerIndex, -1, false, li_paper);
						lv_answers.setAdapter(mAdapter);
						
						lv_answers.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
						// The listener keeps this question's id, type and options, so a click
						// saves into the right entry even after the page is rebound.
						lv_answers.setOnItemClickListener(new MyRadioPaperItemClickListener(questionId, qType, answerList));
	        		}
	        		else if(qType.equals("trueOrFalse")){
			        	// 获取自定义显
				        UbbView tv_question = (UbbView)workView.findViewById(R.id.tv_question);
				        AnswerListLinearlayout lv_answers = (AnswerListLinearlayout)workView.findViewById(R.id.lv_singleChecked);
				        // 更新数据
			       	 	String question = mEntity.getContent()==null?"":mEntity.getContent();
			       	 	// 指定需要加载文件路径
			       	 	UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, question, tv_question, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
			       	 	tv_question.setOnUbbImageClickListener(new PaperClickImage(mContext));
			       	 	tv_question.setText(UbbHtml.fromHtml(question, mUbbImageGetter, new MyTagHandler(mContext)));
			       	 	
				        ArrayList<String> answerList = mEntity.getAnswerList();
				        
				        TikuUserAnswerEntity userAnswerEntity = null;
				        
				        String questionId = mEntity.getQuestionId();
			       	 	int initAnswerIndex = -1;
			       	 	if(questionId != null && !TextUtils.isEmpty(questionId)){
			       	 		if(CurrentExamData.userAnswerMap.containsKey(questionId)){
			       	 			userAnswerEntity = CurrentExamData.userAnswerMap.get(questionId);
			       	 		}
			       	 	}
			       	 	if(userAnswerEntity != null){
			       	 		String userAnswer = userAnswerEntity.getUserAnswer();
			       	 		if(userAnswer != null && !TextUtils.isEmpty(userAnswer)){
			       	 				// True/false answers are stored as the option text itself, so
			       	 				// the preselected index is found in answerList rather than in
			       	 				// the label list.
			       	 				initAnswerIndex = answerList.indexOf(userAnswer);
			       	 		}
			       	 	}
			       	 	
			       	 	ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(mContext, answerList,
								initAnswerIndex, -1, false, li_paper);
						lv_answers.setAdapter(mAdapter);
						lv_answers.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
						lv_answers.setOnItemClickListener(new MyRadioPaperItemClickListener(questionId, qType, answerList));
	        		}
					else if(qType.equals("checkbox")){
						UbbView tv_question = (UbbView)workView.findViewById(R.id.tv_question);
						AnswerListLinearlayout lv_checkbox = (AnswerListLinearlayout)workView.findViewById(R.id.lv_checkbox);
						tv_question.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						
						String question = mEntity.getContent()==null?"":mEntity.getContent();
				       	 	// 指定需要加载文件路径
				       	UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, question, tv_question, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
				       	tv_question.setText(UbbHtml.fromHtml(question, mUbbImageGetter, new MyTagHandler(mContext)));
				    	
				        ArrayList<String> answerList = mEntity.getAnswerList();
				        
				        String questionId = mEntity.getQuestionId();
				        
				        // No click listener is attached here, unlike the single-choice and
				        // true/false lists.
				        ExamCheckBoxPaperAdapter mAdapter = new ExamCheckBoxPaperAdapter(mContext, answerList,
								null, questionId, false, li_paper);
						lv_checkbox.setAdapter(mAdapter);
					}
					else if(qType.equals("blank")){
						UbbView tv_question = (UbbView)workView.findViewById(R.id.tv_question);
						UbbView tv_answers = (UbbView)workView.findViewById(R.id.tv_answers);
						TextView tv_test = (TextView)workView.findViewById(R.id.tv_test);
				        
						tv_question.setOnUbbImageClickListener(new PaperClickImage(mContext));
						tv_answers.setOnUbbImageClickListener(new PaperClickImage(mContext));
						String question = mEntity.getContent()==null?"":mEntity.getContent();
				       	 	// 指定需要加载文件路径
				       	UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, question, tv_question, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
				       	tv_question.setText(UbbHtml.fromHtml(question, mUbbImageGetter, new MyTagHandler(mContext)));
				       	
				       	String answerString = mEntity.getAnswer();
				       	if(answerString != null && !TextUtils.isEmpty(answerString)){
				       		// An answer of exactly "[]" counts as no answer text and is not
				       		// rendered.
				       		if(!answerString.equals("[]")){
				       			tv_answers.setVisibility(View.VISIBLE);
					      		UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, answerString, tv_answers, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
					      		tv_answers.setText(UbbHtml.fromHtml(answerString, mUbbImageGetters, new MyTagHandler(mContext)));
					        }
				       	}
				       	else{
				       		tv_answers.setVisibility(View.GONE);
				       	}
				       	// Fill-in-the-blank pages always show tv_test, whether or not an answer is
				       	// rendered.
				       	tv_test.setVisibility(View.VISIBLE);
					}
					else if(qType.equals("word")){
						UbbView tv_question = (UbbView)workView.findViewById(R.id.tv_question);
						UbbView tv_answers = (UbbView)workView.findViewById(R.id.tv_answers);
						TextView tv_test = (TextView)workView.findViewById(R.id.tv_test);
				        
						tv_question.setOnUbbImageClickListener(new PaperClickImage(mContext));
						tv_answers.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						String question = mEntity.getContent()==null?"":mEntity.getContent();
				       	 	// 指定需要加载文件路径
				       	UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, question, tv_question, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
				       	tv_question.setText(UbbHtml.fromHtml(question, mUbbImageGetter, new MyTagHandler(mContext)));
				        
						String answerString = mEntity.getAnswer();
						// Unlike blank questions, any non-empty answer is rendered here, "[]"
						// included.
						if(answerString != null && !TextUtils.isEmpty(answerString)){
							tv_answers.setVisibility(View.VISIBLE);
							UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, answerString, tv_answers, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
				      		tv_answers.setText(UbbHtml.fromHtml(answerString, mUbbImageGetters, new MyTagHandler(mContext)));
						}
						else{
							tv_answers.setVisibility(View.GONE);
						}
						tv_test.setVisibility(View.VISIBLE);
				        
					}
					else if(qType.equals("complex")){
						UbbView tv_question = (UbbView)workView.findViewById(R.id.tv_question);
						ViewPager complex_viewpager = (ViewPager)workView.findViewById(R.id.myviewpager);
						AutoMeasureLinearlayout line_drag = (AutoMeasureLinearlayout)workView.findViewById(R.id.line_drag);
						tv_question.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						
						// The nested pager and the drag bar follow the same day or night setting
						// as the header.
						if(isDaytime){
							complex_viewpager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_daytime_bg_color));
							resetBackroundDrawable(line_drag, R.drawable.tap_button3);
						}
						else{
							complex_viewpager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_bg_color));
							resetBackroundDrawable(line_drag, R.drawable.tap_button4);
						}
						String question = mEntity.getContent()==null?"":mEntity.getContent();
						 // 指定需要加载文件路径
				       	UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, question, tv_question, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
				       	tv_question.setText(UbbHtml.fromHtml(question, mUbbImageGetter, new MyTagHandler(mContext)));
						
						// 判断子适配器的数量是否大于0
				        ArrayList<TiKuContentEntity> complexList = mEntity.getQuestionsList();
				        // The nested pager gets an adapter only when the complex question has
				        // sub-questions.
				        if(complexList != null && complexList.size() > 0){
				        	ExamComplexViewPagerAdapter complexDataAdapter = new ExamComplexViewPagerAdapter(mContext, complexList, li_paper); 
				        	// The theme is handed to the nested adapter before setAdapter, so its
				        	// first pages are bound with the right colors.
				        	complexDataAdapter.setDaytime(isDaytime);
				        	complex_viewpager.setAdapter(complexDataAdapter);
				        	
				        	// 复合题自己的index
				        	String complexQuestionId = mEntity.getQuestionId();
				        	if(complexQuestionId != null && !TextUtils.isEmpty(complexQuestionId)){
				        		// 如果有记录
				        		if(cacheComplexIndex.containsKey(complexQuestionId)){
				        			int complexPagerIndex = cacheComplexIndex.get(complexQuestionId);
				        			// A cached index is used only if it is still in range. For
				        			// example, a cached 3 with only 2 sub-questions leaves the
				        			// pager at its default page.
				        			if(complexPagerIndex >= 0 && complexPagerIndex < complexList.size()){
						        		complex_viewpager.setCurrentItem(complexPagerIndex);
				        			}
				        		}
				        		// Set after the restore, so the listener records only later
				        		// selections; without a question id no position is cached.
				        		complex_viewpager.setOnPageChangeListener(new ComplexViewPagerListener(complexQuestionId));
				        	}
				        }
					}
	        	}
				break;
			// Explanation pages show the content and, when present, the answer, the same way as
			// word questions.
			case 1:
				UbbView tv_question = (UbbView)workView.findViewById(R.id.tv_question);
				UbbView tv_answers = (UbbView)workView.findViewById(R.id.tv_answers);
				TextView tv_test = (TextView)workView.findViewById(R.id.tv_test);
				tv_question.setOnUbbImageClickListener(new PaperClickImage(mContext));
				tv_answers.setOnUbbImageClickListener(new PaperClickImage(mContext));
				String question = mEntity.getContent()==null?"":mEntity.getContent();
		       	// 指定需要加载文件路径
		       	UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, question, tv_question, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
		       	tv_question.setText(UbbHtml.fromHtml(question, mUbbImageGetter, new MyTagHandler(mContext)));
		        
				String answerString = mEntity.getAnswer();
				if(answerString != null && !TextUtils.isEmpty(answerString)){
					tv_answers.setVisibility(View.VISIBLE);
			    	UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, answerString, tv_answers, Constants.FILEPATH_EXAM + "/" + li_paper.get(0).getFileDicName() + "/images/");
		      		tv_answers.setText(UbbHtml.fromHtml(answerString, mUbbImageGetters, new MyTagHandler(mContext)));
				}
				else{
					tv_answers.setVisibility(View.GONE);
				}
				tv_test.setVisibility(View.VISIBLE);
				
				break;
			default:
				break;
	        }
    	}
		((ViewPager) container).addView(viewList.get(position));
		return viewList.get(position);
	}
	
	/**
	 * Called for the page that has become primary; when that is the last page, its grid data is
	 * reset so it reflects answers given on other pages.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) { 
		//如果是最后一个，最后一个进行刷新
		if(position == viewList.size() - 1){
			GridView gvShowNum = (GridView)viewList.get(position).findViewById(R.id.gv_showNum);
			if(gvShowNum != null){
				// The grid's adapter is cast, so it must be an ExamReportAdapter or a
				// ClassCastException is thrown.
				ExamReportAdapter adapter = (ExamReportAdapter)gvShowNum.getAdapter();
				
				if(adapter != null){
					adapter.resetData();
				}
			}
		}
	}
	
	/**
	 * One instance per complex question; it records which sub-page the user last selected.
	 */
	private class ComplexViewPagerListener implements ViewPager.OnPageChangeListener{

		private String complexQuestionId;
		
		public ComplexViewPagerListener(String complexQuestionId){
			this.complexQuestionId = complexQuestionId;
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Overwrites the cached index for this question, so only the latest selection is kept.
			cacheComplexIndex.put(complexQuestionId, position);
		}
		
	}
	
	/**
	 * Handles taps on a single-choice or true/false answer list: restyles the options, then saves
	 * the choice.
	 */
	private class MyRadioPaperItemClickListener implements AnswerListLinearlayout.OnItemClickListener{

		private String questionId;
		private String type;
		private ArrayList<String> answerList;
		public MyRadioPaperItemClickListener(String questionId, String type, ArrayList<String> answerList){
			this.questionId = questionId;
			this.type = type;
			this.answerList = answerList;
		}
		@Override
		public void onclick(ViewGroup parentview, View clickView, int position) {
			
			// Every option is restyled on each tap: the tapped one gets the checked image and
			// white text, all others the unchecked image and blue text.
			for(int i=0; i<parentview.getChildCount(); i++){
			  	View v = parentview.getChildAt(i);
			   	if(v != null){
			  		ImageView img_bg = (ImageView)v.findViewById(R.id.img_bg);
			   		TextView tv_showNum = (TextView)v.findViewById(R.id.tv_showNum);
				   	if(i == position){
				   		resetImage(img_bg, R.drawable.option_btn_single_checked);
				   		tv_showNum.setTextColor(mContext.getResources().getColor(R.color.white));
				   	}
				  	else{
				   		resetImage(img_bg, R.drawable.answer_btn_cant_be_answered);
				   		tv_showNum.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
				   	}
			   	}
			}
			// 获取用户答案
			// 更新用户答案
			if(questionId != null && !TextUtils.isEmpty(questionId)){
				TikuUserAnswerEntity userAnswerEntity = null;
				// An answer is saved only into an entry that already exists; if the question has
				// no entry, a tap changes only how the options look.
				if(CurrentExamData.userAnswerMap.containsKey(questionId)){
					userAnswerEntity = CurrentExamData.userAnswerMap.get(questionId);
				}
				if(userAnswerEntity != null){
					// Taps at a position past the number of labels are not saved.
					if(position < tempList.size() && position >= 0){
						// True/false stores the option text as the answer, other types store the
						// label. For example, a tap at position 1 stores tempList.get(1) as the
						// label in both cases.
						if(type.equals("trueOrFalse")){
							String answerString = answerList.get(position);

							userAnswerEntity.setUserAnswer(answerString);
							userAnswerEntity.setCorrectAnswerIndex(tempList.get(position));
					
							CurrentExamData.userAnswerMap.put(questionId, userAnswerEntity);
						}
						else{
							String answerString = tempList.get(position);
							userAnswerEntity.setUserAnswer(answerString);
							userAnswerEntity.setCorrectAnswerIndex(tempList.get(position));
							CurrentExamData.userAnswerMap.put(questionId, userAnswerEntity);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Replaces the image with the given drawable resource.
	 */
	private void resetImage(ImageView img, int res_id){
		img.getDrawable();
		img.setImageResource(res_id);
	}
	
	/**
	 * @return the isDaytime
	 */
	public boolean isDaytime() {
		return isDaytime;
	}

	/**
	 * @param isDaytime the isDaytime to set
	 */
	public void setDaytime(boolean isDaytime) {
		// Takes effect only for pages bound afterwards; notifyDataSetChanged rebinds all live
		// pages because getItemPosition returns POSITION_NONE.
		this.isDaytime = isDaytime;
	}
	/**
	 * Replaces the view's background with the given drawable resource; a null view is ignored.
	 */
	private void resetBackroundDrawable(View v, int res_id){
		if(v != null){
			v.getBackground();
			v.setBackgroundResource(res_id);
		}
	}
}
