/*
 * Builds one pre-inflated explanation page per question in `dataList` and feeds those pages to a
 * `ViewPager`, with each page bound to its question's content when the pager instantiates it. The
 * constructor calls `resolveComplexView`, which picks a layout by question type so that `viewList`
 * and `dataList` line up index for index. `instantiateItem` then fills the page with the question,
 * the correct answer, the user's answer, a right/wrong verdict and the explanation, taken from the
 * shared answer maps. It also applies day or night colours according to `isDaytime`. A "complex"
 * question gets a nested `ViewPager` driven by a new instance of this same adapter over its child
 * questions, and its content area has a `ComplexTouchListener` that lets the user drag to resize
 * the question's `ScrollView`.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.example.UbbTool.View.UbbView;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.prinerio.myedutohome.myinterface.PaperClickImage;
import com.prinerio.myedutohome.myview.AnswerListLinearlayout;
import com.prinerio.myedutohome.myview.AutoMeasureLinearlayout;
import com.prinerio.myedutohome.tool.MyHtml;
import com.prinerio.myedutohome.tool.MyMovementMethod;
import com.prinerio.myedutohome.tool.MyTagHandler;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 组合问题解析适配器扩展类
 */
public class ExamExplanationComplexViewPaperAdapter extends PagerAdapter {
	
	
	/**
	 * Obtained from the context's layout inflater service in the constructor; `resolveComplexView`
	 * needs it, so it must be assigned before that call.
	 */
	private LayoutInflater mInflater; 
	private Context mContext;
	
	/**
	 * Pages inflated once in the constructor, one per entry of `dataList` at the same index; they
	 * are reused each time the pager instantiates a position.
	 */
	private ArrayList<View> viewList;
	
	/**
	 * Questions shown by this adapter; for a nested adapter this is a complex question's child
	 * list.
	 */
	private ArrayList<TiKuContentEntity> dataList;
	//计算组合问题的索引位置的Map
	private HashMap<String, Integer> cacheComplexIndex;
	//答案列表
	private LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap;
	//错误的答案列表
	private LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap;
	//空的答案列表
	private ArrayList<String> emptyAnswerList;
	

	
	//html 解析
	private MyHtml  myHtml;
	/**
	 * Read only inside `instantiateItem`, so a change through `setDaytime` reaches a page only the
	 * next time that page is instantiated.
	 */
	private boolean isDaytime = true;
	
	/**
	 * Only the first element is used: its `getFileDicName()` forms the image directory for every
	 * UBB image getter, so the list must not be empty when a typed question page is bound.
	 */
	private List<PaperTableInfo> li_paper;
	
	/** 单选选项列表，用于定位正确答案的索引 **/
	private List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS);

	//构造方法，参数是 上下文
	public ExamExplanationComplexViewPaperAdapter(Context mContext,ArrayList<TiKuContentEntity> dataList,   
			LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap,
			LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap,
			ArrayList<String> emptyAnswerList,
			List<PaperTableInfo> li_paper){
		
		// The maps and lists are kept by reference and are also passed to child adapters, so every
		// nesting level reads the same answer state.
		this.mContext =mContext;
		this.myHtml = new MyHtml(mContext);
		this.dataList = dataList;
		this.userAnswerMap = userAnswerMap;
		this.errorUserAnswerMap = errorUserAnswerMap;
		this.emptyAnswerList = emptyAnswerList;
		this.cacheComplexIndex = new HashMap<String, Integer>();
		
	    // The inflater has to be set before `resolveComplexView` runs, because that method
	    // inflates every page with it.
	    mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    //实体化子组件 布局View,并且进行初始化相关内容
	    viewList = resolveComplexView(this.dataList);
	    this.li_paper=li_paper;
	}

	/**
	 * Equals the number of entries in `dataList`, since `resolveComplexView` adds exactly one view
	 * per entry, null entries included.
	 */
	@Override
	public int getCount() {
		
		return viewList != null?viewList.size():0;
	}

	/**
	 * `instantiateItem` returns the page view itself as the key object, so identity comparison is
	 * enough.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}
	
	
	/**
	 * Only detaches the view from the pager; it stays in `viewList` so the same instance can be
	 * re-added and re-bound later.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		((ViewPager) container).removeView(viewList.get(position));
	}

	/**
	 * Re-binds all content on every call, because the pooled view may have been detached and
	 * re-attached; the type checks must match the layout choices in `resolveComplexView`, since
	 * each branch looks up views that exist only in that type's layout.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View itemView = viewList.get(position);
		
		// Every page layout, including the fallback one, is expected to carry these two index
		// views, because they are looked up before any type check.
		TextView currentExamNumTextView = (TextView) itemView.findViewById(R.id.tv_currentNumber);
		TextView examCountTextView = (TextView)itemView.findViewById(R.id.tv_currentCount);
		
		//判断白天和夜间模式，进而获取对应的颜色值
		if(isDaytime){
			currentExamNumTextView.setTextColor(mContext.getResources().getColor(R.color.exam_daytime_index_text_color));
		}else{
			currentExamNumTextView.setTextColor(mContext.getResources().getColor(R.color.exam_nighttime_index_text_color));
		}
		
		
		// The counter is 1-based against the total page count; for example, position 0 of 5 pages
		// shows "1" and "/5".
		String currentExamNum = String.valueOf((position+1));
		String examCount = String.valueOf(viewList.size());
		
		currentExamNumTextView.setText(currentExamNum);
		examCountTextView.setText("/"+examCount);
		
		TiKuContentEntity itemEntity = null;
		//超出数据范围时不获取数据内容
		if(position<dataList.size()){
			// Without an entity, the page keeps only its index text and is added to the pager
			// without content binding.
			itemEntity = dataList.get(position);
		}
		
		if(itemEntity!=null){
			String questionId = itemEntity.getQuestionId();
			String type = itemEntity.getType();
			// A null or empty question id or type skips all binding, because the id is the key
			// into the answer maps.
			if(questionId !=null && !TextUtils.isEmpty(questionId)){
				if(type !=null && !TextUtils.isEmpty(type)){
					
					//判断是不是单选题或者是判断题
					if(type.equals("radio") || type.equals("trueOrFalse")){
						// Radio and true-or-false questions share one layout, so both bind the
						// same view ids here.
						UbbView quesiteonTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						UbbView correctAnswerTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						UbbView questionExplanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//控制背景a
						android.view.View divideLine = itemView.findViewById(R.id.divide_line);
						Button weikeRecommendationsButton = (Button) itemView.findViewById(R.id.weike_recommendations_button);
						Button paperRecommendationsButton = (Button) itemView.findViewById(R.id.paper_recommendations_button);
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						AnswerListLinearlayout answerListLayout = (AnswerListLinearlayout) itemView.findViewById(R.id.lv_explanation_singleChecked);
						
						// Tapping an image inside the question text is handled by
						// `PaperClickImage`.
						quesiteonTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						//判断白天和夜间模式
						if(isDaytime){
							
							// Day mode uses drawables for the divider and both buttons; night mode
							// below uses a plain black colour for the divider instead.
							resetBackroundDrawable(divideLine, R.drawable.divide);
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);

						}else{
							
							
							resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
							
						}
						
						
						String content = "";
						
						if(itemEntity.getContent()==null){
							
							content = "";
							
						}else{
							content = itemEntity.getContent();
						}
						
						// Image references in the UBB text are resolved under the exam file path
						// plus the first paper's directory and "/images/".
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, 
								content,
								quesiteonTextView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						//显示标题内容
						CharSequence charSequence = UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext));
						quesiteonTextView.setText(charSequence);

						//答案列表
						ArrayList<String> answerList = itemEntity.getAnswerList();
						//正确答案的列表
						ArrayList<String > correctAnswerList = itemEntity.getCorrectAnswerList();
						
						//获取已选择的选项
						String userAnswerString = null;
						String [] userAnswerArray = null;
						
						// The stored answer is a comma-separated string of chosen options keyed by
						// question id; a missing entry leaves both the string and the array null.
						if(userAnswerMap.containsKey(questionId)){
							userAnswerString = userAnswerMap.get(questionId).getUserAnswer();
						}
						
						if(userAnswerString !=null && !TextUtils.isEmpty(userAnswerString)){
							// `String.split` drops trailing empty strings, so an answer of ","
							// gives an empty array, and the display below then falls back to the
							// no-answer text.
							userAnswerArray = userAnswerString.split(",");
						}
						
						//正确答案
						String correctAnswer = null;
						// Only a list with exactly one entry counts as a single correct answer; an
						// empty list, a null list or a list of two or more leaves `correctAnswer`
						// null and shows the no-correct-answer text.
						if(correctAnswerList!=null && correctAnswerList.size()==1){
							correctAnswer = correctAnswerList.get(0);
						}
						
						
						// Assembles a line such as "正确答案是:A,你的答案是:B,回答错误", where A is the correct
						// option and B the user's choice.
						String showAnswerResult = "";
						showAnswerResult += "正确答案是:";
						if(correctAnswer == null){
							
							showAnswerResult += "暂无正确答案";
							
						}else{
							
							showAnswerResult += correctAnswer;
						}
						

						showAnswerResult +=",你的答案是:";
						// Rejoins the split parts with commas; if only commas would remain, the
						// user is reported as having chosen nothing.
						if(userAnswerArray !=null){
							String cacheUserAnswer = "";
							for(int index=0;index<userAnswerArray.length;index++){
								if(index == userAnswerArray.length-1){
									cacheUserAnswer += userAnswerArray[index];
								}else{
									cacheUserAnswer += userAnswerArray[index]+",";
								}
							}
							
							if(!TextUtils.isEmpty(cacheUserAnswer.replaceAll(",", ""))){
								
								showAnswerResult +=cacheUserAnswer;
								
							}else{
								
								showAnswerResult +="没有选择答案";
							}
							
						}else{
							showAnswerResult +="没有选择答案";
						}
						
						//根据作答对错设置结果文字和标题颜色
						if(errorUserAnswerMap.containsKey(questionId) || emptyAnswerList.contains(questionId)){
							// Reached when the id is in the error map or the empty-answer list; a
							// question in neither, including one with no stored answer, goes to
							// the else branch and is shown as correct with the right-answer header
							// colour.
							showAnswerResult += ",回答错误";
							
							if(isDaytime){
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_wrong_color));
							}else{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_wrong_color));
							}
						}else{
							showAnswerResult += ",回答正确";
							
							if(isDaytime){
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							}else{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							}
						}
						
						
						// For radio and true-or-false questions the result line is set as plain
						// text, while the checkbox branch runs it through `UbbHtml`.
						correctAnswerTextView.setText(showAnswerResult);
						
						//试题解析
						String explanationString = itemEntity.getExplanation();
						// A null or empty explanation is replaced with a fixed "no explanation"
						// message before UBB parsing.
						if(explanationString == null || TextUtils.isEmpty(explanationString)){
							explanationString = "暂无解析";
						}
						
						//使用UBB解析出来
						UbbImageGetter mUbbExplanationImageGetter = new UbbImageGetter(mContext, 
								explanationString,
								questionExplanation,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						CharSequence charSequenceExplanation = UbbHtml.fromHtml(explanationString, mUbbExplanationImageGetter, new MyTagHandler(mContext)); 
						questionExplanation.setText(charSequenceExplanation);
						
						//正确答案在选项中的索引
						
						int initAnswerIndex = -1;
						
						// Finds where the correct answer sits in `Constants.RADIO_OPTIONS`; a null
						// or unlisted answer leaves the index at -1.
						if(tempList.contains(correctAnswer)){
							
							initAnswerIndex = tempList.indexOf(correctAnswer);
							
						}
						
						
						// The option list is rendered by `ExamRadioPaperAdapter` with the correct
						// option's index and -1 as the next argument.
						ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(mContext, answerList,initAnswerIndex, -1,true,li_paper);
						answerListLayout.setAdapter(mAdapter); 
						
						
						String knowledgeId = "";
						
						if(itemEntity.getKnowledge()==null){
							
							knowledgeId = "";
							
						}else{
							knowledgeId = itemEntity.getKnowledge();
						}

						
						// Both recommendation buttons get their own listener that holds this
						// question's knowledge id, or an empty string when there is none.
						weikeRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
						paperRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
						
					
					}else if(type.equals("checkbox")){
						
						// The checkbox page binds the same ids as the radio page, except that its
						// option list uses `lv_checkbox`.
						UbbView quesiteonTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						UbbView correctAnswerTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						UbbView questionExplanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//控制背景a
						android.view.View divideLine = itemView.findViewById(R.id.divide_line);
						Button weikeRecommendationsButton = (Button) itemView.findViewById(R.id.weike_recommendations_button);
						Button paperRecommendationsButton = (Button) itemView.findViewById(R.id.paper_recommendations_button);
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						AnswerListLinearlayout answerListLayout = (AnswerListLinearlayout) itemView.findViewById(R.id.lv_checkbox);
						
						quesiteonTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						//判断白天和夜间模式
						if(isDaytime){
							
							resetBackroundDrawable(divideLine, R.drawable.divide);
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);
							
						}else{
							

							resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
							
						}
						
						
						String content = "";
						
						if(itemEntity.getContent()==null){
							
							content = "";
							
						}else{
							content = itemEntity.getContent();
						}
						
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, 
								content,
								quesiteonTextView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						//显示标题内容
						CharSequence charSequence = UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext));
						quesiteonTextView.setText(charSequence);

						//答案列表
						ArrayList<String> answerList = itemEntity.getAnswerList();
						//正确答案的列表
						ArrayList<String > correctAnswerList = itemEntity.getCorrectAnswerList();
						
						//获取已选择的选项
						String userAnswerString = null;
						String [] userAnswerArray = null;
						
						if(userAnswerMap.containsKey(questionId)){
							userAnswerString = userAnswerMap.get(questionId).getUserAnswer();
						}
						
						if(userAnswerString !=null && !TextUtils.isEmpty(userAnswerString)){
							userAnswerArray = userAnswerString.split(",");
						}

						
						String showAnswerResult = "";
						showAnswerResult += "正确答案是:";
						// Unlike the radio branch, every entry of the correct-answer list is
						// shown, joined with commas: ["A","C"] gives "A,C", while ["",""] gives
						// "," and so falls back to the no-correct-answer text.
						if(correctAnswerList == null || correctAnswerList.size()<=0){
							
							showAnswerResult +="暂无正确答案";
							
						}else{
							
							String cacheCorrectString = "";
							for(int index=0;index<correctAnswerList.size();index++){
								if(index == correctAnswerList.size()-1){
									cacheCorrectString += correctAnswerList.get(index);
								}else{
									cacheCorrectString += correctAnswerList.get(index)+",";
								}
							}
							
							
							if(!TextUtils.isEmpty(cacheCorrectString.replaceAll(",", ""))){
								
								showAnswerResult +=cacheCorrectString;
								
							}else{
								
								showAnswerResult += "暂无正确答案";
							}
						}
						
						
						
						showAnswerResult +=",你的答案是:";
						// Built the same way as in the radio branch: rejoined with commas, and the
						// no-answer text is used when only commas are left.
						if(userAnswerArray !=null){
							String cacheUserAnswer = "";
							for(int index=0;index<userAnswerArray.length;index++){
								if(index == userAnswerArray.length-1){
									cacheUserAnswer += userAnswerArray[index];
								}else{
									cacheUserAnswer += userAnswerArray[index]+",";
								}
							}
							
							if(!TextUtils.isEmpty(cacheUserAnswer.replaceAll(",", ""))){
								
								showAnswerResult +=cacheUserAnswer;
								
							}else{
								
								showAnswerResult +="没有选择答案";
							}
							
						}else{
							showAnswerResult +="没有选择答案";
						}
		
						
						//根据作答对错设置结果文字和标题颜色
						if(errorUserAnswerMap.containsKey(questionId) || emptyAnswerList.contains(questionId)){
							showAnswerResult += ",回答错误";
							
							if(isDaytime){
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_wrong_color));
							}else{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_wrong_color));
							}
						}else{
							showAnswerResult += ",回答正确";
							
							if(isDaytime){
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							}else{
								indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							}
						}
						
						
						//使用UBB解析出来
						UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, 
								showAnswerResult==null?"":showAnswerResult,
								correctAnswerTextView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						// The result line is parsed as UBB here, so any markup inside answer
						// strings is rendered rather than shown raw.
						CharSequence charSequenceAnswer = UbbHtml.fromHtml(showAnswerResult==null?"":showAnswerResult, mUbbImageGetters, new MyTagHandler(mContext)); 
						correctAnswerTextView.setText(charSequenceAnswer);
						
						//试题解析
						String explanationString = itemEntity.getExplanation();
						if(explanationString == null || TextUtils.isEmpty(explanationString)){
							explanationString = "暂无解析";
						}
						
						//使用UBB解析出来
						UbbImageGetter mUbbExplanationImageGetter = new UbbImageGetter(mContext, 
								explanationString,
								questionExplanation,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						CharSequence charSequenceExplanation = UbbHtml.fromHtml(explanationString, mUbbExplanationImageGetter, new MyTagHandler(mContext)); 
						questionExplanation.setText(charSequenceExplanation);
						
						// The checkbox adapter receives the full correct-answer list and the
						// question id rather than a single index.
						ExamCheckBoxPaperAdapter mAdapter = new ExamCheckBoxPaperAdapter(mContext, answerList,correctAnswerList,questionId,true, li_paper);
						answerListLayout.setAdapter(mAdapter); 
						
						
						String knowledgeId = "";
						
						if(itemEntity.getKnowledge()==null){
							
							knowledgeId = "";
							
						}else{
							knowledgeId = itemEntity.getKnowledge();
						}

						
						weikeRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
						paperRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
					}else if(type.equals("blank")){
						
						// Fill-in-the-blank pages use the shared "other" layout, which adds
						// `tv_explanation_answer` for the reference answer.
						UbbView contentTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						
						TextView contentAnswerTextView = (TextView) itemView.findViewById(R.id.tv_explanation_answer);
						UbbView correctAnswerTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						UbbView questionExplanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//控制背景a
						android.view.View divideLine = itemView.findViewById(R.id.divide_line);
						Button weikeRecommendationsButton = (Button) itemView.findViewById(R.id.weike_recommendations_button);
						Button paperRecommendationsButton = (Button) itemView.findViewById(R.id.paper_recommendations_button);
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						
						contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						//判断白天和夜间模式
						if(isDaytime){
							
							// Blank and word questions have no right/wrong check, so the header
							// always takes the right-answer colour for the current mode.
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							
							resetBackroundDrawable(divideLine, R.drawable.divide);
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);

						}else{

							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							
							resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
						}
						
						
						String content = "";
						
						if(itemEntity.getContent()==null){
							
							content = "";
							
						}else{
							content = itemEntity.getContent();
						}
						
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, 
								content,
								contentTextView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						//显示标题内容
						CharSequence charSequence = UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext));
						contentTextView.setText(charSequence);
						
						
						String answerString = itemEntity.getAnswer();
						
						// A null or empty answer hides the answer view, while the literal "[]"
						// changes neither its visibility nor its text.
						if(answerString == null || TextUtils.isEmpty(answerString)){
							
							contentAnswerTextView.setVisibility(View.GONE);
							
						}else{
							
							if(!answerString.equals("[]")){
								
								contentAnswerTextView.setVisibility(View.VISIBLE);
								
								UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, 
										answerString,
										contentAnswerTextView,
										Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
								CharSequence charSequence1 = UbbHtml.fromHtml(answerString, mUbbImageGetters, new MyTagHandler(mContext));
								contentAnswerTextView.setText(charSequence1);
							}
							
							// Applied whenever an answer string exists, including "[]".
							contentAnswerTextView.setMovementMethod(MyMovementMethod.getInstance());
						}
						
						
						
						//正确答案的列表
						ArrayList<String > correctAnswerList = itemEntity.getCorrectAnswerList();
						
						// Only the correct answer is shown here; these question types have no
						// user-answer part or verdict.
						String showAnswerResult = "";
						showAnswerResult += "正确答案是:";
						if(correctAnswerList == null || correctAnswerList.size()<=0){
							
							showAnswerResult +="暂无正确答案";
							
						}else{
							
							String cacheCorrectString = "";
							for(int index=0;index<correctAnswerList.size();index++){
								if(index == correctAnswerList.size()-1){
									cacheCorrectString += correctAnswerList.get(index);
								}else{
									cacheCorrectString += correctAnswerList.get(index)+",";
								}
							}
							
							
							if(!TextUtils.isEmpty(cacheCorrectString.replaceAll(",", ""))){
								
								showAnswerResult +=cacheCorrectString;
								
							}else{
								
								showAnswerResult += "暂无正确答案";
							}
						}
						
						//使用UBB解析出来
						UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, 
								showAnswerResult==null?"":showAnswerResult,
								correctAnswerTextView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						CharSequence charSequenceAnswer = UbbHtml.fromHtml(showAnswerResult==null?"":showAnswerResult, mUbbImageGetters, new MyTagHandler(mContext)); 
						correctAnswerTextView.setText(charSequenceAnswer);
						
						//试题解析
						String explanationString = itemEntity.getExplanation();
						if(explanationString == null || TextUtils.isEmpty(explanationString)){
							explanationString = "暂无解析";
						}
						
						//使用UBB解析出来
						UbbImageGetter mUbbExplanationImageGetter = new UbbImageGetter(mContext, 
								explanationString,
								questionExplanation,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						CharSequence charSequenceExplanation = UbbHtml.fromHtml(explanationString, mUbbExplanationImageGetter, new MyTagHandler(mContext)); 
						questionExplanation.setText(charSequenceExplanation);

						String knowledgeId = "";
						
						if(itemEntity.getKnowledge()==null){
							
							knowledgeId = "";
							
						}else{
							knowledgeId = itemEntity.getKnowledge();
						}

						
						weikeRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
						paperRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
						
					}else if(type.equals("word")){
						// Word questions are bound exactly like blank questions, on the same
						// layout.
						UbbView contentTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_question);
						
						TextView contentAnswerTextView = (TextView) itemView.findViewById(R.id.tv_explanation_answer);
						UbbView correctAnswerTextView = (UbbView) itemView.findViewById(R.id.tv_explanation_correctAnswer);
						UbbView questionExplanation = (UbbView) itemView.findViewById(R.id.tv_explanation);
						
						//控制背景a
						android.view.View divideLine = itemView.findViewById(R.id.divide_line);
						Button weikeRecommendationsButton = (Button) itemView.findViewById(R.id.weike_recommendations_button);
						Button paperRecommendationsButton = (Button) itemView.findViewById(R.id.paper_recommendations_button);
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						//判断白天和夜间模式
						if(isDaytime){
							
							// As with blank questions, the header colour never reflects a verdict.
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_right_color));
							
							resetBackroundDrawable(divideLine, R.drawable.divide);
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg);

						}else{

							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_right_color));
							
							resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
							resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
							resetBackroundDrawable(paperRecommendationsButton, R.drawable.study_recommendations_btn_bg_night);
						}
						
						
						String content = "";
						
						if(itemEntity.getContent()==null){
							
							content = "";
							
						}else{
							content = itemEntity.getContent();
						}
						
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, 
								content,
								contentTextView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						//显示标题内容
						CharSequence charSequence = UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext));
						contentTextView.setText(charSequence);
						
						
						String answerString = itemEntity.getAnswer();
						
						if(answerString == null || TextUtils.isEmpty(answerString)){
							
							contentAnswerTextView.setVisibility(View.GONE);
							
						}else{
							if(!answerString.equals("[]")){
								
								contentAnswerTextView.setVisibility(View.VISIBLE);
								
								UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, 
										answerString,
										contentAnswerTextView,
										Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
								CharSequence charSequence1 = UbbHtml.fromHtml(answerString, mUbbImageGetters, new MyTagHandler(mContext));
								contentAnswerTextView.setText(charSequence1);
							}
							
							contentAnswerTextView.setMovementMethod(MyMovementMethod.getInstance());
						}
						
						
						
						//正确答案的列表
						ArrayList<String > correctAnswerList = itemEntity.getCorrectAnswerList();
						
						String showAnswerResult = "";
						showAnswerResult += "正确答案是:";
						if(correctAnswerList == null || correctAnswerList.size()<=0){
							
							showAnswerResult +="暂无正确答案";
							
						}else{
							
							String cacheCorrectString = "";
							for(int index=0;index<correctAnswerList.size();index++){
								if(index == correctAnswerList.size()-1){
									cacheCorrectString += correctAnswerList.get(index);
								}else{
									cacheCorrectString += correctAnswerList.get(index)+",";
								}
							}
							
							
							if(!TextUtils.isEmpty(cacheCorrectString.replaceAll(",", ""))){
								
								showAnswerResult +=cacheCorrectString;
								
							}else{
								
								showAnswerResult += "暂无正确答案";
							}
						}
						
						//使用UBB解析出来
						UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, 
								showAnswerResult==null?"":showAnswerResult,
								correctAnswerTextView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						CharSequence charSequenceAnswer = UbbHtml.fromHtml(showAnswerResult==null?"":showAnswerResult, mUbbImageGetters, new MyTagHandler(mContext)); 
						correctAnswerTextView.setText(charSequenceAnswer);
						
						//试题解析
						String explanationString = itemEntity.getExplanation();
						if(explanationString == null || TextUtils.isEmpty(explanationString)){
							explanationString = "暂无解析";
						}
						
						//使用UBB解析出来
						UbbImageGetter mUbbExplanationImageGetter = new UbbImageGetter(mContext, 
								explanationString,
								questionExplanation,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						CharSequence charSequenceExplanation = UbbHtml.fromHtml(explanationString, mUbbExplanationImageGetter, new MyTagHandler(mContext)); 
						questionExplanation.setText(charSequenceExplanation);

						
						String knowledgeId = "";
						
						if(itemEntity.getKnowledge()==null){
							
							knowledgeId = "";
							
						}else{
							knowledgeId = itemEntity.getKnowledge();
						}

						
						weikeRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
						paperRecommendationsButton.setOnClickListener(new  MyClickEventListener(knowledgeId));
						
					}else if(type.equals("complex")){
												
						// Complex pages show the parent question text above a nested pager of
						// child questions.
						UbbView complexQuestionView = (UbbView)itemView.findViewById(R.id.tv_question);
						ViewPager childViewPager = (ViewPager) itemView.findViewById(R.id.myviewpager);
						
						//控制背景a
						AutoMeasureLinearlayout moveBar = (AutoMeasureLinearlayout) itemView.findViewById(R.id.line_drag);
						LinearLayout indexViewContrain = (LinearLayout) itemView.findViewById(R.id.line_title);
						
						complexQuestionView.setOnUbbImageClickListener(new PaperClickImage(mContext));
						
						//判断白天和夜间
						if(isDaytime){
							
							// The nested pager, the drag bar and the header are recoloured for the
							// mode; the child pages take their colours from the child adapter.
							childViewPager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_daytime_bg_color));
							resetBackroundDrawable(moveBar, R.drawable.tap_button3);
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_report_complex_color));
						}else{
							
							childViewPager.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_bg_color));
							resetBackroundDrawable(moveBar, R.drawable.tap_button4);
							indexViewContrain.setBackgroundColor(mContext.getResources().getColor(R.color.exam_nighttime_complex_color));
						}

						
						String content = "";
						
						if(itemEntity.getContent()==null){
							
							content = "";
							
						}else{
							content = itemEntity.getContent();
						}
						
						//使用UBB解析出来
						UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, 
								content,
								complexQuestionView,
								Constants.FILEPATH_EXAM +"/"+li_paper.get(0).getFileDicName()+"/images/");
						//显示标题内容
						CharSequence charSequence = UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext));
						complexQuestionView.setText(charSequence);

						
						//获取组合问题列表
						ArrayList<TiKuContentEntity> childQuestionsList = itemEntity.getQuestionsList();
						
						//如果容量大于0
						if(childQuestionsList !=null && childQuestionsList.size()>0){
							
							// A new child adapter is built each time this page is instantiated; it
							// shares this adapter's answer maps and paper list but starts with its
							// own `isDaytime` set to true, because no setter is called on it.
							ExamExplanationComplexViewPaperAdapter  childAdapter = 
									new ExamExplanationComplexViewPaperAdapter(mContext, childQuestionsList,userAnswerMap, errorUserAnswerMap, emptyAnswerList,li_paper);
							
							childViewPager.setAdapter(childAdapter);
						}
							
												
					}
				}
				
			}

		}
		
		((ViewPager) container).addView(viewList.get(position));
		
		// The returned view is the same instance that was added, which `isViewFromObject` relies
		// on.
		return viewList.get(position);
	}

	/**
	 * Only delegates to `PagerAdapter`; no page state changes when the primary item changes.
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
	
	//输出和视图层的ViewList的解析
	private ArrayList<View>  resolveComplexView(ArrayList<TiKuContentEntity> tikuDataList){
		
		// Inflates each page with no parent, because the pager attaches it in `instantiateItem`;
		// exactly one view is added per input entry so positions stay aligned with `dataList`.
		ArrayList<View> viewList = new ArrayList<View>();
		
		View itemView = null;
		TiKuContentEntity itemTikuEntity;
		for(int index=0;index<tikuDataList.size();index++){
			itemTikuEntity = tikuDataList.get(index);
			if(itemTikuEntity!=null){
				
				String type = itemTikuEntity.getType();
				if(type !=null && !TextUtils.isEmpty(type)){
					// Layout by type: radio and trueOrFalse share the single-choice layout, blank
					// and word share the "other" layout, and any null entity or null, empty or
					// unknown type gets the no-paper layout.
					if(type.equals("radio")){
						
						itemView = mInflater.inflate(R.layout.explanation_single_question_content, null);
						
					}else if(type.equals("checkbox")){
						itemView = mInflater.inflate(R.layout.explanation_checkbox_question_content, null);
					}else if(type.equals("blank")){
						itemView = mInflater.inflate(R.layout.explanation_other_question_content, null);
					}else if(type.equals("word")){
						itemView = mInflater.inflate(R.layout.explanation_other_question_content, null);
					}else if(type.equals("trueOrFalse")){
						itemView = mInflater.inflate(R.layout.explanation_single_question_content, null);
					}else if(type.equals("complex")){
						itemView = mInflater.inflate(R.layout.item_viewpaper_complexpaper_layout, null);
						// The touch listener is attached once here, at inflation, rather than on
						// each `instantiateItem`, because the inflated view is reused.
						AutoMeasureLinearlayout dataContent = (AutoMeasureLinearlayout) itemView.findViewById(R.id.line_complexContent);
						dataContent.setOnTouchListener(new ComplexTouchListener(dataContent));
					}else{
						itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
					}
				}else{
					itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);	
				}

			}else{
				itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
			}
			
			//添加到列表
			viewList.add(itemView);	
		}
		
		// An empty input list yields an empty list, so `getCount` returns 0.
		return viewList;
	}
	
	
	//进行ScrollView滑动的滑动处理事件
	private class ComplexTouchListener implements android.view.View.OnTouchListener{
		
		/**
		 * The draggable container that receives touches; its height bounds how far the question
		 * area can grow.
		 */
		private AutoMeasureLinearlayout mainContrain;
		/**
		 * The drag bar inside the container; its height is subtracted from the container's height
		 * to give the largest allowed question height.
		 */
		private AutoMeasureLinearlayout moveBar;
		/**
		 * The question's `ScrollView`, whose height is changed directly through its layout params.
		 */
		private ScrollView changeView;
		/**
		 * Set only when a non-null container was given; move events are ignored while it is false.
		 */
		private boolean isCanbeUse = false;
		
		private int lastTouchHeight = -1;
		/**
		 * Offset between the touch point and the bottom edge of the question area, captured on
		 * `ACTION_DOWN` so the edge follows the finger without jumping.
		 */
		private int deviation = -1;
		
		public ComplexTouchListener(View mainContrain){
			
				// Both child views are looked up inside the given container, so the container must
				// hold `line_drag` and `sv_question` and be an `AutoMeasureLinearlayout`.
				if(mainContrain!=null){
					
					this.mainContrain = (AutoMeasureLinearlayout) mainContrain;
					this.moveBar = (AutoMeasureLinearlayout) mainContrain.findViewById(R.id.line_drag);
					this.changeView = (ScrollView) mainContrain.findViewById(R.id.sv_question);
					this.isCanbeUse = true;
				}else{
					this.isCanbeUse = false;
				}
			}
		/**
		 * Y is read relative to the touched view, and every event is consumed by returning true,
		 * so that the move events after a down keep arriving here.
		 */
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			
			int moveY = (int) event.getY();
			
			switch (event.getAction()) {
			
			//按下
			case MotionEvent.ACTION_DOWN:
				
				// Freezes the current measured height into the layout params with weight 0, so
				// from now on the height is fixed in pixels instead of shared by weight.
				int mChangeViewHeight = changeView.getHeight();
				
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) changeView.getLayoutParams();
				params.height = mChangeViewHeight;
				params.weight = 0;
				
				// Example: a height of 300 with the finger down at y=320 gives a deviation of 20,
				// so a move to y=500 asks for a height of 480.
				this.deviation = moveY-mChangeViewHeight;
				
				changeView.setLayoutParams(params);
				
				break;
			//移动了
			case MotionEvent.ACTION_MOVE:
				
				if(this.isCanbeUse){
					
					int contrainHeight = mainContrain.getmHeight();
					
					int moveBarHeight = moveBar.getmHeight();
					
					// The area can grow to the container height minus the drag bar height and
					// shrink to 0; for example, a container of 600 and a bar of 40 cap it at 560.
					int maxMoveHeight = contrainHeight-moveBarHeight;
					int minMoveHeight = 0;
					
					// The requested height is the finger position minus the offset from the down
					// event.
					int moveLength = moveY-deviation;

					//如果启动区域，小于最小范围，也就是触点在屏幕顶端之上
					if(moveLength<minMoveHeight){
						
						// Above the top, for example y=10 with a deviation of 20 giving -10, the
						// height is clamped to 0.
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView.getLayoutParams();
						mParams.height = minMoveHeight;
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
						
					}else{
						//如果启动的区域在容器之上
						if(moveLength>= maxMoveHeight){
							
							// At or past the limit, for example y=700 giving 680 against a maximum
							// of 560, the height is clamped to the maximum.
							LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView.getLayoutParams();
							mParams.height = maxMoveHeight;
							mParams.weight = 0;
							changeView.setLayoutParams(mParams);
							
						}else{
							//在内容可变范围内
							LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView.getLayoutParams();
							// Inside the range, the height follows the finger exactly, with weight
							// kept at 0 so the pixel height takes effect.
							mParams.height = moveLength;
							mParams.weight = 0;
							changeView.setLayoutParams(mParams);
						}
					}
					
				}

				break;
				
			default:
				break;
			}
			
			// Returning true claims the whole gesture; without it, the view would not receive the
			// `ACTION_MOVE` events after `ACTION_DOWN`.
			return  true;
		}
		
	}
	
	
	/**
	 * Reports the mode used for colouring pages bound from now on.
	 */
	public boolean isDaytime() {
		return isDaytime;
	}

	/**
	 * Should be called before pages are instantiated; pages already in the pager keep their
	 * colours until the pager instantiates them again.
	 */
	public void setDaytime(boolean isDaytime) {
		this.isDaytime = isDaytime;
	}
	
	/**
	 * Takes a resolved colour value, not a resource id, because callers pass the result of
	 * `getColor`; a null view is ignored.
	 */
	private void resetBackroundColor(View view,int newColorId){
		
		if(view !=null){
			view.getBackground();
			view.setBackgroundColor(newColorId);
		}
	}

	/**
	 * Takes a drawable resource id; a null view is ignored, which covers layouts without the
	 * looked-up id.
	 */
	private void resetBackroundDrawable(View view,int newBgId){
		
		if(view !=null){
			view.getBackground();
			view.setBackgroundResource(newBgId);
		}
	}
	
	/****响应点击事件****/
	private class MyClickEventListener implements View.OnClickListener{

		/**
		 * The knowledge id of the question whose buttons this listener serves, kept per listener
		 * because each page binds a new one.
		 */
		private String knowledgeId;
		
		public MyClickEventListener(String knowledgeId){
			
			this.knowledgeId = knowledgeId;
		}
		/**
		 * Only logs, and only when the clicked view is neither recommendation button; a click on
		 * either button produces no action here.
		 */
		@Override
		public void onClick(View clickView) {

			if(clickView.getId() != R.id.weike_recommendations_button
					&& clickView.getId() != R.id.paper_recommendations_button){
				Log.v("无效点击", "true");
			}
		}
		
	}
}
