/*
 * Shows a five-tab resource market: a TabHost supplies the tab strip, while the pages themselves
 * are support fragments placed in R.id.realtabcontent. findTabView inflates each tab's indicator
 * view and initTab registers the tabs by tag. tabChangeListener does the switching: it greys the
 * label selected before, hides every fragment already added, then adds or shows the chosen one and
 * turns its label red. The isTab* helpers write into the transaction the listener has just opened
 * and use the fragment fields it has just looked up, so they belong inside it. The static goneView
 * hides the first tab and moves to the second.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.prinerio.myedutohome.fragment.MyInfoFragment;
import com.prinerio.myedutohome.fragment.MyRecommendFragment;
import com.prinerio.myedutohome.fragment.MyResourceFragment;
import com.prinerio.myedutohome.fragment.ResourcesFragment;
import com.prinerio.myedutohome.fragment.ShoppingCartFragment;
import com.prinerio.myedutohome.myview.DummyTabContent;

public class ResourceMarketActivity extends BaseFragmentActivity{
	/**
	 * Static so goneView can reach it without an instance; it holds the view found by the most
	 * recently created instance.
	 */
	private static TabHost tabHost;
	private TabWidget tabWidget;
	/**
	 * Static for the same reason as tabHost, so goneView can hide it.
	 */
	private static RelativeLayout tabHome;
	private RelativeLayout tabShare, tabInfo, tabShopping, tabMyInfo;
	
	private TextView tvTab1, tvTab2, tvTab3, tvTab4, tvTab6;
	/**
	 * Holds 1 to 5 for the selected tab (resources, myRecommend, myResource, shopping, myInfo),
	 * and 0 before the first change. The listener reads it to grey the old label before
	 * overwriting it.
	 */
	private int CURRENT_TAB = 0;
	
	private ResourcesFragment resourcesFragment;
	private MyRecommendFragment myRecommendFragment;
	private MyResourceFragment myResourceFragment;
	private ShoppingCartFragment shoppingCartFragment;
	private MyInfoFragment myInfoFragment;
	/**
	 * Transaction the listener opens on each change; the isTab* helpers fill it before the
	 * listener commits it.
	 */
	private FragmentTransaction ft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it precedes the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wechat_main_fram);
		
		// The indicator views must exist before initTab hands them to the tab specs.
		findTabView();
		
		// 初始化tab
		tabHost.setup();
		// Registered before the tabs are added, so selecting the first tab, whether while tabs are
		// added or through setCurrentTab(0), runs through the listener and adds the resources
		// fragment.
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		tabHost.setCurrentTab(0);

		// Any exception from the chat SDK call is swallowed and does not stop the screen from
		// opening.
		try {
			EMChat.getInstance().setAppInited();
		} catch (Exception e) {

		}
	}
	
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

		@Override
		public void onTabChanged(String tabId) {
			
			// Greys the label chosen last time; on the first change CURRENT_TAB is 0, so no label
			// is greyed.
			switch (CURRENT_TAB) {
			case 1:
				tvTab1.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 2:
				tvTab2.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 3:
				tvTab3.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 4:
				tvTab4.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 5:
				tvTab6.setTextColor(getResources().getColor(R.color.gray));
				break;

			default:
				break;
			}
			FragmentManager fm = getSupportFragmentManager();
			// Fragments are looked up by tag on every change, so any already held by the
			// FragmentManager, including ones restored after recreation, are reused rather than
			// added twice. These tags must match the tab ids in initTab.
			resourcesFragment = (ResourcesFragment) fm.findFragmentByTag("resources");
			myRecommendFragment = (MyRecommendFragment) fm.findFragmentByTag("myRecommend");
			myResourceFragment = (MyResourceFragment) fm.findFragmentByTag("myResource");
			shoppingCartFragment = (ShoppingCartFragment) fm.findFragmentByTag("shopping");
			myInfoFragment = (MyInfoFragment) fm.findFragmentByTag("myInfo");
			// 开启Fragment事务
			ft = fm.beginTransaction();
			
			// 先隐藏所有已添加的Fragment，再显示当前选择项
			if (resourcesFragment != null) {
				ft.hide(resourcesFragment);
			}
			if (myRecommendFragment != null) {
				ft.hide(myRecommendFragment);
			}
			if (myResourceFragment != null) {
				ft.hide(myResourceFragment);
			}
			if (shoppingCartFragment != null) {
				ft.hide(shoppingCartFragment);
			}
			if(myInfoFragment != null){
				ft.hide(myInfoFragment);
			}
			// Tab ids are compared ignoring case. Example: going from myResource to shopping greys
			// tvTab3 and hides the myResource fragment. It then adds ShoppingCartFragment under
			// tag "shopping" the first time and shows it on later visits, sets CURRENT_TAB to 4
			// and turns tvTab4 red.
			if (tabId.equalsIgnoreCase("resources")) {
				isTabHome();
				CURRENT_TAB = 1;
				tvTab1.setTextColor(getResources().getColor(R.color.red));
			} else if (tabId.equalsIgnoreCase("myRecommend")) {
				isTabWork();
				CURRENT_TAB = 2;
				tvTab2.setTextColor(getResources().getColor(R.color.red));
			} else if (tabId.equalsIgnoreCase("myResource")) {
				isTabInfo();
				CURRENT_TAB = 3;
				tvTab3.setTextColor(getResources().getColor(R.color.red));
			} else if (tabId.equalsIgnoreCase("shopping")) {
				isTabShopping();
				CURRENT_TAB = 4;
				tvTab4.setTextColor(getResources().getColor(R.color.red));
			} else if (tabId.equalsIgnoreCase("myInfo")) {
				isTabMyInfo();
				CURRENT_TAB = 5;
				tvTab6.setTextColor(getResources().getColor(R.color.red));
			} else {
				// An unknown id re-shows the current tab. While CURRENT_TAB is still 0 it falls
				// back to the resources page without colouring any label.
				switch (CURRENT_TAB) {
				case 1:
					isTabHome();
					tvTab1.setTextColor(getResources().getColor(R.color.red));
					break;
				case 2:
					isTabWork();
					tvTab2.setTextColor(getResources().getColor(R.color.red));
					break;
				case 3:
					isTabInfo();
					tvTab3.setTextColor(getResources().getColor(R.color.red));
					break;
				case 4:
					isTabShopping();
					tvTab4.setTextColor(getResources().getColor(R.color.red));
					break;
				case 5:
					isTabMyInfo();
					tvTab6.setTextColor(getResources().getColor(R.color.red));
					break;

				default:
					isTabHome();
					break;
				}
			}
			
			// The hide, add and show operations queued above are applied together by this single
			// commit.
			ft.commit();
		}
	};
	
	public void initTab() {

		TabHost.TabSpec tSpecHome = tabHost.newTabSpec("resources");
		tSpecHome.setIndicator(tabHome);
		// Each spec needs content, but what users see are the fragments the listener places in
		// R.id.realtabcontent.
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHome);

		TabHost.TabSpec tSpecShare = tabHost.newTabSpec("myRecommend");
		tSpecShare.setIndicator(tabShare);
		tSpecShare.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecShare);

		TabHost.TabSpec tSpecInfo = tabHost.newTabSpec("myResource");
		tSpecInfo.setIndicator(tabInfo);
		tSpecInfo.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecInfo);
		
		TabHost.TabSpec tSpecShopping = tabHost.newTabSpec("shopping");
		tSpecShopping.setIndicator(tabShopping);
		tSpecShopping.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecShopping);

		TabHost.TabSpec tSpecMyInfo = tabHost.newTabSpec("myInfo");
		tSpecMyInfo.setIndicator(tabMyInfo);
		tSpecMyInfo.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecMyInfo);
		
	}
	
	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);

		// Every indicator is inflated from the same tab_item layout, with tabWidget used only for
		// layout parameters since attach is false. Only the icon and the title differ between
		// tabs.
		tabHome = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, tabWidget, false);
		tvTab1 = (TextView) tabHome.findViewById(R.id.tab_item_title);
		ImageView ivTab1 = (ImageView) tabHome.findViewById(R.id.tab_item_icon);
		ivTab1.setBackgroundResource(R.drawable.resource_tab_indicator);
		tvTab1.setText(R.string.resource_tab_1);

		tabShare = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, tabWidget, false);
		tvTab2 = (TextView) tabShare.findViewById(R.id.tab_item_title);
		ImageView ivTab2 = (ImageView) tabShare.findViewById(R.id.tab_item_icon);
		ivTab2.setBackgroundResource(R.drawable.resource_tab_tuijian_indicator);
		tvTab2.setText(R.string.resource_tab_2);

		tabInfo = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, tabWidget, false);
		tvTab3 = (TextView) tabInfo.findViewById(R.id.tab_item_title);
		ImageView ivTab3 = (ImageView) tabInfo.findViewById(R.id.tab_item_icon);
		ivTab3.setBackgroundResource(R.drawable.resource_tab_my_indicator);
		tvTab3.setText(R.string.resource_tab_3);
		
		tabShopping = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, tabWidget, false);
		tvTab4 = (TextView) tabShopping.findViewById(R.id.tab_item_title);
		ImageView ivTab4 = (ImageView) tabShopping.findViewById(R.id.tab_item_icon);
		ivTab4.setBackgroundResource(R.drawable.resource_tab_gouwuche_indicator);
		tvTab4.setText(R.string.resource_tab_4);
		
		tabMyInfo = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.tab_item, tabWidget, false);
		// The fifth tab's label is held in tvTab6 and titled with resource_tab_5.
		tvTab6 = (TextView) tabMyInfo.findViewById(R.id.tab_item_title);
		ImageView ivTab6 = (ImageView) tabMyInfo.findViewById(R.id.tab_item_icon);
		ivTab6.setBackgroundResource(R.drawable.resource_tab_myinfo_indicator);
		tvTab6.setText(R.string.resource_tab_5);
		
	}
	
	
	public void isTabHome() {
		// 资源市场
		if (resourcesFragment == null) {
			// A new fragment is added only when the tag lookup found none, so these helpers keep
			// at most one instance per tab.
			ft.add(R.id.realtabcontent, new ResourcesFragment(), "resources");
		} else {
			ft.show(resourcesFragment);
		}
	}

	public void isTabWork() {
		// 我推荐的
		if (myRecommendFragment == null) {
			ft.add(R.id.realtabcontent, new MyRecommendFragment(), "myRecommend");
		} else {
			ft.show(myRecommendFragment);
		}
	}

	private void isTabInfo() {
		// 我的资源
		if (myResourceFragment == null) {
			ft.add(R.id.realtabcontent, new MyResourceFragment(), "myResource");
		} else {
			ft.show(myResourceFragment);
		}
	}
	
	private void isTabShopping(){
		// 购物车
		if (shoppingCartFragment == null) {
			ft.add(R.id.realtabcontent, new ShoppingCartFragment(), "shopping");
		} else {
			ft.show(shoppingCartFragment);
		}
	}
	
	private void isTabMyInfo(){
		if(myInfoFragment == null){
			ft.add(R.id.realtabcontent, new MyInfoFragment(), "myInfo");
		}else{
			ft.show(myInfoFragment);
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Hides the first tab's indicator and selects index 1, the myRecommend tab, which runs through
	 * the listener like any other change. Because it uses the static fields, an instance must have
	 * run findTabView first.
	 */
	public static void goneView(){
		tabHome.setVisibility(View.GONE);
		tabHost.setCurrentTab(1);
	}
}
