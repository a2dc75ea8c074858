/*
 * Runs one practice exam paper from loading to submission. getData reads the paper's questions
 * JSON on a single background executor, either from a local zip file or from the network, and
 * parses it into question entities. The same thread then fills the shared
 * CurrentExamData.userAnswerMap with one entry per question and posts the UI build to the main
 * thread, which creates one pager page per question plus a final report page, then starts a
 * one-second clock thread. Submitting first saves the answers locally, then grades the choice
 * questions and uploads them, and on success opens ExamReportActivity. The back key or back button
 * caches the answers and finishes. A tap in the report grid is sent as a broadcast that this
 * activity receives to move the pager.
 */
package com.ralrafen.yjeduforparent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinerio.myedutohome.adapter.ExamReportAdapter;
import com.prinerio.myedutohome.adapter.ExamViewPagerAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.BookDirUserAciton;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.model.QuestionAnswer;
import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.prinerio.myedutohome.model.UploadExamAnswer;
import com.prinerio.myedutohome.myview.AnswerCardPopupWindow;
import com.prinerio.myedutohome.myview.AutoMeasureLinearlayout;
import com.prinerio.myedutohome.myview.MyViewPager;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.NetWork;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.TikuJsonHandlerUnit;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.tool.ZipHelper;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 试题练习页面
 *
 */
public class ExamActivity extends BaseExamActivity {
	 /**
	  * Request code for starting this screen; dismissProDialogAndFinish sets the result code,
	  * which has the same value, before finishing.
	  */
	 public static final int EXAMREQUESTCODE=33521; 
	 public static final int EXAMRESULTCODE=33521; 

	/**
	 * 当前用户Id
	 */
	private String userId=MyApp.getInstance().currentUserId;
	/**
	 * 当前试卷id
	 */
	private String paperId=CurrentExamData.currentPaperId;
	/*保存当前府服务器加载的试题数据*/ 
	private ArrayList<TiKuContentEntity> tikuDataList;
	/*
	 * 界面显示相关 
	 * */
	private LinearLayout titleBar;
	/**
	 * All four title-bar buttons share myExamClickListener, which dispatches on the view id.
	 */
	private Button backButton;
	private Button collectButton;
	private Button reportButton;
	private Button watchModeButton;
	/**
	 * Written only from mHandler's UPDATETIME case, with "mm:ss" strings built by the clock
	 * thread.
	 */
	private TextView timeTextView;
	/**
	 * Hosts viewList through pagerAdapter; its background colour follows isDaytime and is switched
	 * both in init and in the mode toggle.
	 */
	private MyViewPager myViewPager;
	/**
	 * Created in init with the current paper title; its upload button is routed to
	 * AnswerCardUploadListener.
	 */
	private AnswerCardPopupWindow mAnswerCardPopupWindow;
	/**
	 * Page i is the view for tikuDataList entry i, and the report page is appended last, so page
	 * indices match the question indices stored in the answer entities. The broadcast receiver
	 * relies on this when it jumps to a page.
	 */
	private ArrayList<View> viewList;
 
	/*
	 *  当前试题的展示模式（true代表白天模式）
	 */
	private boolean isDaytime=true;
	
	 
	/**
	 * Created only inside the runnable that handleUI posts, so it stays null until the pages have
	 * been built.
	 */
	private ExamViewPagerAdapter pagerAdapter;
	/**
	 * Created in hanlderServerData before handleUI, because the posted UI runnable calls buildData
	 * on it.
	 */
	private ExamReportAdapter reportAdapter;
	/*装载布局工具*/
	private LayoutInflater mInflater;
	/*提交答案加载状态提示*/
	private String uploadingAnswerString="";
	/**
	 * 缓存答案加载状态提示
	 */
	private String cacheAnswerString ="";
	/**
	 * 试题加载错误
	 */
	private   String errorString ="";
	/**
	 * 暂无数据提示
	 */
	private String noDataString="";
 
	
	private NetWorkHelper netWork=NetWorkHelper.getInstance(); 

	/*
	 * 答题计时器相关
	 */
	private final int UPDATETIME=0;
	/**
	 * Elapsed time, advanced only by the clock thread; the seconds wrap at 60 and the minutes have
	 * no upper bound.
	 */
	private int takeMinute;
	private int takeSecond;
	
	/**
	 * getData runs on this single thread, so repeated loads would run one after another rather
	 * than at the same time.
	 */
	private Executor mExecutor=Executors.newSingleThreadExecutor();
	
	/**
	 * Registered in onResume and unregistered in onPause, so report-grid jumps take effect only
	 * while this screen is in the foreground.
	 */
	private MyBroadcastReceiver myBroadcastReceiver=new MyBroadcastReceiver();
	 
	/*用户点击提交答案按钮时设置为true，计时线程结束*/ 
	private boolean isExamSubmit;
	
	/**
	 * Raw questions JSON from the load; it is passed to ExamReportActivity as "tikuDataString" on
	 * both submit paths.
	 */
	private String responseString;
	/**
	 * The listener objects are created once with the activity and reused for every view they are
	 * attached to.
	 */
	private ExamClickListener myExamClickListener=new ExamClickListener();
	private AnswerCardUploadListener myAnswerCardUploadListener=new AnswerCardUploadListener();
	 private ExamReportItemClickListener myExamReportItemClickListener=new ExamReportItemClickListener();
	/*
	 * 获取开始练习返回数据地址
	 * */
	private String filePath;
	/**
	 * Read from the "isOffLine" extra; true makes PostExamInfo read a zip file at filePath, false
	 * makes it fetch filePath over the network.
	 */
	private boolean isOffLine = false;
	/**
	 * Created in onCreate before getData, because both PostExamInfo and hanlderServerData look up
	 * the paper row through it.
	 */
	private DataBaseTool dbTool;

	/**
	 * 更新计时器
	 */
	private Handler mHandler=new Handler(){
		// Built during activity construction, so it is tied to the main looper; every background
		// step touches views only by posting here.
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch(msg.what) 
			{  
			case UPDATETIME:  
				// The clock thread always sends a String as obj for this message.
				String timeString=(String)msg.obj;
				timeTextView.setText(timeString);
		    	break;   
			default:
				break;
			} 
		} 
	};

	/**
	 * The order matters: the extras and dbTool must be set before getData reads them, and init
	 * must find the views before the background load posts the UI build.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_layout);  
		filePath = getIntent().getStringExtra("path");
		isOffLine = getIntent().getBooleanExtra("isOffLine", false);
		dbTool = new DataBaseTool(mContext);
		init();
		// The dialog stays up until hanlderServerData either dismisses it after a good parse or
		// finishes the screen.
		showMyProDialog();
		getData();
	}

	@Override
	protected void onResume() {
		// A new filter is registered on every resume, pairing with the unregister in onPause.
		if(myBroadcastReceiver!=null){
			IntentFilter myIntentFilter=new IntentFilter();
			myIntentFilter.addAction("com.prinerio.changeCurrentPage");
			registerReceiver(myBroadcastReceiver, myIntentFilter);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(myBroadcastReceiver!=null){
			unregisterReceiver(myBroadcastReceiver);
		}
		super.onPause();
	}

	/**
	 * @Description 控件初始化
	 * @return void
	 */
	private void init() {
		// The shared map is cleared, not replaced, so answers from a previous paper never mix with
		// this one.
		if(CurrentExamData.userAnswerMap!=null){
			CurrentExamData.userAnswerMap.clear();
		}  
		// The strings are read once here so that background threads can pass them to
		// showToatAtOtherThread without touching resources.
		noDataString=getResources().getString(R.string.nodata);
		uploadingAnswerString=getResources().getString(R.string.paper_dialog_uploading_message);
		cacheAnswerString=getResources().getString(R.string.paper_dialog_caching_message);
		errorString=getResources().getString(R.string.errordata);
		
		mAnswerCardPopupWindow=new AnswerCardPopupWindow(this,CurrentExamData.currentPaperTitle);
		mAnswerCardPopupWindow.setAnimationStyle(R.style.popuStyle);
		mAnswerCardPopupWindow.setBackgroundDrawable(new BitmapDrawable());//必须设置该属性，否则该控件点击事件不能传递
		mAnswerCardPopupWindow.setOutsideTouchable(true);
		// Upload from the answer card goes through the same hanlderUploadUserAnswer path as the
		// report-page button.
		mAnswerCardPopupWindow.setmUploadButtonClickListener(myAnswerCardUploadListener);
		
		titleBar=(LinearLayout)findViewById(R.id.title_bar);
		myViewPager=(MyViewPager)findViewById(R.id.viewpager);
		/*标题栏按钮*/
		backButton=(Button)findViewById(R.id.back_button);
		collectButton=(Button)findViewById(R.id.collect_button);
		reportButton=(Button)findViewById(R.id.report_button);
		watchModeButton=(Button)findViewById(R.id.watchmodel_button);
		/*计时显示*/
		timeTextView=(TextView)findViewById(R.id.time_textview);
		
 		backButton.setOnClickListener(myExamClickListener);
 		collectButton.setOnClickListener(myExamClickListener);
 		reportButton.setOnClickListener(myExamClickListener);
 		watchModeButton.setOnClickListener(myExamClickListener);
		
 		 
		mInflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/*
			 * 读取睡眠模式
			 */
			{
				// Reads the same "watch_mode" key that saveWatchMode writes; a missing value means
				// daytime.
				SharedPreferences settings=getSharedPreferences("user_settings",
						Context.MODE_PRIVATE);
				isDaytime=settings.getBoolean("watch_mode", true);
				
				if(isDaytime){//当前为日间试题模式
					titleBar.setBackgroundColor(getResources().getColor(R.color.exam_daytime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_daytime_bg_color));
					// The button shows the icon for the other mode: a moon in daytime and a sun at
					// night.
					resetBackroundDrawable(watchModeButton, R.drawable.bar_display_mooon);
				}else{
					titleBar.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_bg_color));
					resetBackroundDrawable(watchModeButton, R.drawable.bar_display_sun);
				}
			}
	}

	/**
	 * @Description 获取后台数据
	 * @return void
	 */
	private synchronized void getData(){  
  
		// Fetches and parses in one task on mExecutor. PostExamInfo catches every Exception itself
		// and returns whatever text it had at that point, so a failed load usually reaches
		// hanlderServerData as empty or unparsed text and ends on its no-data path. The
		// checked-exception handlers toast errorString and close the screen.
		Runnable getExamDataRunnable=new Runnable(){
			@Override
			public void run() { 
				try { 	
						responseString =PostExamInfo();  
					hanlderServerData(responseString); 
					
				} catch (ClientProtocolException e) { 
					Log.v("获取题库数据ClientProtocolException异常", e.toString());
					showToatAtOtherThread(errorString);
					dismissProDialogAndFinish();
				} catch (IOException e) { 
					Log.v("获取题库数据IOException异常", e.toString());
					showToatAtOtherThread(errorString);
					dismissProDialogAndFinish();
				} catch (JSONException e) { 
					Log.v("获取题库数据JSONException异常", e.toString());
					showToatAtOtherThread(errorString);
					dismissProDialogAndFinish();
				}
			}};
			
			mExecutor.execute(getExamDataRunnable);
	}
	
	/**
	 * 
	 * @return 试卷json数据
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws JSONException
	 */
	public String PostExamInfo() throws  ClientProtocolException, IOException, JSONException{
		// Offline, it unzips the file at filePath, keeps the "questions" field, and rewrites image
		// references to the paper's local images folder found by paperId in xxy_exam_info. Online,
		// it reads the same field from the text that NetWork returns for filePath. An error at any
		// step leaves jsonContent as it was at that moment.
		String jsonContent = "";
		try {
			if(isOffLine){
				
				jsonContent = ZipHelper.getString(
						new FileInputStream  (new File(filePath)));
				JSONObject obj = new JSONObject(jsonContent);
				jsonContent = obj.getString("questions");
				// Looked up by currentSelectPaperId; with no row, the image references are left
				// unchanged.
				List<PaperTableInfo> li_paper = dbTool.selectData("xxy_exam_info", new String[]{"paperId"}, new String[]{MyApp.getInstance().currentSelectPaperId}, PaperTableInfo.class);
				
				if(li_paper!=null&&li_paper.size()>0){
					// For example, a row whose folder name is D gives Constants.FILEPATH_EXAM +
					// "/D/images/", and each image name is prefixed with it.
					String fileDic =Constants.FILEPATH_EXAM +"/"+ li_paper.get(0).getFileDicName() + "/images/";
					jsonContent = jsoupResolveHtml(jsonContent, fileDic);
				}
			}else{
				NetWork n = NetWork.getInstance();
				jsonContent = n.getData(filePath);
				JSONObject obj = new JSONObject(jsonContent);
				jsonContent = obj.getString("questions");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonContent;
	}
	/**
	 * Collects every img src with jsoup, but rewrites the raw string rather than the parsed
	 * document. Each distinct src is handled only once, tracked through imgMessageMap. Its
	 * extracted name is replaced everywhere in the whole string, not only inside that tag, by
	 * fileDic followed by the name.
	 */
	private String jsoupResolveHtml(String htmlString,String fileDic){
		org.jsoup.nodes.Document doc = Jsoup.parse(htmlString);  
	    Elements eles = doc.getElementsByTag("img");  
	    HashMap<String, String> imgMessageMap = new HashMap<String, String>();
	    for (Element element : eles) {  
	    	String source = element.attr("src");
	        if(source!=null&&source.length()>0){
	        	String imgName = source.substring(source.indexOf("\"")+1, source.lastIndexOf("\"")-1);
		        String filePath = fileDic + imgName;
		        if(imgMessageMap.get(source)==null){
		        	imgMessageMap.put(source, source);
		        	htmlString = htmlString.replace(imgName, filePath);
		        }
	        } 
	    }
		return htmlString;
	}
	
	/**
	 * @Description 解析获取到的服务器返回数据
	 * @param responseString
	 * @return void
	 */
	private void hanlderServerData(String responseString) {
		/*判断数据是否为空*/
		if(responseString!=null&&!TextUtils.isEmpty(responseString)){
			 // Runs on the executor thread. All three failure branches show noDataString and close
			 // the screen. On success, the answer map is filled before the UI is posted,
			 // reportAdapter is created before handleUI uses it, and the clock starts after the UI
			 // build has been queued.
			 tikuDataList=TikuJsonHandlerUnit.handlerJson(responseString);
			if(tikuDataList!=null){
				viewList=new ArrayList<View>();
				List<PaperTableInfo> li_paper = dbTool.selectData("xxy_exam_info", new String[]{"paperId"}, new String[]{MyApp.getInstance().currentSelectPaperId}, PaperTableInfo.class);
				/*
				 * 更新记录的paperId
				 * */
				CurrentExamData.currentPaperId=MyApp.getInstance().currentSelectPaperId;
				
				if(li_paper!=null&&li_paper.size()>0){  
					// Must run before handleUI so that every answer entity, including locally
					// saved choice answers, exists when the report and pager pages are built.
					resolveUserAnswer(tikuDataList);
					reportAdapter = new ExamReportAdapter(ExamActivity.this);
					reportAdapter.setmReportItemClickListener(myExamReportItemClickListener);
					dismissProDialog();
					handleUI(li_paper);
					startClock();
				}else{ 
					showToatAtOtherThread(noDataString);
					dismissProDialogAndFinish();
				}
			}else{
				showToatAtOtherThread(noDataString);
				dismissProDialogAndFinish();
			}
			
		}else{   
			showToatAtOtherThread(noDataString);
			dismissProDialogAndFinish();
		} 
	}
 
	/**
	 * Runs on the main thread from handleUI and chooses a layout from noteType and type. radio and
	 * trueOrFalse share the radio layout, blank and word share one layout, and noteType 1 uses the
	 * explanation layout. A null entry or an empty or unknown type gets the no-paper layout.
	 * Complex pages get a ComplexTouchListener for their drag bar.
	 */
	private void resolveView(ArrayList<TiKuContentEntity> tikuDataList){
		//布局构造
		for(int i=0;i<tikuDataList.size();i++){    
			/*试题布局*/
			View itemView=null;
			TiKuContentEntity itemTikuEntity=tikuDataList.get(i);
			if(itemTikuEntity!=null){
				String type=itemTikuEntity.getType();
				/*
				 * 0代表试题
				 * 1代表文字解释
				 * */
				int noteType=itemTikuEntity.getNoteType();
				if(noteType==0){
					if(type!=null&&!TextUtils.isEmpty(type)){
						if(type.equals("radio")){//单选 
							itemView=mInflater.inflate(R.layout.item_viewpager_radiopaper_layout, null);   
						}else if(type.equals("checkbox")){//多选 
							itemView=mInflater.inflate(R.layout.item_viewpager_checkboxpaper_layout, null);  
						}else if(type.equals("blank")){//填空   
							itemView=mInflater.inflate(R.layout.item_viewpager_blankorwordpaper_layout, null);   
						}else if(type.equals("word")){//问答   
							itemView=mInflater.inflate(R.layout.item_viewpager_blankorwordpaper_layout, null);  
						}else if(type.equals("trueOrFalse")){//判断  
							itemView=mInflater.inflate(R.layout.item_viewpager_radiopaper_layout, null);
						}else if(type.equals("complex")){//复合 
							itemView=mInflater.inflate(R.layout.item_viewpaper_complexpaper_layout, null);
							AutoMeasureLinearlayout dataContent=(AutoMeasureLinearlayout)itemView.findViewById(R.id.line_complexContent);
							// The listener receives the container itself and looks up the drag bar
							// and question ScrollView inside it.
							dataContent.setOnTouchListener(new ComplexTouchListener(dataContent));
							
						}else{//其他  
							itemView=mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null); 
						}
					}else{   
						itemView=mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null); 
					}
				}else if(noteType==1){ 
					itemView=mInflater.inflate(R.layout.item_viewpager_explainpaper_layout, null);    
				} 
			 
			}else{  
				itemView=mInflater.inflate(R.layout.item_viewpager_nopaper_layout, null);     
			}
			viewList.add(itemView);  
		}  
	}

	/**
	 * Adds one answer entity per question, keyed by questionId, with its position in tikuDataList
	 * as the page index. A complex question adds no entry of its own: its nested "questions" JSON
	 * is parsed and each sub-question is added with this page as its parent index. Explanation
	 * notes, noteType 1, are stored as "word" so that they carry no preloaded answer.
	 */
	private void resolveUserAnswer(ArrayList<TiKuContentEntity> tikuDataList){
		/*答案布局构造*/
		for(int i=0;i<tikuDataList.size();i++){ 
			TiKuContentEntity itemTikuEntity=tikuDataList.get(i);
			if(itemTikuEntity!=null){
				String type=itemTikuEntity.getType();
				/*
				 * 0代表试题
				 * 1代表文字解释
				 * */
				int noteType=itemTikuEntity.getNoteType();
				if(noteType==0){
					if(type!=null&&!TextUtils.isEmpty(type)){ 
						if(type.equals("radio")){//单选   
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"radio",
									i,
									paperId, 
									"paper",
									-1,
									itemTikuEntity.getCorrectAnswer(),
									"");
						}else if(type.equals("checkbox")){//多选  
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"checkbox",
									i,
									paperId, 
									"paper",
									-1,
									itemTikuEntity.getCorrectAnswer(),
									"");
						}else if(type.equals("blank")){//填空    
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"blank",
									i,
									paperId, 
									"paper",
									-1,
									itemTikuEntity.getCorrectAnswer(),
									"");
						}else if(type.equals("word")){//问答
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"word",
									i,
									paperId, 
									"paper",
									-1,
									itemTikuEntity.getCorrectAnswer(),
									"");
						}else if(type.equals("trueOrFalse")){//判断  
							loadUserExamination(userId, paperId,
									itemTikuEntity.getQuestionId(),
									"trueOrFalse",
									i,
									paperId, 
									"paper",
									-1,
									itemTikuEntity.getCorrectAnswer(),
									""); 
						}else if(type.equals("complex")){//复合题 
							String questionStirng=itemTikuEntity.getQuestions();
							String complexQuestionId=itemTikuEntity.getQuestionId();
							if(questionStirng!=null&&!TextUtils.isEmpty(questionStirng)&&
									complexQuestionId!=null&&!TextUtils.isEmpty(complexQuestionId)){
								// Sub-questions are parsed again from the entity's questions
								// string; when that parse gives null, the complex page gets no
								// answer entries.
								ArrayList<TiKuContentEntity> complexTikuDataList=TikuJsonHandlerUnit.handlerJson(questionStirng);
								if(complexTikuDataList!=null)
								resolveComplexUserAnswer(complexTikuDataList,complexQuestionId,i);
							}
						} 
					} 
				}else if(noteType==1){ 
					loadUserExamination(userId, paperId,
							itemTikuEntity.getQuestionId(),
							"word",
							i,
							paperId, 
							"paper",
							-1,
							itemTikuEntity.getCorrectAnswer(),
							"");
				} 
			}
		} 
	}
	/**
	 * Adds the sub-questions of one complex page. questionIndex is the position inside the complex
	 * page's own list, parentId is the complex question's id, parentType is "complex", and
	 * parentIndex is the outer page. For example, three sub-questions on page 4 give entries with
	 * indices 0, 1 and 2, each with parentIndex 4. Complex questions nested deeper are skipped.
	 */
	private void resolveComplexUserAnswer(ArrayList<TiKuContentEntity> tikuDataList,String complexId,
			int complexIndex){
		  if(complexId!=null&&!TextUtils.isEmpty(complexId)){
			  	for(int i=0;i<tikuDataList.size();i++){
			  		TiKuContentEntity itemTikuEntity=tikuDataList.get(i);
			  		if(itemTikuEntity!=null){
						String type=itemTikuEntity.getType();
						if(type!=null&&!TextUtils.isEmpty(type)){
							if(type.equals("radio")){
								loadUserExamination(userId, paperId,
										itemTikuEntity.getQuestionId(),
										"radio",
										i,
										complexId, 
										"complex",
										complexIndex,
										itemTikuEntity.getCorrectAnswer(),
										"");
							}else if(type.equals("checkbox")){  
								loadUserExamination(userId, paperId,
										itemTikuEntity.getQuestionId(),
										"checkbox",
										i,
										complexId, 
										"complex",
										complexIndex,
										itemTikuEntity.getCorrectAnswer(),
										"");
							}else if(type.equals("blank")){    
								loadUserExamination(userId, paperId,
										itemTikuEntity.getQuestionId(),
										"blank",
										i,
										complexId, 
										"complex",
										complexIndex,
										itemTikuEntity.getCorrectAnswer(),
										"");
							}else if(type.equals("word")){ 
								loadUserExamination(userId, paperId,
										itemTikuEntity.getQuestionId(),
										"word",
										i,
										complexId, 
										"complex",
										complexIndex,
										itemTikuEntity.getCorrectAnswer(),
										"");
							}else if(type.equals("trueOrFalse")){
								loadUserExamination(userId, paperId,
										itemTikuEntity.getQuestionId(),
										"trueOrFalse",
										i,
										complexId, 
										"complex",
										complexIndex,
										itemTikuEntity.getCorrectAnswer(),
										"");
							}else if(type.equals("complex")){ 
								/*
								 * 选择做消除数据处理
								 * 
								 * */
							} 
						}
			  		}
			  	}
		  }
	}
	/**
	 *设置用户答案 
	 * @param userId 用户ID
	 * @param paperId 试卷ID加载试卷后获取
	 * @param questionId 问题id
	 * @param questionType 问题类型
	 * @param paperIndex 问题在该试卷下索引（复合试题为父试卷索引，其他为当前试卷索引）
	 * @param parentId 问题父试卷id
	 * @param parentType 问题父试卷类型
	 * @param complexIndex 复合问题在试卷的索引，仅复合问题子试题有效，其余为-1
	 * @param userAnswer
	 * @param correctAnswer
	 * @return void
	 */
	private void loadUserExamination(String userId,String paperId,String questionId,String questionType,
			int paperIndex,String parentId,String parentType,int complexIndex,String correctAnswer,
			String userAnswer){
		// Entries with an empty questionId are only logged. Null fields become "". The parameter
		// order puts correctAnswer before userAnswer, which is the order every caller uses. A
		// repeated questionId replaces the earlier entity, and LinkedHashMap keeps the key at its
		// first insertion position.
		if(questionId!=null&&!TextUtils.isEmpty(questionId)){
			
		
		TikuUserAnswerEntity answerEntity=new TikuUserAnswerEntity();
		answerEntity.setUserId(userId==null?"":userId);
		answerEntity.setPaperId(paperId==null?"":paperId);
		answerEntity.setQuestionId(questionId==null?"":questionId);
		answerEntity.setQuestionType(questionType==null?"":questionType);
		answerEntity.setQuestionIndex(paperIndex);
		answerEntity.setParentId(parentId==null?"":parentId);
		answerEntity.setParentType(parentType==null?"":parentType);
		answerEntity.setParentIndex(complexIndex);
		answerEntity.setCorrectAnswer(correctAnswer==null?"":correctAnswer);
		// Only choice types are preloaded from the locally saved answers; blank and word questions
		// always start with the "" the callers pass.
		if(questionType.equals("radio")||questionType.equals("checkbox")||
				questionType.equals("trueOrFalse")){//单选题或多选或判断题获取本地的缓存数据
			userAnswer=CurrentExamData.getLocalAnswer(this, userId, paperId, questionId);
		}
		answerEntity.setUserAnswer(userAnswer==null?"":userAnswer);
		
		CurrentExamData.userAnswerMap.put(questionId, answerEntity); 

		}else{ 
			Log.v("试题id为无效无法缓存试题记录", "yes");
		}
	}
	
	/**
	 * Posted to the main thread because it inflates and attaches views. The report page is
	 * appended after all question pages, so its index equals tikuDataList.size().
	 */
	private void handleUI(final List<PaperTableInfo> li_paper) { 
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				//添加所有布局
				resolveView(tikuDataList);
				//发布试卷结果
				View censusView = mInflater.inflate(R.layout.activity_gv_writingexam_page, null); 
				GridView reportGridView = (GridView) censusView.findViewById(R.id.gv_showNum);
				Button uploadButton = (Button) censusView.findViewById(R.id.btn_uploadResult);//发布结果
				TextView reportTitleTextView = (TextView) censusView.findViewById(R.id.tv_ChildExamName);
				reportAdapter.buildData(); 
				reportGridView.setAdapter(reportAdapter); 
				uploadButton.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View arg0) { 
								// Set before the upload starts, so the clock stops even when the
								// upload later fails.
								isExamSubmit = true;
								
								resetMyProDialogText(uploadingAnswerString);
								showMyProDialog();
								hanlderUploadUserAnswer();
							}

				});  
				reportTitleTextView.setText(CurrentExamData.currentPaperTitle==null?"":CurrentExamData.currentPaperTitle);
				viewList.add(censusView);
				 
				pagerAdapter = new ExamViewPagerAdapter(ExamActivity.this,
						viewList, tikuDataList,li_paper);
				/*
				 * 根据存储的isDaytime变量数据显示是否为白天模式
				 * */
				pagerAdapter.setDaytime(isDaytime);
				// The adapter receives the mode before it is attached, so the first pages are
				// drawn in the saved mode.
				myViewPager.setAdapter(pagerAdapter);
			}
		});
	}
	 
	 /**
	  *启动计时器
	  */
	 private void startClock(){
		 // A new thread checks isExamSubmit once per loop, sleeps about a second, advances the
		 // counters and sends "mm:ss" to mHandler. For example, after 75 ticks takeMinute is 1 and
		 // takeSecond is 15, which gives "01:15". Once the flag is set, at most one more tick
		 // runs, and pending updates are removed.
		 Runnable run=new Runnable() {
				@Override
				public void run() { 
					while(!isExamSubmit){//提交答案时isExamSubmit=true终止计时
						Tool.delay(1000L);
						takeSecond++;
						if(takeSecond==60){
							takeMinute++;
							takeSecond=0; 
						} 
						
						String minuteString=returnTimeString(takeMinute);
						String secondString=returnTimeString(takeSecond);
						String timeString=minuteString+":"+secondString;
						mHandler.sendMessage(mHandler.obtainMessage(UPDATETIME,timeString));
					}
					if(isExamSubmit){
						mHandler.removeMessages(UPDATETIME);
					} 
				}
			};
		 new Thread(run).start();
	}
	 
	 /**
	  *保存用户查看模式
	  */
	private synchronized void saveWatchMode(boolean isDaytime ){
		// commit writes synchronously, so the choice is stored before the method returns; init
		// reads it on the next start.
		SharedPreferences settings=getSharedPreferences("user_settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean("watch_mode", isDaytime);
		editor.commit();
	} 
	
	/**
	 * @Description 保存用户答题记录
	 * @param userId
	 * @return void
	 */
	private synchronized void saveWritedExamResult(String userId){
	  // Called from the upload and cache threads. It records a finish action for the paper using
	  // the CurrentExamData context fields, then saves every answer entity under its questionId.
	  // With an empty userId nothing is recorded or saved, and only a log line is written.
	  if(userId!=null&&!TextUtils.isEmpty(userId)){
		  /*记录当前用户完成试卷acition*/
			BookDirUserAciton.addFinishAction(this,
					CurrentExamData.currentPaperId, 
					"paper", 
					CurrentExamData.currentPaperTitle, 
					CurrentExamData.source,
					CurrentExamData.subjectId,
					CurrentExamData.publishId,
					CurrentExamData.gradeId,
					CurrentExamData.volumeId,
					userId);
		  LinkedHashMap<String,TikuUserAnswerEntity> userAnswerMap= CurrentExamData.userAnswerMap; 
		  if(userAnswerMap!=null){
			  Set<String> userAnswerKeySet=userAnswerMap.keySet();
			  if(userAnswerKeySet!=null&&userAnswerKeySet.size()>0){
				  Iterator<String> iterator = userAnswerKeySet.iterator();  
			        while (iterator.hasNext()) { 
			        	String key = iterator.next(); //key
			        	TikuUserAnswerEntity itemEntity=userAnswerMap.get(key);//value 
			        	CurrentExamData.saveLocalAnswser(this, userId, key, itemEntity);
			        }
			  }else{ 
				  Log.v("本地缓存用户答案异常", "答案缓存表格为空");
			  } 
		  }else{   
			  Log.v("本地缓存用户答案异常", "答案缓存表格为空");
		  }
	  }else{
		  Log.v("本地缓存答案异常", "用户信息缺失");
	  }
	} 
	
	/**
	 * Pads values of one digit to two: 7 gives "07", 12 stays "12", and 125 stays "125".
	 */
	private String returnTimeString(int time){
		String content=String.valueOf(time);
		if(content.length()==1){
			content="0"+content;
		}
		return content;
	}
	  
	/**
	 * @Description 关闭答题卡界面
	 * @return void
	 */ 
	private void closeAnswerCardWindow(){
		// The popup is dismissed on the main thread; nothing happens if it is not showing.
		mHandler.post(new Runnable() { 
			@Override
			public void run() {
				if(mAnswerCardPopupWindow!=null&&
						mAnswerCardPopupWindow.isShowing()){
					mAnswerCardPopupWindow.dismiss();
				}
			}
		});
		
	}
	
	/** 
	 * 子线程显示吐司
	 */
	private void showToatAtOtherThread(final String message){
		// Callable from any thread, since the toast is shown inside a posted runnable.
		mHandler.post(new Runnable() { 
			@Override
			public void run() {
				Toast.makeText(ExamActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 开启子线程将用户答案上传到服务器
	 */
	private void hanlderUploadUserAnswer(){
		// Runs on a new thread per call. Answers are saved locally first, so they survive a failed
		// upload. Only radio, trueOrFalse and checkbox entries with a non-empty answer are graded
		// and uploaded. An empty upload list opens the report directly and finishes this screen,
		// while any exception just closes the dialog and the card.
		Runnable uploadUserData=new Runnable() { 
			@Override
			public void run() {
				saveWritedExamResult(userId);
				 
				LinkedHashMap<String,TikuUserAnswerEntity> cacheUserAnswerMap= CurrentExamData.userAnswerMap;  
				  
				if(cacheUserAnswerMap!=null){
					ArrayList<QuestionAnswer> uploadAnswerList=new ArrayList<QuestionAnswer>();
					UploadExamAnswer mUploadExamAnswer=new UploadExamAnswer();
					QuestionAnswer mQuestionAnswer=null;
					String correctAnswerString;
					String answerString;
					Gson mGson=new Gson();
					mUploadExamAnswer.setUserId(userId==null?"":userId);
					mUploadExamAnswer.setPaperId(CurrentExamData.currentPaperId);
					
					Set<String> set= cacheUserAnswerMap.keySet();
					try{
						if(set!=null&&set.size()>0){
							Iterator<String> iterator = set.iterator();   
					        while (iterator.hasNext()) { 
					        	String key = iterator.next(); //key
					        	TikuUserAnswerEntity itemEntity=cacheUserAnswerMap.get(key);//value
					        	if(itemEntity!=null){
					        		String type=itemEntity.getQuestionType();
					        		if(type!=null&&!TextUtils.isEmpty(type)&&
					        				(type.equals("radio")||type.equals("trueOrFalse")||type.equals("checkbox"))){
					        			/*
					        			 *目前仅加入单选题，判断题和多选题的上传数据
					        			 *
					        			 * */
					        			mQuestionAnswer=new QuestionAnswer();
					        			mQuestionAnswer.setQuestionId(itemEntity.getQuestionId()==null?"":itemEntity.getQuestionId());
					        			answerString=itemEntity.getUserAnswer();
					        			if(answerString!=null&&!TextUtils.isEmpty(answerString)){
					        				// Saved answers are comma-separated, so "A,C" becomes
					        				// ["A","C"].
					        				String[] answerArray=answerString.split(",");
					        				if(answerArray!=null&&answerArray.length>0){
					        					mQuestionAnswer.setUserAnswer(Arrays.asList(answerArray));
					        					correctAnswerString=itemEntity.getCorrectAnswer();
					        					if(correctAnswerString!=null&&!TextUtils.isEmpty(correctAnswerString)){
					        						// The correct answer is held as a JSON array string
					        						// such as ["A","C"]; a text that does not parse
					        						// throws into the outer catch and abandons the whole
					        						// submit.
					        						List<String> correctList=mGson.fromJson(correctAnswerString, new ArrayList<String>().getClass());
					        						if(correctList!=null&&correctList.size()>0){
					        							/*
							        					 * 判断用户答案是否完全正确（所选答案是object中的本集那且所选答案全部匹配）
							        					 * 
							        					 * */
							        					boolean isRight=false;
							        					// Marked 1 only when every chosen option is in the
							        					// correct list and the counts match. With the
							        					// correct answer ["A","C"], "A,C" gives 1, "A"
							        					// passes the loop but 1 is not 2, so it gives 2, and
							        					// "A,B" breaks at B and gives 2.
							        					for(int j=0;j<answerArray.length;j++){
							        						String userAnswer=answerArray[j];
							        						if(correctList.contains(userAnswer)){
							        							/*
							        							 *该用户答案在正确答案列表   
							        							 * */
							        							isRight=true; 
							        						}else{ 
							        							/*
							        							 * 该用户答案不在正确答案列表
							        							 * */
							        							isRight=false;
							        							break;
							        						}
							        					}
							        					if(isRight&&answerArray.length==correctList.size()){
							        						mQuestionAnswer.setCorrect(1);
							        					}else{
							        						mQuestionAnswer.setCorrect(2);
							        					}
					        						}else{//正确答案为无效 
						        						mQuestionAnswer.setCorrect(2);
						        					}
					        					}else{//缺失正确答案，不予通过 
					        						mQuestionAnswer.setCorrect(2);
					        					}
					        					uploadAnswerList.add(mQuestionAnswer);  
					        				}
					        			}
					        		}
					        	}
					        }
							
							// The list is always non-null here, so this checks only for answers to
							// upload.
							if(uploadAnswerList!=null&&uploadAnswerList.size()>0){
								mUploadExamAnswer.setQuestions(uploadAnswerList);  
								String uploadJson=mGson.toJson(mUploadExamAnswer);
								PostPageData(uploadJson);
							}else{ 
								/*没有需要上传的答案，直接跳转到试卷报告*/
								dismissProDialog();
								Intent requesIntent=new Intent(ExamActivity.this, ExamReportActivity.class); 
								Date nowDate=new Date(); 
								SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
								String dateString=sdf.format(nowDate);
								requesIntent.putExtra("uploadTime", dateString);
								// The report screen receives the raw questions JSON along with a
								// "yyyy-MM-dd HH:mm" timestamp.
								requesIntent.putExtra("tikuDataString", responseString);    
								// true finishes this screen after starting the report, unlike the
								// upload-success path, which leaves it open.
								handlerStartActivity(requesIntent,true);
								showToatAtOtherThread("提交成功"); 
								closeAnswerCardWindow();
							}
							
						}else{ 
							Log.v("本地答案内存缓存出现内容为空", "yes");
							dismissProDialog();
							closeAnswerCardWindow();
						}
						
						
					}catch(Exception e){ 
						/*
						 * 答案json转化错误依旧返回到获取试卷页面
						 * 
						 * */
						Log.v("答案json转化出现异常", "yes");
						dismissProDialog();
						closeAnswerCardWindow();
					}
				}else{   
					Log.v("本地答案内存缓存出现异常", "yes");
					dismissProDialog();
					closeAnswerCardWindow();
				} 
			}
		};
		
		new Thread(uploadUserData).start(); 
	}
	  
	/**
	 * 上传本地缓存用户答案数据
	 * @param pageJson 做题记录json
	 * @return void
	 */
	private void PostPageData(String pageJson){
		// Sends the graded JSON as the "userAnswer" form field. WechatCallbackApi.getSignature
		// receives params before the post. A body of "0" means failure and "1" opens the report
		// without finishing this screen.
		AjaxParams params=new AjaxParams();
		params.put("userAnswer", pageJson);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.POST_PAGE_ANSWER, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProDialog();//显示提交失败
				Log.i("PostPageData", "onFailure"); 
				showToatAtOtherThread("提交失败"); 
			}
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if(result.equals("0")){ 
					dismissProDialog();//显示提交失败
					Log.i("PostPageData", "onSuccess:result->"+result);
					showToatAtOtherThread("提交失败");
			}else if(result.equals("1")){  
				Log.i("PostPageData", "onSuccess:result->"+result);
				dismissProDialog();  
				Intent requesIntent=new Intent(ExamActivity.this, ExamReportActivity.class); 
				Date nowDate=new Date(); 
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
				String dateString=sdf.format(nowDate);
				requesIntent.putExtra("uploadTime", dateString);
				requesIntent.putExtra("tikuDataString", responseString);    
				handlerStartActivity(requesIntent,false);
				showToatAtOtherThread("提交成功"); 
				if(mAnswerCardPopupWindow.isShowing())
				mAnswerCardPopupWindow.dismiss();
			}
			}
		});
	}
	
	/**
	 * 开启子线程将用户答案缓存到本地 
	 */
	private void hanlderCacheAnswerAndFinish(){
		// The local save runs off the main thread; the dialog set by the caller stays up until the
		// screen finishes.
		Runnable cacheRunnable=new Runnable() { 
		
			@Override
			public void run() {
				saveWritedExamResult(userId);
				dismissProDialogAndFinish();
			}
		};
		
		new Thread(cacheRunnable).start(); 
	}
	
	
	/**
	 * 
	 * @Description （子线程）关闭加载显示框
	 * @return void
	 */
	private void dismissProDialog(){
		// Lets background threads close the progress dialog through the main thread.
		mHandler.post(new Runnable() { 
			@Override
			public void run() { 
				dismissMyProDialog();
			}
		});
	}
	
	/** 
	* 子线程中设置isExamSubmit=true终止计时，关闭加载框并结束页面
	*/
	private void dismissProDialogAndFinish(){
		// Setting isExamSubmit here also stops the clock thread, so every path that closes the
		// screen ends the timer as well.
		mHandler.post(new Runnable() {  
			@Override
			public void run() {
				isExamSubmit=true;
				dismissMyProDialog();
				ExamActivity.this.setResult(EXAMRESULTCODE);
				AppManager.getAppManager().finishActivity(ExamActivity.this);
			}
		});
	}
	

	/**
	 * 
	 * @param intent
	 */
	private void handlerStartActivity(final Intent intent,final boolean isFinish){
		// Starts the given intent on the main thread; isFinish additionally closes this screen
		// through AppManager.
		mHandler.post(new Runnable() { 
			@Override
			public void run() {
				if(intent!=null){
					startActivity(intent); 
				}
				if(isFinish)
				AppManager.getAppManager().finishActivity(ExamActivity.this);
			}
		});
	}
	/**
	 * @Description 重新设置控件颜色（backgroud方式）
	 * @param view
	 * @param newColorId
	 * @return void
	 */
	private void resetBackroundColor(View view,int newColorId){
		// newColorId goes straight to setBackgroundColor, so it must be a colour value, not a
		// resource id.
		if(view!=null){
			view.getBackground();
			view.setBackgroundColor(newColorId);;
		}
	} 
	/**
	 * Takes a drawable resource id, as used for the watch-mode icon.
	 */
	private void resetBackroundDrawable(View view,int newBgId){
		if(view!=null){
			view.getBackground();
			view.setBackgroundResource(newBgId);;
		}
	} 
	
	/**
	 * The back button follows the same cache-and-finish path as the hardware back key, and the
	 * collect button only logs. The answer card opens only when it is not already showing, after
	 * its mode and data are refreshed, and it is anchored to the bottom of lin_bg. The mode toggle
	 * recolours the bars, redraws every page and saves the choice.
	 */
	private class ExamClickListener implements View.OnClickListener{

		@Override
		public void onClick(View arg0) {
			int clickId=arg0.getId();
			if(clickId==R.id.back_button){//返回按钮 
				resetMyProDialogText(cacheAnswerString);
				showMyProDialog();
				hanlderCacheAnswerAndFinish();
			}else if(clickId==R.id.collect_button){//试题收藏  
				Log.v("收藏按钮", "yes");
			}else if(clickId==R.id.report_button){//答题卡  
				if(mAnswerCardPopupWindow!=null&&!mAnswerCardPopupWindow.isShowing()){
					mAnswerCardPopupWindow.setWatchMode(isDaytime);
					mAnswerCardPopupWindow.refeshData();
					mAnswerCardPopupWindow.showAtLocation((View) findViewById(R.id.lin_bg), Gravity.BOTTOM, 0, 0);
				} 
			}else if(clickId==R.id.watchmodel_button){//试题查看模式 
				if(isDaytime){//当前日间模式切换成夜间模式
					isDaytime=false;
					titleBar.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_nighttime_bg_color));
					resetBackroundDrawable(watchModeButton, R.drawable.bar_display_sun);
					
					
				}else{//当前夜间模式切换成日间模式 
					isDaytime=true;
					titleBar.setBackgroundColor(getResources().getColor(R.color.exam_daytime_title_bar_bg_color));
					myViewPager.setBackgroundColor(getResources().getColor(R.color.exam_daytime_bg_color));
					resetBackroundDrawable(watchModeButton, R.drawable.bar_display_mooon);
					
				}
				/*试题页面重新加载全部页面*/
				pagerAdapter.setDaytime(isDaytime);
				pagerAdapter.notifyDataSetChanged();
				/*
				 * 
				 * 缓存查看模式
				 * */
				saveWatchMode(isDaytime);
			}
		}
	}
	/**
	 * 
	 * @Description 上传答案回调
	 */
	private class AnswerCardUploadListener implements AnswerCardPopupWindow.UploadButtonClickListener{

		/**
		 * Unlike the report-page button, it leaves isExamSubmit and the dialog text unchanged, so
		 * the clock keeps running during an upload started from the card.
		 */
		@Override
		public void onClick() { 
			showMyProDialog();
			hanlderUploadUserAnswer();
		}};
		 
	/**
	 * @Description （试题报告点击回调）
	 */
	private class ExamReportItemClickListener implements ExamReportAdapter.ReportItemClickListener{ 

		/**
		 * Sends the tapped entry's indices as a broadcast, which MyBroadcastReceiver turns into a
		 * page change while this screen is resumed.
		 */
		@Override
		public void onItemClick(String parentType, int questionIndex,
				int parentIndex) {
			Intent requestIntent=new Intent(); 
			requestIntent.setAction("com.prinerio.changeCurrentPage");
			requestIntent.putExtra("parentType", parentType);
			requestIntent.putExtra("questionIndex", questionIndex);
			requestIntent.putExtra("parentIndex", parentIndex);
			sendBroadcast(requestIntent);
		}};
	
	/**
	 * For "complex", it moves to the outer page parentIndex and then sets that page's inner
	 * R.id.myviewpager to questionIndex. Otherwise questionIndex is the outer page. For example,
	 * sub-question 1 of the complex page 4 moves to page 4, inner page 1. Outer indices are
	 * checked against viewList, which includes the report page.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver{
		public MyBroadcastReceiver(){
			
		}
		@Override
		public void onReceive(Context context, Intent intent) { 
			if(intent.getAction().equals("com.prinerio.changeCurrentPage")){
				String parentType=intent.getStringExtra("parentType");
				int questionIndex=intent.getIntExtra("questionIndex", -1);
				int parentIndex=intent.getIntExtra("parentIndex", -1);
				if(parentType!=null){
					if(parentType.equals("complex")){//复杂问题，则改变viewpagerItem的页面
						if(parentIndex>=0&&parentIndex<viewList.size()){
							myViewPager.setCurrentItem(parentIndex);
							ViewPager complexViewpager=(ViewPager)viewList.get(parentIndex).findViewById(R.id.myviewpager);
							complexViewpager.setCurrentItem(questionIndex);
						}
					}else{//不是复杂问题则直接跳转到相应的viewpager
						if(questionIndex>=0&&questionIndex<viewList.size()){
							myViewPager.setCurrentItem(questionIndex);
						}
					}
				}
				
			}else{
				Log.v("其他类型请求无需处理", "yes");
			}
		}
	}
	
	
	/**
	 * Resizes a complex page's question ScrollView by dragging. ACTION_DOWN fixes the current
	 * height with weight 0 and records the finger offset. ACTION_MOVE sets the height to touch y
	 * minus that offset, clamped from 0 to the container height less the drag-bar height, both as
	 * reported by getmHeight. Returning true keeps the whole gesture with this listener.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private class ComplexTouchListener implements View.OnTouchListener{

		/**
		 * False only when constructed with a null container; it guards ACTION_MOVE alone.
		 */
		private boolean isCanbeUse=false;
		private AutoMeasureLinearlayout mainContrain;
		/*
		 * 滑动栏
		 * */
		private AutoMeasureLinearlayout moveBar;
		/*控制大小的布局*/
		private ScrollView changeView; 
		/**
		 * 上次滑动的触点高度
		 */
		private int lastTouchHeight=-1;
		/**
		 * onTouch的y值与该布局高度差
		 */
		private int deviation=-1;
		
		public ComplexTouchListener(View mainContrain) {
			if(mainContrain!=null){
			this.mainContrain=(AutoMeasureLinearlayout)mainContrain;
			moveBar=(AutoMeasureLinearlayout)mainContrain.findViewById(R.id.line_drag);
			changeView=(ScrollView)mainContrain.findViewById( R.id.sv_question);
			isCanbeUse=true;
			}else
				isCanbeUse=false; 
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {    
			int moveY=(int)event.getY();
			switch(event.getAction()){ 
			case MotionEvent.ACTION_DOWN:
			{
				//获取当前被滚动的布局高度，并将其权重修改为0，避免星矩在点击事件间的失效导致高度变化
				int mChangeViewHeight=changeView.getHeight();
				ViewGroup.LayoutParams viewGroup= changeView.getLayoutParams();
				LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)viewGroup;
				params.height=mChangeViewHeight; 
				params.weight=0;
				
				// For example, a height of 300 touched at y 310 gives 10. A move to y 410 then
				// sets the height to 400. With a container of 800 and a bar of 40, a move to y 900
				// is clamped to 760.
				deviation=moveY-mChangeViewHeight;
				changeView.setLayoutParams(params);
				break;
			}
			case MotionEvent.ACTION_MOVE:
				
				if(isCanbeUse){
					int contrainHeight=mainContrain.getmHeight();
 					int moveBarHeight=moveBar.getmHeight();
 					
					int maxMoveHeight=contrainHeight-moveBarHeight;
					int minMoveHeight=0;
					int moveLength=moveY-deviation;
					if(moveLength<minMoveHeight){//当前高度为0
						/*
						 *设置显示布局的高度 
						 * */
						ViewGroup.LayoutParams viewGroup= changeView.getLayoutParams();
						LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)viewGroup;
						params.height=minMoveHeight; 
						params.weight=0;
						changeView.setLayoutParams(params);
						
					}else if(moveLength>=maxMoveHeight){//当前高度为最高必须为算上滑动条的高度
						
						/*
						 *设置显示布局的高度 
						 * */
						ViewGroup.LayoutParams viewGroup= changeView.getLayoutParams();
						LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)viewGroup;
						params.height=maxMoveHeight; 
						params.weight=0;
						changeView.setLayoutParams(params);
						
					}else{ 
						
						/*
						 *设置显示布局的高度
						 * 
						 * */
						ViewGroup.LayoutParams viewGroup= changeView.getLayoutParams();
						LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)viewGroup;
						params.height=moveLength; 
						params.weight=0;
						changeView.setLayoutParams(params);
						
					}
				}
				break;
			case MotionEvent.ACTION_UP:

				break;
				default:
					break;
			}
			return true;
		}
	 
	} 
	 
	
	/**      
	 * 监听点击返回按钮，缓存答案文件之后关闭该页面 
	 */  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// The back key is consumed and follows the same path as the title-bar back button; all
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {      
			 
			resetMyProDialogText(cacheAnswerString);
			showMyProDialog();
			hanlderCacheAnswerAndFinish();

			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
	} 
	 
	 
}
