/*
 * Shows one paper passed in as the serializable "examInfo" extra, and lets the user like it,
 * favorite or unfavorite it, preview it, and page through its comments or recommendations in a
 * single XListView. Preview either opens an already extracted local copy, downloads and unzips the
 * package on a worker thread whose Handler message then starts ExamActivity, or hands a
 * non-package URL straight to ExamActivity. Which list is shown is held in isLoadComment, and the
 * paging state lives in pageNo and the two pull flags. The load callbacks and onLoadFailed share
 * that state, and reply handlers drop any result for the tab that is no longer showing. onCreate
 * loads comment page 1 and asks the server whether the paper is already a favorite.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.CommentContentAdapter;
import com.prinerio.myedutohome.adapter.RecommendOtherPersonContentAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.Papers;
import com.prinerio.myedutohome.model.TSqComments;
import com.prinerio.myedutohome.model.TSqRecommends;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.tool.ZipHelper;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.yaojianwechat.utils.TimeRender;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Implements IXListViewListener so the list calls onRefresh on pull-down and onLoadMore on
 * pull-up.
 */
public class PaperDetailActivity extends BaseFragmentActivity implements XListView.IXListViewListener{

	/**
	 * Set by onRefresh and cleared by the load reply for the current tab or by onLoadFailed, which
	 * then resets the list header.
	 */
	public boolean isPullRefleshing = false;// 区分刷新还是下一页
	/**
	 * Set by onLoadMore; if the load fails, onLoadFailed uses it to step pageNo back.
	 */
	public boolean isPullLoading = false;// 区分刷新还是下一页
	public boolean isLoading = false;
	/**
	 * Kept as a string and parsed with Integer.parseInt whenever it changes; reset to "1" on tab
	 * switch, refresh and return from the add screens.
	 */
	public String pageNo = "1";// 记录第几页
	/**
	 * Sent as the page size and also used as the threshold for turning pull-up loading on once the
	 * shown list holds at least this many rows.
	 */
	public String pageSize = "10";
	private Papers examInfo;
	private XListView xlv_content;
	private Button btn_agress,btn_favorites,btn_preview,btn_comment,btn_recommend,btn_addCommentOrAddRecommend;
	private TextView tv_name,tv_school,tv_belong;
	private CommentContentAdapter commentAdapter;
	/**
	 * Backs commentAdapter; after it changes the adapter is told with notifyDataSetChanged.
	 */
	public List<TSqComments> li_commentContent;
	private RecommendOtherPersonContentAdapter recommendAdapter;
	public List<TSqRecommends> li_recommendContent;
	/**
	 * Request codes let onActivityResult tell whether the comment or the recommendation screen
	 * returned.
	 */
	private static final int COMMENT_REQUEST_CODE = 2;
	private static final int RECOMMEND_REQUEST_CODE = 3;
	/**
	 * Counts only likes that succeed on this screen, starting at 0, so the like label shows this
	 * local count.
	 */
	private int currentAgress = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_detail);
		// Every later step calls methods on examInfo, so the activity needs this extra to be
		// present.
		examInfo = (Papers) getIntent().getSerializableExtra("examInfo");
		initUi();
		// The comment tab is loaded first because isLoadComment starts as true.
		loadCommentData(examInfo.getObjectId(), pageNo,pageSize);
		checkIsFavorites(examInfo.getObjectId());
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_agress:
				//点赞，已点赞成功则不再重复点赞
				if(MyApp.getInstance().map_isAddLikeSuccess.get(examInfo.getObjectId()) == null)
				{
					addLikes(examInfo.getObjectId());
				}
				else
				{
					if(MyApp.getInstance().map_isAddLikeSuccess.get(examInfo.getObjectId())==false)
					{
						addLikes(examInfo.getObjectId());
					}
					else
					{
						showToast("请勿多次点赞!");
					}
				}
				break;
			case R.id.btn_favorites:
				addOrUpdateFavorites(examInfo.getObjectId());
				break;
			case R.id.btn_preview:
				//试题相应字段
				CurrentExamData.currentPaperTitle = MyTextUtils.getString(examInfo.getPaperTitle());
				//点击预览，通过fileUrl字段
				String examUrl = examInfo.getFileUrl();
				if(TextUtils.isEmpty(examUrl)){
					showToast("暂无资源");
					break;
				}
				//网络文件名
				String type = "";
				//获取有后缀的文件名
				if(examUrl.lastIndexOf("/")!= -1)
				{
					type = examUrl.substring(examUrl.lastIndexOf("/")+1);
				}
				if (Tool.checkEndsWithInStringArray(type, getResources().getStringArray(R.array.fileEndingPackage))) 
				{
					//匹配名称,含有后缀名
					String filename = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
					//文件保存路径
					final String savePath = Constants.FILEPATH_EXAM + "/" + filename;
					//获取下载好的文件
					final File exam = new File(savePath);

					//试题文件已存在,直接打开，否者开始下载
					if(exam.exists())
					{
						// The extraction folder is the file name without its suffix, e.g.
						// ".../abc.zip" gives filename "abc.zip" and toPath FILEPATH_EXAM/abc.
						// Since filename holds no "/", lastIndexOf("/")+1 is 0. With no dot, a
						// timestamp folder name is used, which differs on every click.
						String toPath = "";
						//如果文件含有后缀，则去掉存储路径的后缀，反之则存储当前时间
						if(filename.lastIndexOf(".")!=-1)
						{
							toPath = Constants.FILEPATH_EXAM + "/"
									+ filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf("."));
						}
						else
						{
							toPath = Constants.FILEPATH_EXAM + "/"+TimeRender.getDate("yyyyMMddHHmmss");
						}
						//解压文件路径
						final File file = new File(toPath);
						// An existing folder is taken as already extracted; otherwise this
						// extraction runs on the UI thread before ExamActivity starts.
						if(!file.exists())
						{
							file.mkdirs();
							ZipHelper.DecompressionFile(savePath,file.getAbsolutePath());
						}
						//已解压好的文件
						Intent i = new Intent(mContext, ExamActivity.class);
						// ExamActivity is pointed at document.json inside the extracted folder.
						i.putExtra("path", toPath+"/document.json");
						//离线模式
						i.putExtra("isOffLine", true);
						Tool.startOtherActivity(mContext, i);
					}
					else
					{
						// No local file yet: download it, then unzip it in the background, and the
						// handler opens the exam.
						downloadExam(examInfo);
					}
				}
				else
				{
					// A URL without a package suffix is passed through unchanged as an online
					// preview.
					Intent i = new Intent(mContext, ExamActivity.class);
					//根据样式文件下载试题(非zip文件)
					i.putExtra("path", (examUrl));
					i.putExtra("isOffLine", false);
					Tool.startOtherActivity(mContext, i);
				}
				break;
			case R.id.btn_comment:
				// The flag must be set before reSetXListData, which picks button colors and clears
				// the adapter by it.
				isLoadComment = true;
				reSetXListData();
				loadCommentData(examInfo.getObjectId(), pageNo,pageSize);
				break;
			case R.id.btn_recommend:
				isLoadComment = false;
				reSetXListData();
				loadRecommendData(examInfo.getObjectId(), pageNo,pageSize);
				break;
			case R.id.btn_addCommentOrAddRecommend:
				// The add button follows the current tab; both screens report back through
				// onActivityResult.
				if(isLoadComment)
				{
					Intent i = new Intent(mContext, PaperAddCommentActivity.class);
					i.putExtra("examInfo", examInfo);
					startActivityForResult(i,COMMENT_REQUEST_CODE);
				}
				else
				{
					Intent i = new Intent(mContext, PagerRecommendAddOrUpdateActivity.class);
					i.putExtra("examInfo", examInfo);
					i.putExtra("type", "");
					startActivityForResult(i,RECOMMEND_REQUEST_CODE);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Created on the main thread, so it runs the post-extraction steps there; msg.obj carries the
	 * extraction folder path.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DECOMPRESSION_FILE_SUCCESS:
				String path = (String) msg.obj;
				dismissMyProDialog();
				// A null paper id is stored as "" in the shared exam data.
				CurrentExamData.currentPaperId = examInfo.getObjectId() == null?"":examInfo.getObjectId();
				CurrentExamData.currentPaperTitle = examInfo.getPaperTitle();
				Intent intent = new Intent(mContext, ExamActivity.class);
				intent.putExtra("info", examInfo);
				intent.putExtra("isOffLine", true);
				intent.putExtra("path", path+"/document.json");
				startActivity(intent);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Must run after examInfo is read, since it fills the header from it.
	 */
	private void initUi()
	{
		li_commentContent = new ArrayList<TSqComments>();
		li_recommendContent = new ArrayList<TSqRecommends>();
		xlv_content = (XListView) findViewById(R.id.xlv_content);
		// Pull-up loading stays off until a load reply fills at least pageSize rows.
		xlv_content.setPullLoadEnable(false);
		xlv_content.setXListViewListener(this);
		xlv_content.setOnItemClickListener(itemListener);
		xlv_content.setRefreshTimeText();

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_belong = (TextView) findViewById(R.id.tv_belong);
		
		tv_name.setText(MyTextUtils.getString(examInfo.getPaperTitle()));
		// A school name that reads as the text "null" is shown as empty.
		tv_school.setText(MyTextUtils.getString(examInfo.getSchoolName()).equals("null")?"":MyTextUtils.getString(examInfo.getSchoolName()));
		String belong = MyTextUtils.getString(examInfo.getSubjectName());

		// Term 1 adds ">上册" and term 2 adds ">下册", e.g. subject "Math" with term 2 gives
		// "Math>下册"; 0 or any other value adds nothing.
		if (examInfo.getTerm() != 0) {
			if (examInfo.getTerm() == 1) {
				belong = belong + ">" + "上册";
			} else if (examInfo.getTerm() == 2) {
				belong = belong + ">" + "下册";
			}
		}
		tv_belong.setText(belong);
		
		btn_agress = (Button) findViewById(R.id.btn_agress);
		btn_favorites = (Button) findViewById(R.id.btn_favorites);
		btn_preview = (Button) findViewById(R.id.btn_preview);
		btn_agress.setOnClickListener(clickListener);
		btn_favorites.setOnClickListener(clickListener);
		btn_preview.setOnClickListener(clickListener);
		
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_comment.setOnClickListener(clickListener);
		btn_recommend = (Button) findViewById(R.id.btn_recommend);
		btn_recommend.setOnClickListener(clickListener);
		
		btn_addCommentOrAddRecommend = (Button) findViewById(R.id.btn_addCommentOrAddRecommend);
		btn_addCommentOrAddRecommend.setOnClickListener(clickListener);
		
		// addOrUpdateFavorites reads this label to choose between adding and removing, and
		// checkIsFavorites may switch it once the server answers.
		btn_favorites.setText(getResourcesString(R.string.activity_papers_favorites));
	}
	/**
	 * Item clicks are received but do nothing.
	 */
	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}

	};
	//下载试题
	public void downloadExam(final Papers info)
	{
		String examUrl = info.getFileUrl();
		if(TextUtils.isEmpty(examUrl)){
			showToast("暂无资源");
			return;
		}
		//匹配名称,含有后缀名
		final String filename = examUrl.substring(examUrl.lastIndexOf("/") + 1, examUrl.length());
		//文件保存路径
		final String savePath = Constants.FILEPATH_EXAM + "/" + filename;
		FinalHttp http = new FinalHttp();
		http.download(examUrl,savePath,new AjaxCallBack<File>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				File object = new File(savePath);
				if(object.exists())
				{
					object.delete();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is closed on failure, or by the handler once extraction finishes.
				showMyProDialog("正在加载试卷");
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				//文件存储目录
				String toPath = "";
				// Same folder naming as the preview branch, so both paths extract into the same
				// place.
				if(filename.lastIndexOf(".")!=-1)
				{
					toPath = Constants.FILEPATH_EXAM + "/"
							+ filename.substring(filename.lastIndexOf("/") + 1, filename.lastIndexOf("."));
				}
				else
				{
					toPath = Constants.FILEPATH_EXAM + "/"+TimeRender.getDate("yyyyMMddHHmmss");
				}
				final File file = new File(toPath);
				if(!file.exists())
				{
					file.mkdirs();
				}
				// Extraction runs on a worker thread that reports back through handler.
				DecompressionFile(t.getAbsolutePath(),file.getAbsolutePath());
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		});
	}
	private static final int DECOMPRESSION_FILE_SUCCESS = 2;
	/**
	 * Unzips on a new thread, then posts DECOMPRESSION_FILE_SUCCESS with toPath as soon as
	 * ZipHelper.DecompressionFile returns.
	 */
	private void DecompressionFile(String fromPath,final String toPath) 
	{
		Runnable run = new Runnable() {
			@Override
			public void run() 
			{	
				ZipHelper.DecompressionFile(fromPath, toPath);
				handler.sendMessage(handler.obtainMessage(DECOMPRESSION_FILE_SUCCESS, toPath));
			}
		};
		new Thread(run).start();
	}	
	
	/**
	 * true selects the comment tab and false the recommendation tab; load replies check it and
	 * ignore results for the other tab.
	 */
	private boolean isLoadComment = true;
	/**
	 * Returns to page 1, detaches the list adapter and empties both lists. It nulls the selected
	 * tab's adapter so its next reply builds a new one and sets it, then marks the selected tab
	 * button red.
	 */
	private void reSetXListData()
	{
		pageNo = "1";
		xlv_content.setAdapter(null);
		li_commentContent.clear();
		li_recommendContent.clear();
		
		if(isLoadComment)
		{
			commentAdapter = null;
			btn_addCommentOrAddRecommend.setText(getResourcesString(R.string.activity_comment_addcomment));
			btn_comment.setTextColor(getResources().getColor(R.color.red));
			btn_recommend.setTextColor(getResources().getColor(R.color.main_name_text_color));
		}
		else
		{
			recommendAdapter = null;
			btn_addCommentOrAddRecommend.setText(getResourcesString(R.string.activity_paper_recommend));
			btn_comment.setTextColor(getResources().getColor(R.color.main_name_text_color));
			btn_recommend.setTextColor(getResources().getColor(R.color.red));
		}
	}
	
	//点赞
	private void addLikes(String examId) 
	{	
		String url = HttpUrl.ADD_LIKES;
		AjaxParams params = new AjaxParams();
		params.put("objectId",examId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				 // A timeout is recognised by comparing the exception text with the exact class
				 // name; other failures are only printed.
				 if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject json = new JSONObject(result);

					// status为0表示点赞成功
					if (json.getInt("status") == 0) {
						Tool.sendBroadcast(mContext, "com.prinerio.updateFrameExam");
						currentAgress = currentAgress+1;
						btn_agress.setText(getResourcesString(R.string.activity_papers_agress)+"("+currentAgress+")");
						MyApp.getInstance().map_isAddLikeSuccess.put(examInfo.getObjectId(),true);
					}
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}

		});
	}
	
	//收藏或取消收藏试卷
	private void addOrUpdateFavorites(String examId) 
	{	
		String url = HttpUrl.ADD_FAVORITES;
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("objectId",examId);
		//收藏相应type:收藏，add;取消收藏，unbind；
		String type ;
		String currentText = btn_favorites.getText().toString().trim();

		if(currentText.equals(getResourcesString(R.string.activity_papers_favorites)))
		{
			type = "add";
		}
		else
		{
			type = "unbind";
		}
		params.put("type",type);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				 if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				try {
					// The reply is a bare integer: 1 means now favorited, 2 means now removed, and
					// anything else shows a toast. A non-numeric reply is printed and leaves the
					// label unchanged.
					int status = Integer.parseInt(result);

					// 判断是否操作成功   1:已收藏；2：已取消收藏
					if (status == 1) {
						btn_favorites.setText(getResourcesString(R.string.activity_papers_cancel_favorites));
					}
					else if (status == 2)
					{
						btn_favorites.setText(getResourcesString(R.string.activity_papers_favorites));
					}
					else {
						showToast("关注失败");
					}
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}

		});
	}
	
	//检查是否收藏过
	public void checkIsFavorites(String examId)
	{
		// Only a reply of 1 changes the label; any other value or a parse failure keeps the
		// default favorites text.
		String Myurl = HttpUrl.ISFAVORITES;
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("objectId",examId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(Myurl, params, new AjaxCallBack<String>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");

				} else {
					System.out.println("失败原因-->" + t.toString());
				}
			}

			@Override
			public void onSuccess(String result) {
				try {

					int isFavorites = Integer.parseInt(result);

					// 1:已收藏
					if (isFavorites == 1) {
						btn_favorites.setText(getResourcesString(R.string.activity_papers_cancel_favorites));
					}

				} catch (Exception e) {

				}
			}

		});
		
		
	}
	

	//获取他人推荐内容
	public void loadRecommendData(String examId, String myPageNo, final String myPageSize)
	{
		// Posts the paper id, user id and page, and on success appends the page to
		// li_recommendContent.
		String url = HttpUrl.GET_RECOMMEND_LIST;
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("pageNo", myPageNo);
		params.put("pageSize", myPageSize);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
				onLoadFailed();
			}

			@Override
			public void onSuccess(String result) {
				// Discards the reply if the user has switched to the comment tab since the request
				// was sent.
				if(!isLoadComment)
				{
					List<TSqRecommends> li_myContent = ResolveJsonHelper
							.getModelArray(result, TSqRecommends.class);
					if(li_myContent != null)
					{
						if(li_myContent.size() == 0)
						{
							// An empty page means there is nothing more to load.
							xlv_content.setPullLoadEnable(false);
						}
						else
						{
							li_recommendContent.addAll(li_myContent);
							if(recommendAdapter == null)
							{
								recommendAdapter = new RecommendOtherPersonContentAdapter(mContext,li_recommendContent);
								xlv_content.setAdapter(recommendAdapter);
							}
							else
							{
								recommendAdapter.notifyDataSetChanged();
							}
							// Compares the accumulated list, not this page, with pageSize. E.g. a
							// first page of 10 gives 10 >= 10 and turns pull-up on, and a second
							// page of 3 keeps it on until an empty page turns it off.
							if(li_recommendContent.size() >= Integer.parseInt(pageSize))
							{
								xlv_content.setPullLoadEnable(true);
							}
						}
					}
					// The pull flags are cleared here on a reply for the current tab, and by
					// onLoadFailed on a failure.
					if (isPullRefleshing) 
					{		
						isPullRefleshing = false;
						xlv_content.setRefleahTime(0);
					}
					if (isPullLoading) 
					{		
						isPullLoading = false;
						xlv_content.setRefleahTime(1);
					}
					
				}
			}
		});
	}
	

	//获取评论内容
		public void loadCommentData(String examId, String myPageNo, final String myPageSize)
	{
	
		// Mirrors loadRecommendData for comments, filling li_commentContent and commentAdapter.
		String url = HttpUrl.GET_COMMENT_LIST;
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("pageNo", myPageNo);
		params.put("pageSize", myPageSize);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(url, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
				onLoadFailed();
			}

			@Override
			public void onSuccess(String result) {
				// Discards the reply if the user has switched to the recommendation tab meanwhile.
				if(isLoadComment)
				{
					List<TSqComments> li_myContent = ResolveJsonHelper
							.getModelArray(result, TSqComments.class);
					if(li_myContent != null)
					{
						if(li_myContent.size() == 0)
						{
							xlv_content.setPullLoadEnable(false);
						}
						else
						{
							li_commentContent.addAll(li_myContent);
							if(commentAdapter == null)
							{
								commentAdapter = new CommentContentAdapter(mContext,li_commentContent);
								xlv_content.setAdapter(commentAdapter);
							}
							else
							{
								commentAdapter.notifyDataSetChanged();
							}
							if(li_commentContent.size() >= Integer.parseInt(pageSize))
							{
								xlv_content.setPullLoadEnable(true);
							}
						}
					}
					// The header is reset with 0 after a pull-down and the footer with 1 after a
					// pull-up.
					if (isPullRefleshing) 
					{		
						isPullRefleshing = false;
						xlv_content.setRefleahTime(0);
					}
					if (isPullLoading) 
					{		
						isPullLoading = false;
						xlv_content.setRefleahTime(1);
					}
					
				}
			}
		});
	}
	
	/**
	 * Ends any pull in progress when a load request fails.
	 */
	private void onLoadFailed() {
		if (isPullRefleshing) {
			isPullRefleshing = false;
			xlv_content.setRefleahTime(0);
		}
		if (isPullLoading) {
			isPullLoading = false;
			// Steps a failed load-more back one page so the next pull asks for it again, e.g. "3"
			// becomes "2" and the next onLoadMore asks for "3"; it never goes below 1.
			if (Integer.parseInt(pageNo) > 1) {
				pageNo = (Integer.parseInt(pageNo) - 1) + "";
			}
			xlv_content.setRefleahTime(1);
		}
	}

	/**
	 * Empties the current tab's list and notifies its adapter before reloading page 1, so the old
	 * rows are cleared while the request runs.
	 */
	public void onRefresh() {
		isPullRefleshing = true;
		pageNo = "1";
		if(isLoadComment)
		{
			li_commentContent.clear();
			if(commentAdapter != null)
			{
				commentAdapter.notifyDataSetChanged();
			}
			loadCommentData(examInfo.getObjectId(), pageNo,pageSize);
		}
		else
		{
			li_recommendContent.clear();
			if(recommendAdapter != null)
			{
				recommendAdapter.notifyDataSetChanged();
			}
			loadRecommendData(examInfo.getObjectId(), pageNo,pageSize);
		}
	}

	// 上拉刷新，加载更多
	public void onLoadMore() {
		isPullLoading = true;
		pageNo = (Integer.parseInt(pageNo) + 1) + "";
		if(isLoadComment)
		{
			loadCommentData(examInfo.getObjectId(), pageNo,pageSize);
		}
		else
		{
			loadRecommendData(examInfo.getObjectId(), pageNo,pageSize);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; any other result leaves the lists as they are.
		if (-1 == resultCode) {
			if(COMMENT_REQUEST_CODE == requestCode)
			{
				pageNo = "1";
				li_commentContent.clear();
				if(commentAdapter != null)
				{
					commentAdapter.notifyDataSetChanged();
				}
				// Reloads comments from page 1 so the new one appears, then broadcasts the same
				// update action a successful like sends.
				loadCommentData(examInfo.getObjectId(), pageNo,pageSize);
				//更新广场数据
				Tool.sendBroadcast(mContext, "com.prinerio.updateFrameExam");
			}
			else if(RECOMMEND_REQUEST_CODE == requestCode)
			{
				pageNo = "1";
				li_recommendContent.clear();
				if(recommendAdapter != null)
				{
					recommendAdapter.notifyDataSetChanged();
				}
				loadRecommendData(examInfo.getObjectId(), pageNo,pageSize);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
