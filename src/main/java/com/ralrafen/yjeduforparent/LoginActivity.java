/*
 * Signs a parent in. login() checks the fields and calls the platform on a worker thread, and the
 * handler takes the reply back on the main thread. afterLoginSuccess then stores the credentials,
 * fills MyApp's session fields, starts MyService, begins the chat login and opens the main tab
 * page. account and password are held in fields from the tap until the reply, because
 * afterLoginSuccess stores them.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.UserInfo;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;

import org.json.JSONObject;

/**
 * 登录页：帐号密码登录学校平台，成功后登录聊天服务器并进入主页
 */
public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private static final int LOGIN_FINISH = 1;

	private EditText et_account;
	private EditText et_password;
	private Button btn_login;
	private TextView tv_setAddress;

	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUi();
	}

	private void initUi() {
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_setAddress = (TextView) findViewById(R.id.tv_setAddress);
		btn_login.setOnClickListener(this);
		tv_setAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_setAddress:
			// 设置服务器地址，为登录作准备
			Tool.startOtherActivity(mContext, SetAddressBySelfActivity.class);
			break;
		default:
			break;
		}
	}

	private void login() {
		account = et_account.getText().toString().trim();
		password = et_password.getText().toString().trim();
		// Checked after trimming, so spaces alone count as empty.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			showToast(R.string.login_not_empty);
			return;
		}
		showMyProDialog("正在登录");
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = null;
				try {
					// Any exception leaves result null, which the handler reports with the
					// error404 toast.
					result = NetWorkHelper.getInstance().LoginServier(account,
							password, mContext);
				} catch (Exception e) {
					System.out.println(e.toString());
				}
				// Posted whether or not the call failed, so the progress dialog is always
				// dismissed.
				handler.sendMessage(handler.obtainMessage(LOGIN_FINISH, result));
			}
		}).start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper and handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_FINISH:
				dismissMyProDialog();
				String result = (String) msg.obj;
				// A null or empty reply means the request itself failed.
				if (TextUtils.isEmpty(result)) {
					showToast(R.string.error404);
					break;
				}
				UserInfo info = ResolveJsonHelper.getModel(result, UserInfo.class);
				if (info == null) {
					showToast(R.string.errordata);
				} else if (info.getStatus() == 0) {
					afterLoginSuccess(info);
				} else {
					// 显示服务器返回的错误信息
					String error = "";
					try {
						error = new JSONObject(result).optString("error");
					} catch (Exception e) {
						System.out.println(e.toString());
					}
					// Falls back to a generic message when the reply has no error text or is not
					// valid JSON.
					showToast(TextUtils.isEmpty(error) ? "登录失败" : error);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void afterLoginSuccess(UserInfo info) {
		// MyService 和主页的重新登录都读取这些值
		Tool.InsertStringToSharedPreferences(mContext, "accounts", account);
		Tool.InsertStringToSharedPreferences(mContext, "password", password);
		Tool.InsertStringToSharedPreferences(mContext, "openfire_accounts",
				info.getOpenFireName());

		MyApp.getInstance().currentHeadUrl = info.getHeadUrl();
		MyApp.getInstance().currentUserId = info.getWebUserId();
		MyApp.getInstance().currentOpenFireUserName = info.getOpenFireName();
		MyApp.getInstance().currentUserName = info.getName();
		// Rank 1 means VIP; any other rank does not.
		MyApp.getInstance().isVip = info.getRank() == 1 ? true : false;
		MyApp.getInstance().currentChildTeamId = info.getTeamId();
		MyApp.getInstance().currentChildSchoolId = info.getOwnerId();
		MyApp.getInstance().currentSchoolYear = info.getSchoolYear();
		MyApp.getInstance().currentSchoolTermCode = info.getSchoolTermCode();
		MyApp.getInstance().currentUserPhoneNumber = info.getTelephone();

		// 启动后台服务
		if (!isWorked()) {
			startService(new Intent(mContext, MyService.class));
		}

		// 登录聊天服务器
		final String openFireName = info.getOpenFireName();
		// The chat login is asynchronous and not awaited, so the main page opens at once, and a
		// chat failure is only printed.
		EMChatManager.getInstance().login(openFireName, Constants.OPENFIRE_PWD,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// The chat credentials are saved in MyApp only after the chat login
						// succeeds.
						MyApp.getInstance().setUserName(openFireName);
						MyApp.getInstance().setPassword(Constants.OPENFIRE_PWD);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						System.out.println("聊天登录失败-->" + message);
					}
				});

		Intent intent = new Intent(mContext, New_tab_mainPage.class);
		// The whole UserInfo object is passed as an extra, so it must be Serializable or
		// Parcelable.
		intent.putExtra("info", info);
		Tool.startOtherActivity(mContext, intent);
		AppManager.getAppManager().finishActivity(this);
	}
}
