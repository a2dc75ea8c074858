/*
 * Lets the current user rate a paper and write a recommendation for it, either creating a new one
 * or editing the one they already posted. The type field decides which. An edit type from the
 * intent preloads the rank and text, while a missing type triggers getMyRecommendInfo, which asks
 * the server and sets type to add or edit from the reply. The upload button sends the rating and
 * trimmed text with that type through uploadInfo. The server's numeric reply decides whether the
 * screen closes with RESULT_OK. Uploading needs type to be known, so a tap before the lookup has
 * answered shows a failure toast and retries the lookup.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.Papers;
import com.prinerio.myedutohome.model.TSqRecommends;
import com.prinerio.myedutohome.myview.ClearEditText;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PagerRecommendAddOrUpdateActivity extends BaseFragmentActivity {
	private ImageView img_userHead;
	private TextView tv_receive, tv_ExamName;
	private RatingBar rating_level;
	private ClearEditText et_content;

	private Papers examInfo;
	/**
	 * Empty until known. It comes from the intent or is set to add or edit by the server lookup,
	 * and it is sent unchanged with the upload.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_add_or_update);
		initUi();
	}

	private void initUi() {
		img_userHead = (ImageView) findViewById(R.id.img_userHead);
		tv_receive = (TextView) findViewById(R.id.tv_receive);
		tv_ExamName = (TextView) findViewById(R.id.tv_ExamName);
		rating_level = (RatingBar) findViewById(R.id.rating_level);
		et_content = (ClearEditText) findViewById(R.id.et_content);
		
		examInfo = (Papers) getIntent().getSerializableExtra("examInfo");
		type = getIntent().getStringExtra("type");
		// No type means the existing recommendation must be fetched. With edit, the caller
		// supplies rank and content as extras. Any other non-empty value is kept without
		// preloading anything.
		if (TextUtils.isEmpty(type)) {
			getMyRecommendInfo(examInfo.getObjectId());
		} else if (type.equals("edit")) {
			// A missing rank extra gives a rating of 0.
			rating_level.setRating(getIntent().getIntExtra("rank", 0));
			et_content.setText(getIntent().getStringExtra("content"));
		}
		MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl, img_userHead, 0, 0);
		tv_receive.setText(MyTextUtils.getString(MyApp.getInstance().currentUserName));
		tv_ExamName.setText(MyTextUtils.getString(examInfo.getPaperTitle()));
	}

	private void getMyRecommendInfo(String examId) {
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		params.put("posterId", MyApp.getInstance().currentUserId);
		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.GET_MY_REMMENDS, params, new AjaxCallBack<String>() {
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
				TSqRecommends myContent = ResolveJsonHelper.getModel(result, TSqRecommends.class);
				if (myContent != null) {
					// A parsed reply without an objectId means the user has not posted one yet. If
					// the parse yields null, type stays empty and uploads stay blocked until a
					// later lookup succeeds.
					if (myContent.getObjectId() == null) {
						type = "add";
					} else {
						type = "edit";
						rating_level.setRating(myContent.getRank());
						et_content.setText(MyTextUtils.getString(myContent.getContent()));
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_uploadInfo:
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast("内容不能为空");
			} else {
				// type is still empty while the lookup is pending or after it failed, so the
				// lookup is retried instead of uploading.
				if (!TextUtils.isEmpty(type)) {
					showMyProDialog("请稍后");
					uploadInfo(examInfo.getObjectId(), content);
				} else {
					showToast("推荐失败");
					getMyRecommendInfo(examInfo.getObjectId());
				}
			}
			break;
		}
	}

	private void uploadInfo(String examId, String myContent) {
		AjaxParams params = new AjaxParams();
		MyInfo info = new MyInfo();
		info.setObjectId(examId);
		info.setPosterId(MyApp.getInstance().currentUserId);
		info.setPosterName(MyApp.getInstance().currentUserName);
		// The rating is truncated to a whole number, so 3.5 stars is sent as 3.
		info.setRank((int) rating_level.getRating());
		info.setContent(myContent);
		info.setType(type);
		// The whole recommendation travels as one JSON string under the content parameter.
		params.put("content", ResolveJsonHelper.ObjectToJson(info));
		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.ADD_OR_UPDATE_MY_RECOMMEND, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
				// Any failure, whether a timeout or not, closes the progress dialog and reports
				// that the recommendation failed.
				dismissMyProDialog();
				showToast("推荐失败");
			}

			@Override
			public void onSuccess(String result) {
				try {
					// The reply is a bare integer: 0 means added, 2 means updated, and anything
					// else is a failure. A non-numeric reply is only printed, and the finally
					// block still closes the dialog.
					int myResult = Integer.parseInt(result);
					if (myResult == 0) {
						showToast("推荐成功");
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity(PagerRecommendAddOrUpdateActivity.this);
					} else if (myResult == 2) {
						showToast("修改推荐成功");
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity(PagerRecommendAddOrUpdateActivity.this);
					} else {
						showToast("推荐失败");
					}
				} catch (Exception e) {
					System.out.println(e.toString());
				} finally {
					dismissMyProDialog();
				}
			}
		});
	}

	/**
	 * Plain holder whose fields make up the JSON payload built in uploadInfo.
	 */
	class MyInfo {
		private String objectId, posterId, posterName;
		private String content;
		private int rank;
		private String type;

		public String getObjectId() {
			return objectId;
		}

		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}

		public String getPosterId() {
			return posterId;
		}

		public void setPosterId(String posterId) {
			this.posterId = posterId;
		}

		public String getPosterName() {
			return posterName;
		}

		public void setPosterName(String posterName) {
			this.posterName = posterName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

	}
}
