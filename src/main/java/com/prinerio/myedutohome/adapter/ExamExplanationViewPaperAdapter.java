/*
 * Binds the pages of an exam-review ViewPager. Each page is a pre-built View from viewList, and
 * instantiateItem fills it from the TiKuContentEntity at the same index of dataList, picking
 * widgets and text by the entry's noteType and type string. For answered question types it
 * compares the stored user answer with the correct answers and builds a summary line. It colours
 * the title bar by whether the question id is in the wrong-answer map or the unanswered list.
 * Options go to ExamRadioPaperAdapter or ExamCheckBoxPaperAdapter, and complex questions get a
 * nested ViewPager driven by ExamExplanationComplexViewPaperAdapter. The day/night flag, the
 * pending jump from setComplexShowIndex and cacheComplexIndex are shared across binds, so they
 * only affect a page when it is next instantiated.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.prinerio.myedutohome.tool.MyMovementMethod;
import com.prinerio.myedutohome.tool.MyTagHandler;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 试卷解析viewpager的Adapter
 *
 */
public class ExamExplanationViewPaperAdapter extends PagerAdapter {

	/**
	 * Used for resources, string lookups and every helper object built during binding, and handed
	 * on to the option and child adapters.
	 */
	private Context mContext;
	private MyHtml myHtml;
	/**
	 * Pages are reused rather than inflated: destroyItem only detaches a view from the container
	 * and instantiateItem re-binds the same object, while the size of this list alone sets
	 * getCount and the total shown in each header.
	 */
	private ArrayList<View> viewList; // 试卷Viewpager的ViewList
	/**
	 * Read by page index in parallel with viewList; a page whose index is past the end of this
	 * list gets only its header numbers and no body content.
	 */
	private ArrayList<TiKuContentEntity> dataList; // 试题数据列表
	private LayoutInflater mInflater;// 用来获取view（layout）
	/**
	 * Keyed by question id; the radio and checkbox branches read getUserAnswer from the entry,
	 * while the true/false branch reads getCorrectAnswerIndex, each treated as a comma-separated
	 * string.
	 */
	private LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap; // 用户回答集合
	/**
	 * Only key membership is checked, never the stored entry; a present question id marks the page
	 * as answered wrongly.
	 */
	private LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap; // 错误的回答集合
	/**
	 * A question id listed here gets exactly the same wrong-answer styling as one found in
	 * errorUserAnswerMap.
	 */
	private ArrayList<String> emptyAnswerList; // 用来记录用户没有回答过的试题
	/**
	 * Read on every instantiateItem and copied into each complex question's child adapter; because
	 * getItemPosition returns POSITION_NONE, a notifyDataSetChanged after setDaytime re-binds all
	 * live pages in the new mode.
	 */
	private boolean isDaytime = true; // 是否是日间模式
	/**
	 * Stays null until setMyComplexViewPagerSelectListener is called; while null, sub-page changes
	 * inside complex questions are only cached, not reported.
	 */
	private MyComplexViewPagerSelectListener myComplexViewPagerSelectListener; // 监听，用来在题序表的回调
	/**
	 * indexOf on this list turns an answer string into an option position by exact match, giving
	 * -1 when absent, and those positions are what the radio option adapter receives.
	 */
	private List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS); // 用来作为回答项的索引图
	/**
	 * Set by setComplexShowIndex and consumed once by instantiateItem for the page at this
	 * position, after which it is set to -1; as an int field it starts at 0, so before any call
	 * the page at index 0 matches.
	 */
	private int currentParentIndex; // 从题序表点击时要显示的复合题所在的页面索引
	/**
	 * Applied only when it lies inside the complex question's child list; an out-of-range value is
	 * still cleared to -1 once the matching parent page has been bound.
	 */
	private int currentQuestionIndex; // 从题序表点击时要显示的复合题子题索引
	/**
	 * Maps a complex question id to the sub-page last shown; written by ComplexViewPagerListener
	 * and by a table jump, and when a page is rebuilt an entry here takes precedence over the
	 * pending jump values.
	 */
	public HashMap<String, Integer> cacheComplexIndex; // 用来记录当前复合题显示的子题的索引
	
	/**
	 * Only the first entry's getFileDicName is read, to build the image folder
	 * FILEPATH_EXAM/<folder>/images/ for every rich-text view, so any bound question needs at
	 * least one entry here; the list is also passed to the option and child adapters.
	 */
	private List<PaperTableInfo> li_paper;
	
	/**
	 * 实现构建器
	 * 
	 * @param context
	 *            上下文
	 * @param viewList
	 *            试题页面视图列表
	 * @param dataList
	 *            试题数据列表
	 * @param userAnswerMap
	 *            用户回答集合
	 * @param errorUserAnswerMap
	 *            用户回答错误的集合
	 * @param emptyAnswerList
	 *            用户没有回答的试题集合
	 * @param li_paper
	 *            试卷信息列表
	 */
	public ExamExplanationViewPaperAdapter(Context context,ArrayList<View> viewList, 
			ArrayList<TiKuContentEntity> dataList,
			LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap,
			LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap,
			ArrayList<String> emptyAnswerList, List<PaperTableInfo> li_paper) {
		// The collections are stored as given, not copied, so later changes by the caller to the
		// answer maps or lists show up on the next bind; cacheComplexIndex starts empty for each
		// adapter instance.
		this.mContext = context;
		
		myHtml = new MyHtml(context);
		this.viewList = viewList;
		this.dataList = dataList;
		this.userAnswerMap = userAnswerMap;
		this.errorUserAnswerMap = errorUserAnswerMap;
		this.emptyAnswerList = emptyAnswerList;
		cacheComplexIndex = new HashMap<String, Integer>();
		// 获取LayoutInflater实例
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.li_paper = li_paper;
	}

	/**
	 * 获取页面个数
	 */
	@Override
	public int getCount() {
		// A null viewList yields zero pages instead of an exception.
		return viewList != null ? viewList.size() : 0;
	}

	/**
	 * 释放掉划过头的布局内容，以达到节省内存的目的
	 * 
	 * @param container
	 *            viewpager容器
	 * @param position
	 *            划过的页面索引
	 * @param object
	 *            页面对象
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position));
	}

	/**
	 * 页面更新方式
	 * 
	 * @param object
	 */
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes ViewPager treat every existing page as gone after
		// notifyDataSetChanged, so visible pages are destroyed and instantiated again; this is how
		// mode changes, new answers and table jumps reach pages already on screen.
		return POSITION_NONE;
	}

	/**
	 * 该函数用来判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是同一个
	 * 
	 * @param arg0
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page View itself as its key, so a reference comparison is
		// enough.
		return arg0 == arg1;
	}

	/**
	 * 获取当前实例化条目，并返回该条目的所有子View
	 * 
	 * @param container
	 *            viewpager容器
	 * @param position
	 *            当前页面的索引
	 * @return
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The same View object comes back on each instantiation, so any widget not set again below
		// keeps whatever state an earlier bind gave it.
		View itemView = viewList.get(position);
		/** 1.控件定义区 */
		TextView examTextView = (TextView) itemView
				.findViewById(R.id.tv_examName);
		TextView currentExamNumTextView = (TextView) itemView
				.findViewById(R.id.tv_currentNumber);
		TextView examCountTextView = (TextView) itemView
				.findViewById(R.id.tv_currentCount);
		// Looked up for every page; the checkbox, blank, word and explanation branches look these
		// buttons up again by the same ids and restyle them.
		Button weikeButton = (Button) itemView
				.findViewById(R.id.weike_recommendations_button);
		Button paperButton = (Button) itemView
				.findViewById(R.id.paper_recommendations_button);
		/** 2.根据模式，设置该试题的Titlebar背景 */
		if (isDaytime) {
			// 设置标题颜色
			examTextView.setTextColor(mContext.getResources().getColor(
					R.color.exam_daytime_index_bar_title_color));
			// 设置当前试题排号颜色
			currentExamNumTextView.setTextColor(mContext.getResources()
					.getColor(R.color.exam_daytime_index_text_color));
			// 资源微课和题库按钮
			resetBackroundDrawable(weikeButton,
					R.drawable.study_recommendations_btn_bg);
			resetBackroundDrawable(paperButton,
					R.drawable.study_recommendations_btn_bg);
		} else {
			// 设置标题颜色
			examTextView.setTextColor(mContext.getResources().getColor(
					R.color.black));
			// 设置当前试题排号颜色
			currentExamNumTextView.setTextColor(mContext.getResources()
					.getColor(R.color.exam_nighttime_index_text_color));
			// 资源微课和题库按钮
			resetBackroundDrawable(weikeButton,
					R.drawable.study_recommendations_btn_bg_night);
			resetBackroundDrawable(paperButton,
					R.drawable.study_recommendations_btn_bg_night);
		}
		String currentPaperTitle = null; // 当前试卷名字
		if (CurrentExamData.currentPaperTitle != null) {
			currentPaperTitle = CurrentExamData.currentPaperTitle; // 获取试卷名字
		}
		// Header numbering is one-based: position 4 in a 20-page viewList shows 5 and /20.
		String currentExamNum = String.valueOf(position + 1); // 当前试题排号
		String examCount = String.valueOf(viewList.size()); // 试题总数
		currentExamNumTextView.setText(currentExamNum);
		examCountTextView.setText("/" + examCount);
		/** 4.从dataList获取该试题的数据 */
		TiKuContentEntity itemEntity = null;
		// Guarding the index keeps a shorter dataList from throwing; the page is then added with
		// only the header values set above.
		if (position < dataList.size()) {
			itemEntity = dataList.get(position);

		}
		// 如果itemEntity为空，表示试题数据出现错误
		if (itemEntity != null) {
			if (itemEntity != null) {
				// 获取该题的题根类型 (0:题目 1:说明)
				int noteType = itemEntity.getNoteType();
				// Only noteType 0 and 1 change the title; any other value leaves the title and the
				// whole body untouched.
				if (noteType == 0) {
					// 设置试题的类型
					examTextView.setText(Tool.getQuesType(itemEntity.getType()));
				} else if (noteType == 1) {
					// 设置试题的类型（说明）
					examTextView.setText(mContext.getResources().getString(
							R.string.explain));
				}
			}
			currentExamNumTextView.setText(currentExamNum);
			examCountTextView.setText("/" + examCount);
			/** 5.初始化该题试题视图，并根据类型配置相关数据 */
			String questionId = itemEntity.getQuestionId();
			String type = itemEntity.getType(); // 获取该题类型
			int noteType = itemEntity.getNoteType(); // 获取该题是试题还是说明
			
		
			// 当该题为真实题时
			if (noteType==0) {
				// Question pages are bound only when both the id and the type string are
				// non-empty; a type string matching none of the branches below binds nothing
				// beyond the header.
				if (questionId != null && !TextUtils.isEmpty(questionId)) {
					if (type != null && !TextUtils.isEmpty(type)) {
						// 获取该题类型
						if (type.equals("radio")) {
							// Radio branch: the page layout must provide these ids, with the
							// options placed in lv_explanation_singleChecked.
							UbbView questionTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_question); // 获取每道试题的内容
							UbbView correctAnswerTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_correctAnswer);// 获取正确答案的内容
							TextView tiTextView = (TextView) itemView
									.findViewById(R.id.tv_explanation_ti); // 显示"正确"或"错误"
							UbbView questionExplanation = (UbbView) itemView
									.findViewById(R.id.tv_explanation); // 试题解析
							View divideLine = (View) itemView
									.findViewById(R.id.divide_line); // 分割线
							LinearLayout indexViewContrain = (LinearLayout) itemView
									.findViewById(R.id.line_title); // 试题标题栏
							// 适配试题选项内容
							AnswerListLinearlayout answerListLayout = (AnswerListLinearlayout) itemView
									.findViewById(R.id.lv_explanation_singleChecked); 
							// 设置图片点击事件
							questionTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
							// 判断模式，设置相关控件的背景
							if (isDaytime) {
								// The divider takes a drawable in day mode but a plain colour at
								// night.
								resetBackroundDrawable(divideLine, R.drawable.divide);
							} else {
								resetBackroundColor(divideLine, mContext.getResources().getColor(R.color.black));
							}
							String content; // 试题内容
							// Null content becomes an empty string so the Ubb parser and the image
							// getter always get a non-null source; every branch repeats this step.
							if (itemEntity.getContent() == null) {
								content = "";
							} else {
								content = itemEntity.getContent(); // 试题内容
							}
							// Images referenced in the content are resolved under the first
							// paper's images folder, and the getter is given the same view that
							// displays the parsed text.
							UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext,
									content, questionTextView ,Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); // 对试题进行解析
							// 显示试题内容
							questionTextView.setText(
										UbbHtml.fromHtml(content, mUbbImageGetter,
												new MyTagHandler(mContext)));
							
							
						

							ArrayList<String> answerList = itemEntity
									.getAnswerList();
							ArrayList<String> correctAnswerList = itemEntity
									.getCorrectAnswerList();
							String userAnswerString = null;
							String[] userAnswerArray = null; // 用户的回答答案
							// No entry for this id leaves the answer null, and the summary then
							// reports that nothing was chosen.
							if (userAnswerMap.containsKey(questionId)) {
								userAnswerString = userAnswerMap.get(questionId)
										.getUserAnswer();
							}
							if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
								// A stored answer such as "C,A" splits into ["C","A"].
								userAnswerArray = userAnswerString.split(",");// 进行解析,获取用户的答案数组
							}
							String correctString = "正确答案是:"; // 获取正确答案
							String correctAnswer = null;
							// A correct answer is shown only when the list holds exactly one
							// entry; an empty list, a longer list or a null entry all give the
							// no-correct-answer text, and correctAnswer stays null for the index
							// lookup below.
							if (correctAnswerList != null
									&& correctAnswerList.size() == 1) {
								correctAnswer = correctAnswerList.get(0);
								correctString = correctString
										+ (correctAnswer == null ? "暂无正确答案"
												: correctAnswer);
							} else {
								correctString = correctString + "暂无正确答案";
							}
							correctString = correctString + ",你的答案是:";
							// The choices are sorted with CharComparator and joined again, so
							// "C,A" becomes ["A","C"] (sums 65 and 67) and then "A,C".
							if (userAnswerArray != null) {
								ArrayList<String> userAnswerList = new ArrayList<String>();
								for (int i = 0; i < userAnswerArray.length; i++) {
									userAnswerList.add(userAnswerArray[i]);
								}
								if (userAnswerList.size() > 0) {
									CharComparator myCharComparator = new CharComparator();
									Collections.sort(userAnswerList,
											myCharComparator);
								}
								String cacheUserAnswer = "";
								// Commas go only between entries, so a single choice "B" stays "B"
								// with no trailing comma.
								for (int i = 0; i < userAnswerList.size(); i++) {
									if (i == userAnswerList.size() - 1) {
										cacheUserAnswer = cacheUserAnswer
												+ userAnswerList.get(i);
									} else {
										cacheUserAnswer = cacheUserAnswer
												+ userAnswerList.get(i) + ",";
									}
								}
								// The no-choice text is also used when the joined answer is empty,
								// e.g. a stored "," splits into an empty array and joins to "".
								correctString = correctString
										+ (TextUtils.isEmpty(cacheUserAnswer
												.replaceAll(",", "")) ? "没有选择答案"
												: cacheUserAnswer);
							} else {
								correctString = correctString + "没有选择答案";
							}
							// 判断回答是否正确
							if (errorUserAnswerMap.containsKey(questionId)
									|| emptyAnswerList.contains(questionId)) {
								// 回答错误
								// 设置题目解析背景颜色为错误答案颜色
								if (isDaytime) {
									// Wrong path: the title bar takes the wrong-answer colour for
									// the current mode, and only on this path is the answer
									// summary written and coloured red.
									indexViewContrain.setBackgroundColor(mContext
											.getResources()
											.getColor(
													R.color.exam_report_wrong_color));
								} else {
									indexViewContrain.setBackgroundColor(mContext
											.getResources()
											.getColor(
													R.color.exam_nighttime_wrong_color));
								}
								// 设置题目解析中的含义为"错误"
								tiTextView.setText("错误");
								correctAnswerTextView
										.setText(correctString == null ? ""
												: correctString);
								correctAnswerTextView
										.setFontColor(Color.RED);
							} else {
								// 设置题目解析背景颜色为正确答案颜色
								if (isDaytime) {
									// Right path: only the title colour and the label change; the
									// answer summary view is not written on this path.
									indexViewContrain.setBackgroundColor(mContext
											.getResources()
											.getColor(
													R.color.exam_report_right_color));
								} else {
									indexViewContrain.setBackgroundColor(mContext
											.getResources()
											.getColor(
													R.color.exam_nighttime_right_color));
								}
								// 设置题目解析中的含义为"正确"
								tiTextView.setText("正确");
							}
							// 试题解析
							String explanationString = itemEntity.getExplanation();
							// A missing or empty explanation is replaced by the placeholder text
							// so the explanation view never renders blank.
							if (explanationString == null || TextUtils.isEmpty(explanationString)) {
								explanationString = "暂无解析";
							}
							
							
							// The explanation gets its own image getter bound to the explanation
							// view, using the same image folder as the content.
							UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationString, questionExplanation, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							questionExplanation.setText(UbbHtml.fromHtml(explanationString, mUbbImageGetterq, new MyTagHandler(mContext)));

							// Both indexes here are positions in tempList found by exact string
							// match; a null or unmatched value keeps -1.
							int initAnswerIndex = -1; // 当用户的答案与正确答案的索引都在tempList中查不到时，进行置-1处理
							int initUserAnswerIndex = -1;
							if (tempList.contains(correctAnswer)) {
								initAnswerIndex = tempList.indexOf(correctAnswer);
							}
							// This matches only if the raw stored string, not the sorted summary
							// built above, is itself an entry of tempList.
							if (tempList.contains(userAnswerString)) {// 用户答案对应的选项索引
								initUserAnswerIndex = tempList.indexOf(userAnswerString);
							}
							// ExamRadioPaperAdapter renders answerList and is given the correct
							// and user positions found above.
							ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(
									mContext, answerList, initAnswerIndex,
									initUserAnswerIndex, true,li_paper);
							answerListLayout.setAdapter(mAdapter);
							String knowledgeId = null;
							// A missing knowledge id becomes an empty string before it is handed
							// to the button listeners.
							if (itemEntity.getKnowledge() == null) {
								knowledgeId = "";
							} else {
								knowledgeId = itemEntity.getKnowledge(); // 知识点id
							}
							// 资源微课和题库按钮设置点击事件
							weikeButton
									.setOnClickListener(new MyClickEventListener(knowledgeId));
							// Each button gets its own listener instance carrying the same
							// knowledge id.
							paperButton
									.setOnClickListener(new MyClickEventListener(knowledgeId));
						} else if (type.equals("trueOrFalse")) {
							// 试题内容父View
							UbbView questionTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_question); // 获取每道试题的内容
							// 正确答案对应的解析
							UbbView correctAnswerTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_correctAnswer);
							// True/false branch: it uses the same widget ids and summary layout as
							// the radio branch, but reads the user answer and derives the option
							// indexes differently, as noted below.
							TextView tiTextView = (TextView) itemView
									.findViewById(R.id.tv_explanation_ti); // 显示"正确"或"错误"
							UbbView questionExplanation = (UbbView) itemView
									.findViewById(R.id.tv_explanation); // 试题解析
							View divideLine = (View) itemView
									.findViewById(R.id.divide_line); // 分割线
							LinearLayout indexViewContrain = (LinearLayout) itemView
									.findViewById(R.id.line_title); // 试题标题栏
							// 使用适配器适配数据到试题内容中去
							AnswerListLinearlayout answerListLayout = (AnswerListLinearlayout) itemView
									.findViewById(R.id.lv_explanation_singleChecked);
							// 设置图片点击事件
							questionTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
							// 判断模式，设置相关控件的背景
							if (isDaytime) {
								// 设置分割线为白天模式背景
								resetBackroundDrawable(divideLine,
										R.drawable.divide);
							} else {
								// 设置分割线为夜间模式颜色
								resetBackroundColor(divideLine,
										mContext.getResources().getColor(
												R.color.black));
							}
							String content; // 试题内容
							if (itemEntity.getContent() == null) {
								content = "";
							} else {
								content = itemEntity.getContent(); // 试题内容
							}
							
							// The image folder again comes from the first paper entry, as in every
							// branch.
							UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, content, questionTextView ,Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							// 显示试题内容
							questionTextView.setText(UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext)));

					
							
							ArrayList<String> answerList = itemEntity
									.getAnswerList();
							ArrayList<String> correctAnswerList = itemEntity
									.getCorrectAnswerList();

							String userAnswerString = null; // 用户的回答
							String[] userAnswerArray = null; // 用户的回答答案
							// Unlike the radio branch, the stored value read here is
							// getCorrectAnswerIndex of the user's entry, and that string drives
							// both the summary and the user option index.
							if (userAnswerMap.containsKey(questionId)) {
								userAnswerString = userAnswerMap.get(questionId)
										.getCorrectAnswerIndex();
							}
							if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
								userAnswerArray = userAnswerString.split(","); // 进行解析,获取用户的答案数组
							}
							String correctString = "正确答案是:"; // 获取正确答案
							
							// As for radio, a correct answer is shown only when exactly one is
							// listed.
							if (correctAnswerList != null &&correctAnswerList.size() == 1) {
								String correctAnswer = correctAnswerList.get(0);
								correctString = correctString + (correctAnswer == null ? "暂无正确答案" : correctAnswer);
							} else {
								correctString = correctString + "暂无正确答案";
							}
							correctString = correctString + ",你的答案是:";
							// The same sort-and-join as the radio branch, so "C,A" is shown as
							// "A,C".
							if (userAnswerArray != null) {
								ArrayList<String> userAnswerList = new ArrayList<String>();
								for (int i = 0; i < userAnswerArray.length; i++) {
									userAnswerList.add(userAnswerArray[i]);
								}
								if (userAnswerList.size() > 0) {
									CharComparator myCharComparator = new CharComparator();
									Collections.sort(userAnswerList,myCharComparator);
								}
								String cacheUserAnswer = "";
								for (int i = 0; i < userAnswerList.size(); i++) {
									if (i == userAnswerList.size() - 1) {
										cacheUserAnswer = cacheUserAnswer	+ userAnswerList.get(i);
									} else {
										cacheUserAnswer = cacheUserAnswer+ userAnswerList.get(i) + ",";
									}
								}
								correctString = correctString
										+ (TextUtils.isEmpty(cacheUserAnswer.replaceAll(",", ""))? "没有选择答案": cacheUserAnswer);
							} else {
								correctString = correctString + "没有选择答案";
							}
							// 判断回答是否正确
							if (errorUserAnswerMap.containsKey(questionId)
									|| emptyAnswerList.contains(questionId)) {
								// 回答错误
								// 设置题目解析背景颜色为错误答案颜色
								if (isDaytime) {
									// Wrong path: title bar in the wrong-answer colour for the
									// mode, then label and summary are set.
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_report_wrong_color));
								} else {
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_nighttime_wrong_color));
								}
								// 设置题目解析中的含义为"错误"
								tiTextView.setText("错误");
								// 设置用户回答的答案
								correctAnswerTextView
										.setText(correctString == null ? ""	: correctString);
								// Red is set only on this path, so a right answer never writes the
								// summary view here.
								correctAnswerTextView.setFontColor(Color.RED);
							} else {
								// 设置题目解析背景颜色为正确答案颜色
								if (isDaytime) {
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_report_right_color));
								} else {
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_nighttime_right_color));
								}
								// 设置题目解析中的含义为"正确"
								tiTextView.setText("正确");
							}
							// 试题解析
							String explanationString = itemEntity.getExplanation();
							if (explanationString == null || TextUtils.isEmpty(explanationString)) {
								explanationString = "暂无解析";
							}
							
							
							UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationString, questionExplanation, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							questionExplanation.setText(UbbHtml.fromHtml(explanationString, mUbbImageGetterq, new MyTagHandler(mContext)));
							
							// The correct index here is a position in answerList, not in tempList.
							int initAnswerIndex = -1; // 当用户的答案与正确答案的索引都在tempList中查不到或都为空时，进行置-1处理

							int initUserAnswerIndex = -1;
							// It is looked up only when the user value is null or an entry of
							// tempList and a correct answer exists; e.g. with answerList [X, Y],
							// correct answer Y and a null user value, initAnswerIndex is 1.
							if ((tempList.contains(userAnswerString) || userAnswerString == null)
									&& correctAnswerList != null && correctAnswerList.size() > 0) {
								initAnswerIndex = answerList.indexOf(correctAnswerList.get(0));
							}
							// The user index is still a tempList position, so the two indexes
							// passed on can come from different lists.
							if (tempList.contains(userAnswerString)) {
								initUserAnswerIndex = tempList.indexOf(userAnswerString);
							}
							ExamRadioPaperAdapter mAdapter = new ExamRadioPaperAdapter(
									mContext, answerList, initAnswerIndex,
									initUserAnswerIndex, true,li_paper);
							// The true/false options reuse the radio option adapter.
							answerListLayout.setAdapter(mAdapter);
							String knowledgeId = null;
							if (itemEntity.getKnowledge() == null) {
								knowledgeId = "";
							} else {
								knowledgeId = itemEntity.getKnowledge(); // 知识点id
							}
							// 资源微课和题库按钮设置点击事件
							weikeButton
									.setOnClickListener(new MyClickEventListener(knowledgeId));
							paperButton
									.setOnClickListener(new MyClickEventListener(knowledgeId));
						} else if (type.equals("checkbox")) {
							// 试题内容父View
							UbbView questionTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_question); // 获取每道试题的内容
							// Checkbox branch: options live in lv_checkbox, and the two
							// recommendation buttons are looked up again here and restyled per
							// mode.
							UbbView correctAnswerTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_correctAnswer);
							UbbView questionExplanation = (UbbView) itemView
									.findViewById(R.id.tv_explanation); // 试题解析
							View divideLine = (View) itemView
									.findViewById(R.id.divide_line); // 分割线
							Button weikeRecommendationsButton = (Button) itemView
									.findViewById(R.id.weike_recommendations_button); // 微课推荐按钮
							Button paperRecommendationsButton = (Button) itemView
									.findViewById(R.id.paper_recommendations_button); // 题库推荐按钮
							LinearLayout indexViewContrain = (LinearLayout) itemView
									.findViewById(R.id.line_title); // 试题标题栏
							// 使用适配器适配数据到试题内容中去
							AnswerListLinearlayout answerListLayout = (AnswerListLinearlayout) itemView.
									findViewById(R.id.lv_checkbox);
							// 设置图片点击事件
							questionTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
							// 判断模式，设置相关控件的背景
							if (isDaytime) {
								// 设置分割线和按钮为白天模式背景
								resetBackroundDrawable(divideLine, R.drawable.divide);
								// Day-mode drawables for both buttons; the night branch below
								// swaps in the night drawables.
								resetBackroundDrawable(
										weikeRecommendationsButton,
										R.drawable.study_recommendations_btn_bg);
								resetBackroundDrawable(
										paperRecommendationsButton,
										R.drawable.study_recommendations_btn_bg);
							} else {
								// 设置分割线和按钮为夜间模式背景
								resetBackroundColor(divideLine, mContext.getResources().getColor(
												R.color.black));
								resetBackroundDrawable(
										weikeRecommendationsButton,
										R.drawable.study_recommendations_btn_bg_night);
								resetBackroundDrawable(
										paperRecommendationsButton,
										R.drawable.study_recommendations_btn_bg_night);
							}
							String content; // 试题内容
							if (itemEntity.getContent() == null) {
								content = "";
							} else {
								content = itemEntity.getContent(); // 试题内容
							}
							
							// Content parsing and image loading work as in the other branches.
							UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, content, questionTextView ,Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							// 显示试题内容
							questionTextView.setText(UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext)));

						
							ArrayList<String> answerList = itemEntity.getAnswerList();
							ArrayList<String> correctAnswerList = itemEntity.getCorrectAnswerList();

							String userAnswerString = null; // 用户的回答
							String[] userAnswerArray = null; // 用户的回答答案
							if (userAnswerMap.containsKey(questionId)) {
								// Checkbox answers come from getUserAnswer and keep their stored
								// order; unlike the single-choice branches they are not sorted
								// before display.
								userAnswerString = userAnswerMap.get(questionId).getUserAnswer();
							}
							if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
								userAnswerArray = userAnswerString.split(",");// 进行解析,获取用户的答案数组
							}
							String correctString = "正确答案是:"; // 获取正确答案
							// All correct answers are joined with commas, e.g. ["A","C"] gives
							// "A,C"; a list whose entries are all empty joins to commas only and
							// shows the no-correct-answer text.
							if (correctAnswerList != null && correctAnswerList.size() > 0) {
								String cacheCorrectString = "";
								for (int i = 0; i < correctAnswerList.size(); i++) {
									if (i == correctAnswerList.size() - 1) {
										cacheCorrectString = cacheCorrectString+ correctAnswerList.get(i);
									} else {
										cacheCorrectString = cacheCorrectString+ correctAnswerList.get(i) + ",";
									}
								}
								correctString = correctString
										+ (TextUtils.isEmpty(cacheCorrectString.replaceAll(",", "")) ? "暂无正确答案"
												: cacheCorrectString);
							} else {
								correctString = correctString + "暂无正确答案";
							}
							correctString = correctString + ",你的答案是:";
							// The user's parts are joined again in stored order, so "C,A" stays
							// "C,A".
							if (userAnswerArray != null) {
								String cacheUserAnswer = "";
								for (int i = 0; i < userAnswerArray.length; i++) {
									if (i == userAnswerArray.length - 1) {
										cacheUserAnswer = cacheUserAnswer
												+ userAnswerArray[i];
									} else {
										cacheUserAnswer = cacheUserAnswer
												+ userAnswerArray[i] + ",";
									}
								}
								correctString = correctString
										+ (TextUtils.isEmpty(cacheUserAnswer
												.replaceAll(",", "")) ? "没有选择答案"
												: cacheUserAnswer);
							} else {
								correctString = correctString + "没有选择答案";
							}
							// Unlike the single-choice branches, the full summary appears only
							// with the wrong suffix; a right answer shows just the one word.
							String correctString1; // 显示给用户的回答结果
							// 判断回答是否正确
							if (errorUserAnswerMap.containsKey(questionId)
									|| emptyAnswerList.contains(questionId)) {
								// 回答错误
								correctString1 = correctString + ",回答错误";
								// 设置题目解析背景颜色为错误答案颜色
								if (isDaytime) {
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_report_wrong_color));
								} else {
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_nighttime_wrong_color));
								}
							} else {
								// On the right path the summary built above is not used.
								correctString1 = "正确";
								// 设置题目解析背景颜色为正确答案颜色
								if (isDaytime) {
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_report_right_color));
								} else {
									indexViewContrain
											.setBackgroundColor(mContext
													.getResources()
													.getColor(
															R.color.exam_nighttime_right_color));
								}
							}
							// 设置用户回答的结果
							UbbImageGetter mUbbImageGetters = new UbbImageGetter(
									mContext, correctString1==null? "":correctString1,
									correctAnswerTextView, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/");																		
							// The result line is rendered through the Ubb parser rather than set
							// as plain text, and no red font is applied in this branch.
							correctAnswerTextView
									.setText(UbbHtml.fromHtml(
											correctString1 == null ? ""
													: correctString1,
											mUbbImageGetters,
											new MyTagHandler(mContext)));
							// 试题解析
							String explanationString = itemEntity.getExplanation();
							if (explanationString == null || TextUtils.isEmpty(explanationString)) {
								explanationString = "暂无解析";
							}
							
							UbbImageGetter mUbbImageGetterq;
							mUbbImageGetterq = new UbbImageGetter(mContext, explanationString, questionExplanation, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							questionExplanation.setText(UbbHtml.fromHtml(explanationString, mUbbImageGetterq, new MyTagHandler(mContext)));

							// 适配多选题选项
							ExamCheckBoxPaperAdapter mAdapter = new ExamCheckBoxPaperAdapter(
									mContext, answerList, correctAnswerList,
									questionId, true,li_paper);
							// The option adapter gets the whole correct-answer list and the
							// question id instead of precomputed indexes.
							answerListLayout.setAdapter(mAdapter);
							String knowledgeId = null;
							if (itemEntity.getKnowledge() == null) {
								knowledgeId = "";
							} else {
								knowledgeId = itemEntity.getKnowledge(); // 知识点id
							}
							// 资源微课和题库按钮设置点击事件
							weikeRecommendationsButton
									.setOnClickListener(new MyClickEventListener(
											knowledgeId));
							paperRecommendationsButton
									.setOnClickListener(new MyClickEventListener(
											knowledgeId));
						} else if (type.equals("blank")) {
							// Blank branch: no user answer or error check is made, so the title
							// bar always takes the right-answer colour for the current mode.
							UbbView contentTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_question); // 获取每道试题的内容
							TextView contentAnswerTextView = (TextView) itemView
									.findViewById(R.id.tv_explanation_answer); // 获取填空题答案条目
							UbbView correctAnswerTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_correctAnswer);
							UbbView questionExplanation = (UbbView) itemView
									.findViewById(R.id.tv_explanation); // 试题解析
							View divideLine = (View) itemView
									.findViewById(R.id.divide_line); // 分割线
							Button weikeRecommendationsButton = (Button) itemView
									.findViewById(R.id.weike_recommendations_button); // 微课推荐按钮
							Button paperRecommendationsButton = (Button) itemView
									.findViewById(R.id.paper_recommendations_button); // 题库推荐按钮
							LinearLayout indexViewContrain = (LinearLayout) itemView
									.findViewById(R.id.line_title); // 试题标题栏
							// 设置图片点击事件
							contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
							// 当为白天模式时，设置试题Titlebar为指定背景
							if (isDaytime) {
								// 设置标题背景色为白天模式
								indexViewContrain
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_report_right_color));

								// 设置分割线和按钮为白天模式背景
								resetBackroundDrawable(divideLine,
										R.drawable.divide);
								resetBackroundDrawable(
										weikeRecommendationsButton,
										R.drawable.study_recommendations_btn_bg);
								resetBackroundDrawable(
										paperRecommendationsButton,
										R.drawable.study_recommendations_btn_bg);
							} else {
								// 设置标题背景色为夜间模式
								indexViewContrain
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_nighttime_right_color));
								// 设置分割线和按钮为夜间模式背景
								resetBackroundColor(divideLine,
										mContext.getResources().getColor(
												R.color.black));
								resetBackroundDrawable(
										weikeRecommendationsButton,
										R.drawable.study_recommendations_btn_bg_night);
								resetBackroundDrawable(
										paperRecommendationsButton,
										R.drawable.study_recommendations_btn_bg_night);
							}
							String content; // 试题内容
							if (itemEntity.getContent() == null) {
								content = "";
							} else {
								content = itemEntity.getContent(); // 试题内容
							}
							
							UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, content, contentTextView ,Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							// 显示试题内容
							contentTextView.setText(
									UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext)));

							// The answer block is filled and shown only when the answer is
							// non-empty and not the literal "[]"; for "[]" its visibility and text
							// are left as they were.
							String answerString = itemEntity.getAnswer(); // 填空题答案
							// 判断是否有答案，以决定是否显示该答案
							if (answerString != null && !TextUtils.isEmpty(answerString)) {
								if (!answerString.equals("[]")) {
									contentAnswerTextView
											.setVisibility(View.VISIBLE);
									UbbImageGetter mUbbImageGetters = new UbbImageGetter(
											mContext, answerString,
											contentAnswerTextView, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/");
									contentAnswerTextView.setText(UbbHtml.fromHtml(answerString,
											mUbbImageGetters, new MyTagHandler(mContext)));
								}
								// The movement method is set whenever an answer string exists,
								// including the "[]" case.
								contentAnswerTextView
										.setMovementMethod(MyMovementMethod
												.getInstance());
							} else {
								contentAnswerTextView.setVisibility(View.GONE); // 填空题答案
							}
							ArrayList<String> correctAnswerList = itemEntity
									.getCorrectAnswerList();
							String correctString = "正确答案是:"; // 获取正确答案
							// Correct answers are comma-joined, e.g. ["x","y"] gives "x,y";
							// ["",""] joins to ",", which is empty once commas are removed, so the
							// no-correct-answer text is used.
							if (correctAnswerList != null && correctAnswerList.size() > 0) {
								String cacheCorrectString = "";
								for (int i = 0; i < correctAnswerList.size(); i++) {
									if (i == correctAnswerList.size() - 1) {
										cacheCorrectString = cacheCorrectString
												+ correctAnswerList.get(i);
									} else {
										cacheCorrectString = cacheCorrectString
												+ correctAnswerList.get(i)
												+ ",";
									}
								}
								correctString = correctString
										+ (TextUtils.isEmpty(cacheCorrectString
												.replaceAll(",", "")) ? "暂无正确答案"
												: cacheCorrectString);
							} else {
								correctString = correctString + "暂无正确答案";
							}
							// 设置正确答案
							UbbImageGetter mUbbCorrectString = new UbbImageGetter(mContext, correctString==null? "":correctString, correctAnswerTextView, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/");
							// This line holds only the correct answers, with no user-answer part,
							// and is parsed so images in answers can load.
							correctAnswerTextView.setText(UbbHtml.fromHtml(correctString == null ? "" : correctString, mUbbCorrectString, new MyTagHandler(mContext)));	
							
							// 试题解析
							String explanationString = itemEntity.getExplanation();
							if (explanationString == null || TextUtils.isEmpty(explanationString)) {
								explanationString = "暂无解析";
							}
						
							UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationString, questionExplanation, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							questionExplanation.setText(UbbHtml.fromHtml(explanationString, mUbbImageGetterq, new MyTagHandler(mContext)));

							// The knowledge id reaches both buttons exactly as in the other
							// branches.
							String knowledgeId = null;
							if (itemEntity.getKnowledge() == null) {
								knowledgeId = "";
							} else {
								knowledgeId = itemEntity.getKnowledge(); // 知识点id
							}
							// 资源微课和题库按钮设置点击事件
							weikeRecommendationsButton
									.setOnClickListener(new MyClickEventListener(
											knowledgeId));
							paperRecommendationsButton
									.setOnClickListener(new MyClickEventListener(
											knowledgeId));
						} else if (type.equals("word")) {
							// Word branch: binding matches the blank branch step for step,
							// including the fixed right-answer title colour and the "[]" check.
							UbbView contentTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_question); // 获取每道试题的内容
							TextView contentAnswerTextView = (TextView) itemView
									.findViewById(R.id.tv_explanation_answer); // 获取答案条目
							UbbView correctAnswerTextView = (UbbView) itemView
									.findViewById(R.id.tv_explanation_correctAnswer);
							UbbView questionExplanation = (UbbView) itemView
									.findViewById(R.id.tv_explanation); // 试题解析
							View divideLine = (View) itemView
									.findViewById(R.id.divide_line); // 分割线
							Button weikeRecommendationsButton = (Button) itemView
									.findViewById(R.id.weike_recommendations_button); // 微课推荐按钮
							Button paperRecommendationsButton = (Button) itemView
									.findViewById(R.id.paper_recommendations_button); // 题库推荐按钮
							LinearLayout indexViewContrain = (LinearLayout) itemView
									.findViewById(R.id.line_title); // 试题标题栏
							contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
							// 当为白天模式时，设置试题Titlebar为指定背景
							if (isDaytime) {
								// 设置标题背景色为白天模式
								indexViewContrain
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_report_right_color));

								// 设置分割线和按钮为白天模式背景
								resetBackroundDrawable(divideLine,
										R.drawable.divide);
								resetBackroundDrawable(
										weikeRecommendationsButton,
										R.drawable.study_recommendations_btn_bg);
								resetBackroundDrawable(
										paperRecommendationsButton,
										R.drawable.study_recommendations_btn_bg);
							} else {
								// 设置标题背景色为夜间模式
								indexViewContrain
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_nighttime_right_color));
								// 设置分割线和按钮为夜间模式背景
								resetBackroundColor(divideLine,
										mContext.getResources().getColor(
												R.color.black));
								resetBackroundDrawable(
										weikeRecommendationsButton,
										R.drawable.study_recommendations_btn_bg_night);
								resetBackroundDrawable(
										paperRecommendationsButton,
										R.drawable.study_recommendations_btn_bg_night);
							}
							String content; // 试题内容
							if (itemEntity.getContent() == null) {
								content = "";
							} else {
								content = itemEntity.getContent(); // 试题内容
							}
							
							UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, content, contentTextView ,Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							// 显示试题内容
							contentTextView.setText(
									UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext)));
							// Shown only when non-empty and not "[]", as in the blank branch.
							String answerString = itemEntity.getAnswer(); // 试题答案
							// 判断是否有答案，以决定是否显示该答案
							if (answerString != null && !TextUtils.isEmpty(answerString)) {
								if (!answerString.equals("[]")) {
									contentAnswerTextView
											.setVisibility(View.VISIBLE);
									UbbImageGetter mUbbImageGetters = new UbbImageGetter(
											mContext, answerString,
											contentAnswerTextView, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/");
									contentAnswerTextView.setText(UbbHtml.fromHtml(answerString,
											mUbbImageGetters, new MyTagHandler(mContext)));
								}
								contentAnswerTextView
										.setMovementMethod(MyMovementMethod
												.getInstance());
							} else {
								contentAnswerTextView.setVisibility(View.GONE); // 隐藏答案
							}
							ArrayList<String> correctAnswerList = itemEntity
									.getCorrectAnswerList();
							String correctString = "正确答案是:"; // 获取正确答案
							// Same comma join and empty check as the blank branch.
							if (correctAnswerList != null && correctAnswerList.size() > 0) {
								String cacheCorrectString = "";
								for (int i = 0; i < correctAnswerList.size(); i++) {
									if (i == correctAnswerList.size() - 1) {
										cacheCorrectString = cacheCorrectString
												+ correctAnswerList.get(i);
									} else {
										cacheCorrectString = cacheCorrectString
												+ correctAnswerList.get(i) + ",";
									}
								}
								correctString = correctString
										+ (TextUtils.isEmpty(cacheCorrectString
												.replaceAll(",", "")) ? "暂无正确答案"
												: cacheCorrectString);
							} else {
								correctString = correctString + "暂无正确答案";
							}
							// 设置正确答案
							UbbImageGetter mUbbCorrectString = new UbbImageGetter(mContext, correctString==null? "": correctString, correctAnswerTextView,  Constants.FILEPATH_EXAM +"/"+  li_paper.get(0).getFileDicName()+"/images/");
							correctAnswerTextView.setText(UbbHtml.fromHtml(correctString == null ? "" : correctString, mUbbCorrectString, new MyTagHandler(mContext)));	
							// 试题解析
							String explanationString = itemEntity
									.getExplanation();
							if (explanationString == null
									|| TextUtils.isEmpty(explanationString)) {
								explanationString = "暂无解析";
							}
							UbbImageGetter mUbbImageGetterq = new UbbImageGetter(mContext, explanationString, questionExplanation, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							questionExplanation.setText(UbbHtml.fromHtml(explanationString, mUbbImageGetterq, new MyTagHandler(mContext)));

							String knowledgeId = null;
							if (itemEntity.getKnowledge() == null) {
								knowledgeId = "";
							} else {
								knowledgeId = itemEntity.getKnowledge(); // 知识点id
							}
							// 资源微课和题库按钮设置点击事件
							weikeRecommendationsButton
									.setOnClickListener(new MyClickEventListener(
											knowledgeId));
							paperRecommendationsButton
									.setOnClickListener(new MyClickEventListener(
											knowledgeId));
						} else if (type.equals("complex")) { // 复合试题
							// Complex branch: the layout must hold tv_question, the nested pager
							// myviewpager and the drag bar line_drag; no explanation, buttons or
							// answer summary are bound here.
							UbbView contentTextView = (UbbView) itemView
									.findViewById(R.id.tv_question); // 获取每道试题的内容
							// 复合题子题的ViewPager
							ViewPager childViewPager = (ViewPager) itemView
									.findViewById(R.id.myviewpager);
							AutoMeasureLinearlayout moveBar = (AutoMeasureLinearlayout) itemView
									.findViewById(R.id.line_drag);// 拖动条
							LinearLayout indexViewContrain = (LinearLayout) itemView
									.findViewById(R.id.line_title); // 试题标题栏
							contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
							// Day and night switch the child pager background, the drag-bar
							// drawable and a complex-specific title colour.
							if (isDaytime) {
								childViewPager
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_daytime_bg_color));
								resetBackroundDrawable(moveBar,
										R.drawable.tap_button3);
								indexViewContrain
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_report_complex_color));
							} else {
								childViewPager
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_nighttime_bg_color));
								resetBackroundDrawable(moveBar,
										R.drawable.tap_button4);
								indexViewContrain
										.setBackgroundColor(mContext
												.getResources()
												.getColor(
														R.color.exam_nighttime_complex_color));
							}
							String content; // 试题内容
							if (itemEntity.getContent() == null) {
								content = "";
							} else {
								content = itemEntity.getContent(); // 试题内容
							}
							
							UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, content, contentTextView ,Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
							// 显示试题内容
							contentTextView.setText(UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(
											mContext)));
							// Without child questions the nested pager gets no new adapter and no
							// listener, leaving only the stem text bound.
							ArrayList<TiKuContentEntity> childQuestionsList = itemEntity
									.getQuestionsList();
							if (childQuestionsList != null
									&& childQuestionsList.size() > 0) {
								// A new child adapter is built on every bind and shares the same
								// answer maps, unanswered list and paper list, so child pages are
								// judged right or wrong the same way.
								ExamExplanationComplexViewPaperAdapter childAdapter = new ExamExplanationComplexViewPaperAdapter(
										mContext, childQuestionsList,
										userAnswerMap, errorUserAnswerMap,
										emptyAnswerList,li_paper);
								// The child adapter keeps its own mode flag, so it is copied on
								// each bind.
								childAdapter.setDaytime(isDaytime);
								childViewPager.setAdapter(childAdapter); // 设置子复合题的页面适配器
								String complexQuestionId = itemEntity
										.getQuestionId(); // 获取复合题id
								String complexQuestionContent = itemEntity
										.getContent(); // 获取复合题的内容
								// Restoring the sub-page and attaching the listener both need a
								// non-empty id, since the id is the cacheComplexIndex key.
								if (complexQuestionId != null && !TextUtils.isEmpty(complexQuestionId)) {
									// 判断是否缓存过值，如果缓存过则直接取缓存值，如果没有，判断是否是从题序表点击的，如果是从题序表点击的，则根据题序表的值来进行显示题序表指定的子页面
									if (cacheComplexIndex.containsKey(complexQuestionId)) {
										// A cached index wins, e.g. leaving sub-page 2 and
										// rebuilding the page returns to 2, provided 2 is still
										// below the child count.
										int complexPagerIndex = cacheComplexIndex
												.get(complexQuestionId); // 获取对应复合题序的显示索引
										if (complexPagerIndex >= 0
												&& complexPagerIndex < childQuestionsList
														.size()) {
											childViewPager
													.setCurrentItem(complexPagerIndex);//显示上次记住的题
										}
									} else {
										// Reached only for a question not yet cached: the table
										// jump applies when this position equals the pending
										// parent index, e.g. setComplexShowIndex(3, 1) shows
										// sub-page 1 when page 3 binds.
										if (position == currentParentIndex) {
											if (currentQuestionIndex >= 0
													&& currentQuestionIndex < childQuestionsList
															.size()) {
												// 当前是当前复合题的主控复合题，可以进行题序表显示
												childViewPager.setCurrentItem(currentQuestionIndex);
												// Caching the jump keeps this sub-page on later
												// rebuilds even after the pending values are
												// cleared.
												cacheComplexIndex.put(complexQuestionId, currentQuestionIndex);
											}
											// 设置完之后清空索引数据
											currentParentIndex = -1;
											// Both values are cleared once the matching page
											// binds, even if the index was out of range, so the
											// jump is not applied again.
											currentQuestionIndex = -1;
										}
									}
									// This replaces any listener left by an earlier bind of this
									// reused view; the new one carries this question's id, stem
									// and child list.
									childViewPager
											.setOnPageChangeListener(new ComplexViewPagerListener(
													complexQuestionId,
													complexQuestionContent,
													childQuestionsList));
								}
							}
						}
					}
				}
			} else if (noteType==1) {
				// Explanation notes use the question-page widget ids but show only the content and
				// an optional answer, always with the right-answer title colour; the buttons are
				// styled but get no click listener here.
				UbbView contentTextView = (UbbView) itemView
						.findViewById(R.id.tv_explanation_question); // 获取每道试题的内容
				TextView contentAnswerTextView = (TextView) itemView
						.findViewById(R.id.tv_explanation_answer); // 获取答案条目
				View divideLine = (View) itemView.findViewById(R.id.divide_line); // 分割线
				Button weikeRecommendationsButton = (Button) itemView
						.findViewById(R.id.weike_recommendations_button); // 微课推荐按钮
				Button paperRecommendationsButton = (Button) itemView
						.findViewById(R.id.paper_recommendations_button); // 题库推荐按钮
				LinearLayout indexViewContrain = (LinearLayout) itemView
						.findViewById(R.id.line_title); // 试题标题栏
				contentTextView.setOnUbbImageClickListener(new PaperClickImage(mContext));
				// 当为白天模式时，设置试题Titlebar为指定背景
				if (isDaytime) {
					// 设置标题背景色为白天模式
					indexViewContrain.setBackgroundColor(mContext.getResources().
									getColor(R.color.exam_report_right_color));

					// 设置分割线和按钮为白天模式背景
					resetBackroundDrawable(divideLine, R.drawable.divide);
					resetBackroundDrawable(weikeRecommendationsButton, R.drawable.study_recommendations_btn_bg);
					resetBackroundDrawable(paperRecommendationsButton,R.drawable.study_recommendations_btn_bg);
				} else {
					// 设置标题背景色为夜间模式
					indexViewContrain
							.setBackgroundColor(mContext
									.getResources()
									.getColor(
											R.color.exam_nighttime_right_color));
					// 设置分割线和按钮为夜间模式背景
					resetBackroundColor(divideLine,
							mContext.getResources().getColor(R.color.black));
					resetBackroundDrawable(weikeRecommendationsButton,R.drawable.study_recommendations_btn_bg_night);
					resetBackroundDrawable(paperRecommendationsButton,
									R.drawable.study_recommendations_btn_bg_night);
				}
				String content; // 试题内容
				if (itemEntity.getContent() == null) {
					content = "";
				} else {
					content = itemEntity.getContent(); // 试题内容
				}
				
				UbbImageGetter mUbbImageGetter = new UbbImageGetter(mContext, content, contentTextView ,Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/"); //对试题进行解析
				// 显示试题内容
				contentTextView.setText(UbbHtml.fromHtml(content, mUbbImageGetter, new MyTagHandler(mContext)));
				String answerString = itemEntity.getAnswer(); // 答案
				// 判断是否有答案，以决定是否显示该答案
				if (answerString != null && !TextUtils.isEmpty(answerString)) {
					// The literal "[]" counts as no answer to show, as in the blank and word
					// branches.
					if (!answerString.equals("[]")) {
						contentAnswerTextView.setVisibility(View.VISIBLE);
						UbbImageGetter mUbbImageGetters = new UbbImageGetter(mContext, answerString, contentAnswerTextView, Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName()+"/images/");
						contentAnswerTextView.setText(UbbHtml.fromHtml(answerString,mUbbImageGetters, new MyTagHandler(mContext)));
					}
					// As in the question branches, the movement method is set for any non-empty
					// answer string.
					contentAnswerTextView.setMovementMethod(MyMovementMethod.getInstance());
				} else {
					contentAnswerTextView.setVisibility(View.GONE); // 隐藏答案
				}
			}
		}
		((ViewPager) container).addView(viewList.get(position));

		// The view is added to the container even when no entity exists for this position, and the
		// same object is returned as the page key checked by isViewFromObject.
		return viewList.get(position);
	}

	/**
	 * Only defers to the superclass; no per-page work happens when the primary page changes.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * 重新设置某视图的背景颜色
	 * 
	 * @param view
	 *            指定XML文件的View视图
	 * @param newColorId
	 *            新的背景颜色
	 */
	private void resetBackroundColor(View view, int newColorId) {
		// The argument is a resolved colour value, since callers pass getColor results; both
		// branches make the same call, so only a null view changes the outcome.
		if (view != null) {
			Drawable currentDrawable = view.getBackground();
			if (currentDrawable != null) {
				view.setBackgroundColor(newColorId);
			} else {
				view.setBackgroundColor(newColorId);
			}
		}
	}

	/**
	 * 重新设置某视图的Drawable背景，如果该对象没有背景，则重新初始化背景
	 * 
	 * @param view
	 *            指定的视图
	 * @param newBgId
	 *            新建立的Drawable背景
	 */
	private void resetBackroundDrawable(View view, int newBgId) {
		// Takes a drawable resource id; a null view is ignored, and otherwise the resource
		// replaces the background whether or not one already exists.
		if (view != null) {
			Drawable currentDrawable = view.getBackground();
			if (currentDrawable != null) {
				view.setBackgroundResource(newBgId);
			} else {
				view.setBackgroundResource(newBgId);
			}
		}
	}

	/**
	 * 记录当前子页面指定的索引位置
	 * 
	 * @param parentIndex
	 *            父页面
	 * @param questionIndex
	 *            子页面
	 */
	public void setComplexShowIndex(int parentIndex, int questionIndex) {
		// Stores the pending jump only; it takes effect when instantiateItem next runs for
		// parentIndex, which POSITION_NONE makes happen after notifyDataSetChanged.
		currentParentIndex = parentIndex;
		currentQuestionIndex = questionIndex;
	}

	/**
	 * 获取当前的显示模式: 默认值为：日间模式
	 * 
	 * @return true为日间模式，false为非日间模式
	 */
	public boolean isDaytime() {
		return isDaytime;
	}

	/**
	 * 根据是否为真，来进行模式选择，true为日间模式，false为夜间模式
	 * 
	 * @param isDaytime
	 *            true为日间模式，false为非日间模式
	 */
	public void setDaytime(boolean isDaytime) {
		// Stores the flag only; pages already bound change only when they are instantiated again.
		this.isDaytime = isDaytime;
	}

	/******************* 以下为自定义类和接口 *******************/

	/**
	 * 用来按两个String的字符编码总和进行排序，使用方法：Collections.sort(list, myComparator)
	 * 
	 *
	 */
	public class CharComparator implements Comparator<String> {
		// 比较String中的字符对应的编码总和大小
		@Override
		public int compare(String first, String second) {
			// Sums the UTF-16 code units of each string and orders by the totals; for single
			// letters this matches alphabetical order, e.g. "A" (65) sorts before "C" (67).
			int String1Size = 0;
			int String2Size = 0;
			char cacheChar;
			for (int i = 0; i < first.length(); i++) {
				cacheChar = first.charAt(i);
				String1Size = String1Size + cacheChar;
			}
			for (int i = 0; i < second.length(); i++) {
				cacheChar = second.charAt(i);
				String2Size = String2Size + cacheChar;
			}
			// Different strings with equal sums compare as 0, e.g. "AD" and "BC" both total 133,
			// so Collections.sort, being stable, keeps their input order.
			return String1Size > String2Size ? 1 : (String1Size < String2Size ? -1
					: 0);
		}
	}

	/**
	 * 该接口用来在题序表中选中一道复合题的子题时，回调题序表跳到父类所处的位置，且显示对应的子题
	 * 
	 *
	 */
	public static interface MyComplexViewPagerSelectListener {
		/**
		 * 用来回调题序跳到指定的页面的索引，以跳指定复合题被用户选中的子题目
		 * 
		 * @param complexQuestionId
		 *            复合题id
		 * @param complexContent
		 *            复合题内容
		 * @param itemEntity
		 *            子题的相关数据
		 * @param index
		 *            该子题在复合题中的索引
		 */
		public void onSelect(String complexQuestionId, String complexContent,
				TiKuContentEntity itemEntity, int index);
	}

	/**
	 * 内部类，用来进行监听资源微课和题库按钮的点击事件
	 * 
	 *
	 */
	private class MyClickEventListener implements View.OnClickListener {
		private String knowledgeId; // 该题目的知识点id

		/**
		 * 构建器
		 * 
		 * @param knowledgeId
		 *            该题目的知识点id
		 */
		public MyClickEventListener(String knowledgeId) {
			// The id is captured per listener, so each page's buttons carry their own question's
			// value.
			this.knowledgeId = knowledgeId;
		}

		@Override
		public void onClick(View clickView) {
			if (clickView.getId() != R.id.weike_recommendations_button
					&& clickView.getId() != R.id.paper_recommendations_button) {
				Log.v("无效点击", "true");
			}
		}
	}

	/**
	 * 主要用来进行复合题中ViewPager的监听
	 * 
	 *
	 */
	private class ComplexViewPagerListener implements ViewPager.OnPageChangeListener {
		/**
		 * Each listener is bound to one complex question, so paging inside one nested pager
		 * updates only that question's cache entry.
		 */
		private String complexQuestionId; // 复合题的id
		private String complexContent; // 复合题的内容
		private ArrayList<TiKuContentEntity> childQuestionsList; // 复合题子题的内容

		/**
		 * 构建器
		 * 
		 * @param complexQuestionId
		 *            复合题的id
		 * @param complexContent
		 *            复合题的内容
		 * @param childQuestionsList
		 *            复合题子题的内容
		 */
		public ComplexViewPagerListener(String complexQuestionId,
				String complexContent,
				ArrayList<TiKuContentEntity> childQuestionsList) {
			this.complexQuestionId = complexQuestionId;
			this.complexContent = complexContent;
			this.childQuestionsList = childQuestionsList;
		}

		/**
		 * Scroll state is not needed; only the selected sub-page matters.
		 */
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		/**
		 * Scroll offsets are likewise ignored.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pagerIndex) {
			// The cache is written before any callback and even without a listener, so the chosen
			// sub-page survives rebuilds either way.
			cacheComplexIndex.put(complexQuestionId, pagerIndex);
			if (myComplexViewPagerSelectListener != null) {
				if (childQuestionsList != null
						&& childQuestionsList.size() > 0) {
					// An index outside the child list still fires onSelect, but with a null
					// entity, so receivers must handle null.
					if (pagerIndex >= 0
							&& pagerIndex < childQuestionsList.size()) {
						myComplexViewPagerSelectListener.onSelect(
								complexQuestionId,
								complexContent,
								childQuestionsList.get(pagerIndex),
								pagerIndex);
					} else {
						myComplexViewPagerSelectListener.onSelect(
								complexQuestionId, complexContent, null,
								pagerIndex);
					}
				} else {
					// An empty or null child list also reports a null entity with the raw index.
					myComplexViewPagerSelectListener.onSelect(
							complexQuestionId, complexContent, null, pagerIndex);
				}
			}
		}
	}

	public MyComplexViewPagerSelectListener getMyComplexViewPagerSelectListener() {
		return myComplexViewPagerSelectListener;
	}

	/**
	 * A null value turns off the sub-page callback while caching in cacheComplexIndex continues.
	 */
	public void setMyComplexViewPagerSelectListener(
			MyComplexViewPagerSelectListener myComplexViewPagerSelectListener) {
		this.myComplexViewPagerSelectListener = myComplexViewPagerSelectListener;
	}

}
