/*
 * Builds one page per exam question as soon as the adapter is created, choosing each page's layout
 * from the question's type string, and fills a page each time the ViewPager instantiates it. Pages
 * are cached in viewList and reused, so every instantiateItem call binds content, listeners and
 * adapters again. Radio and trueOrFalse pages preselect an option from the static
 * CurrentExamData.userAnswerMap, and their click listener writes the choice back to that map. A
 * complex page nests another instance of this adapter over its sub-questions in an inner
 * ViewPager. Its drag listener resizes the question area.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 1.用于组合试卷的Adapter
 * 2.单选paper,多选paper
 * 3.组合题的AdAPTER
 * 4.应该分层次，这个Adapter只是解析了第一层，每一个题目应该单独写一个Adapter
 */
@SuppressWarnings("unused")
public class ExamComplexViewPagerAdapter extends PagerAdapter {

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 试卷数据
	 */
	private ArrayList<TiKuContentEntity> dataList;

	/**
	 * 页面布局
	 */
	private ArrayList<View> viewList;

	/**
	 * 布局解析器
	 */
	private LayoutInflater mInflater;

	/**
	 * 当前是否是白天模式
	 */
	private boolean isDaytime = true;

	/**
	 * UBbTool
	 */
	private MyHtml myHtml;
	
	/**
	 * Only the first element is read, for the folder name in image paths, so this list must be
	 * non-empty before any page with a known type is instantiated.
	 */
	private List<PaperTableInfo> li_paper;
	
	/**
	 * Maps a row position to the stored answer string and back: row i corresponds to element i of
	 * Constants.RADIO_OPTIONS, and indexOf reverses the mapping.
	 */
	private List<String> tempList=Arrays.asList(Constants.RADIO_OPTIONS);
	
	/**
	 * @param context
	 * @param dataList
	 */
	@SuppressWarnings("deprecation")
	public ExamComplexViewPagerAdapter(Context context,
			ArrayList<TiKuContentEntity> dataList ,List<PaperTableInfo> li_paper) {
		mContext = context;
		myHtml=new MyHtml(context);
		this.dataList = dataList;
		// The inflater must be assigned before resolveComplexView runs, because that method
		// inflates every page right away.
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page count is fixed here from dataList's size at construction, while the "/N" total
		// in the title is read from dataList each time a page is instantiated.
		viewList = resolveComplexView(dataList);
		this.li_paper=li_paper;
	}

	/**
	 * 根据试卷数据生成Paper的布局集合
	 * 
	 * @param tikuDataList
	 * @return
	 */
	private ArrayList<View> resolveComplexView(
			ArrayList<TiKuContentEntity> tikuDataList) {
		// One view is added per entry, including null entries and empty or unknown types, so
		// viewList indices stay aligned with dataList; for types [radio, null, complex], positions
		// 0, 1 and 2 get the radio, nopaper and complex layouts.
		ArrayList<View> resultViewList = new ArrayList<View>();
		for (int i = 0; i < tikuDataList.size(); i++) {
			TiKuContentEntity itemTikuEntity = tikuDataList.get(i);
			View itemView;
			if (itemTikuEntity != null) {
				String typeName = itemTikuEntity.getType();
				if (typeName != null && !TextUtils.isEmpty(typeName)) {
					if (typeName.equals("radio")) {
						itemView = mInflater.inflate(
								R.layout.item_viewpager_radiopaper_layout, null);
					} else if (typeName.equals("checkbox")) {
						itemView = mInflater.inflate(
								R.layout.item_viewpager_checkboxpaper_layout,
								null);
					} else if (typeName.equals("blank")) {
						// Blank and word questions share one layout; instantiateItem handles their
						// answers differently.
						itemView = mInflater
								.inflate(
										R.layout.item_viewpager_blankorwordpaper_layout,
										null);
					} else if (typeName.equals("word")) {
						itemView = mInflater
								.inflate(
										R.layout.item_viewpager_blankorwordpaper_layout,
										null);
					} else if (typeName
							.equals("trueOrFalse")) {
						// 判断题，复用普通paper布局
						itemView = mInflater.inflate(
								R.layout.item_viewpager_radiopaper_layout, null);
					} else if (typeName
							.equals("complex")) {
						itemView = mInflater
								.inflate(
										R.layout.item_viewpaper_complexpaper_layout,
										null);
						// The drag listener is attached once here rather than in instantiateItem,
						// because the inflated view is reused for the adapter's whole life.
						AutoMeasureLinearlayout lineLayout = (AutoMeasureLinearlayout) itemView
								.findViewById(R.id.line_complexContent);
						lineLayout.setOnTouchListener(new ComplexTouchListener(
								lineLayout));
					} else {
						// Any type string not matched above falls back to the empty-page layout.
						itemView = mInflater
								.inflate(
										R.layout.item_viewpager_nopaper_layout,
										null);
					}
				} else {
					itemView = mInflater.inflate(
							R.layout.item_viewpager_nopaper_layout, null);
				}
			} else {
				itemView = mInflater.inflate(
						R.layout.item_viewpager_nopaper_layout, null);
			}
			resultViewList.add(itemView);
		}
		return resultViewList;
	}

	/**
	 * 设置当前主页面
	 */
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		// Only delegates to the base class; no per-page state is kept here.
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * 移除一个页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position));
	}

	/**
	 * 获取当前窗口页表总数
	 */
	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return viewList != null ? viewList.size() : 0;
	}

	/**
	 * 初始化View，设置页面数据
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The cached view is reused, so anything set on an earlier instantiation (text,
		// visibility, listeners, adapters) stays unless overwritten below. Every layout, the
		// nopaper one included, must contain line_title, tv_currentNumber and tv_currentCount,
		// because these lookups are used without null checks.
		View itemView = viewList.get(position);
		/**
		 * 设置标题数据
		 */
		LinearLayout line_title = (LinearLayout) itemView
				.findViewById(R.id.line_title);
		TextView tv_currentNumber = (TextView) itemView
				.findViewById(R.id.tv_currentNumber);
		TextView tv_currentCount = (TextView) itemView
				.findViewById(R.id.tv_currentCount);
		// Colors follow isDaytime at the moment of instantiation, so calling setDaytime changes
		// only pages instantiated afterwards.
		if (isDaytime) {
			// 设置为白天模式
			line_title.setBackgroundColor(mContext.getResources().getColor(
					R.color.exam_daytime_index_bar_bg_color));
			tv_currentNumber.setTextColor(mContext.getResources().getColor(
					R.color.exam_daytime_index_text_color));
		} else {
			line_title.setBackgroundColor(mContext.getResources().getColor(
					R.color.exam_nighttime_index_bar_bg_color));
			tv_currentNumber.setTextColor(mContext.getResources().getColor(
					R.color.exam_nighttime_index_text_color));
		}
		// position is zero-based, so the first of 10 questions shows "1" and "/10".
		String currentNumber = position + 1 + "";
		String allCount = "" + dataList.size();
		tv_currentNumber.setText(currentNumber);
		tv_currentCount.setText("/" + allCount);

		/**
		 * 设置布局内容
		 */
		TiKuContentEntity currentTiKuContentEntity = null;
		// Guards against a position beyond dataList; such a page gets only the title bar.
		if (position < dataList.size()) {
			// 防止越界
			currentTiKuContentEntity = dataList.get(position);
		}
		if (currentTiKuContentEntity != null) {
			String typeName = currentTiKuContentEntity.getType();
			if (typeName != null && !TextUtils.isEmpty(typeName)) {
				/**
				 * 单选paper和判断题paper，共用一套布局
				 */
				if (typeName.equals("radio")
						|| typeName.equals("trueOrFalse")) {
					/**
					 * 找布局
					 */
					UbbView tv_question = (UbbView) itemView
							.findViewById(R.id.tv_question);
					// Option rows are built by ExamRadioPaperAdapter; this view only hosts them
					// and reports clicks.
					AnswerListLinearlayout lv_singleChecked = (AnswerListLinearlayout) itemView
							.findViewById(R.id.lv_singleChecked);
					tv_question
							.setOnUbbImageClickListener(new PaperClickImage(
									mContext));
					/**
					 * 设置题目内容
					 */
					String questionContent = currentTiKuContentEntity
							.getContent() == null ? "" : currentTiKuContentEntity
							.getContent();
					// Images in the question markup are resolved under FILEPATH_EXAM + "/" + the
					// first paper's folder name + "/images/".
					UbbImageGetter ImgGetter = new UbbImageGetter(mContext,
							questionContent, tv_question, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
					tv_question.setText(UbbHtml.fromHtml(questionContent,
							ImgGetter, new MyTagHandler(mContext)));
					/**
					 * 设置选项列表
					 */
					ArrayList<String> optionItemList = currentTiKuContentEntity
							.getAnswerList();
					/**
					 * 得到记录，给出单选题的默认选项
					 */
					String userAnswerId = null;// 用户答题记录
					String questionId = currentTiKuContentEntity.getQuestionId();
					TikuUserAnswerEntity userAnswerRecord = null;
					// -1 means no preselected option; it stays -1 when there is no question id, no
					// saved record, or a saved answer that is not in RADIO_OPTIONS.
					int defaultOption = -1;
					if (questionId != null && !TextUtils.isEmpty(questionId)) {
						// userAnswerMap is static state shared with MyRadioPaperItemClickListener,
						// which updates the same records when an option is clicked.
						if (CurrentExamData.userAnswerMap
								.containsKey(questionId)) {
							userAnswerRecord = CurrentExamData.userAnswerMap
									.get(questionId);
						}
						if (userAnswerRecord != null) {
							userAnswerId = userAnswerRecord.getUserAnswer();
						}
						if (userAnswerId != null
								&& !TextUtils.isEmpty(userAnswerId)) {
							if(tempList.contains(userAnswerId)){
								// If the saved answer equals the third element of RADIO_OPTIONS,
								// indexOf returns 2 and the third row is preselected.
								defaultOption = tempList.indexOf(userAnswerId);
							}
							
						}
					}
					/**
					 * 设置默认选项
					 */
					ExamRadioPaperAdapter adapter = new ExamRadioPaperAdapter(
							mContext, optionItemList, defaultOption, -1,
							false, li_paper);
					// A new adapter replaces any adapter set on an earlier instantiation of this
					// reused page.
					lv_singleChecked.setAdapter(adapter);
					// The listener captures this question's id so a click can update the matching
					// record in userAnswerMap.
					lv_singleChecked
							.setOnItemClickListener(new MyRadioPaperItemClickListener(
									questionId));

				} /**
				 * 处理多选题
				 */
				else if (typeName.equals("checkbox")) {
					/**
					 * 找布局
					 */
					UbbView tv_question = (UbbView) itemView
							.findViewById(R.id.tv_question);
					// In the checkbox layout the option list has the id lv_checkbox, though the
					// variable name is reused from the radio branch.
					AnswerListLinearlayout lv_singleChecked = (AnswerListLinearlayout) itemView
							.findViewById(R.id.lv_checkbox);
					tv_question
							.setOnUbbImageClickListener(new PaperClickImage(
									mContext));
					/**
					 * 设置题目内容
					 */

					String questionContent = currentTiKuContentEntity
							.getContent() == null ? "" : currentTiKuContentEntity
							.getContent();
					UbbImageGetter ImgGetter = new UbbImageGetter(mContext,
							questionContent, tv_question, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
					tv_question.setText(UbbHtml.fromHtml(questionContent,
							ImgGetter, new MyTagHandler(mContext)));
					/**
					 * 设置选项列表
					 */
					ArrayList<String> optionItemList = currentTiKuContentEntity
							.getAnswerList();
					/**
					 * 多选选项，没有默认选项记录
					 */
					String questionId = currentTiKuContentEntity.getQuestionId();
					// No saved answer is looked up here; the question id goes to
					// ExamCheckBoxPaperAdapter instead of a preselected index.
					ExamCheckBoxPaperAdapter adapter = new ExamCheckBoxPaperAdapter(
							mContext, optionItemList, null, questionId, false,
							li_paper);
					lv_singleChecked.setAdapter(adapter);


				} else if (typeName.equals("blank")) {
					/**
					 * 找布局
					 */
					UbbView tv_question = (UbbView) itemView
							.findViewById(R.id.tv_question);
					UbbView tv_rightAnswer = (UbbView) itemView
							.findViewById(R.id.tv_answers);
					TextView tv_test = (TextView) itemView
							.findViewById(R.id.tv_test);
					tv_question
							.setOnUbbImageClickListener(new PaperClickImage(
									mContext));
					tv_rightAnswer
							.setOnUbbImageClickListener(new PaperClickImage(
									mContext));
					/**
					 * 设置题目内容
					 */
					String questionContent = currentTiKuContentEntity
							.getContent() == null ? "" : currentTiKuContentEntity
							.getContent();
					UbbImageGetter ImgGetter = new UbbImageGetter(mContext,
							questionContent, tv_question, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
					tv_question.setText(UbbHtml.fromHtml(questionContent,
							ImgGetter, new MyTagHandler(mContext)));


					/**
					 * 设置答案，如果没有答案，设置为不显示
					 */
					String rightAnswer = currentTiKuContentEntity.getAnswer();
					// Null or empty hides the answer view. The literal "[]" matches neither
					// branch, so the answer view keeps whatever visibility and text it already
					// had.
					if (rightAnswer == null || TextUtils.isEmpty(rightAnswer)) {
						// 设置为不显示
						tv_rightAnswer.setVisibility(View.GONE);
					} else if (!rightAnswer.equals("[]")) {
						tv_rightAnswer.setVisibility(View.VISIBLE);
						UbbImageGetter ImgGetters = new UbbImageGetter(mContext,
								rightAnswer, tv_rightAnswer, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
						tv_rightAnswer.setText(UbbHtml.fromHtml(rightAnswer,
								ImgGetters, new MyTagHandler(mContext)));

					}
					/**
					 * 布局处理
					 */
					tv_test.setVisibility(View.VISIBLE);
				} /**
				 * 针对论述题
				 */
				else if (typeName.equals("word")) {
					/**
					 * 找布局
					 */
					UbbView tv_question = (UbbView) itemView
							.findViewById(R.id.tv_question);
					UbbView tv_rightAnswer = (UbbView) itemView
							.findViewById(R.id.tv_answers);
					TextView tv_test = (TextView) itemView
							.findViewById(R.id.tv_test);
					tv_question
							.setOnUbbImageClickListener(new PaperClickImage(
									mContext));
					tv_rightAnswer
							.setOnUbbImageClickListener(new PaperClickImage(
									mContext));
					/**
					 * 设置题目内容
					 */
					String questionContent = currentTiKuContentEntity
							.getContent() == null ? "" : currentTiKuContentEntity
							.getContent();
					UbbImageGetter ImgGetter = new UbbImageGetter(mContext,
							questionContent, tv_question, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
					tv_question.setText(UbbHtml.fromHtml(questionContent,
							ImgGetter, new MyTagHandler(mContext)));
					/**
					 * 答案处理
					 */
					String rightAnswer = currentTiKuContentEntity.getAnswer();
					// Unlike the blank branch, any non-empty answer is rendered here, "[]"
					// included.
					if (rightAnswer == null || TextUtils.isEmpty(rightAnswer)) {
						// 设置为不显示
						tv_rightAnswer.setVisibility(View.GONE);
					}else {
						tv_rightAnswer.setVisibility(View.VISIBLE);
						UbbImageGetter ImgGetters = new UbbImageGetter(mContext,
								rightAnswer, tv_rightAnswer, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
						tv_rightAnswer.setText(UbbHtml.fromHtml(rightAnswer,
								ImgGetters, new MyTagHandler(mContext)));
					}
					/**
					 * 布局处理
					 */
					tv_test.setVisibility(View.VISIBLE);

				} else if (typeName.equals("complex")) {
					/**
					 * 找布局
					 */
					UbbView tv_question = (UbbView) itemView
							.findViewById(R.id.tv_question);
					// The inner pager shows the sub-questions; its background follows the same day
					// or night flag as the title bar.
					ViewPager viewPager = (ViewPager) itemView
							.findViewById(R.id.myviewpager);
					tv_question
							.setOnUbbImageClickListener(new PaperClickImage(
									mContext));
					/**
					 * 默认配色处理
					 */
					if (isDaytime) {
						// 设置为白天模式
						viewPager.setBackgroundColor(mContext.getResources()
								.getColor(R.color.exam_daytime_bg_color));
					} else {
						viewPager.setBackgroundColor(mContext.getResources()
								.getColor(R.color.exam_nighttime_bg_color));
					}
					/**
					 * 设置题目内容
					 */

					String questionContent = currentTiKuContentEntity
							.getContent() == null ? "" : currentTiKuContentEntity
							.getContent();
					UbbImageGetter ImgGetter = new UbbImageGetter(mContext,
							questionContent, tv_question, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
					tv_question.setText(UbbHtml.fromHtml(questionContent,
							ImgGetter, new MyTagHandler(mContext)));
					/**
					 * 加载子题目
					 */
					ArrayList<TiKuContentEntity> complexDataList = currentTiKuContentEntity
							.getQuestionsList();
					// With no sub-questions the inner pager keeps whatever adapter it had before.
					// The nested adapter gets the same li_paper, so sub-question images resolve
					// from the same folder, but its own isDaytime starts as true whatever this
					// adapter's flag is.
					if (complexDataList != null && complexDataList.size() > 0) {
						ExamComplexViewPagerAdapter complexDataAdapter = new ExamComplexViewPagerAdapter(
								mContext, complexDataList ,li_paper);
						viewPager.setAdapter(complexDataAdapter);
					}

				}
			}
		}
		((ViewPager) container).addView(viewList.get(position));
		// The view itself is the key object, which isViewFromObject matches by identity.
		return viewList.get(position);
	}

	/**
	 * 判断是否由对象生成界面
	 * 
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the page view as its key.
		return arg0 == arg1;
	}

	/**
	 * 自定义一个单选paper内容的条目点击事件，用于记录目前答案
	 * 
	 */
	private class MyRadioPaperItemClickListener implements
			AnswerListLinearlayout.OnItemClickListener {
		/**
		 * Fixed for this listener; each radio page gets its own listener instance.
		 */
		private String questionId;

		public MyRadioPaperItemClickListener(String questionId) {
			this.questionId = questionId;
		}

		@Override
		public void onclick(ViewGroup parentview, View clickView, int position) {
            // Restyles every row on each click: the clicked row gets the checked drawable and
            // white index text, all others the unselected drawable and blue text. Each row must
            // contain img_bg and tv_showNum.
            for (int i = 0; i < parentview.getChildCount(); i++) {
                View v=parentview.getChildAt(i);
                if(v!=null){
                    ImageView solePaperIcon=(ImageView) v.findViewById(R.id.img_bg);
                    TextView soleIndexText=(TextView) v.findViewById(R.id.tv_showNum);
                    if(i==position){
                        // 被选中
                        // 选中状态处理
                        resetImage(solePaperIcon, R.drawable.option_btn_single_checked);
                        soleIndexText.setTextColor(mContext.getResources().getColor(
                                R.color.white));
                    }else {
                        resetImage(solePaperIcon, R.drawable.answer_btn_cant_be_answered);
                        // 没有选中
                        soleIndexText.setTextColor(mContext.getResources().getColor(
                                R.color.diy_blue));
                    }
                }
            }
            // The answer is written only into a record that already exists in the map; a question
            // with no prior record is not recorded here.
            if (questionId != null && !TextUtils.isEmpty(questionId)) {
                TikuUserAnswerEntity itemRecord = null;
                if (CurrentExamData.userAnswerMap
                        .containsKey(questionId)) {
                    itemRecord = CurrentExamData.userAnswerMap
                            .get(questionId);
                }
                // Positions outside RADIO_OPTIONS are ignored, so a fifth row with a four-element
                // list stores nothing.
                if (itemRecord != null && position<tempList.size()&&position>=0) {
                	String answerString=tempList.get(position);
                    itemRecord.setUserAnswer(answerString);
                    CurrentExamData.userAnswerMap.put(questionId,
                            itemRecord);
                }
            }
		}
	}

	/**
	 * 触摸事件处理
	 * 
	 */
	private class ComplexTouchListener implements View.OnTouchListener {
		/**
		 * Y轴位移误差
		 */
		private int deviation = -1;

		/**
		 * The drag handle, found inside the container; its height is excluded from the range the
		 * question area can grow to.
		 */
		private AutoMeasureLinearlayout moveBar;

		/**
		 * The whole complex-page container whose measured height bounds the drag.
		 */
		private AutoMeasureLinearlayout mainContrain;

		/**
		 * Set only when a container was given; it gates the resizing in ACTION_MOVE.
		 */
		private boolean isCanbeUse = false;

		/**
		 * 可改变视图
		 */
		private ScrollView changeView;

		/**
		 * The container's children line_drag and sv_question must exist with these exact view
		 * types, or the casts fail.
		 */
		public ComplexTouchListener(View mainContrain) {
			if (mainContrain != null) {
				this.mainContrain = (AutoMeasureLinearlayout) mainContrain;
				this.moveBar = (AutoMeasureLinearlayout) mainContrain
						.findViewById(R.id.line_drag);
				this.changeView = (ScrollView) mainContrain
						.findViewById(R.id.sv_question);
				isCanbeUse = true;
			} else {
				isCanbeUse = false;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The y coordinate is relative to the container the listener is attached to.
			int moveY = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 计算偏移误差
				int mChangeViewHeight = changeView.getHeight();
				LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) changeView
						.getLayoutParams();
				Params.height = mChangeViewHeight;
				// 更改权重
				Params.weight = 0;
				// Records the finger's distance from the area's bottom edge so the edge does not
				// jump to the finger: height 300 touched at y 320 gives 20, and a move to y 400
				// then sets the height to 380.
				this.deviation = moveY - mChangeViewHeight;
				changeView.setLayoutParams(Params);
				break;
			case MotionEvent.ACTION_MOVE:
				// 移动不得超出边界
				if (isCanbeUse) {
					// getmHeight is read from the custom layout class each move, so the bounds
					// follow its current size.
					int contrainHeight = mainContrain.getmHeight();
					int moveBarHeight = moveBar.getmHeight();
					// 移动区域
					int maxMoveHeight = contrainHeight - moveBarHeight;
					int minMoveHeight = 0;
					int moveLength = moveY - deviation;
					if (moveLength < minMoveHeight) {
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView
								.getLayoutParams();
						mParams.height = minMoveHeight;
						// 更改权重
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					} else if (moveLength >= maxMoveHeight) {
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView
								.getLayoutParams();
						mParams.height = maxMoveHeight;
						// 更改权重
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					} else {
						LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) changeView
								.getLayoutParams();
						mParams.height = moveLength;
						// 更改权重
						mParams.weight = 0;
						changeView.setLayoutParams(mParams);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			// Returning true consumes the whole gesture, which keeps ACTION_MOVE events coming to
			// this listener after ACTION_DOWN.
			return true;
		}
	}

	/**
	 * 昼夜模式设置，设置模式，昼模式，夜模式等
	 */
	public void setDaytime(boolean isDaytime) {
		// Only stored; no refresh is requested, so pages already on screen keep their colors until
		// they are instantiated again.
		this.isDaytime = isDaytime;
	}

	/**
	 * 判断昼夜模式
	 */
	public boolean isDaytime() {
		return this.isDaytime;
	}

	/**
	 * 重新设置图片背景
	 * 
	 * @param targetImage
	 *            目标ImageView
	 * @param newDrawableId
	 *            新背景ID
	 */
	private void resetImage(ImageView targetImage, int newDrawableId) {
		targetImage.getDrawable();
		// Replaces the image content (not the view background) with the given drawable resource.
		targetImage.setImageResource(newDrawableId);
	}
}
