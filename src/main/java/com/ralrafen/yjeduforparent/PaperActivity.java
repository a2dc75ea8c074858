/*
 * Shows a paged list of exam papers from a server, with four radio tabs that choose which listing
 * to request and a sliding underline that marks the chosen tab. loadData posts the paging
 * parameters and appends each page to li_paper. It then saves the list to a local table on a
 * background thread and uses showAndHideView to switch between the list, spinner, error and empty
 * views. Tapping a paper opens it by URL, or for packaged files reuses an extracted folder,
 * extracts a stored package, or downloads and extracts it on a worker thread before a Handler
 * opens ExamActivity. The fields pageNo, currentType, TYPE_PAGE and examInfo carry state between
 * these callbacks, so clickTitle must reset the list and page before each fresh load.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.prinerio.myedutohome.adapter.PaperContentAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.model.Papers;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.tool.ZipHelper;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.ViewAnimation;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.yaojianwechat.utils.TimeRender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 试卷页面
 */
public class PaperActivity extends BaseXlistFragmentActivity implements XListView.IXListViewListener{
	/**
	 * ERROR, NODATA and SUCCESS are the marks passed to showAndHideView to pick which views are
	 * visible.
	 */
	private static final int ERROR = -1;
	private static final int NODATA = 0;
	private static final int SUCCESS = 1;
	/**
	 * Message code the extraction thread sends to handler once unpacking finishes.
	 */
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;
	private static final int UPDATE_REQUEST_CODE = 8;
	/**
	 * The three page types decide which school and team parameters loadData puts into the request.
	 */
	private static final int PAGE_ALL_GRADE_TYPE = 12;/* TYPE_PAGE请求页面数据类型*/
	private static final int PAGE_ALL_PAGE_TYPE = 13;/* TYPE_PAGE请求页面数据类型*/
	private static final int PAGE_GRADE_TYPE = 11;/* TYPE_PAGE请求页面数据类型*/
	/**
	 * Holds the last pageType given to loadData, so refresh, load-more, retry and the broadcast
	 * reload repeat the same kind of request.
	 */
	private int TYPE_PAGE = 0;/* TYPE_PAGE请求页面数据类型*/
	private RadioGroup radioGroup;
	private RadioButton rb_recommend;
	private RadioButton rb_popularity;
	private RadioButton rb_latest;
	private RadioButton rb_attention;
	private View view_line;
	/**
	 * Measured lazily from the first radio child on the first check change; the underline offsets
	 * are 0 to 3 times this width.
	 */
	private int rb_width = 0;
	/**
	 * Current x offset of the underline, used as the start point of the next slide animation.
	 */
	private int mCurrentLineLeft = 0;
	private RelativeLayout waitView;
	private ProgressBar waitProgressbar;
	private ImageView waitImageView;
	private XListView xlv_content;
	/**
	 * Paging values are kept as strings and read with Integer.parseInt whenever arithmetic is
	 * needed, so they must always hold digits.
	 */
	private String pageNo = "1";
	private String pageSize = "10";
	/**
	 * URL that every reload reuses; it is set by the tab handlers and initially by onCreate.
	 */
	private String currentType = "";
	/**
	 * Accumulated papers across pages; each successful load replaces this with a new list object,
	 * which is then handed to the adapter.
	 */
	private List<Papers> li_paper = new ArrayList<Papers>();
	private PaperContentAdapter adapter;
	/**
	 * Index of the radio child whose text is set back to black on the next check change.
	 */
	private int lastSelectPosition = 0;
	private boolean isFavorites = false;
	private MyReceiver myReceiver;
	/**
	 * Paper tapped most recently; handler reads it after extraction finishes, so it must still
	 * refer to that paper.
	 */
	private Papers examInfo;
	private DataBaseTool dbTool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper);
		initUi();
		// The first load uses the grade listing with both team and school parameters.
		currentType = HttpUrl.GET_GRADE_PAGE;
		loadData(currentType, pageNo, pageSize, isFavorites,PAGE_GRADE_TYPE);
	}

	private void initUi() {
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.prinerio.updateFrameExam");
		// Registered here and unregistered in onDestroy, so each created activity registers once.
		registerReceiver(myReceiver, filter);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(myCheckedChangeListener);
		rb_recommend = (RadioButton) findViewById(R.id.rb_recommend);
		rb_popularity = (RadioButton) findViewById(R.id.rb_popularity);
		rb_latest = (RadioButton) findViewById(R.id.rb_latest);
		rb_attention = (RadioButton) findViewById(R.id.rb_attention);
		rb_recommend.setOnClickListener(clickListener);
		rb_popularity.setOnClickListener(clickListener);
		rb_latest.setOnClickListener(clickListener);
		rb_attention.setOnClickListener(clickListener);
		view_line = findViewById(R.id.view_line);
		waitView = (RelativeLayout) findViewById(R.id.fragment_bookstack_wait);
		waitImageView = (ImageView) findViewById(R.id.wait_warm_imageview);
		waitProgressbar = (ProgressBar) findViewById(R.id.wait_progressbar);
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setRefreshTimeText();
		xlv_content.setOnItemClickListener(itemListener);
		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites);
		xlv_content.setAdapter(adapter);
	}
	@Override
	public void onDestroy() {
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
		}
		super.onDestroy();
	}
	public class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.prinerio.updateFrameExam")){
				String lastPageNo = pageNo;
				// Reloads every page seen so far in one request. With pageNo "3" and pageSize
				// "10", size is 30: clickTitle resets pageNo to "1", page 1 is asked for with 30
				// items, and pageNo is then put back to "3" so the next load-more asks for page 4.
				int size = Integer.parseInt(pageNo)*Integer.parseInt(pageSize);
				clickTitle();
				loadData(currentType, pageNo, String.valueOf(size), isFavorites, TYPE_PAGE);
				pageNo = lastPageNo;
			}
			
		}
	}
	/**
	 * Every tab first clears the list through clickTitle; the attention tab only clears and sets
	 * isFavorites, without sending a request.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_recommend:// 推荐
				clickTitle();
				isFavorites = false;
				currentType = HttpUrl.GET_ALL_GRADE_PAGE;
				// Recommend and popularity use the same URL and differ only in page type, which
				// changes the school parameter.
				loadData(currentType, pageNo, pageSize, isFavorites,PAGE_ALL_PAGE_TYPE);
				break;
			case R.id.rb_popularity:// 最热
				clickTitle();
				isFavorites = false;
				currentType = HttpUrl.GET_ALL_GRADE_PAGE;
				loadData(currentType, pageNo, pageSize, isFavorites,PAGE_ALL_GRADE_TYPE);
				break;
			case R.id.rb_latest:// 最新
				clickTitle();
				isFavorites = false;
				currentType = HttpUrl.GET_GRADE_PAGE;
				loadData(currentType, pageNo, pageSize, isFavorites,PAGE_GRADE_TYPE);
				break;
			case R.id.rb_attention:// 关注
				clickTitle();
				isFavorites = true;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Underline slots are latest 0, popularity 1, recommend 2, attention 3, and lastSelectPosition
	 * stores the same index. With rb_width 120, moving from popularity to attention slides from
	 * 120 to 360.
	 */
	RadioGroup.OnCheckedChangeListener myCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (rb_width == 0) {
				View view = group.getChildAt(0);
				// If the group has no children yet, returns before any recolouring, leaving the
				// width unmeasured for the next call.
				if (view == null) {
					return;
				}
				rb_width = view.getWidth();
			}
			RadioButton rb = (RadioButton) group.getChildAt(lastSelectPosition);
			if (rb != null) {
				rb.setTextColor(getResources().getColor(R.color.black));
			}
			if (checkedId == R.id.rb_latest) {
				rb_latest.setTextColor(getResources().getColor(
						R.color.main_tab_bg));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft, 0, 0,
						0);
				mCurrentLineLeft = 0;
				lastSelectPosition = 0;
			} else if (checkedId == R.id.rb_popularity) {
				rb_popularity.setTextColor(getResources().getColor(
						R.color.main_tab_bg));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width, 0, 0);
				mCurrentLineLeft = rb_width;
				lastSelectPosition = 1;
			} else if (checkedId == R.id.rb_recommend) {
				rb_recommend.setTextColor(getResources().getColor(
						R.color.main_tab_bg));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 2, 0, 0);
				mCurrentLineLeft = rb_width * 2;
				lastSelectPosition = 2;
			} else if (checkedId == R.id.rb_attention) {
				rb_attention.setTextColor(getResources().getColor(
						R.color.main_tab_bg));
				ViewAnimation.SetImageSlide(view_line, mCurrentLineLeft,
						rb_width * 3, 0, 0);
				mCurrentLineLeft = rb_width * 3;
				lastSelectPosition = 3;
			}
		}
	};

	/**
	 * Shows the spinner, empties the shared list, restarts at page 1 and attaches a fresh adapter,
	 * so the next merge in loadData starts from nothing.
	 */
	private void clickTitle() {
		xlv_content.setVisibility(View.GONE);
		waitView.setVisibility(View.VISIBLE);
		waitProgressbar.setVisibility(View.VISIBLE);
		waitImageView.setVisibility(View.GONE);
		li_paper.clear();
		pageNo = "1";
		adapter = new PaperContentAdapter(mContext, li_paper, isFavorites);
		xlv_content.setAdapter(adapter);
	}
	/**
	 * 
	 * @param url
	 *            请求路径
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            每页显示条数
	 * @param isFavorites
	 *            是否查看关注
	 * @param pageType
	 *            PAGE_GRADE_TYPE、PAGE_ALL_GRADE_TYPE 或 PAGE_ALL_PAGE_TYPE
	 */
	private void loadData(String url, final String pageNo,
			final String pageSize, boolean isFavorites,int pageType) {
		// Stored before the request so later reloads can repeat this page type.
		TYPE_PAGE = pageType;
		AjaxParams params = new AjaxParams();
		if (TYPE_PAGE == PAGE_GRADE_TYPE) {
			params.put("teamId", MyApp.getInstance().currentChildTeamId);
			params.put("schoolId", MyApp.getInstance().currentChildSchoolId);
		}else if(TYPE_PAGE ==PAGE_ALL_GRADE_TYPE){
			params.put("schoolId", MyApp.getInstance().currentChildSchoolId);
		} else if (TYPE_PAGE == PAGE_ALL_PAGE_TYPE) {
			params.put("schoolId","schoolId");
		}
		// Filters are always sent as "0".
		params.put("subjectName", "0");//科目
		params.put("bookVersionId", "0");//课本版本ID
		params.put("gradeName", "0");//年级
		params.put("posterId", "0");//出卷人
		params.put("term", "0");//学期
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		// Called only once every parameter is in place; any new parameter belongs above this line.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Matches only when toString is exactly the bare class name, that is, a timeout
				// with no message; any other failure is printed instead.
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("\u8fde\u63a5\u8d85\u65f6!");
				} else {
					System.out.println("\u5931\u8d25\u539f\u56e0-->" + t.toString());
				}
				// Every failure ends on the error view, whose image is tapped to retry.
				showAndHideView(ERROR);
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("result-->" + result);
				List<Papers> li_myPaper = (List<Papers>) ResolveJsonHelper
						.getModelArray(result, Papers.class);
				// A null parse result counts as an error. An empty page shows a toast when papers
				// are already listed (for example, a later page) and the no-data view otherwise.
				if (li_myPaper == null) {
					showAndHideView(ERROR);
				} else if (li_myPaper.size() == 0) {
					if(li_paper.size()>0){
						showToast("\u83b7\u53d6\u5931\u8d25");
					}else{
						showAndHideView(NODATA);
					}
				} else {
					// Builds a new list of the held papers followed by the new page, copying id
					// into objectId for each; 10 held plus 10 received gives 20.
					List<Papers> li_date = new ArrayList<Papers>();
					
					
					for (Papers pps : li_paper) {
						pps.setObjectId(pps.getId());
						li_date.add(pps);
					}
					for (Papers pps : li_myPaper) {
						pps.setObjectId(pps.getId());
						li_date.add(pps);
					}
					li_paper = li_date;
					if (li_paper!=null&&li_paper.size() > 0) {
						// A copy goes to the save thread because onRefresh and clickTitle clear
						// li_paper in place while that thread may still be iterating.
						saveExamInfo(new ArrayList<Papers>(li_paper));
					}
					showAndHideView(SUCCESS);
					// A full page suggests more exist: with pageSize "10", 10 results enable
					// pull-load and 7 disable it.
					if (li_myPaper.size() >= Integer.parseInt(pageSize)) {
						xlv_content.setPullLoadEnable(true);
					} else {
						xlv_content.setPullLoadEnable(false);
					}
				}
				// These flags are set by onRefresh and onLoadMore. They are cleared after every
				// success, including null or empty results, but not on failure.
				if (isPullRefleshing) {
					isPullRefleshing = false;
					xlv_content.setRefleahTime(0);
				}
				if (isPullLoading) {
					isPullLoading = false;
					xlv_content.setRefleahTime(1);
				}
			}
		});
	}
	/**
	 * 保存考试信息
	 * @param li_exam
	 */
	private void saveExamInfo(final List<Papers> li_exam) {
		// Runs on a new thread and creates dbTool on first use. Each paper is written with paperId
		// as the key column and its objectId as the key value.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				if(dbTool==null){
					dbTool = new DataBaseTool(mContext);
				}
				for(Papers exam:li_exam){
					String examUrl = exam.getFileUrl();
					// Takes the text after the last slash: ".../a/p1.zip" gives "p1.zip" and
					// folder name "p1", and a name without a dot gets a timestamp. fileName holds
					// no slash, so the inner lastIndexOf("/") + 1 is 0.
					String fileName = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
					PaperTableInfo paper = new PaperTableInfo();
					paper.setPaperId(exam.getObjectId());
					paper.setFileUrl(exam.getFileUrl());
					paper.setPaperName(exam.getPaperTitle());
					if (fileName.lastIndexOf(".") != -1) {
						paper.setFileDicName(fileName.substring(fileName
								.lastIndexOf("/") + 1, fileName.lastIndexOf(".")));
					} else {
						paper.setFileDicName(TimeRender.getDate("yyyyMMddHHmmss"));
					}
					dbTool.insertOrUpdate("xxy_exam_info", paper, new String[]{"paperId"}, new String[]{exam.getObjectId()});
				}
			}
		};
		new Thread(run).start();
	}
	/**
	 * Switches between list, spinner, error image and empty image according to mark.
	 */
	private void showAndHideView(int mark) {
		switch (mark) {
		case ERROR:
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView, R.drawable.netword_exception_logo);
			waitImageView.setClickable(true);
			// A new retry listener is set on each error and reloads with the current URL, page and
			// type.
			waitImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					xlv_content.setVisibility(View.GONE);
					waitView.setVisibility(View.VISIBLE);
					waitProgressbar.setVisibility(View.VISIBLE);
					waitImageView.setVisibility(View.GONE);
					loadData(currentType, pageNo, pageSize, isFavorites,TYPE_PAGE);
				}
			});
			break;
		case NODATA:
			// With no data, pull-load is turned off so the footer cannot request further pages.
			xlv_content.setPullLoadEnable(false);
			xlv_content.setVisibility(View.GONE);
			waitView.setVisibility(View.VISIBLE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			resetBackground(waitImageView,
					R.drawable.collect_null);
			waitImageView.setClickable(false);
			break;
		case SUCCESS:
			xlv_content.setVisibility(View.VISIBLE);
			waitView.setVisibility(View.GONE);
			waitProgressbar.setVisibility(View.GONE);
			waitImageView.setVisibility(View.VISIBLE);
			// The adapter needs the new list object because onSuccess replaced li_paper.
			adapter.refreshData(li_paper);
			break;
		}
	}
	private void resetBackground(View view, int bgId) {
		view.getBackground();
		view.setBackgroundResource(bgId);
	}

	
	@Override
	public void onRefresh() {
		// Restarts from page 1 and empties the list so the merge does not repeat old items.
		isPullRefleshing = true;
		pageNo = "1";
		li_paper.clear();
		loadData(currentType, pageNo, pageSize, isFavorites,TYPE_PAGE);
	}

	@Override
	public void onLoadMore() {
		isPullLoading = true;
		// Advances the page before requesting: "2" becomes "3".
		pageNo = "" + (Integer.parseInt(pageNo) + 1);
		loadData(currentType, pageNo, pageSize, isFavorites,TYPE_PAGE);
	}
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The click position is shifted down by one, so list position 1 maps to the first
			// paper.
			examInfo = li_paper.get(arg2 - 1);
			MyApp.getInstance().currentSelectPaperId = examInfo.getObjectId();
			CurrentExamData.currentPaperId = examInfo.getObjectId();
			CurrentExamData.currentPaperTitle = MyTextUtils.getString(examInfo.getPaperTitle());
			String examUrl = examInfo.getFileUrl();
			String examNetName="";
			// With no slash, examNetName stays empty and the paper is opened online by URL.
			if(examUrl.lastIndexOf("/")!=-1){
				examNetName = examUrl.substring(examUrl.lastIndexOf("/") + 1);
			}
			// Names ending with a suffix from fileEndingPackage are packaged papers handled
			// offline; any other name is opened straight from its URL.
			if(Tool.checkEndsWithInStringArray(examNetName,getResources().getStringArray(R.array.fileEndingPackage))){
				String fileName = examUrl.substring(
						examUrl.lastIndexOf("/") + 1, examUrl.length());
				String savePath = Constants.FILEPATH_EXAM + "/" + fileName;
				File file = new File(savePath);
				// A stored package is reused. The folder name is derived the same way as in
				// saveExamInfo and downloadExam, so all three must stay in step.
				if (file.exists()) {
					String toPath;
					if (fileName.lastIndexOf(".") != -1) {
						toPath = Constants.FILEPATH_EXAM
								+ "/"
								+ fileName.substring(fileName.lastIndexOf("/") + 1,
										fileName.lastIndexOf("."));
					} else {
						toPath = Constants.FILEPATH_EXAM + "/" + TimeRender.getDate("yyyyMMddHHmmss");
					}
					File f = new File(toPath);
					// 解压目录不存在时重新解压
					if (!f.exists()) {
						// Extraction here runs on the calling thread, unlike after a download.
						f.mkdirs();
						ZipHelper.DecompressionFile(savePath,
								f.getAbsolutePath());
					}
					Intent i = new Intent(mContext, ExamActivity.class);
					// The exam screen is pointed at document.json inside the extracted folder.
					i.putExtra("path", toPath + "/document.json");
					i.putExtra("isOffLine",true);
					Tool.startOtherActivity(mContext, i);
				} else {
					downloadExam(examInfo);
				}
			}else{
				Intent i = new Intent(mContext, ExamActivity.class);
				i.putExtra("path", examUrl);
				i.putExtra("isOffLine",false);
				Tool.startOtherActivity(mContext, i);
			}
			
		}

	};
	public void downloadExam(final Papers info) {
		String examUrl = info.getFileUrl();
		// With no URL, a toast is shown and nothing is downloaded.
		if(TextUtils.isEmpty(examUrl)){
			showToast("\u6682\u65e0\u8d44\u6e90");
			return;
		}
		final String fileName = examUrl.substring(
				examUrl.lastIndexOf("/") + 1, examUrl.length());
		final String savePath = Constants.FILEPATH_EXAM + "/" + fileName;
		FinalHttp http = new FinalHttp();
		http.download(examUrl, savePath, new AjaxCallBack<File>() {

			@Override
			public void onStart() {
				super.onStart();
				showMyProDialog("\u6b63\u5728\u52a0\u8f7d\u8bd5\u5377");
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				String toPath;
				if(fileName.lastIndexOf(".")!=-1){
					toPath = Constants.FILEPATH_EXAM+ "/" + fileName.substring(fileName.lastIndexOf("/")+1, fileName.lastIndexOf("."));
				}else{
					toPath = Constants.FILEPATH_EXAM+ "/" + TimeRender.getDate("yyyyMMddHHmmss");
				}
				File file = new File(toPath);
				if (!file.exists()) {
					file.mkdirs();
				}
				// Extraction runs off the main thread; the progress dialog stays up until handler
				// dismisses it.
				DecompressionFile(t.getAbsolutePath(), file.getAbsolutePath());
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				// A partial file is removed so a later tap does not find it through file.exists()
				// and try to unpack it as a complete package. Only a 404 gets a toast.
				File file = new File(savePath);
				if(file.exists()){
					file.delete();
				}
				if (errorNo == 404) {
					showToast(R.string.error404);
				}
			}

		});
	}
	/**
	 * Unpacks on a new thread, then posts DECOMPRESSION_FILE_SUCCESS with toPath as the message
	 * object.
	 */
	private void DecompressionFile(final String fromPath, final String toPath) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// 解压zip包
				ZipHelper.DecompressionFile(fromPath, toPath);
				handler.sendMessage(handler.obtainMessage(
						DECOMPRESSION_FILE_SUCCESS, toPath));
			}
		};
		new Thread(run).start();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may start an
	 * activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECOMPRESSION_FILE_SUCCESS:
				String path = (String) msg.obj;
				dismissMyProDialog();
				// A null objectId is replaced by an empty string before it is stored.
				CurrentExamData.currentPaperId = examInfo.getObjectId()==null?"":examInfo.getObjectId();
				CurrentExamData.currentPaperTitle = examInfo.getPaperTitle();
				Intent intent = new Intent(mContext, ExamActivity.class);
				intent.putExtra("info", examInfo);
				intent.putExtra("isOffLine",true);
				intent.putExtra("path", path + "/document.json");
				startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
