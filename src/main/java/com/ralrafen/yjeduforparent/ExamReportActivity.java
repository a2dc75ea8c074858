/*
 * Builds the score report shown after an exam: a background thread parses the question bank JSON
 * from the launching Intent, checks each answer held in CurrentExamData, and splits the questions
 * into right, wrong and empty. Everything that touches views is posted through mHandler back to
 * the main thread. The wrong-answer map and empty-answer list are stored back on CurrentExamData.
 * The computed counts and a grid adapter fill the screen. The explanation buttons and grid items
 * open ExamExplanationActivity for a result, and the day/night colours are re-applied when it
 * returns with code 287.
 */
package com.ralrafen.yjeduforparent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerio.myedutohome.adapter.ExamAnswerReportAdapter;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.TikuJsonHandlerUnit;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 
 * 试卷报告界面
 *
 */
public class ExamReportActivity extends BaseExamActivity {
	
	/**
	 * The same request code is used for every launch of ExamExplanationActivity, so
	 * onActivityResult can treat all returns alike.
	 */
	public static final int REQUESTCODE=188; //启动解析界面的请求码
	public static final int RESULTTCODE=188;
	
	public static final String TAG="ExamReportActivity";
	
	/**
	 * Created in init() on the main thread, so the no-argument Handler is bound to the main looper
	 * and its posted Runnables may touch views.
	 */
	private Handler mHandler;
	
	private LinearLayout mainContentContrain,mainContrain;
	
	private RelativeLayout titleContrain,messageViewContrain;
	private TextView rightAnswer;
	
	private String paperName; //试卷名字
	private String paperUploadTime; //试卷上传时间
	/**
	 * Reset to 0 at the start of handlerErrorPaper and incremented once for each fully correct
	 * choice question.
	 */
	private int rightPaperNumber=0; //正确的试题数量
	/**
	 * Equals userAnswerMap.size(), so it counts every stored answer, including question types that
	 * handlerErrorPaper skips.
	 */
	private int paperCount=0; //试题数量
	
	private Intent requestIntent;
	private String tikuDataString;
	private ArrayList<TiKuContentEntity> tikuDataList;
	private LinkedHashMap<String,TikuUserAnswerEntity> userAnswerMap;  //用户答案信息
	/**
	 * Keyed by question id, holding only answers judged wrong that were also matched to a question
	 * in tikuDataList.
	 */
	private LinkedHashMap<String,TikuUserAnswerEntity> errorUserAnswerMap; //错误的答案信息
	private ArrayList<String> emptyAnswerList; //空的答案列表信息
	/**
	 * Built in step with errorUserAnswerMap; for complex questions it holds the matched child
	 * entity, not the parent.
	 */
	private ArrayList<TiKuContentEntity> errorTikuDataList; //错误题库
	
	private TextView paperNameTextView;
	private TextView paperTimeTextView;
	private TextView  questionFinishText;
	private TextView  questionCountText;
	
	private GridView questionGridView;
	private ExamAnswerReportAdapter mExamAnswerReportAdapter;
	
	private View backButton;
	private Button errorExplanationButton,allExplanationButton;
	
	/**
	 * True means day mode; read from the "watch_mode" preference, which defaults to day.
	 */
	private boolean isDaytime=true;   //记录上一次夜间模式开关
	
	private MyCLickListener myCLickListener=new MyCLickListener();
	private MyItemClckListener myItemClckListener=new MyItemClckListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_report_layout);
		// init() must run before handleData(), because the worker thread posts to mHandler and
		// reads requestIntent, and both are set in init().
		init();
		showMyProDialog();
		handleData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Only a return from an explanation screen with result 287 re-reads the preference, so a
		// mode switch made there is applied here too.
		if(requestCode==REQUESTCODE && resultCode==287){
			isDaytime=getSharedPreferences("user_settings", Context.MODE_PRIVATE).getBoolean("watch_mode", true);
			setWatchMode(isDaytime);
		}
	}
	
	private void init(){
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		mainContrain=(LinearLayout)findViewById(R.id.main_contrain);
		mainContentContrain=(LinearLayout)findViewById(R.id.main_content_contrain);
		titleContrain=(RelativeLayout)findViewById(R.id.title_contrain);
		messageViewContrain=(RelativeLayout)findViewById(R.id.exam_report_message_view_contrain);
		rightAnswer=(TextView)findViewById(R.id.right_answer);
		paperNameTextView=(TextView)findViewById(R.id.paperNameTextView);
		paperTimeTextView=(TextView)findViewById(R.id.paperTimeTextView);
		
		questionFinishText=(TextView)findViewById(R.id.questionFinishText);
		questionCountText=(TextView)findViewById(R.id.questionCountText);
		
		questionGridView=(GridView)findViewById(R.id.questionGridView);
		
		backButton=findViewById(R.id.back_button);
		errorExplanationButton=(Button)findViewById(R.id.errorExplanationButton);
		allExplanationButton=(Button)findViewById(R.id.allExplanationButton);
		
		requestIntent=getIntent();
		
		isDaytime=getSharedPreferences("user_settings", Context.MODE_PRIVATE).getBoolean("watch_mode", true);
		// At this point errorUserAnswerMap is still null, so setWatchMode greys out the error
		// button; handleUi later restyles it once the errors are counted.
		setWatchMode(isDaytime);
	}
	
	private void handleData(){
		// Runs off the main thread; every early exit dismisses the progress dialog, shows a toast
		// and finishes the activity, all through posts to mHandler.
		Runnable handlerDataRunnable=new Runnable() {
			@Override
			public void run() {
				
				//处理题库
				tikuDataString=requestIntent.getStringExtra("tikuDataString");
				
				if(tikuDataString==null ||TextUtils.isEmpty(tikuDataString)){
					dismissProDialog();
					showToatAtOtherThread("题库信息处理异常");
					finishAtOtherThread();
					return;
				}
				// A null result from the parser is treated as bad data, just like a missing extra.
				tikuDataList=TikuJsonHandlerUnit.handlerJson(tikuDataString);
				if(tikuDataList==null){
					dismissProDialog();
					showToatAtOtherThread("题库信息处理异常");
					finishAtOtherThread();
					return;
				}

				//获取用户答案
				userAnswerMap=CurrentExamData.userAnswerMap;
				// The answers come from static shared state rather than the Intent, so they must
				// have been stored in CurrentExamData before this screen starts.
				if(userAnswerMap==null){
					dismissProDialog();
					showToatAtOtherThread("用户答案信息处理异常");
					finishAtOtherThread();
					return;
				}
				
				//试卷名称
				paperName=CurrentExamData.currentPaperTitle;
				
				//试卷上传时间
				paperUploadTime=requestIntent.getStringExtra("uploadTime");

				//统计答案以及分析错误答案
				paperCount=userAnswerMap.size();
				
				// Fills rightPaperNumber, errorUserAnswerMap, errorTikuDataList and
				// emptyAnswerList, which the adapter and handleUi read next.
				handlerErrorPaper(); //找出错误的答案以及正确的题目数量
				
				CurrentExamData.errorUserAnswerMap=errorUserAnswerMap;
				CurrentExamData.emptyAnswerList=emptyAnswerList;
				
				// Built on the worker thread but attached to the grid only inside the Runnable
				// posted by handleUi.
				mExamAnswerReportAdapter=new ExamAnswerReportAdapter(ExamReportActivity.this, tikuDataString, errorTikuDataList, userAnswerMap, errorUserAnswerMap, emptyAnswerList);
				
				handleUi();
				showMainContentContrain();//显示列表内容面板
				
				dismissProDialog();
			}
		};
		
		// An unmanaged thread; the activity is not referenced by anything that could stop it, so
		// it runs to the end even if the user leaves.
		new Thread(handlerDataRunnable).start();
	}
	
	private void handleUi(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Null title or upload time shows as an empty label rather than the text "null".
				paperNameTextView.setText(paperName==null?"":paperName);
				paperTimeTextView.setText(paperUploadTime==null?"":paperUploadTime);
				
				questionFinishText.setText(""+rightPaperNumber);
				// For example, 7 right out of 10 stored answers shows "7" in questionFinishText
				// and "道/10道" beside it.
				questionCountText.setText("道/"+paperCount+"道");
				
				mExamAnswerReportAdapter.setmItemClickListener(myItemClckListener);
				questionGridView.setAdapter(mExamAnswerReportAdapter);
				
				int errorSum=0;
				// With no wrong answers the error button is greyed and made unclickable; otherwise
				// it gets the mode-specific drawable and the shared click listener.
				if(errorUserAnswerMap!=null){
					errorSum=errorUserAnswerMap.size();
				}
				if(errorSum<=0){
					resetBackgroundColor(errorExplanationButton,getResources().getColor(R.color.text_gray));
					errorExplanationButton.setClickable(false);
				}else{
					if(isDaytime){
						resetBackgroundDrawable(errorExplanationButton, R.drawable.new_select_btn_uploadanswer_button_drawable);
					}else{
						resetBackgroundDrawable(errorExplanationButton, R.drawable.selector_btn_uploadanswer_button_night);
					}
					errorExplanationButton.setOnClickListener(myCLickListener);
				}
				
				allExplanationButton.setOnClickListener(myCLickListener);
				backButton.setOnClickListener(myCLickListener);
			}
		});
	}
	
	private void setWatchMode(boolean isDaytime) {
		// Styles the screen for day or night mode. The error button rule is repeated in each
		// branch because its drawable depends on the mode.
		if (isDaytime) {
			mainContrain.setBackgroundColor(getResources().getColor(R.color.white));
			titleContrain.setBackgroundColor(getResources().getColor(R.color.titler_bar_bg));
			messageViewContrain.setBackgroundColor(getResources().getColor(R.color.new_exam_report_message_view_color));
			errorExplanationButton.setTextColor(getResources().getColor(R.color.white));
			allExplanationButton.setTextColor(getResources().getColor(R.color.white));
			rightAnswer.setTextColor(getResources().getColor(R.color.white));
			questionCountText.setTextColor(getResources().getColor(R.color.white));
			questionFinishText.setTextColor(getResources().getColor(R.color.white));
			
			resetBackgroundDrawable(allExplanationButton, R.drawable.new_select_btn_uploadanswer_button_drawable);
			// Reads errorUserAnswerMap, so this result depends on whether handlerErrorPaper has
			// already run.
			int errorSum=0;
			if(errorUserAnswerMap!=null){
				errorSum=errorUserAnswerMap.size();
			}
			if(errorSum<=0){
				resetBackgroundColor(errorExplanationButton,getResources().getColor(R.color.text_gray));
				errorExplanationButton.setClickable(false);
			}else{
				resetBackgroundDrawable(errorExplanationButton, R.drawable.new_select_btn_uploadanswer_button_drawable);
				errorExplanationButton.setOnClickListener(myCLickListener);
			}
		} else {
			mainContrain.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_bg_color));
			titleContrain.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_title_bar_bg_color));
			messageViewContrain.setBackgroundColor(getResources().getColor(R.color.exam_report_night_message_view_color));
			errorExplanationButton.setTextColor(getResources().getColor(R.color.exam_nighttime_bg_color));
			allExplanationButton.setTextColor(getResources().getColor(R.color.exam_nighttime_bg_color));
			rightAnswer.setTextColor(getResources().getColor(R.color.exam_nighttime_bg_color));
			questionCountText.setTextColor(getResources().getColor(R.color.exam_nighttime_bg_color));
			questionFinishText.setTextColor(getResources().getColor(R.color.exam_nighttime_bg_color));
			
			resetBackgroundDrawable(allExplanationButton, R.drawable.selector_btn_uploadanswer_button_night);

			int errorSum=0;
			if(errorUserAnswerMap!=null){
				errorSum=errorUserAnswerMap.size();
			}
			if(errorSum<=0){
				resetBackgroundColor(errorExplanationButton,getResources().getColor(R.color.text_gray));
				errorExplanationButton.setClickable(false);
			}else{
				resetBackgroundDrawable(errorExplanationButton, R.drawable.selector_btn_uploadanswer_button_night);
				errorExplanationButton.setOnClickListener(myCLickListener);
			}
		}
	}
	
	/**
	 * 
	 * 统计错误试题以及正确的试题
	 * 
	 */
	private void handlerErrorPaper(){
		// New collections are made on each call, so nothing carries over from an earlier run.
		errorUserAnswerMap=new LinkedHashMap<String,TikuUserAnswerEntity>();
		errorTikuDataList=new ArrayList<TiKuContentEntity>();
		emptyAnswerList=new ArrayList<String>();
		
		Gson mGson=new Gson();

		rightPaperNumber=0;
		Set<String> keySet=userAnswerMap.keySet();  //获取所有的键
		try {
			// An empty answer set counts as a failure and closes the screen.
			if(keySet!=null && keySet.size()>0){
				for(String key:keySet){
					TikuUserAnswerEntity itemEntity=userAnswerMap.get(key);
					if(itemEntity!=null){
						String type=itemEntity.getQuestionType();
						if(type==null || TextUtils.isEmpty(type)){ //类型无效
							continue;
						}
						// Only single choice, true/false and multiple choice answers are scored;
						// other types add to neither the right count nor the lists.
						if(!type.equals("radio") && !type.equals("trueOrFalse") && !type.equals("checkbox")){ //其他类型不接受处理
							continue;
						}
						String questionId=itemEntity.getQuestionId();
						if(questionId==null || TextUtils.isEmpty(questionId)){  //试题Id无效
							continue;
						}
						
						String answerString=itemEntity.getUserAnswer();  //答案列表
						// A null or empty answer is recorded by question id as unanswered and is
						// never compared with the correct answer.
						if(answerString==null || TextUtils.isEmpty(answerString)){  //空答案记入空答案列表
							emptyAnswerList.add(questionId);
							continue;
						}

						// The user answer is a comma-separated list such as "A,C". An input of
						// just "," splits to an empty array, so it is also filed as unanswered.
						String[] answerArray=answerString.split(",");
						if(answerArray==null || answerArray.length<=0){ //无答案情形
							emptyAnswerList.add(questionId);
							continue;
						}
						
						String correctAnswerString=itemEntity.getCorrectAnswer();
						if(correctAnswerString==null || TextUtils.isEmpty(correctAnswerString)){
							continue;
						}
						
						// The correct answer is stored as a JSON array string, for example
						// ["A","C"], and Gson parses it into a list of options.
						List<String> correctList=mGson.fromJson(correctAnswerString,new ArrayList<String>().getClass());
						if(correctList==null || correctList.size()<=0){
							continue;
						}
						
						boolean isRight=false;
						
						// The answer is right only when the counts match and every chosen option
						// is in the correct list. With correct ["A","C"], "C,A" is right, while
						// "A" fails the length check.
						if(answerArray.length==correctList.size()){
							for(int i=0;i<answerArray.length;i++){
								String userAnswer=answerArray[i];
								if(correctList.contains(userAnswer)){
									isRight=true;
								}else{  //只要有一个选项不在正确答案集里面，就代表回答错误了
									isRight=false;
									break;
								}
							}
						}else{
							isRight=false;
						}
						
						if(isRight){ //回答正确
							rightPaperNumber++;
						}else{ //回答错误
							// Scans the whole question bank to find the entity for this wrong
							// answer; a matching id is added each time it is found.
							for(int i=0;i<tikuDataList.size();i++){
								TiKuContentEntity cacheTikuEntity=tikuDataList.get(i);
								if(cacheTikuEntity==null){
									continue;
								}
								
								String cacheTikuEntityType=cacheTikuEntity.getType();
								String cacheTikuEntityQuestionId=cacheTikuEntity.getQuestionId();
								
								String questionParentType=itemEntity.getParentType();
								if(cacheTikuEntityType==null || TextUtils.isEmpty(cacheTikuEntityType)
										|| questionParentType==null || TextUtils.isEmpty(questionParentType)){
									Log.v("ExamReportActivity-类型无效", "yes");
									continue;
								}
								
								// Sub-questions of a complex question are matched by child id when
								// both the bank entry and the answer's parent type are "complex".
								// Any other pairing falls through to a top-level id comparison.
								if(cacheTikuEntityType.equals("complex") && questionParentType.equals("complex")){ //处理组合型
									ArrayList<TiKuContentEntity> childQuestionEntitys=cacheTikuEntity.getQuestionsList();
									if(childQuestionEntitys==null){
										continue;
									}
									
									for(int j=0;j<childQuestionEntitys.size();j++){
										TiKuContentEntity cacheChildEntity=childQuestionEntitys.get(j);
										String childQuestionId=cacheChildEntity.getQuestionId();
										
										if(childQuestionId==null || TextUtils.isEmpty(childQuestionId)){
											continue;
										}
										
										if(childQuestionId.equals(questionId)){ //试题Id相等
											errorTikuDataList.add(cacheChildEntity);
											errorUserAnswerMap.put(questionId, itemEntity);
											// The parent's shared content is stored once for each
											// parent question id; later wrong children of the same
											// parent find it already present.
											if(!CurrentExamData.isExistComplexData(ExamReportActivity.this, cacheTikuEntityQuestionId)){
												CurrentExamData.insertComplexData(ExamReportActivity.this, cacheTikuEntityQuestionId, cacheTikuEntity.getContent()==null?"":cacheTikuEntity.getContent());
											}
										}
									}
								}else{  //处理非组合型
									// Entries without a question id cannot match any answer, so
									// they are skipped.
									if(cacheTikuEntityQuestionId==null
											|| TextUtils.isEmpty(cacheTikuEntityQuestionId)){
										continue;
									}
									
									if(cacheTikuEntityQuestionId.equals(questionId)){
										errorTikuDataList.add(cacheTikuEntity);
										errorUserAnswerMap.put(questionId, itemEntity); 
									}
								}
							}
						}
						
					}
				}
			}else{
				dismissProDialog();
				showToatAtOtherThread("用户答案信息处理异常");
				finishAtOtherThread();
				return;
			}
		} catch (Exception e) {
			// Any exception during scoring, such as malformed correct-answer JSON, ends the screen
			// with the same toast as a missing answer set.
			dismissProDialog();
			showToatAtOtherThread("用户答案信息处理异常");
			finishAtOtherThread();
			return;
		}
	}
	
	private void dismissProDialog(){
		// Posted so the worker thread never touches the dialog directly.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissMyProDialog();
			}
		});
	}
	
	private void showToatAtOtherThread(final String message){
		// Toasts must be shown from the main thread, so the message is posted rather than shown in
		// place.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ExamReportActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	//设置背景色
    private void resetBackgroundColor(View view,int colorString) {
    	// A null view is ignored instead of throwing.
    	if(view!=null){
        	view.getBackground();
    		view.setBackgroundColor(colorString);
    	}
    }

	//设置按钮背景
    private void resetBackgroundDrawable(View view,int newBgid) {
    	if(view!=null){
        	view.getBackground();
    		view.setBackgroundResource(newBgid);
    	}
    }
    
	private void showMainContentContrain(){
		// The content panel is shown only after scoring succeeds, so an early failure never shows
		// a half-filled report.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mainContentContrain.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void finishAtOtherThread(){
		// finish() is posted so it runs on the main thread after any toast and dialog posts queued
		// before it.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
	
	private class MyCLickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// The buttons share one listener and are told apart by view id. The two explanation
			// launches differ only in the isErrorExplanation flag, and neither jumps to a set
			// page.
			int clickId=arg0.getId();
			
			if(clickId==R.id.allExplanationButton){//全部解析
				Intent requestIntent=new Intent(ExamReportActivity.this,ExamExplanationActivity.class);
				requestIntent.putExtra("isErrorExplanation", false);
				requestIntent.putExtra("tikuDataString", tikuDataString);
				requestIntent.putExtra("isSetCurrentPageNumber", false);  //非指定页数
				startActivityForResult(requestIntent, REQUESTCODE);
			}else if(clickId==R.id.errorExplanationButton){//错误解析
				Intent requestIntent=new Intent(ExamReportActivity.this,ExamExplanationActivity.class);
				requestIntent.putExtra("isErrorExplanation", true);
				requestIntent.putExtra("tikuDataString", tikuDataString);
				requestIntent.putExtra("isSetCurrentPageNumber", false);
				startActivityForResult(requestIntent, REQUESTCODE);
			}else if(clickId==R.id.back_button){//返回
				// Closes through AppManager rather than calling finish() directly.
				AppManager.getAppManager().finishActivity(ExamReportActivity.this);
			}
		}
	}
	
	/**
	 * Handles taps on single grid items. The explanation screen always opens in full mode at the
	 * tapped item's position, whatever error flag the adapter passes.
	 */
	private class MyItemClckListener implements ExamAnswerReportAdapter.ItemClickListener{

		@Override
		public void onClick(boolean isErrorExplanation,
				String tikuDataString,
				String currentParentType,int currentParentIndex, int currentQuestionIndex,boolean isSetCurrentPageNumber) {
			//由于是点击报告中的，因此总是全部情况
			Intent requestIntent=new Intent(ExamReportActivity.this,ExamExplanationActivity.class);
			requestIntent.putExtra("isErrorExplanation", false);
			requestIntent.putExtra("tikuDataString", tikuDataString);
			requestIntent.putExtra("currentParentType", currentParentType);
			
			requestIntent.putExtra("currentParentIndex", currentParentIndex);
			
			requestIntent.putExtra("currentQuestionIndex", currentQuestionIndex);
			
			//设置指定页数参数
			requestIntent.putExtra("isSetCurrentPageNumber", true);  //是否指定页数
			// The parent type and both indexes are only meaningful because isSetCurrentPageNumber
			// is sent as true.
			startActivityForResult(requestIntent, REQUESTCODE);
		}
	}
}
