/*
 * Shows the current child's name, school and service period, and sets up a pay or renew button
 * from the server's reply. onCreate finds the views, wires the button and calls getDate. getDate
 * reads the child's details from the MyApp singleton, posts a signed request, and in its callback
 * sets the period text and the button's label, visibility and clickability. Tapping the button
 * first asks the server whether another account is already paying for this child, and opens
 * PayActivity only when the reply is "0".
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.UsingTimeModel;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UsingTimeActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	// 姓名、所属学校、使用期限、已缴费
	private TextView stu_name, stu_school, order_time, already_pay_cost;
	// 缴费按钮
	private Button button_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usingtime);
		initUI();
		initListener();
		getDate();

	}

	@Override
	protected void onResume() {
		Log.e("UsingTimeActivity", "onResume");
		super.onResume();
		// getIntent() returns the intent that started this activity, so with "success" present
		// every resume reloads the data, including the first resume after onCreate.
		if (getIntent().getStringExtra("success") != null) {
			getDate();
		}

	}

	private void initListener() {
		button_pay.setOnClickListener(this);
	}

	/*
	 * 初始化用户界面
	 */
	private void initUI() {
		stu_name = (TextView) findViewById(R.id.stuname_tv);
		stu_school = (TextView) findViewById(R.id.stu_school);
		order_time = (TextView) findViewById(R.id.order_time);
		button_pay = (Button) findViewById(R.id.button_pay);
		already_pay_cost = (TextView) findViewById(R.id.already_pay_cost);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.button_pay:
			validateStuPayOrNot();
			break;

		}
	}

	// 判断学生订单是否冲突
	private void validateStuPayOrNot() {
		// The dialog is closed in both callbacks: on failure, and after any success reply.
		showMyProDialog("数据加载中");
		AjaxParams params = new AjaxParams();
		params.put("studentUserId", MyApp.getInstance().currentChildId);
		Log.e("判断是否同时操作：", "" + MyApp.getInstance().currentChildId);
		// Runs once all parameters are put and before the post, on the same params object that is
		// sent.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.VALIDATESTUPAYORNOT, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();
				showToast("网络异常,请检查网络");
			}

			@Override
			public void onSuccess(String result) {
				Log.e("判断是否同时操作：", "" + result);
				super.onSuccess(result);
				// A null or empty reply only closes the dialog. "0" opens PayActivity, and any
				// other text shows the "another account is doing this" toast.
				if (result != null && !result.equals("")) {
					if (result.equals("0")) {
						startActivity(new Intent(UsingTimeActivity.this,
								PayActivity.class));
					} else {
						showToast("另一个账户正在进行此操作！");
					}
				}
				dismissMyProDialog();
			}
		});
	}

	// 获取数据
	private void getDate() {
		// studentUserId=学生id
		String username = MyApp.getInstance().currentChildName;
		String schoolId = MyApp.getInstance().currentChildSchoolId;
		String studentUserId = MyApp.getInstance().currentChildId;
		String currentChildNames = MyApp.getInstance().currentChildNames;
		String currentChildSchoolName = MyApp.getInstance().currentChildSchoolName;
		// Name and school are set before the guard, so they show even when no request is made.
		stu_school.setText(currentChildSchoolName);
		stu_name.setText(currentChildNames);
		// The guard checks the child's name and school id, not the student id that is sent. With
		// either one empty, no request is made and the period text and button keep their layout
		// values.
		if (null == username || username.equals("") || null == schoolId
				|| schoolId.equals("")) {
			return;
		} else {
			AjaxParams params = new AjaxParams();
			params.put("schoolId", schoolId);
			params.put("studentUserId", studentUserId);
			WechatCallbackApi.getSignature(params);
			FinalHttp fh = new FinalHttp();
			fh.post(HttpUrl.GETUSERTIMEPAGEMSG, params,
					new AjaxCallBack<String>() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
							UsingTimeActivity.this.showMyProDialog();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Only a timeout gets a toast, matched on the throwable's toString.
							// That text equals the bare class name only when the exception has no
							// message, so every other failure just closes the dialog.
							if (t.toString().equals(
									"java.net.SocketTimeoutException")) {
								showToast("连接超时!");
							}
							dismissMyProDialog();
						}

						@Override
						public void onSuccess(String result) {
							System.out.println("result-->" + result);
							try {
								UsingTimeModel model = ResolveJsonHelper
										.getModel(result, UsingTimeModel.class);
								// When freeOrNot is "1", buttonFlag picks the button: "2" gives a
								// disabled "paid" button, "1" or null gives "renew", "0" hides it,
								// and any other flag shows a failure toast. Any other freeOrNot
								// value shows "currently free" and hides the button.
								if (model != null) {
									// 判断是否是免费
									if (model.getFreeOrNot().equals("1")) {
										// 判断标识是否为空
										if (null != model.getButtonFlag()) {
											// 判断标识是否为"2"
											if (model.getButtonFlag().equals(
													"2")) {
												// 显示剩余时间
												if (TextUtils.isEmpty(model
														.getServiceDate())
														|| model.getServiceDate().equals(
																"null")) {
												} else {
													// A service date that is empty or the text "null"
													// leaves order_time as it was.
													order_time.setText(model
															.getServiceDate());
												}
												button_pay.setText("已缴费");
												// Once unclickable, taps no longer reach onClick, so
												// the payment check cannot start from this state.
												button_pay.setClickable(false);
												button_pay.setBackgroundColor(
														getResources()
																.getColor(
																		R.color.notice_title_color));
												button_pay
														.setVisibility(View.VISIBLE);
												// already_pay_cost is only ever made visible in this
												// file, never hidden again, and only when
												// tryDateOrNot is "1".
												if (model.getTryDateOrNot()
														.equals("1")) {
													already_pay_cost
															.setVisibility(View.VISIBLE);
												}
												// 判断标识是否为"1"
											} else if (model.getButtonFlag()
													.equals("1")) {
												// 显示剩余时间
												if (TextUtils.isEmpty(model
														.getServiceDate())
														|| model.getServiceDate().equals(
																"null")) {
												} else {
													order_time.setText(model
															.getServiceDate());
												}
												button_pay.setText("续费");
												button_pay
														.setVisibility(View.VISIBLE);
												if (model.getTryDateOrNot()
														.equals("1")) {
													already_pay_cost
															.setVisibility(View.VISIBLE);
												}
												// 判断标识是否为"0"
											} else if (model.getButtonFlag()
													.equals("0")) {
												// 显示剩余时间
												if (TextUtils.isEmpty(model
														.getServiceDate())
														|| model.getServiceDate().equals(
																"null")) {
												} else {
													order_time.setText(model
															.getServiceDate());
												}
												button_pay
														.setVisibility(View.GONE);
												if (model.getTryDateOrNot()
														.equals("1")) {
													already_pay_cost
															.setVisibility(View.VISIBLE);
												}
											} else {
												showToast("获取数据失败，请稍后重试");
												dismissMyProDialog();
											}
										} else {
											// 显示剩余时间
											if (TextUtils.isEmpty(model
													.getServiceDate())
													|| model.getServiceDate()
															.equals("null")) {
											} else {
												order_time.setText(model
														.getServiceDate());
											}
											// A null buttonFlag is handled like "1": the renew
											// button is shown.
											button_pay.setText("续费");
											button_pay
													.setVisibility(View.VISIBLE);
											if (model.getTryDateOrNot().equals(
													"1")) {
												already_pay_cost
														.setVisibility(View.VISIBLE);
											}
										}
									} else {
										order_time.setText("当前免费");
										button_pay.setClickable(false);
										button_pay
												.setBackgroundColor(getResources()
														.getColor(
																R.color.gra_color));
										button_pay.setVisibility(View.GONE);
									}
								} else {
									showToast("获取数据失败，请稍后重试");
									dismissMyProDialog();
								}
								// This also runs after the branches that already dismissed, so the
								// dialog is closed on every path through the try.
								dismissMyProDialog();
							} catch (Exception e) {
								showToast("获取数据失败，请稍后重试");
								dismissMyProDialog();
								e.printStackTrace();
							}

						}
					});
		}

	}
}
