/*
 * Lists simulated exam papers page by page from the network, filtered by grade, term, subject and
 * version chosen in a popup, and opens a tapped paper in ExamActivity. Network calls, unzipping
 * and database writes run on new threads and report back through handler, whose messages and
 * posted runnables update the list, the wait view and the pull-to-load footer on the main thread.
 * li_info holds every loaded page; a refresh or a new filter clears it and resets currentPage to
 * "1", while load-more raises the page and appends. Zipped papers are downloaded into
 * Constants.FILEPATH_EXAM, unpacked into a folder named after the file, and opened offline from
 * its document.json.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.SimulationExamAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.PaperSqRecommends;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.model.SimulationExam;
import com.prinerio.myedutohome.myview.LessonSettingPopupWindow;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.tool.ZipHelper;
import com.prinerio.myedutohome.utils.Constants;
import com.yaojianwechat.utils.TimeRender;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 模拟试卷
 * 
 */
public class SimulationExamActivity extends BaseXlistFragmentActivity 
									implements LessonSettingPopupWindow.SubmitListener,XListView.IXListViewListener {

	private RelativeLayout waitView;
	private ImageView waitImageView;
	private ProgressBar waitProgressbar;
	private Button screeningButton;
	private XListView xlv_content;

	private TextView lessonSettingTextView;
	private LessonSettingPopupWindow screeningPopupWindow;
	private List<SimulationExam> li_info;
	private SimulationExamAdapter adapter;
	/**
	 * Grade and subject are kept as display names and term and version as ids, all passed straight
	 * to the network request; submit maps the "all" names back to "0".
	 */
	private String nowSubjectName = "0";// 科目若为"0"为全部科目，传"0",下同
	private String nowGradeName = "0";// 年级全部为"0"
	private String nowTermId = "0";// 学期全部为"0"
	private String nowPublishId = "0";// 版本全部为"0"
	/**
	 * Kept as a string because it is sent as is; onLoadMore parses it and adds one, so "1" becomes
	 * "2".
	 */
	private String currentPage = "1"; // 当前页
	private String readPageCount = "10";// 每页个数

	/**
	 * SUCCESS, ERROR and NODATA are marks for showAndHideView, while FILLDATA, UPDATE_PEICE and
	 * DECOMPRESSION_FILE_SUCCESS are handler message codes; the two sets are read by different
	 * switches.
	 */
	private static final int SUCCESS = 1; // 成功
	private static final int ERROR = -1;// 错误
	private static final int NODATA = 0;// 无数据
	private static final int FILLDATA = 0;// 填充数据
	private static final int UPDATE_PEICE = 1;// 扣费完成
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;
	private DataBaseTool dbTool;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simulation_exam);
		// Views, li_info and the adapter must exist before loadData, because its results are
		// handled against them.
		initUi();
		// 网络请求
		loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId,
				currentPage, readPageCount);
	}

	/**
	 * 初始化界面
	 */
	public void initUi() {
		li_info = new ArrayList<SimulationExam>();
		lessonSettingTextView = (TextView) findViewById(R.id.lesson_setting_text);
		lessonSettingTextView.setText("全部年级>全部学期>全部科目>全部版本");
		screeningButton = (Button) findViewById(R.id.screening_button);
		screeningButton.setOnClickListener(clickListener);
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// 先关闭上拉加载更多
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setOnItemClickListener(itemListener);
		adapter = new SimulationExamAdapter(mContext, li_info);
		xlv_content.setAdapter(adapter);
		xlv_content.setRefreshTimeText();
	}

	/**
	 * 加载数据
	 */
	private void loadData(final String subjectName, final String gradeName,
			final String termId, final String publishId,
			final String current, final String pageCount) {
		// Runs the blocking request off the main thread; the result comes back as a FILLDATA
		// message, and errors go through showAndHideView, which posts to the handler.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				try {
					
					String result = NetWorkHelper.getInstance()
							.simulationExam(subjectName, gradeName, termId,
									publishId, current, pageCount);
					// An empty or null reply is treated as a server failure and shows the retry
					// image.
					if (TextUtils.isEmpty(result)) {
						showAndHideView(ERROR);
					} else {
						handler.sendMessage(handler
								.obtainMessage(FILLDATA, result));
					}
				} catch (Exception e) {
					System.out.println(e.toString());
					showAndHideView(ERROR);
				}
			}
		};
		new Thread(run).start();
	}
	
	/**
	 * 下载试卷
	 * @param info
	 */
	private void downloadExam(SimulationExam info){
		String examUrl = info.getFileUrl();
		// Takes everything after the last slash, so a URL ending in "/paper01.zip" gives fileName
		// "paper01.zip" and savePath FILEPATH_EXAM + "/paper01.zip".
		final String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
		final String savePath =  Constants.FILEPATH_EXAM+"/"+fileName;
		FinalHttp http = new FinalHttp();
		http.download(examUrl,
				savePath, new AjaxCallBack<File>() {
		      @Override
		      public void onFailure(Throwable t, int errorNo, String strMsg) {
		    	  super.onFailure(t, errorNo, strMsg);
		    	  // Removes a partly written file so a later tap does not find it and try to
		    	  // unpack it.
		    	  dismissMyProDialog();
		    	  File file = new File(savePath);
		    	  if(file.exists()) file.delete();
		      }
		      @Override
		      public void onStart() {
		    	  super.onStart();
		    	  showMyProDialog("正在加载试卷");
		      }
		      @Override
		      public void onSuccess(File t) {
		    	  super.onSuccess(t);
		    	  String toPath;
		    	  if(fileName.lastIndexOf(".") !=-1){
		    		  // Strips the extension for the folder name: "paper01.zip" unpacks into
		    		  // FILEPATH_EXAM + "/paper01"; without a dot a timestamp folder is used
		    		  // instead.
		    		  toPath =  Constants.FILEPATH_EXAM+"/"+fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
		    	  }else{
		    		  toPath =  Constants.FILEPATH_EXAM+"/"+TimeRender.getDate("yyyyMMddHHmmss");
		    	  }
		    	  File file = new File(toPath);
		    	  if(!file.exists())file.mkdirs();
		    	  // Unpacking runs on its own thread and finishes by sending
		    	  // DECOMPRESSION_FILE_SUCCESS, which opens the paper.
		    	  DecompressionFile(t.getAbsolutePath(), file.getAbsolutePath());
		      }
		      @Override  
		      public void onLoading(long count, long current) { 
		    	  super.onLoading(count, current);  
		      }
		});
	}
	
	/**
	 * 解压文件
	 * @param fromPath
	 * @param toPath
	 */
	public void DecompressionFile(final String fromPath,final String toPath){
		Runnable run = new Runnable() {
			public void run() {
				// Only after this call returns is the message sent, so ExamActivity is started
				// with a folder that has already been filled.
				ZipHelper.DecompressionFile(fromPath,toPath);//解压
				// 2 is the value of DECOMPRESSION_FILE_SUCCESS, handled in handler by opening
				// toPath + "/document.json" offline.
				handler.sendMessage(handler.obtainMessage(2, toPath));
			}
		};
		new Thread(run).start();
	}

	/**
	 * ListView点击事件
	 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) { 
			// List positions run one ahead of li_info indexes here, so tapping position 1 reads
			// li_info.get(0).
			MyApp.getInstance().currentSelectPaperId = li_info.get(arg2-1).getId();
			// A paper with no file URL only shows a toast; its id is still stored on MyApp before
			// the check.
			if(TextUtils.isEmpty(li_info.get(arg2-1).getFileUrl())){
				showToast("暂无数据!");
			}else{
				CurrentExamData.currentPaperTitle = li_info.get(arg2-1).getName();
				CurrentExamData.currentPaperId = li_info.get(arg2-1).getId();
				String examUrl = li_info.get(arg2-1).getFileUrl();
				String examNetName = "";
				if(examUrl.lastIndexOf("/") != -1){
					// examNetName stays empty when the URL has no slash, so it cannot match a
					// package ending and the URL is opened online.
					examNetName = examUrl.substring(examUrl.lastIndexOf("/") + 1);
				}
				// 是压缩文件
				if (Tool.checkEndsWithInStringArray(examNetName, getResources()
						.getStringArray(R.array.fileEndingPackage))) {
					showMyProDialog("正在加载试卷");
					String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
					String savePath = Constants.FILEPATH_EXAM+"/"+fileName;
					File file = new File(savePath);
					// A previously downloaded archive is reused instead of being fetched again.
					if(file.exists()){
				    	  String toPath;
				    	  if(fileName.lastIndexOf(".") !=-1){
				    		  toPath =  Constants.FILEPATH_EXAM+"/"+fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf("."));
				    	  }else{
				    		  toPath =  Constants.FILEPATH_EXAM+"/"+TimeRender.getDate("yyyyMMddHHmmss");
				    	  }
				    	  File file_new = new File(toPath);
				    	  // Unpacking happens only when the target folder is missing, so an
				    	  // existing folder is opened as it stands.
				    	  if(!file_new.exists()){
				    		  file_new.mkdirs();
				    		  ZipHelper.DecompressionFile(savePath, file_new.getAbsolutePath());//解压
				    	  }
				    	  dismissMyProDialog();
				    	  Intent intent = new Intent(SimulationExamActivity.this,ExamActivity.class);
				    	  intent.putExtra("path", toPath+"/document.json");
				    	  intent.putExtra("isOffLine", true);
				    	  Tool.startOtherActivity(SimulationExamActivity.this, intent);
					}else{
						// downloadExam shows its own progress dialog on start and opens the paper
						// after unpacking.
						downloadExam(li_info.get(arg2-1));
					}
				} else {// 普通文件
					// Non-archive papers are handed to ExamActivity by URL with isOffLine false.
					Intent intent = new Intent(SimulationExamActivity.this,ExamActivity.class);
					intent.putExtra("path",examUrl);
					intent.putExtra("isOffLine", false);
					Tool.startOtherActivity(SimulationExamActivity.this, intent);
				}
			}
		}
	};

	/**
	 * 监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.screening_button:
				showWindow();
				break;
			
			}
		}
	};

	/**
	 * 显示popupWindow
	 */
	private void showWindow() {
		// The popup is built once and reused; a second tap on the button while it is showing
		// closes it.
		if (screeningPopupWindow == null) {
			screeningPopupWindow = new LessonSettingPopupWindow(mContext,this, this);
			screeningPopupWindow.setOutsideTouchable(true);
			// A background drawable is set together with setOutsideTouchable so a touch outside
			// the window can dismiss it.
			screeningPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		if (!screeningPopupWindow.isShowing()) {
			screeningPopupWindow.showAsDropDown(findViewById(R.id.topBar), 0,
					0);
		} else {
			screeningPopupWindow.dismiss();
		}
	}

	/**
	 * 是否愿意接收 对话框
	 */
	public void isAcceptDialog(SimulationExam exam, final int position) {
			// The price is formatted by Tool.subZeroAndDot before display; confirming starts
			// updatePrice for the same list position.
			new AlertDialog.Builder(mContext)
					.setTitle("温馨提示：")
					.setCancelable(false)
					.setMessage(
							"本资源需要"
									+ Tool.subZeroAndDot(exam.getPrice()
											.toString()) + "积分,是否确定?"+" \n 如果已经购买不会重复扣费！")
					.setPositiveButton("确定",// 确定 或者 接受
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									showMyProDialog("请稍后");
									updatePrice( position);
									dialog.dismiss();
								}
							}).setNegativeButton("取消",// 不愿意接收
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							}).show();
	}

	/**
	 * 扣费
	 */
	private void updatePrice(final int position) {
		Runnable run = new Runnable() {
			public void run() {
				try {
					// Sends the user, price, school, poster and paper ids for the item at
					// position; the call blocks, so it runs on this thread.
					String result = NetWorkHelper.getInstance()
							.updatePrice(
									MyApp.getInstance().currentUserId,
									String.valueOf(li_info.get(
											position).getPrice()),
									MyApp.getInstance().currentChildSchoolId,
									li_info.get(position)
											.getPosterId(), li_info
											.get(position).getId(),
									"3");
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						int status = object.getInt("status");
						// Status 0 and -1 both lead to UPDATE_PEICE, which opens the paper online;
						// status 1 shows the server's errorMsg and any other status a generic
						// failure.
						if (status == 0) {
							showToast("扣费成功");
							handler.sendMessage(handler
									.obtainMessage(UPDATE_PEICE,position));
						} else if (status == 1) {
							dismissMyProDialog();
							showToast(object.getString("errorMsg"));
						} else if (status == -1) {// 说明接口传过来的 积分返回错误！
							handler.sendMessage(handler
									.obtainMessage(UPDATE_PEICE,position));
						} else {
							dismissMyProDialog();
							showToast("操作失败");
						}
					} else {
						// An empty reply only closes the progress dialog, with no message to the
						// user.
						dismissMyProDialog();
					}
				} catch (Exception e) {
					System.out.println(e.toString());
					dismissMyProDialog();
					showToast("操作失败");
				}
			}
		};
		new Thread(run).start();
	}
	/**
	 * 筛选 设置
	 */
	@Override
	public void submit(String gradeName,String gradeId,String termName,String termId,
			String subjectName,String subjectId,String versionName,String versionId) {
		// The label uses the names as chosen, before the "all" names are replaced by "0" below.
		String showTextString = gradeName+">"+termName+">"+subjectName+">"+versionName;
		lessonSettingTextView.setText(showTextString);
		nowGradeName = gradeName;
		nowTermId = termId;
		nowSubjectName = subjectName;
		nowPublishId = versionId;
		// A new filter always starts again from the first page.
		this.currentPage = "1";
		if(nowSubjectName.equals("全部科目")){
			nowSubjectName = "0";
		}
		if(nowGradeName.equals("全部年级")){
			nowGradeName = "0";
		}
		lessonSettingTextView.setText(showTextString);
		// 每次网络开始之前就将工作界面交给等待界面
		xlv_content.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		// Cleared so the next FILLDATA message does not append the new results to the old filter's
		// items.
		if(li_info!=null)li_info.clear();
		loadData(nowSubjectName, nowGradeName,nowTermId, nowPublishId, currentPage, readPageCount);
	}
	
	/**
	 * 下拉刷新 数据加载
	 */
	@Override
	public void onRefresh() {
		// The flag tells the FILLDATA handling to update the refresh time and clear itself when
		// the reply arrives.
		isPullRefleshing = true;
		this.currentPage = "1";
		// Cleared before loading so page one replaces the list instead of being appended to it.
		li_info.clear();//下拉刷新，把原来的清空
		loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId,
				currentPage, readPageCount);
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// The filters stay as they are; only the page advances and FILLDATA appends the new items
		// to li_info.
		this.currentPage = (Integer.parseInt(this.currentPage) + 1) + "";
		loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId,
				currentPage, readPageCount);
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				// For FILLDATA the message object is the raw JSON string sent by loadData.
				String result = (String) msg.obj;
				List<SimulationExam> li_myInfo = ResolveJsonHelper.getModelArray(result, SimulationExam.class);
				// A null parse result counts as an error; an empty list still goes through the
				// merge and then shows the no-data view.
				if (li_myInfo == null) {
					showAndHideView(ERROR);// 说明出错
				}else{
					// A new list is built from the old items followed by the new page and replaces
					// li_info, and SUCCESS passes that list to the adapter.
					List<SimulationExam> contenData = new ArrayList<SimulationExam>();
					if (li_info != null) {
						for (SimulationExam myInfo : li_info) {
							contenData.add(myInfo);
						}
					}
					if (li_myInfo != null) {
						for (SimulationExam myInfo : li_myInfo) {
							contenData.add(myInfo);
						}
					}
					li_info = contenData;
					int loadCount = Integer.parseInt(readPageCount);
					// The footer check uses the whole accumulated list, so with readPageCount "10"
					// a total of fewer than ten items turns load-more off.
					if (li_info.size() < loadCount) {
						setShowFooterView(false);
					} else {
						setShowFooterView(true);
					}
					if (li_info.size() == NODATA) {
						showAndHideView(NODATA);
					} else {
						showAndHideView(SUCCESS);
					}
					//保存试卷消息
					saveExamInfo(li_myInfo);
				}
				// Both flags are reset on every reply, including parse errors, so the list header
				// and footer stop their spinning state.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);// 更新刷新时间
				}

				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);// 更新刷新时间
				}
				break;
			case UPDATE_PEICE:// 扣费成功
				// The message object is the list position boxed as an Integer by updatePrice.
				int position = (Integer)msg.obj;
				dismissMyProDialog();
				Intent intent = new Intent(SimulationExamActivity.this,ExamActivity.class);
				intent.putExtra("path", li_info.get(position).getFileUrl());
				intent.putExtra("isOffLine", false);
				Tool.startOtherActivity(SimulationExamActivity.this, intent);
				break;
			case DECOMPRESSION_FILE_SUCCESS:
				String path = (String)msg.obj;
				dismissMyProDialog();
		    	Intent i = new Intent(SimulationExamActivity.this,ExamActivity.class);
		    	// document.json inside the unpacked folder is what ExamActivity is pointed at for
		    	// offline papers.
		    	i.putExtra("path", path+"/document.json");
		    	i.putExtra("isOffLine", true);
		    	Tool.startOtherActivity(SimulationExamActivity.this, i);
				break;
			}
		}
		private void saveExamInfo(final List<SimulationExam> li_exam){
			Runnable run = new Runnable() {
				public void run() {
					// The database helper is created lazily on the first save and then reused by
					// later saves.
					if(dbTool == null){
						dbTool = new DataBaseTool(mContext);
					}
					for(SimulationExam exam : li_exam){
						String examUrl = exam.getFileUrl();
						String fileName = "";
						if (examUrl != null) {
							// A null URL leaves fileName empty, which has no dot, so the folder
							// name falls back to the current timestamp.
							fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
						}
						
						PaperTableInfo paper = new PaperTableInfo();
						paper.setPaperId(exam.getId());
						paper.setFileUrl(exam.getFileUrl());
						paper.setPaperName(exam.getName());
						if(fileName.lastIndexOf(".") != -1){
							paper.setFileDicName(fileName.substring(fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".")));
						}else{
							paper.setFileDicName(TimeRender.getDate("yyyyMMddHHmmss"));
						}
						// Keyed on paperId, so saving the same paper again updates its row rather
						// than adding a second one.
						dbTool.insertOrUpdate("xxy_exam_info", paper, new String[]{"paperId"}, new String[]{exam.getId()});
					}
				}
			};
			new Thread(run).start();
		}
		// Puts exams that carry at least one recommendation ahead of those that carry none,
		// keeping the latter in their original order after them.
		private List<SimulationExam> mySort(List<SimulationExam> li){
			List<SimulationExam> li_sort = new ArrayList<SimulationExam>();
			List<SimulationExam> li_noRecommends = new ArrayList<SimulationExam>();
			for(SimulationExam exam:li){
				List<PaperSqRecommends> li_exam = exam.getPaperSqRecommendsList();
				if(li_exam!=null && li_exam.size()>0){
					li_sort.add(exam);
				}else{
					li_noRecommends.add(exam);
				}
			}
			Collections.sort(li_sort, new Comparator<SimulationExam>() {  
				   @Override  
				   public int compare(final SimulationExam lhs, final SimulationExam rhs) { 
					   try{
						   int sort = 1;
						  if(lhs.getPaperSqRecommendsList().size()>0 && lhs.getPaperSqRecommendsList().size()>0){
							 int lhsRank = lhs.getPaperSqRecommendsList().get(0).getRank(); 
							 int rhsRank = rhs.getPaperSqRecommendsList().get(0).getRank(); 
							 sort = lhsRank > rhsRank ? -1 : -1;
						  }
						  return sort;
					   }catch(Exception ex){
						   return 1;
					   }
				   }  
				});
			li_sort.addAll(li_noRecommends);
			return li_sort;
		}
	};
	
	/**
	 * 控制显示或者隐藏view
	 */
	private void showAndHideView(final int mark) {
		// Posting to the handler lets background threads call this method; the views are only
		// changed on the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				switch (mark) {
				case NODATA:
					setShowFooterView(false);
					// 隐藏加载条，显示无数据背景
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					// The empty-state image is not clickable, so no retry is offered when the
					// server returns no papers.
					resetBackground(waitImageView, R.drawable.collect_null);
					waitImageView.setClickable(false);
					break;
				case SUCCESS:
					// The adapter receives the current li_info, which FILLDATA replaces with a new
					// list on every reply.
					adapter.update(li_info);
					xlv_content.setVisibility(View.VISIBLE);
					waitView.setVisibility(View.GONE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					break;
				// 服务器异常
				case ERROR:
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.GONE);
					waitImageView.setVisibility(View.VISIBLE);
					resetBackground(waitImageView,
							R.drawable.netword_exception_logo);
					// On errors the image becomes a retry button that shows the progress bar and
					// reloads with the current filters and page.
					waitImageView.setClickable(true);
					waitImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							xlv_content.setVisibility(View.GONE);
							waitView.setVisibility(View.VISIBLE);
							waitProgressbar.setVisibility(View.VISIBLE);
							waitImageView.setVisibility(View.GONE);
							loadData(nowSubjectName, nowGradeName, nowTermId, nowPublishId, currentPage, readPageCount);
						}
					});
					break;

				}
			}
		});
	}
	
	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}
	
	private void setShowFooterView(final boolean isShowFooterView){
		// Posted for the same reason as showAndHideView, since FILLDATA handling and NODATA both
		// call it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				xlv_content.setPullLoadEnable(isShowFooterView);
			}
		});
	}
}
