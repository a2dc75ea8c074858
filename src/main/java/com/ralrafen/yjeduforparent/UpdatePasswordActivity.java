/*
 * Collects the old password and a new one typed twice, validates them, and returns both to the
 * caller rather than changing the password here. On the save button, onClick checks that the old
 * password is non-empty and equals the "password" value in shared preferences. checkNewPassword
 * then checks the new password's format, and checkNewPasswordTow checks the confirmation. Each
 * failure shows one toast and stops; only the last step sets RESULT_OK with the "oldPwd" and
 * "newPwd" extras and finishes.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.myview.ClearEditText;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;

public class UpdatePasswordActivity extends BaseFragmentActivity{

	private ClearEditText et_oldPwd,et_newPwdtwo,et_newPwd;
	private TextView message_text;// 提示消息

	private TextView tv_userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatepassword);
		initUi();
	}
	
	private void initUi(){
		
		et_oldPwd=(ClearEditText) findViewById(R.id.et_oldPwd);
		et_newPwdtwo=(ClearEditText) findViewById(R.id.et_newPwdtwo);
		et_newPwd=(ClearEditText) findViewById(R.id.et_newPwd);
		message_text = (TextView) findViewById(R.id.message_text);
		
		tv_userName=(TextView) findViewById(R.id.tv_userName);
		tv_userName.setText(MyApp.getInstance().currentUserName);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save://保存修改
			String oldPwd=String.valueOf(et_oldPwd.getText());
			String newPwd=String.valueOf(et_newPwd.getText());
			String newPwdTow=String.valueOf(et_newPwdtwo.getText());
			// 先验证原密码不要为空
			if (!TextUtils.isEmpty(oldPwd)) {
				if (oldPwd.equals(Tool.getStringFromSharedPreferences(mContext,
						"password"))) {
					checkNewPassword(oldPwd, newPwd, newPwdTow);
				} else {
					showToast(R.string.password_cc_old_error);
				}
			} else {
				showToast(R.string.old_password_not_empty);
			}
			break;

		default:
			break;
		}
	}
	
	// 校验新密码
	private void checkNewPassword(String oldPwd, String newPwd, String newPwdTow) {
		if (!TextUtils.isEmpty(newPwd)) {
			// Accepts only 6 to 16 ASCII letters or digits: "abc12" (5 chars) and "abc_123"
			// (underscore) fail, while "abc123" passes.
			if (!newPwd.matches("^[0-9A-Za-z]{6,16}$")) {
				showToast(R.string.password_set_error);
			} else {
				checkNewPasswordTow(oldPwd, newPwd, newPwdTow);
			}
		} else {
			showToast(R.string.password_cc_new_null);
		}
	}

	// 再次确认新密码
	private void checkNewPasswordTow(String oldPwd, String newPwd,
			String newPwdTow) {

		if (!TextUtils.isEmpty(newPwdTow)) {

			// Checks run in a fixed order: confirmation format, old password again, new differs
			// from old, then new equals confirmation.
			if (!newPwdTow.matches("^[0-9A-Za-z]{6,16}$")) {
				showToast(R.string.password_set_error2);
			} else if (!oldPwd.equals(Tool.getStringFromSharedPreferences(
					mContext, "password"))) {
				showToast(R.string.password_cc_old_error);
			} else if (newPwd.equals(oldPwd)) {
				showToast(R.string.password_cc_error);
			} else if (newPwd.equals(newPwdTow)) {
				Intent i = new Intent();
				i.putExtra("oldPwd", oldPwd);
				i.putExtra("newPwd", newPwd);
				// The caller receives both passwords in the result intent; AppManager then
				// finishes this activity.
				setResult(RESULT_OK,i);
				AppManager.getAppManager().finishActivity();
			} else {
				showToast(R.string.password_error);
			}
		} else {
			showToast(R.string.password_cc_newt_null);
		}

	}
}
