/*
 * Shows the answer explanations of a finished exam as swipeable pages, either for every question
 * or, in error mode, only for the questions found in the shared wrong-answer map. onCreate runs
 * init, which reads the intent extras and the saved day/night mode, parses the question JSON and
 * rejects the set if any entry or composite child is null. handleData then filters the list, looks
 * up which questions are already collected, inflates one page view per entry, and hands the lists
 * and answer maps to the pager adapter and the answer-card popup. A group of current-selection
 * fields is kept in step with the visible page by three sources: the page-change listener, the
 * adapter's composite-child callback and a page-jump broadcast. The collect-button image follows
 * that selection, and collection changes run on one background thread that posts toasts and button
 * updates back through a main-thread Handler.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinerio.myedutohome.adapter.ExamExplanationViewPaperAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.prinerio.myedutohome.myview.AutoMeasureLinearlayout;
import com.prinerio.myedutohome.myview.ExplanationAnswerCardPopupWindow;
import com.prinerio.myedutohome.myview.MyViewPager;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.TikuJsonHandlerUnit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Extends BaseExamActivity; mContext, showToast and dismissMyProDialog used below are inherited,
 * not declared here.
 */
public class ExamExplanationActivity extends BaseExamActivity {

	public static final String TAG = "ExamExplanationActivity";
	
	/**
	 * Both codes are 287. RESULTTCODE is passed to setResult on the back key, on the back button
	 * and on each error exit in init.
	 */
	public static final int REQUESTCODE = 287;
	public static final int RESULTTCODE = 287;
	
	private LinearLayout titleBar;
	
	private MyViewPager myViewPager;
	private Button backButton;
	private Button collectButton;
	private Button reportButton;
	private Button watchModeButton;
	
	/**
	 * Read from the user_settings preference watch_mode (default true) in init, flipped by the
	 * watch-mode button and written back through saveWatchMode.
	 */
	private boolean isDaytime = true;
	
	private LayoutInflater mInflater;
	private Intent requestIntent;
	/**
	 * When true, handleData keeps only the questions whose ids are keys of errorUserAnswerMap.
	 */
	private boolean isErrorExplanation = false;
	/**
	 * When true, handleData opens at the page named by the currentParentIndex and
	 * currentQuestionIndex extras instead of page 0.
	 */
	private boolean isSetCurrentPageNumber = false;
	private String tikuDataString;
	private ArrayList<TiKuContentEntity> tikuDataList;
	/**
	 * The list actually shown: either a copy of tikuDataList or its wrong-answer subset. Pager
	 * position N is index N here and in viewList.
	 */
	private ArrayList<TiKuContentEntity> newTikuDataList;
	/**
	 * One inflated view per entry of newTikuDataList, in the same order. It is built by
	 * resolveView and passed to the adapter, and the broadcast receiver looks pages up in it.
	 */
	private ArrayList<View> viewList;
	
	/**
	 * These three are the CurrentExamData static objects themselves, and the same references go to
	 * the adapter and the popup. errorUserAnswerMap is looked up by question id to tell which
	 * questions were answered wrongly.
	 */
	private LinkedHashMap<String,TikuUserAnswerEntity> userAnswerMap;
	private LinkedHashMap<String,TikuUserAnswerEntity> errorUserAnswerMap;
	private ArrayList<String> emptyAnswerList;
	
	private ExamExplanationViewPaperAdapter pagerAdapter;
	
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver ();
	
	/**
	 * Created with the activity on the main thread, so anything posted to it runs on the UI
	 * thread. The executor runs collect and cancel tasks one at a time, off that thread.
	 */
	private Handler mHandler = new Handler();
	private Executor executor = Executors.newSingleThreadExecutor();
	
	private ExamClickListener myExamClickListener = new ExamClickListener();
	private MyComplexViewPagerSelectListener myComplexViewPagerSelectListener = new MyComplexViewPagerSelectListener();
	private MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
	
	private ExplanationAnswerCardPopupWindow answerCardPopupWindow;
	
	/**
	 * For a plain question, currentParentIndex is -1 and currentQuestionIndex is its page
	 * position. For a composite, currentParentIndex is the page position and currentQuestionIndex
	 * is the child index inside it. Both values are handed to the collect calls.
	 */
	private int currentParentIndex;
	private int currentQuestionIndex;
	
	private String currentParentType;
	private String currentQuestionType;
	private String currentParentId;
	private String currentQuestionId;
	
	private DataBaseTool dbTool;
	
	/**
	 * These describe the question the collect actions apply to: its id, the content (the
	 * composite's, or the question's own), the parent id (a composite id or the paper id) and the
	 * parent type ("complex" or "paper"). currentSelectQuestionEntity holds the entity itself.
	 */
	private String currentSelectQuestionId;
	private String currentSelectComplexContent;
	private String currentSelectQuestionParentId;
	private String currentSelectQuestionParentType;
	
	/**
	 * Mirrors the collect-button image: true when the selected id is in collectIds, or after a
	 * collect task succeeds.
	 */
	private boolean currentQuestionCollectState = false;
	
	/**
	 * Set true whenever the current page gave no usable question. In that case the currentSelect
	 * fields keep whatever values they held before.
	 */
	private boolean isCurrentSelectQuestionCollectStateError = false;
	
	/**
	 * Ids already collected by the current user, filled by resolveCollectData and kept current by
	 * the collect and cancel tasks. For composites it holds child ids only.
	 */
	private ArrayList<String> collectIds;
	
	private TiKuContentEntity currentSelectQuestionEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actitivty_answer_explanation_layout);
		// init may call finish() on missing or invalid data. The isFinishing check stops
		// handleData from running on null lists.
		init();
		if(isFinishing())
		{
			return;
		}
		handleData();
	}
	
	@Override
	protected void onResume() {
		// The receiver is registered here and removed in onPause, so page-jump broadcasts only act
		// while this activity is in the foreground.
		if(myBroadcastReceiver!=null)
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.prinerio.changeCurrentPage");
			registerReceiver(myBroadcastReceiver, filter);
		}
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(myBroadcastReceiver!=null)
		{
			unregisterReceiver(myBroadcastReceiver);
		}
		super.onPause();
	}
	
	/**
	 * Binds the views, reads the intent and the saved watch mode, then validates the data. Each
	 * failure shows a toast, sets RESULTTCODE and finishes, leaving the later fields unset.
	 */
	private void init()
	{
		dbTool = new DataBaseTool(mContext);
		titleBar = (LinearLayout)findViewById(R.id.title_bar);
		myViewPager = (MyViewPager)findViewById(R.id.viewpager);
		backButton = (Button)findViewById(R.id.back_button);
		collectButton = (Button)findViewById(R.id.collect_button);
		reportButton = (Button)findViewById(R.id.report_button);
		watchModeButton = (Button)findViewById(R.id.watchmodel_button);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		requestIntent = getIntent();
		isErrorExplanation = requestIntent.getBooleanExtra("isErrorExplanation", false);
		tikuDataString = requestIntent.getStringExtra("tikuDataString");
		isSetCurrentPageNumber = requestIntent.getBooleanExtra("isSetCurrentPageNumber", false);
		SharedPreferences settings = getSharedPreferences("user_settings", 0);
		isDaytime = settings.getBoolean("watch_mode", true);
		// In day mode the watch-mode button shows the moon image; in night mode it shows the sun.
		// The click handler swaps them the same way.
		if(isDaytime)
		{
			titleBar.setBackgroundColor(getResources().getColor(R.color.exam_daytime_title_bar_bg_color));
			myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_daytime_bg_color));
			resetBackroundDrawable(watchModeButton, R.drawable.bar_display_mooon);
		}
		else
		{
			titleBar.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_title_bar_bg_color));
			myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_bg_color));
			resetBackroundDrawable(watchModeButton, R.drawable.bar_display_sun);
		}
		backButton.setOnClickListener(myExamClickListener);
		collectButton.setOnClickListener(myExamClickListener);
		reportButton.setOnClickListener(myExamClickListener);
		watchModeButton.setOnClickListener(myExamClickListener);
		if(tikuDataString==null||TextUtils.isEmpty(tikuDataString))
		{
			showToast("解析数据异常");
			setResult(RESULTTCODE);
			finish();
		}
		else
		{
			tikuDataList = TikuJsonHandlerUnit.handlerJson(tikuDataString);
			if(tikuDataList==null||tikuDataList.size()==0)
			{
				showToast("解析数据异常");
				setResult(RESULTTCODE);
				finish();
			}
			else
			{
				// The whole set is invalid if any entry is null, any entry has an empty type, or
				// any composite has a null child list or a null child. Example: if the second
				// entry is complex with children [A, null], the flag is set at j=1. That break
				// only leaves the child loop, so the outer loop goes on, but the flag stays true
				// and init finishes.
				boolean isExistNullEntity = false;
				for(int i = 0;i < tikuDataList.size();i++)
				{
					TiKuContentEntity itemEntity = tikuDataList.get(i);
					if(itemEntity==null)
					{
						isExistNullEntity = true;
						break;
					}
					else
					{
						String type = itemEntity.getType();
						if(type==null||TextUtils.isEmpty(type))
						{
							isExistNullEntity = true;
							break;
						}
						else if(type.equals("complex"))
						{
							ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
							if(childEntitys!=null)
							{
								for(int j = 0;j < childEntitys.size();j++)
								{
									TiKuContentEntity childEntity = childEntitys.get(j);
									if(childEntity==null)
									{
										isExistNullEntity = true;
										break;
									}
								}
							}
							else
							{
								isExistNullEntity = true;
								break;
							}
						}
					}
				}
				if(isExistNullEntity)
				{
					showToast("存在无效数据");
					setResult(RESULTTCODE);
					finish();
					return;
				}
				// The answer maps must already be filled in CurrentExamData before this activity
				// starts. A null one ends the activity with the same error toast.
				userAnswerMap = CurrentExamData.userAnswerMap;
				if(userAnswerMap==null)
				{
					showToast("解析数据异常");
					setResult(RESULTTCODE);
					finish();
				}
				else
				{
					errorUserAnswerMap = CurrentExamData.errorUserAnswerMap;
					if(errorUserAnswerMap==null)
					{
						showToast("解析数据异常");
						setResult(RESULTTCODE);
						finish();
					}
					else
					{
						emptyAnswerList = CurrentExamData.emptyAnswerList;
						if(emptyAnswerList==null)
						{
							showToast("解析数据异常");
							setResult(RESULTTCODE);
							finish();
						}
						
					}
				}
			}
		}
	}

	/**
	 * Builds newTikuDataList, then collectIds, the page views, the popup and the adapter, in that
	 * order: the adapter needs viewList, and the start-up selection checks collectIds. It finally
	 * picks the starting page and sets the collect-button state.
	 */
	private void handleData()
	{
		viewList = new ArrayList<View> ();
		// Error mode keeps a composite only if it has wrongly answered children, and
		// setQuestionsList replaces the child list on the parsed entity itself. Example: a
		// composite with children c1, c2, c3 where only c2's id is in errorUserAnswerMap becomes a
		// one-child page holding c2. A composite with no wrong child is dropped.
		if(isErrorExplanation)
		{
			Log.v("错题解析", "yes");
			newTikuDataList = new ArrayList<TiKuContentEntity> ();
			for(int i = 0;i < tikuDataList.size();i++)
			{
				TiKuContentEntity allEntityItem = tikuDataList.get(i);
				if(allEntityItem!=null)
				{
					String allEntityItemQuestionId = allEntityItem.getQuestionId();
					String allEnittyItemQuestionType = allEntityItem.getType();
					// In error mode, entries missing an id or a type are dropped with only a log
					// line.
					if(allEntityItemQuestionId!=null&&!TextUtils.isEmpty(allEntityItemQuestionId)&&allEnittyItemQuestionType!=null&&!TextUtils.isEmpty(allEnittyItemQuestionType))
					{
						if(allEnittyItemQuestionType.equals("complex"))
						{
							ArrayList<TiKuContentEntity> cacheChildQuestionLists = new ArrayList<TiKuContentEntity> ();
							ArrayList<TiKuContentEntity> childQuestionLists = allEntityItem.getQuestionsList();
							if(childQuestionLists!=null)
							{
								boolean isExist = false;
								for(int j = 0;j < childQuestionLists.size();j++)
								{
									TiKuContentEntity childEntity = childQuestionLists.get(j);
									if(childEntity!=null)
									{
										String chilQuestionId = childEntity.getQuestionId();
										if(chilQuestionId!=null&&!TextUtils.isEmpty(chilQuestionId))
										{
											if(errorUserAnswerMap.containsKey(chilQuestionId))
											{
												cacheChildQuestionLists.add(childEntity);
												isExist = true;
											}
										}
										else
										{
											Log.v("复合体小题内容类id为空", "yes");
										}
									}
									else
									{
										Log.v("复合体小题内容类为空", "yes");
									}
								}
								if(isExist)
								{
									allEntityItem.setQuestionsList(cacheChildQuestionLists);
									newTikuDataList.add(allEntityItem);
								}
							}
							else
							{
								Log.v("复合体小题集合为空", "yes");
							}
						}
						else
						{
							// A plain question stays only if its own id is a key of
							// errorUserAnswerMap.
							if(errorUserAnswerMap.containsKey(allEntityItemQuestionId))
							{
								newTikuDataList.add(allEntityItem);
							}
						}
					}
					else
					{
						Log.v("处理错题数据allEntityItem必要数据为空", "yes");
					}
				}
				else
				{
					Log.v("处理错题数据allEntityItem为空", "yes");
				}
			}
		}
		else
		{
			Log.v("全部解析", "yes");
			// Copies the references into a new list; the entities themselves are shared with
			// tikuDataList.
			newTikuDataList = new ArrayList<TiKuContentEntity> ();
			for(int i = 0;i < tikuDataList.size();i++)
			{
				newTikuDataList.add(tikuDataList.get(i));
			}
		}
		resolveCollectData(newTikuDataList);
		resolveView(newTikuDataList);
		// The popup gets the same filtered list and answer maps as the adapter. Its non-null
		// background together with setOutsideTouchable lets a touch outside the window close it.
		answerCardPopupWindow = new ExplanationAnswerCardPopupWindow(ExamExplanationActivity.this, newTikuDataList, userAnswerMap, errorUserAnswerMap, emptyAnswerList);	
		answerCardPopupWindow.setAnimationStyle(R.style.popuStyle);
		answerCardPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		answerCardPopupWindow.setOutsideTouchable(true);
		// Reads the xxy_exam_info rows whose paperId equals MyApp's currentSelectPaperId. The
		// result is passed only to the adapter.
		List<PaperTableInfo> li_paper =  dbTool.selectData("xxy_exam_info", new String[]{"paperId"}, new String[]{MyApp.getInstance().currentSelectPaperId}, PaperTableInfo.class);
		pagerAdapter = new ExamExplanationViewPaperAdapter(ExamExplanationActivity.this, viewList, newTikuDataList, userAnswerMap, errorUserAnswerMap, emptyAnswerList,li_paper);
		pagerAdapter.setMyComplexViewPagerSelectListener(myComplexViewPagerSelectListener);
		pagerAdapter.setDaytime(isDaytime);
		if(isSetCurrentPageNumber)
		{
			// Both extras default to -1 when missing. A parent index above -1 means the saved page
			// is a composite; otherwise currentQuestionIndex is itself the page position.
			currentParentIndex = requestIntent.getIntExtra("currentParentIndex", -1);
			currentQuestionIndex = requestIntent.getIntExtra("currentQuestionIndex", -1);
			if(currentParentIndex>-1)
			{
				// An out-of-range parent index leaves the pager on page 0 with no selection. The
				// page listener is attached before the early return so that later swipes still set
				// a selection.
				if(currentParentIndex<0||currentParentIndex>=newTikuDataList.size()||currentParentIndex>=viewList.size())
				{
					myViewPager.setAdapter(pagerAdapter);
					myViewPager.setOnPageChangeListener(myPageChangeListener);
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
					return;
				}
				else
				{
					TiKuContentEntity questionEntity = newTikuDataList.get(currentParentIndex);
					String type = questionEntity.getType();
					if(type!=null&&type.equals("complex"))
					{
						// Passed before setAdapter, so the child index is already in place when
						// the pager first asks the adapter for pages.
						pagerAdapter.setComplexShowIndex(currentParentIndex, currentQuestionIndex);
					}
					myViewPager.setAdapter(pagerAdapter);
					if(currentParentIndex>=0&&currentParentIndex<viewList.size())
					{
						myViewPager.setCurrentItem(currentParentIndex);
					}
				}
				// The restored entry is read as a composite whatever its type: its child at
				// currentQuestionIndex becomes the selection. An entry with no children, or an
				// index outside them, leaves the button in the error state.
				TiKuContentEntity itemEntity = newTikuDataList.get(currentParentIndex);
				if(itemEntity==null)
				{
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
				}
				else
				{
					ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
					if(childEntitys==null||childEntitys.size()<=0)
					{
						resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
						currentQuestionCollectState = false;
						isCurrentSelectQuestionCollectStateError = true;
					}
					else
					{
						if(currentQuestionIndex>=0&&currentQuestionIndex<childEntitys.size())
						{
							TiKuContentEntity itemChildEntity = childEntitys.get(currentQuestionIndex);
							if(itemChildEntity==null)
							{
								resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
								currentQuestionCollectState = false;
								isCurrentSelectQuestionCollectStateError = true;
							}
							else
							{
								String itemChildQuestionId = itemChildEntity.getQuestionId();
								if(itemChildQuestionId==null||TextUtils.isEmpty(itemChildQuestionId))
								{
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}
								else
								{
									currentSelectQuestionId = itemChildQuestionId;
									currentSelectQuestionParentType = "complex";
									currentSelectQuestionParentId = (itemEntity.getQuestionId()==null)?"":itemEntity.getQuestionId();
									currentSelectComplexContent = (itemEntity.getContent()==null)?"":itemEntity.getContent();
									currentSelectQuestionEntity = itemChildEntity;
									if(collectIds.contains(itemChildQuestionId))
									{
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
										currentQuestionCollectState = true;
										isCurrentSelectQuestionCollectStateError = false;
									}
									else
									{
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = false;
									}
								}
							}
						}
						else
						{
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = true;
						}
					}
				}
			}
			else
			{
				// Restore for a plain question: the page is currentQuestionIndex, checked against
				// viewList before setCurrentItem.
				myViewPager.setAdapter(pagerAdapter);
				if(currentQuestionIndex<0||currentQuestionIndex>=viewList.size())
				{
					myViewPager.setOnPageChangeListener(myPageChangeListener);
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
					return;
				}
				else
				{
					myViewPager.setCurrentItem(currentQuestionIndex);
				}
				TiKuContentEntity itemEntity = newTikuDataList.get(currentQuestionIndex);
				if(itemEntity==null)
				{
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
				}
				else
				{
					String questionId = itemEntity.getQuestionId();
					if(questionId==null||TextUtils.isEmpty(questionId))
					{
						resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
						currentQuestionCollectState = false;
						isCurrentSelectQuestionCollectStateError = true;
					}
					else
					{
						currentSelectQuestionId = questionId;
						currentSelectQuestionParentType = "paper";
						// For a plain question the parent is the paper, so the paper id from
						// CurrentExamData is stored and null becomes "".
						currentSelectQuestionParentId = (CurrentExamData.currentPaperId==null)?"":CurrentExamData.currentPaperId;
						currentSelectComplexContent = (itemEntity.getContent()==null)?"":itemEntity.getContent();
						currentSelectQuestionEntity = itemEntity;
						if(collectIds.contains(questionId))
						{
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
							currentQuestionCollectState = true;
							isCurrentSelectQuestionCollectStateError = false;
						}
						else
						{
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = false;
						}
					}
				}
			}
		}
		else
		{
			// This is the default start at page 0. An empty list, for example error mode with no
			// wrong answers, has no entry to select and goes to the error state.
			myViewPager.setAdapter(pagerAdapter);
			TiKuContentEntity itemEntity = newTikuDataList.isEmpty()?null:newTikuDataList.get(0);
			if(itemEntity==null)
			{
				resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
				currentQuestionCollectState = false;
				isCurrentSelectQuestionCollectStateError = true;
			}
			else
			{
				String questionId = itemEntity.getQuestionId();
				String questionType = itemEntity.getType();
				if(questionId==null||TextUtils.isEmpty(questionId)||questionType==null||TextUtils.isEmpty(questionType))
				{
					resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
					currentQuestionCollectState = false;
					isCurrentSelectQuestionCollectStateError = true;
				}
				else
				{
					if(questionType.equals("complex"))
					{
						// A composite first page selects its first child, so the parent index is 0
						// and the child index is 0.
						currentParentIndex = 0;
						currentQuestionIndex = 0;
						ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
						if(childEntitys==null||childEntitys.size()<=0)
						{
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = true;
						}
						else
						{
							if(currentQuestionIndex>=0&&currentQuestionIndex<childEntitys.size())
							{
								TiKuContentEntity itemChildEntity = childEntitys.get(currentQuestionIndex);
								if(itemChildEntity==null)
								{
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}
								else
								{
									String itemChildQuestionId = itemChildEntity.getQuestionId();
									if(itemChildQuestionId==null||TextUtils.isEmpty(itemChildQuestionId))
									{
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = true;
									}
									else
									{
										currentSelectQuestionId = itemChildQuestionId;
										currentSelectQuestionParentType = "complex";
										currentSelectQuestionParentId = questionId;
										currentSelectComplexContent = (itemEntity.getContent()==null)?"":itemEntity.getContent();
										currentSelectQuestionEntity = itemChildEntity;
										if(collectIds.contains(itemChildQuestionId))
										{
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
											currentQuestionCollectState = true;
											isCurrentSelectQuestionCollectStateError = false;
										}
										else
										{
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
											currentQuestionCollectState = false;
											isCurrentSelectQuestionCollectStateError = false;
										}
									}
								}
							}
							else
							{
								resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
								currentQuestionCollectState = false;
								isCurrentSelectQuestionCollectStateError = true;
							}
						}
					}
					else
					{
						// A plain first page selects itself: the parent index is -1 and the page
						// index is 0.
						currentParentIndex = -1;
						currentQuestionIndex = 0;
						currentSelectQuestionId = questionId;
						currentSelectQuestionParentType = "paper";
						currentSelectQuestionParentId = (CurrentExamData.currentPaperId==null)?"":CurrentExamData.currentPaperId;
						currentSelectComplexContent = (itemEntity.getContent()==null)?"":itemEntity.getContent();
						currentSelectQuestionEntity = itemEntity;
						if(collectIds.contains(questionId))
						{
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
							currentQuestionCollectState = true;
							isCurrentSelectQuestionCollectStateError = false;
						}
						else
						{
							resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
							currentQuestionCollectState = false;
							isCurrentSelectQuestionCollectStateError = false;
						}
					}
				}
			}
		}
		// The listener is attached after any setCurrentItem above, so the initial move fires no
		// onPageSelected and the selection computed here stands.
		myViewPager.setOnPageChangeListener(myPageChangeListener);
	}
	
	/**
	 * Asks CurrentExamData, once per question, whether the current user has that question
	 * collected. Composites are checked child by child, and their own id is never added. Without a
	 * current user id nothing is looked up and collectIds stays empty.
	 */
	private void resolveCollectData(ArrayList<TiKuContentEntity> tikuDataList)
	{
		collectIds = new ArrayList<String> ();
		if(tikuDataList==null||tikuDataList.size()<=0)
		{
			return;
		}
		else
		{
			for(int i = 0;i < tikuDataList.size();i++)
			{
				TiKuContentEntity itemEntity = tikuDataList.get(i);
				if(itemEntity!=null)
				{
					String questionId = itemEntity.getQuestionId();
					String questionType = itemEntity.getType();
					String userId = MyApp.getInstance().currentUserId;
					if(questionId==null||TextUtils.isEmpty(questionId)||questionType==null||TextUtils.isEmpty(questionType)||userId==null||TextUtils.isEmpty(userId))
					{
						continue;
					}
					else
					{
						if(questionType.equals("complex"))
						{
							ArrayList<TiKuContentEntity> childQuestions = itemEntity.getQuestionsList();
							if(childQuestions==null||childQuestions.size()<=0)
							{
								continue;
							}
							else
							{
								for(int j = 0;j < childQuestions.size();j++)
								{
									TiKuContentEntity childEntity = childQuestions.get(j);
									if(childEntity!=null)
									{
										String s = (childEntity.getQuestionId()==null)?"":childEntity.getQuestionId();
										boolean isExist = CurrentExamData.isExistCollectExamData(ExamExplanationActivity.this, userId, s);
										if(isExist)
										{
											collectIds.add(s);
										}
									}
								}
							}
						}
						else
						{
							boolean isExist = CurrentExamData.isExistCollectExamData(ExamExplanationActivity.this, userId, questionId);
							if(isExist)
							{
								collectIds.add(questionId);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Inflates one view per entry, so viewList lines up index for index with the list it is given.
	 * A null entry, an empty type or an unknown type gets the no-paper layout.
	 */
	private void resolveView(ArrayList<TiKuContentEntity> tikuDataList)
	{
		for(int i = 0;i < tikuDataList.size();i++)
		{
			View itemView = null;
			TiKuContentEntity itemTikuEntity = tikuDataList.get(i);
			if(itemTikuEntity!=null)
			{
				String type = itemTikuEntity.getType();
				int noteType = itemTikuEntity.getNoteType();
				// noteType 1 uses the explain layout whatever the type. Any noteType other than 0
				// or 1 leaves a null view in that slot, which still keeps the indexes aligned.
				if(noteType==0)
				{
					if(type==null||TextUtils.isEmpty(type))
					{
						itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
					}
					else
					{
						// radio and trueOrFalse share the single-choice layout; blank and word
						// share the other layout.
						if(type.equals("radio"))
						{
							itemView = mInflater.inflate(R.layout.explanation_single_question_content, null);
						}
						else if(type.equals("checkbox"))
						{
							itemView = mInflater.inflate(R.layout.explanation_checkbox_question_content, null);
						}
						else if(type.equals("blank"))
						{
							itemView = mInflater.inflate(R.layout.explanation_other_question_content, null);
						}
						else if(type.equals("word"))
						{
							itemView = mInflater.inflate(R.layout.explanation_other_question_content, null);
						}
						else if(type.equals("trueOrFalse"))
						{
							itemView = mInflater.inflate(R.layout.explanation_single_question_content, null);
						}
						else if(type.equals("complex"))
						{
							// Only the composite layout gets a touch listener. Dragging inside its
							// line_complexContent container resizes the question ScrollView in it.
							itemView = mInflater.inflate(R.layout.item_viewpaper_complexpaper_layout, null);
							AutoMeasureLinearlayout dataContent = (AutoMeasureLinearlayout) itemView.findViewById(R.id.line_complexContent);
							dataContent.setOnTouchListener(new ComplexTouchListener(dataContent));
						}
						else
						{
							itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
						}
					}
				}
				else if(noteType==1)
				{
					itemView = mInflater.inflate(R.layout.explanation_other_explain_question_content, null);
				}
			}
			else
			{
				itemView = mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);
			}
			viewList.add(itemView);
		}
	}
	
	/**
	 * commit writes synchronously, so the mode is saved before this returns and the next init
	 * reads it. synchronized serializes calls on this activity.
	 */
	private synchronized void saveWatchMode(boolean isDaytime)
	{
		SharedPreferences settings = getSharedPreferences("user_settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("watch_mode", isDaytime);
		editor.commit();
	}
	
	/**
	 * Runs on the single-thread executor. The task reads the currentSelect fields and the two
	 * indexes when it runs, not when it is queued. If the question is already collected for userId
	 * it updates the stored record, otherwise it inserts one. It then posts the dialog dismissal,
	 * a toast and the new button image to the main thread.
	 */
	private void collectQuestion(final String userId,final String userAnswer)
	{
		Runnable collectRunnable = new Runnable() {
			@Override
			public void run() {
				boolean isCollectSuccess;
				if(CurrentExamData.isExistCollectExamData(ExamExplanationActivity.this,userId,currentSelectQuestionId))
				{
					isCollectSuccess = CurrentExamData.updateCollectData(ExamExplanationActivity.this,currentSelectQuestionId,currentQuestionIndex,currentSelectQuestionParentId,currentSelectQuestionParentType,currentParentIndex,currentSelectComplexContent,currentSelectQuestionEntity,userAnswer);
				}
				else
				{
					isCollectSuccess = CurrentExamData.insertCollectData(ExamExplanationActivity.this,currentSelectQuestionId,currentQuestionIndex,currentSelectQuestionParentId,currentSelectQuestionParentType,currentParentIndex,currentSelectComplexContent,currentSelectQuestionEntity,userAnswer);
				}
				closeDialog();
				if(isCollectSuccess)
				{
					currentQuestionCollectState = true;
					// The check keeps a repeated collect of the same question from adding its id
					// twice.
					if(!collectIds.contains(currentSelectQuestionId))
					{
						collectIds.add(currentSelectQuestionId);
					}
					showToastOnOtherThread("收藏成功");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect_pressed);
				}
				else
				{
					currentQuestionCollectState = false;
					showToastOnOtherThread("收藏失败");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect);
				}
			}
		};
		executor.execute(collectRunnable);
	}
	
	/**
	 * Deletes the stored record for currentSelectQuestionId on the executor. On success the id
	 * leaves collectIds and the button shows uncollected; on failure the state is set back to
	 * collected and the button keeps the pressed image.
	 */
	private void cancelCollect(final String userId)
	{
		Runnable cancelCollectRunnable = new Runnable(){
			@Override
			public void run() {
				if(CurrentExamData.deleteCollectData(ExamExplanationActivity.this,currentSelectQuestionId))
				{
					currentQuestionCollectState = false;
					if(collectIds.contains(currentSelectQuestionId))
					{
						collectIds.remove(currentSelectQuestionId);
					}
					closeDialog();
					showToastOnOtherThread("取消收藏成功");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect);
				}
				else
				{
					currentQuestionCollectState = true;
					closeDialog();
					showToastOnOtherThread("取消收藏失败");
					resetBackgroundDrawableOnOtherThread(collectButton, R.drawable.bar_collect_pressed);
				}
			}
		};
		executor.execute(cancelCollectRunnable);
	}
	
	/**
	 * Toasts must be shown from the main thread, so executor tasks go through mHandler.
	 */
	private void showToastOnOtherThread(final String showMessage)
	{
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				showToast(showMessage);
			}
		});
	}
	
	/**
	 * A null-safe helper for code already on the main thread; background tasks use the
	 * OnOtherThread variant instead.
	 */
	private void resetBackgroundDrawable(final View view,final int newBgDrawableId)
	{
		if(view!=null)
		{
			view.getBackground();
			view.setBackgroundResource(newBgDrawableId);
		}
	}
	
	/**
	 * Does the same work as resetBackgroundDrawable, posted through mHandler so it can be called
	 * from the executor.
	 */
	private void resetBackgroundDrawableOnOtherThread(final View view,final int newBgDrawableId)
	{
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				if(view!=null)
				{
					view.getBackground();
					view.setBackgroundResource(newBgDrawableId);
				}
			}
		});
	}
	
	/**
	 * dismissMyProDialog is inherited and works on views, so it is posted to the main thread.
	 */
	private void closeDialog()
	{
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				dismissMyProDialog();
			}
		});
	}
	
	/**
	 * The value goes straight to setBackgroundColor, which takes a color value, not a color
	 * resource id.
	 */
	private void resetBackroundColor(View view,int newColorId)
	{
		if(view!=null){
			view.getBackground();
			view.setBackgroundColor(newColorId);
		}
	}
	
	/**
	 * Same work as resetBackgroundDrawable; this is the one the watch-mode icon code calls.
	 */
	private void resetBackroundDrawable(View view,int newBgId)
	{
		if(view!=null)
		{
			view.getBackground();
			view.setBackgroundResource(newBgId);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean isConsume = false;
		// The back key finishes with RESULTTCODE and consumes the event. Any other key returns
		// false without calling super.onKeyDown.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			setResult(RESULTTCODE);
			finish();
			isConsume = true;
		}
		return isConsume;
	}
	
	/**
	 * Recomputes the selection each time the user lands on a page, using the same rules as the
	 * start-up code in handleData.
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			if(position>=0&&position<newTikuDataList.size())
			{
				TiKuContentEntity itemEntity = newTikuDataList.get(position);
				if(itemEntity!=null)
				{
					String questionId = itemEntity.getQuestionId();
					String questionType = itemEntity.getType();
					if(questionId==null||TextUtils.isEmpty(questionId)||questionType==null||TextUtils.isEmpty(questionType))
					{
						resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
						currentQuestionCollectState = false;
						isCurrentSelectQuestionCollectStateError = true;
					}
					else
					{
						// A plain page: the parent index becomes -1 and the page position becomes
						// the question index.
						if(!questionType.equals("complex"))
						{
							currentParentIndex = -1;
							currentQuestionIndex = position;
							if(questionId!=null&&!TextUtils.isEmpty(questionId))
							{
								currentSelectQuestionId = questionId;
								currentSelectQuestionParentType = "paper";
								currentSelectQuestionParentId = CurrentExamData.currentPaperId;
								currentSelectComplexContent = (itemEntity.getContent()==null)?"":itemEntity.getContent();
								currentSelectQuestionEntity = itemEntity;
								if(collectIds.contains(questionId))
								{
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
									currentQuestionCollectState = true;
									isCurrentSelectQuestionCollectStateError = false;
								}
								else
								{
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = false;
								}
							}
						}
						else
						{
							// A composite page reopens at the child index the adapter cached for
							// its id in cacheComplexIndex, or at child 0 if none is cached.
							// Example: landing on page 3, a composite whose cached index is 2,
							// sets currentParentIndex 3 and currentQuestionIndex 2 and selects
							// child 2. An index outside the child list gives the error state.
							int complexIndex = 0;
							if(pagerAdapter.cacheComplexIndex.containsKey(questionId))
							{
								complexIndex = pagerAdapter.cacheComplexIndex.get(questionId);
								currentParentIndex = position;
								currentQuestionIndex = complexIndex;
								ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
								if(childEntitys==null||childEntitys.size()<=0)
								{
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}
								else
								{
									if(complexIndex>=0&&complexIndex<childEntitys.size())
									{
										TiKuContentEntity itemChildEntity = childEntitys.get(complexIndex);
										if(itemChildEntity==null)
										{
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
											currentQuestionCollectState = false;
											isCurrentSelectQuestionCollectStateError = true;
										}
										else
										{
											String itemChildQuestionId = itemChildEntity.getQuestionId();
											if(itemChildQuestionId==null||TextUtils.isEmpty(itemChildQuestionId))
											{
												resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
												currentQuestionCollectState = false;
												isCurrentSelectQuestionCollectStateError = true;
											}
											else
											{
												currentSelectQuestionId = itemChildQuestionId;
												currentSelectQuestionParentType = "complex";
												currentSelectQuestionParentId = questionId;
												currentSelectComplexContent = (itemEntity.getContent()==null)?"":itemEntity.getContent();
												currentSelectQuestionEntity = itemChildEntity;
												if(collectIds.contains(itemChildQuestionId))
												{
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
													currentQuestionCollectState = true;
													isCurrentSelectQuestionCollectStateError = false;
												}
												else
												{
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
													currentQuestionCollectState = false;
													isCurrentSelectQuestionCollectStateError = false;
												}
											}
										}
									}
									else
									{
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = true;
									}
								}
							}
							else
							{
								// Nothing is cached for this composite yet, so child 0 is selected
								// by the same rules as above.
								currentParentIndex = position;
								currentQuestionIndex = complexIndex;
								ArrayList<TiKuContentEntity> childEntitys = itemEntity.getQuestionsList();
								if(childEntitys==null||childEntitys.size()<=0)
								{
									resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
									currentQuestionCollectState = false;
									isCurrentSelectQuestionCollectStateError = true;
								}
								else
								{
									if(complexIndex>=0&&complexIndex<childEntitys.size())
									{
										TiKuContentEntity itemChildEntity = childEntitys.get(complexIndex);
										if(itemChildEntity==null)
										{
											resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
											currentQuestionCollectState = false;
											isCurrentSelectQuestionCollectStateError = true;
										}
										else
										{
											String itemChildQuestionId = itemChildEntity.getQuestionId();
											if(itemChildQuestionId==null||TextUtils.isEmpty(itemChildQuestionId))
											{
												resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
												currentQuestionCollectState = false;
												isCurrentSelectQuestionCollectStateError = true;
											}
											else
											{
												currentSelectQuestionId = itemChildQuestionId;
												currentSelectQuestionParentType = "complex";
												currentSelectQuestionParentId = questionId;
												currentSelectComplexContent = (itemEntity.getContent()==null)?"":itemEntity.getContent();
												currentSelectQuestionEntity = itemChildEntity;
												if(collectIds.contains(itemChildQuestionId))
												{
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
													currentQuestionCollectState = true;
													isCurrentSelectQuestionCollectStateError = false;
												}
												else
												{
													resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
													currentQuestionCollectState = false;
													isCurrentSelectQuestionCollectStateError = false;
												}
											}
										}
									}
									else
									{
										resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
										currentQuestionCollectState = false;
										isCurrentSelectQuestionCollectStateError = true;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Lets the user drag a composite page's bar to resize its question ScrollView. The listener is
	 * given the container, and looks up the line_drag bar and the sv_question scroll view inside
	 * it.
	 */
	private class ComplexTouchListener implements View.OnTouchListener
	{
		private AutoMeasureLinearlayout mainContrain,moveBar;
		private ScrollView changeView;
		
		private int lastTouchHeight = -1;
		
		/**
		 * Stays -1 until the first ACTION_DOWN sets it.
		 */
		private int deviation = -1;
		
		/**
		 * False when no container was given; move events are then ignored.
		 */
		private boolean isCanbeUse = false;
		
		public ComplexTouchListener(View mainContrain)
		{
			if(mainContrain==null)
			{
				isCanbeUse = false;
			}
			else
			{
				this.mainContrain = (AutoMeasureLinearlayout) mainContrain;
				moveBar = (AutoMeasureLinearlayout) mainContrain.findViewById(R.id.line_drag);
				changeView = (ScrollView) mainContrain.findViewById(R.id.sv_question);
				isCanbeUse = true;
			}
		}
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// The Y value is relative to the container the listener is attached to.
			int moveY=(int)event.getY();
			switch(event.getAction())
			{
			// Pins the scroll view to its current pixel height so that moves can change it. It
			// also records the finger's offset from the view's bottom edge, so the edge follows
			// the finger instead of jumping to it.
			case MotionEvent.ACTION_DOWN:
				int mChangeViewHeight = changeView.getHeight();//获取本身要动态变化的scrollView的高度
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) changeView.getLayoutParams();//获取可变布局控件的 LayoutParams 
				params.height=mChangeViewHeight;//设置可变布局控件的高度
				params.weight=0;//将它的权重设置为0，否则，都不能跟随您的手指动
				deviation = moveY-mChangeViewHeight;//设置落差
				changeView.setLayoutParams(params);
				break;         
			case MotionEvent.ACTION_MOVE:
				if(isCanbeUse)
				{
					int contrainHeight = mainContrain.getmHeight();
					int moveBarHeight = moveBar.getmHeight();
					int maxMoveHeight = contrainHeight-moveBarHeight;
					int minMoveHeight = 0;
					// The new height is the finger Y minus the offset, clamped to between 0 and
					// container height minus bar height. Example: container 1000, bar 40, height
					// 600, down at y=620 gives deviation 20. A move to y=1100 asks for 1080, which
					// is capped at 960; a move to y=10 asks for -10, which becomes 0.
					int moveLength = moveY-deviation;
					if(moveLength<minMoveHeight)
					{
						LinearLayout.LayoutParams mParams=(LinearLayout.LayoutParams) changeView.getLayoutParams();//获取可变布局控件的 LayoutParams 
						mParams.height=minMoveHeight;//设置可变布局控件的高度
						mParams.weight=0;//将它的权重设置为0，否则，都不能跟随您的手指动
						changeView.setLayoutParams(mParams);
					}
					else if(moveLength>=maxMoveHeight)
					{
						LinearLayout.LayoutParams mParams=(LinearLayout.LayoutParams) changeView.getLayoutParams();//获取可变布局控件的 LayoutParams 
						mParams.height=maxMoveHeight;//设置可变布局控件的高度
						mParams.weight=0;//将它的权重设置为0，否则，都不能跟随您的手指动
						changeView.setLayoutParams(mParams);
					}
					else
					{
						LinearLayout.LayoutParams mParams=(LinearLayout.LayoutParams) changeView.getLayoutParams();//获取可变布局控件的 LayoutParams 
						mParams.height=moveLength;//设置可变布局控件的高度
						mParams.weight=0;//将它的权重设置为0，否则，都不能跟随您的手指动
						changeView.setLayoutParams(mParams);
					}
				}
				break;
			}

			// Returning true consumes every event, which keeps the MOVE events after DOWN coming
			// to this listener.
			return true;
		}
	}
	
	/**
	 * Called from the adapter when the child shown inside a composite changes, and childEntity
	 * must be non-null. It updates the child index and the selection but leaves currentParentIndex
	 * as the page listener set it.
	 */
	private class MyComplexViewPagerSelectListener implements ExamExplanationViewPaperAdapter.MyComplexViewPagerSelectListener
	{
		@Override
		public void onSelect(String complexQuestionId, String complexContent,TiKuContentEntity childEntity,int index) {
			currentQuestionIndex = index;
			String childQuestionId = (childEntity.getQuestionId()==null)?"":childEntity.getQuestionId();
			currentSelectQuestionId = childQuestionId;
			currentSelectQuestionParentType = "complex";
			currentSelectQuestionParentId = (complexQuestionId==null)?"":complexQuestionId;
			currentSelectComplexContent = (complexContent==null)?"":complexContent;
			currentSelectQuestionEntity = childEntity;
			if(collectIds.contains(childQuestionId))
			{
				resetBackgroundDrawable(collectButton, R.drawable.bar_collect_pressed);
				currentQuestionCollectState = true;
				isCurrentSelectQuestionCollectStateError = false;
			}
			else
			{
				resetBackgroundDrawable(collectButton, R.drawable.bar_collect);
				currentQuestionCollectState = false;
				isCurrentSelectQuestionCollectStateError = false;
			}
		}
	}
	
	private class ExamClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View view) {
			int clickId = view.getId();
			if(clickId==R.id.back_button)
			{
				setResult(RESULTTCODE);
				AppManager.getAppManager().finishActivity(ExamExplanationActivity.this);				
			}
			else if(clickId==R.id.collect_button)
			{
				showToast("功能即将开放,敬请期待!");
			}
			else if(clickId==R.id.report_button)
			{
				// Before the popup is shown it gets the current watch mode and refreshes its data,
				// then it opens at the bottom of lin_bg. A second tap while it is showing does
				// nothing.
				if(answerCardPopupWindow!=null&&!answerCardPopupWindow.isShowing())
				{
					answerCardPopupWindow.setWatchMode(isDaytime);
					answerCardPopupWindow.refeshData();
					answerCardPopupWindow.showAtLocation((View) findViewById(R.id.lin_bg), Gravity.BOTTOM, 0, 0);
				}
			}
			else if(clickId==R.id.watchmodel_button)
			{
				// Switches both backgrounds and the icon, then tells the adapter the new mode.
				// notifyDataSetChanged makes the pages redraw, and the mode is saved for the next
				// launch.
				if(isDaytime)
				{
					isDaytime = false;
					titleBar.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_bg_color));
					resetBackroundDrawable(watchModeButton, R.drawable.bar_display_sun);
				}
				else
				{
					isDaytime = true;
					titleBar.setBackgroundColor(getResources().getColor(R.color.exam_daytime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_daytime_bg_color));
					resetBackroundDrawable(watchModeButton, R.drawable.bar_display_mooon);
				}
				pagerAdapter.setDaytime(isDaytime);
				pagerAdapter.notifyDataSetChanged();
				saveWatchMode(isDaytime);
			}
		}
	}
	
	/**
	 * Jumps to a page on a com.prinerio.changeCurrentPage broadcast. For a complex parentType,
	 * parentIndex picks the outer page and questionIndex picks the child in the inner myviewpager
	 * on that page's view; otherwise questionIndex is the outer page. A null parentType and
	 * out-of-range outer indexes are ignored.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver
	{
		public MyBroadcastReceiver()
		{
			
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.prinerio.changeCurrentPage"))
			{
				String parentType = intent.getStringExtra("parentType");
				int questionIndex = intent.getIntExtra("questionIndex", -1);
				int parentIndex = intent.getIntExtra("parentIndex", -1);
				if(parentType!=null)
				{
					if(parentType.equals("complex"))
					{
						if(parentIndex<0||parentIndex>=viewList.size())
						{
							return;
						}
						else
						{
							// When the outer page actually changes, this fires onPageSelected,
							// which recomputes the selection before the inner pager is moved.
							myViewPager.setCurrentItem(parentIndex);
							ViewPager complexViewpager = (ViewPager) viewList.get(parentIndex).findViewById(R.id.myviewpager);
							complexViewpager.setCurrentItem(questionIndex);
						}
					}
					else
					{
						if(questionIndex<0||questionIndex>=viewList.size())
						{
							return;
						}
						else
						{
							myViewPager.setCurrentItem(questionIndex);
						}
					}
				}
			}
			else
			{
				Log.v("其他类型请求无需处理", "yes");
			}
		}
	}
}
