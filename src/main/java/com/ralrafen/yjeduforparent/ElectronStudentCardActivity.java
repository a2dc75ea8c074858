/*
 * Shows a child's student card: a balance and an "as of" time, first filled from shared
 * preferences and then refreshed by a POST whose JSON reply is shown and saved back, plus two tabs
 * (consume, recharge) over a two-page pager. Tab clicks and page swipes run the same steps: slide
 * the indicator line, swap the two onTouch flags and recolor the tab text. A receiver registered
 * in onCreate and unregistered in onDestroy listens for the expense broadcast, refreshes one
 * fragment and rereads the cached balance.
 */
package com.ralrafen.yjeduforparent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.StudentViewPagerAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.fragment.StudentConsumeFragment;
import com.prinerio.myedutohome.fragment.StudentRechargeFragment;
import com.prinerio.myedutohome.myview.MyViewPager;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.prinerio.myedutohome.utils.ViewAnimation;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectronStudentCardActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView tab_t, student_consume, student_recharge;
	private StudentViewPagerAdapter adapter;
	private MyViewPager studentcard_pager;
	private LinearLayout line_back;
	private List<Fragment> list = new ArrayList<Fragment>();
	private TextView[] view_texts;
	private View res_line;
	/**
	 * Left offset of the indicator line; set to the consume tab's width when recharge is selected
	 * and used as the start point when sliding back to consume.
	 */
	private int mCurrentLineLeft = 0;
	private StudentConsumeFragment consumeFragment;
	private StudentRechargeFragment rechargeFragment;
	/**
	 * Only onTouch_recharge is initialised true; onTouch_consume starts false, so the consume tab
	 * counts as selected at start and clicking it does nothing.
	 */
	private boolean onTouch_consume, onTouch_recharge = true;
	private TextView studentcard_money, studentcard_tiem;
	/**
	 * Always true here; it enables paging, makes setCurrentItem scroll smoothly and decides
	 * whether the page listener is attached at all.
	 */
	private boolean IsSmoothScroll = true;
	private String money,time;
	private boolean isRechargeSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electronstudentcard);
		registerBoradcastReceiver();
		initui();
		initListener();
		// Runs after initui so the tab views exist; the switch to the recharge tab waits for
		// layout because it reads student_consume.getWidth(), which is 0 before layout.
		rechargeHandler();
		getDate();

	}

	private void rechargeHandler() {
		try{
			// Missing extra defaults to false; any exception here is swallowed and the consume tab
			// stays selected.
			isRechargeSuccess=getIntent().getBooleanExtra("recharge_success",false);
			if(isRechargeSuccess){
				onTrigger();
			}
		}catch(Exception e){}
	}

	public void onTrigger() {
		if (null != student_recharge && null != student_consume) {
			ViewTreeObserver vto = student_consume.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// The listener removes itself so the recharge click fires only once, not on
					// every later layout pass.
					student_consume.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					// switch to the recharge tab once the layout is ready
					student_recharge.requestFocus();
					student_recharge.performClick();
				}
			});
		}
	}

	private void getDate() {
		AjaxParams params = new AjaxParams();
		// The params go through WechatCallbackApi.getSignature before the post is sent.
		params.put("studentUserId", MyApp.getInstance().currentChildId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.FINDMAXXMONEY, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure only the dialog is dismissed; the cached balance shown by setBalance
				// stays on screen.
				super.onFailure(t, errorNo, strMsg);
				dismissMyProDialog();

			}

			@Override
			public void onSuccess(String result) {
				System.out.println("result-->余额数据>>>>" + result);
				dismissMyProDialog();
				if (null != result && !result.equals("")) {
					try {
						JSONObject object = new JSONObject(result);
						// getString throws if either key is missing, so nothing is shown or saved
						// unless both x_money and cons_time are present.
						String money = object.getString("x_money");
						String time = object.getString("cons_time");
						setDate(money, time);
						saveMoneyAndTime(money, time);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
		});

	}

	private void markAsRead() {
		// Resets the counters stored under "13" and "12" to 0 and sends the same action this
		// activity's receiver listens for.
		UnreadMessagesUtil.savaNoticationNumber(0, "13");
		UnreadMessagesUtil.savaNoticationNumber(0, "12");
		Tool.sendBroadcast(MyApp.getContext(),
				"com.prinerio.updateHeadPhoto.expense_calendar");
	}

	private void initListener() {
		student_consume.setOnClickListener(this);
		student_recharge.setOnClickListener(this);
		line_back.setOnClickListener(this);
	}

	private void initui() {
		tab_t = (TextView) findViewById(R.id.tab_t);
		tab_t.setText(MyApp.getInstance().currentChildNames);
		studentcard_pager = (MyViewPager) findViewById(R.id.studentcard_pager);
		student_consume = (TextView) findViewById(R.id.student_consume);
		student_recharge = (TextView) findViewById(R.id.student_recharge);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		studentcard_money = (TextView) findViewById(R.id.studentcard_money);
		studentcard_tiem = (TextView) findViewById(R.id.studentcard_tiem);
		initDate();
		res_line = findViewById(R.id.res_line);
		initViewPager();
		initViews();
	}

	private void initDate() {
		setBalance();
	}

	private void initViews() {
		// Index 0 is consume and 1 is recharge, matching the pager page order and the numbers
		// swithLayout takes.
		view_texts = new TextView[2];
		view_texts[0] = student_consume;
		view_texts[1] = student_recharge;

	}

	private void initViewPager() {
		// The order of these adds fixes page 0 as consume and page 1 as recharge.
		list = new ArrayList<Fragment>();
		consumeFragment = new StudentConsumeFragment();
		rechargeFragment = new StudentRechargeFragment();
		list.add(consumeFragment);
		list.add(rechargeFragment);
		adapter = new StudentViewPagerAdapter(getSupportFragmentManager(), list);
		studentcard_pager.setAdapter(adapter);
		studentcard_pager.setPagingEnabled(IsSmoothScroll);
		studentcard_pager.setCurrentItem(0, IsSmoothScroll);
		if (IsSmoothScroll) {
			studentcard_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {

					switch (arg0) {
					case 0:// 消费
						// Because onClick flips the flags before calling setCurrentItem, the page
						// selection that click triggers finds its flag false and skips repeating
						// the animation.
						if (onTouch_consume) {
							swithAnimtion(mCurrentLineLeft, 0);
							onTouch_consume = false;
							onTouch_recharge = true;
							swithLayout(0);
						}

						break;
					case 1:
						if (onTouch_recharge) {
							// For example, a consume tab 360 px wide makes the line slide from 0
							// to 360.
							mCurrentLineLeft = student_consume.getWidth();
							swithAnimtion(0, mCurrentLineLeft);
							onTouch_consume = true;
							onTouch_recharge = false;
							swithLayout(1);
						}
						break;
					default:
						break;
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.student_consume:
			if (onTouch_consume) {
				swithAnimtion(mCurrentLineLeft, 0);
				onTouch_consume = false;
				onTouch_recharge = true;
				swithLayout(0);
				studentcard_pager.setCurrentItem(0, IsSmoothScroll);
			}
			break;
		case R.id.line_back:
			// A non-empty "notify" extra opens New_tab_mainPage before closing; both branches
			// finish and then mark the counters read.
			if (!TextUtils.isEmpty(getIntent().getStringExtra("notify"))) {
				startActivity(new Intent(this, New_tab_mainPage.class));
				finish();
				markAsRead();
			} else {
				finish();
				markAsRead();
			}
			break;

		case R.id.student_recharge:
			if (onTouch_recharge) {
				mCurrentLineLeft = student_consume.getWidth();
				swithAnimtion(0, mCurrentLineLeft);
				onTouch_consume = true;
				onTouch_recharge = false;
				swithLayout(1);
				studentcard_pager.setCurrentItem(1, IsSmoothScroll);
			}
			break;

		}

	}

	private void swithLayout(int number) {
		if (number == 0) {
			// The selected tab is drawn in #2c8ac9 and the other in black.
			view_texts[0].setTextColor(Color.parseColor("#2c8ac9"));
			view_texts[1].setTextColor(getResources().getColor(R.color.black));
		} else {
			view_texts[1].setTextColor(Color.parseColor("#2c8ac9"));
			view_texts[0].setTextColor(getResources().getColor(R.color.black));

		}
	}

	private void swithAnimtion(int startX, int toX) {

		// Passes 0 for the last two arguments, so only the horizontal start and end differ.
		ViewAnimation.SetImageSlide(res_line, startX, toX, 0, 0);

	}

	private void saveMoneyAndTime(String money, String time) {
		// Null values are not written, but an empty string still overwrites the cached value.
		if(money!=null)
			Tool.InsertStringToSharedPreferences(MyApp.getContext(),
					"X_Money", money);
		if(time!=null)
		Tool.InsertStringToSharedPreferences(MyApp.getContext(),
				"Cons_Time", time);
	}

	private void setBalance() {
		// Fills the money and time fields from the cached values that getDate stored.
		money = Tool.getStringFromSharedPreferences(mContext,
				"X_Money");
		time = Tool.getStringFromSharedPreferences(mContext,
				"Cons_Time");
		setDate(money, time);
	}

	private void setDate(String money, String time) {
		// Null or empty money leaves the previous text; a non-numeric value is logged and ignored.
		// A value of "3" shows as 3.00 and "12.5" as 12.50.
		if (null != money && !money.equals("")) {
			try {
				double dMoney = Double.parseDouble(money);
				DecimalFormat x = new DecimalFormat("0.00");
				studentcard_money.setText(x.format(dMoney) + "");
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (null != time && !time.equals("")) {
			// The time is shown with the 截止 prefix; null or empty leaves the old text.
			studentcard_tiem.setText("截止" + time);
		}

	}

	/**
	 * 注册一个广播
	 * */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.prinerio.updateHeadPhoto.expense_calendar");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	// 创建一个广播接收器
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Missing "number" defaults to 1 and refreshes the consume fragment, 2 refreshes the
			// recharge fragment and any other value refreshes neither; the balance is reread from
			// preferences in every case.
			int number = intent.getIntExtra("number", 1);
			if (action.equals("com.prinerio.updateHeadPhoto.expense_calendar")) {
				if (number == 1) {
					consumeFragment.UpDate();
				} else if (number == 2) {
					rechargeFragment.UpDate();
				}
				setBalance();

			}

		}

	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		super.onDestroy();
		// 注销广播
		unregisterReceiver(mBroadcastReceiver);
	}
}
