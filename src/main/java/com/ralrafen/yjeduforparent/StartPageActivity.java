/*
 * Fades the launch logo in over three seconds and, when the fade ends, routes to one of three
 * screens. jump reads the stored "frist" flag: if it is false or absent, the guide page opens.
 * Otherwise the chat SDK's connection state picks the main tab page when connected, or the login
 * page when not. Each branch finishes this activity so Back does not return here.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;

/**
 * 新版启动页
 */

public class StartPageActivity extends BaseFragmentActivity {
	private ImageView logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startpage);
		logo = (ImageView) findViewById(R.id.imagelayout);
		animationTo();
	}

	private void animationTo() {
		AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);// 显示性的动画
		aa.setDuration(3000);// 设置动画的时间3秒
		logo.startAnimation(aa);// 此处是开始动画
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				jump();
			}
		});
	}

	/**
	 * 判断用户是否第一次登陆
	 */
	public boolean isFristLogin() {
		// Returns false when the key has never been written, so a fresh install takes the
		// guide-page branch.
		return Tool.getbooleanFromSharedPreferences(mContext, "frist", false);
	}

	/**
	 * 跳转页面
	 */
	private void jump() {

		
		if (!isFristLogin()) {
			Intent i = new Intent(mContext, LogoNewGuidelinesPageActivity.class);
			Tool.startOtherActivity(mContext, i);
			finish();
		} else {
			if (EMChatManager.getInstance().isConnected()) {
			        Intent i = new Intent(mContext,New_tab_mainPage.class);
			        Tool.startOtherActivity(mContext, i);
			           AppManager.getAppManager().finishActivity(StartPageActivity.this);
			           finish();
			} else {
				Intent i = new Intent(mContext, LoginActivity.class);
				Tool.startOtherActivity(mContext, i);
				finish();
			}
		}
	}
}
