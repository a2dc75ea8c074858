/*
 * Lets a parent report the current child's campus card as lost, or lift that report, through a
 * dialog that moves between confirm, in-progress, failure and success panels. onResume reads the
 * pending action from SharedPreferences and labels the main button from it. The key is the child
 * id plus the user id, and the default is "1" (report loss). The main button opens the dialog
 * through showDialog, the dialog's confirm button posts the action, and the HTTP callbacks switch
 * panels through chageDialog. On success setType stores the opposite action, so the next visit
 * offers the reverse operation, and sets the activity result to 1.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 校园卡挂失与解挂页面
 *
 */
public class ReportLossActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private LinearLayout ll_back;
	private Button btn_ensure;
	private Dialog dialog;
	/**
	 * Dialog labels: tx_ts holds the confirm question, tx_ts1 the success text, tx_ts2 the failure
	 * text and tx_ts3 the in-progress text. All of them are bound in showDialog.
	 */
	private TextView tx_ts, tx_ts1, tx_ts2, tx_ts3, tx_student_content, tx_school, tx_classname;
	/**
	 * The four dialog panels, of which chageDialog makes exactly one visible. They stay null until
	 * showDialog runs.
	 */
	private LinearLayout ll_reportloss_ensure, ll_reportloss_scuess, ll_reportloss_ing, ll_reportloss_fail;
	private Button btn_dialog_ensure, btn_dialog_back;
	/**
	 * Pending action: "1" reports the card lost and any other value lifts the report. Only
	 * onResume assigns it; setType changes the stored value but not this field.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reportloss);
		super.onCreate(savedInstanceState);

		ll_back = (LinearLayout) findViewById(R.id.line_back);
		ll_back.setOnClickListener(this);

		btn_ensure = (Button) findViewById(R.id.btn_ensure_report_loss);
		btn_ensure.setOnClickListener(this);
		
		tx_student_content = (TextView) findViewById(R.id.tx_student_content);
		tx_school = (TextView) findViewById(R.id.tx_school_content);
		tx_classname = (TextView) findViewById(R.id.tx_class_content);
		
		// Child details come from the app-wide current selection, so the page shows whichever
		// child is selected when it opens.
		tx_student_content.setText(MyApp.getInstance().currentChildNames);
		tx_school.setText(MyApp.getInstance().currentChildSchoolName);
		tx_classname.setText(MyApp.getInstance().currentChildTeamName);

		
	}

	@Override
	protected void onResume() {
		// Reading it in onResume means a value stored by setType is picked up whenever the page is
		// shown again. With nothing stored, the default "1" offers reporting the loss.
		type = Tool.getStringFromSharedPreferences(mContext, "reportLossResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId, "1");
		if(type.equals("1")){
			btn_ensure.setText("确认挂失");
		}else{
			btn_ensure.setText("解除挂失");
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ensure_report_loss:
			showDialog();
			break;

		// Dialog cancel button: it closes the dialog but leaves the page open.
		case R.id.btn_back:
			if(dialog != null){
				dialog.dismiss();
			}
			break;
		case R.id.btn_ensure://点击确定按钮 挂失或解除挂失处理
			// After the success panel shows, the same button closes both the dialog and the page.
			// In any other panel, including failure where it reads 联系客服, a click sends the request
			// again.
			if (ll_reportloss_scuess.getVisibility() == View.VISIBLE) {// 成功提示后确定：关闭
				dialog.dismiss();
				finish();
				break;
			}
			reportLossOrUnLoss(type);//type 1:挂失 2：解除挂失
			break;
		default:
			break;
		}
	}

	public void showDialog() {
		// Each open builds a new dialog and rebinds every panel field, so the fields always point
		// at the latest dialog's views.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.reportloss_dialog, null);
		ll_reportloss_ensure = (LinearLayout) layout.findViewById(R.id.ll_ensure_reportloss);
		ll_reportloss_scuess = (LinearLayout) layout.findViewById(R.id.ll_reportloss_scuess);
		ll_reportloss_ing = (LinearLayout) layout.findViewById(R.id.ll_reportloss_ing);
		ll_reportloss_fail = (LinearLayout) layout.findViewById(R.id.ll_reportloss_fail);
		
		tx_ts = (TextView) layout.findViewById(R.id.tx_ts);
        if("1".equals(type)){
        	 tx_ts.setText("您确定要挂失吗？");
        }else{
        	 tx_ts.setText("您要解除挂失吗？");
        }
		tx_ts1 = (TextView) layout.findViewById(R.id.tx_ts_1);
		tx_ts2 = (TextView) layout.findViewById(R.id.tx_ts_2);
		tx_ts3 = (TextView) layout.findViewById(R.id.tx_ts_3);
		
		btn_dialog_ensure = (Button) layout.findViewById(R.id.btn_ensure);
		btn_dialog_ensure.setOnClickListener(this);
		btn_dialog_back = (Button) layout.findViewById(R.id.btn_back);
		btn_dialog_back.setOnClickListener(this);
		
		//默认第一步
		chageDialog(1);

		// 获取屏幕
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// 设置大小
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		// Size comes from the screen: on a 1080×1920 display the dialog is 768 px tall (1920×0.4)
		// and 648 px wide (1080×0.6), with the int casts dropping any fraction.
		layoutParams.height = (int) (display.getHeight() * 0.4);
		layoutParams.width = (int) (display.getWidth() * 0.6);
		dialog.getWindow().setAttributes(layoutParams);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		// Set after show(), this replaces the default AlertDialog content with the inflated
		// layout.
		dialog.setContentView(layout);

	}
	
	/**
	 * 根据step 步骤切换提示框显示
	 * @param step		1.挂失或解除挂失提示	2.显示修改中提示 3.修改失败提示4.修改成功提示
	 */
	public void chageDialog(int step){
		// A step with no matching case leaves the dialog unchanged. Every case reads type, so
		// onResume must have set it before this runs.
		switch (step) {
		case 1://1.挂失或解除挂失提示
			ll_reportloss_ensure.setVisibility(View.VISIBLE);
			ll_reportloss_fail.setVisibility(View.GONE);
			ll_reportloss_scuess.setVisibility(View.GONE);
			ll_reportloss_ing.setVisibility(View.GONE);
			if(type.equals("1")){
				tx_ts.setText("您确定要挂失吗？");
			}else{
				tx_ts.setText("您要解除挂失吗？");
			}
			btn_dialog_ensure.setText("确定");
			break;
		
		case 2://2.显示修改中提示
			ll_reportloss_ensure.setVisibility(View.GONE);
			ll_reportloss_fail.setVisibility(View.GONE);
			ll_reportloss_scuess.setVisibility(View.GONE);
			ll_reportloss_ing.setVisibility(View.VISIBLE);
			if(type.equals("1")){
				tx_ts3.setText("正在挂失...");
			}else{
				tx_ts3.setText("正在解除...");
			}
			btn_dialog_ensure.setText("确定");
			break;
		case 3://3.修改失败提示
			ll_reportloss_ensure.setVisibility(View.GONE);
			ll_reportloss_fail.setVisibility(View.VISIBLE);
			ll_reportloss_scuess.setVisibility(View.GONE);
			ll_reportloss_ing.setVisibility(View.GONE);
			if(type.equals("1")){
				tx_ts2.setText("挂失失败");
			}else{
				tx_ts2.setText("解除挂失失败");
			}
			btn_dialog_ensure.setText("联系客服");
			break;
		case 4://4.修改成功提示
			ll_reportloss_ensure.setVisibility(View.GONE);
			ll_reportloss_fail.setVisibility(View.GONE);
			ll_reportloss_scuess.setVisibility(View.VISIBLE);
			ll_reportloss_ing.setVisibility(View.GONE);
			btn_dialog_ensure.setText("确定");
			if(type.equals("1")){
				tx_ts1.setText("挂失成功");
			}else{
				tx_ts1.setText("解除挂失成功");
			}
			break;
		}
	}
	

	// 校园卡挂失或解除挂失
	public void reportLossOrUnLoss(String type) {
		// With no selected child no request is made, and the dialog stays on the confirm panel.
		String studentUserId = MyApp.getInstance().currentChildId;
		if(studentUserId == null || studentUserId.equals("")){
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("studentUserId", studentUserId);
		params.put("type", type);
		// Called after both fields are in place, on the same params object that is then posted.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.REPORTLOSSCARDORUNLOSSCARD, params,
				new AjaxCallBack<String>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						// Progress callbacks switch to the in-progress panel, and each further
						// call repeats the same switch.
						chageDialog(2);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						Log.e("挂失接口返回数据---->", ""+strMsg);
						// Transport errors show the failure panel, whose button then resends the
						// request.
						chageDialog(3);
					}

					@Override
					public void onSuccess(String arg0) {
						Log.d("挂失接口返回数据---->", ""+arg0);
						// The body is compared as a plain string. "1" means the loss was recorded,
						// so "2" is stored as the next action; "2" means the report was lifted, so
						// "1" is stored. Any other body shows the failure panel.
						super.onSuccess("" + arg0);
						//1:挂失成功   2：解除挂失成功
						if(arg0.equals("1")){
							chageDialog(4);
							setType("2");
						}else if(arg0.equals("2")){
							//解除挂失成功！
							chageDialog(4);
							setType("1");
						}else{
							//失败！
							chageDialog(3);
						}
					}
				});
	}
	
	/**
	 * 在sharedPreference中储存type
	 * @param type 挂失或解除挂失标记 1.挂失   2.解除挂失
	 */
	private void setType(String type){
		Intent intent=new Intent();                
		// Each parent and child pair keeps its own state; for example child 12 with user 7 gives
		// the key reportLossResult127.
		Tool.InsertStringToSharedPreferences(this, "reportLossResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId, type);
		// Result code 1 with an empty intent is what the caller receives when this page finishes.
		this.setResult(1, intent);            
	
	}


}
