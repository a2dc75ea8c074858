/*
 * Lets the user write a comment on one exam paper and posts it to the server. onCreate reads the
 * Papers object from the "examInfo" extra and shows its title. The publish button trims the text,
 * rejects empty input, opens a progress dialog and calls addComment. addComment posts the signed
 * parameters with FinalHttp. Its callback closes the dialog on every path, and only a reply that
 * parses to 0 sets RESULT_OK and finishes.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.Papers;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 发表试卷评论：extra "examInfo"(Papers)，成功后返回RESULT_OK
 */
public class PaperAddCommentActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout line_back;
	private TextView tv_ExamName;
	private EditText et_content;
	private Button btn_publish;

	private Papers examInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_add_comment);
		// The extra must be present: examInfo is read for the title below and again for its
		// objectId when publishing.
		examInfo = (Papers) getIntent().getSerializableExtra("examInfo");

		line_back = (LinearLayout) findViewById(R.id.line_back);
		tv_ExamName = (TextView) findViewById(R.id.tv_ExamName);
		et_content = (EditText) findViewById(R.id.et_content);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		line_back.setOnClickListener(this);
		btn_publish.setOnClickListener(this);

		tv_ExamName.setText(MyTextUtils.getString(examInfo.getPaperTitle()));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_publish:
			// Because of trim, input made only of spaces or newlines counts as empty and shows the
			// warning toast.
			String content = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				showToast(R.string.warm_no_content_toast);
			} else {
				// This dialog is closed only in the request callbacks: directly in onFailure and
				// in the finally block of onSuccess.
				showMyProDialog("请稍后");
				addComment(examInfo.getObjectId(), content);
			}
			break;
		default:
			break;
		}
	}

	private void addComment(String examId, String content) {
		AjaxParams params = new AjaxParams();
		params.put("objectId", examId);
		// The poster id and name come from the current user in MyApp, not from the paper.
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("posterName", MyApp.getInstance().currentUserName);
		params.put("content", content);
		WechatCallbackApi.getSignature(params);

		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.ADD_COMMENTS, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Throwable.toString gives only the class name when there is no message, so this
				// matches just a SocketTimeoutException without a message; other failures are
				// printed to stdout, and both paths go on to show "评论失败".
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					showToast("连接超时!");
				} else {
					System.out.println("失败原因-->" + t.toString());
				}
				dismissMyProDialog();
				showToast("评论失败");
			}

			@Override
			public void onSuccess(String result) {
				// 返回0表示评论成功
				try {
					// A reply of "0" or " 0\n" counts as success and "1" as failure; a non-numeric
					// or null reply throws, and the catch below shows the failure toast.
					if (Integer.parseInt(result.trim()) == 0) {
						showToast("评论成功");
						// The result is set before finishing so the calling screen receives
						// RESULT_OK.
						setResult(RESULT_OK);
						AppManager.getAppManager().finishActivity(PaperAddCommentActivity.this);
					} else {
						showToast("评论失败");
					}
				} catch (Exception e) {
					System.out.println(e.toString());
					showToast("评论失败");
				} finally {
					dismissMyProDialog();
				}
			}
		});
	}
}
