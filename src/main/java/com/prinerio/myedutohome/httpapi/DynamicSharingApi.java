/*
 * Builds and sends signed POST requests for the class circle: publishing a post with image files,
 * paging the feed, liking and unliking, fetching the team background and deleting a post. Each
 * method fills a fresh AjaxParams with caller values and, for most, the user or team id read from
 * the MyApp singleton. It then passes the params to WechatCallbackApi.getSignature and posts them
 * with a new FinalHttp to a HttpUrl endpoint. The response goes to the caller's AjaxCallBack, so
 * the current user and child team must be set in MyApp before calling.
 */
package com.prinerio.myedutohome.httpapi;

import android.widget.Toast;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 动态分享的api
 */
public class DynamicSharingApi {

	/**
	 * 发动态
	 */
	public static void sendDynamicSharing(String content, String visibility, String allowcomment, List<String> li_imageUrl, AjaxCallBack<String> ajaxCallback) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userId",MyApp.getInstance().currentUserId);
		ajaxParams.put("teamId",MyApp.getInstance().currentChildTeamId);
		ajaxParams.put("content", content);
		ajaxParams.put("visibility", visibility);
		ajaxParams.put("allowComment", allowcomment);
		// getSignature runs before the file parts are added, so only the text fields are in
		// ajaxParams when it is called.
		WechatCallbackApi.getSignature(ajaxParams);
		if ((li_imageUrl != null) && (li_imageUrl.size() > 0)) {
			try {
				// Each path becomes a part named by its index, e.g. two images give "file0" and
				// "file1". A path is wrapped in File without checking that it exists.
				for (int i = 0; i < li_imageUrl.size() ; i++) {
					File f = new File(li_imageUrl.get(i));
					ajaxParams.put("file"+i,f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		FinalHttp fh = new FinalHttp();
		// The 30000 ms timeout is set only for this upload request; the other methods keep
		// FinalHttp's default.
		fh.configTimeout(30000);
		fh.post(HttpUrl.POSTCIRCLEMESSAGE, ajaxParams,ajaxCallback);
	}

	/**
	 * 获取动态消息
	 */
	public static void getDynamicSharing(int currentPage, AjaxCallBack<String> ajaxCallback) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userId",MyApp.getInstance().currentUserId);
		ajaxParams.put("teamId",MyApp.getInstance().currentChildTeamId);
		// The page number is sent as a string, e.g. 2 becomes "2".
		ajaxParams.put("currentPage",currentPage+"");
		WechatCallbackApi.getSignature(ajaxParams);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.GETCIRCLEMESSAGE, ajaxParams,ajaxCallback);
	}

	/**
	 * 对动态进行赞操作
	 */
	public static void postCircleLikes(String messageId, AjaxCallBack<String> ajaxCallback){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("userId",MyApp.getInstance().currentUserId);
		ajaxParams.put("messageId",messageId);
		WechatCallbackApi.getSignature(ajaxParams);
		FinalHttp fh=new FinalHttp();
		fh.post(HttpUrl.POSTCIRCLELIKES, ajaxParams,ajaxCallback);
	}

	/**
	 * 取消点赞
	 */
	public static void cancelCircleLikes(String likesId, AjaxCallBack<String> ajaxCallback){
		AjaxParams ajaxParams = new AjaxParams();
		// Only the like record's id is sent, with no user id.
		ajaxParams.put("likesId",likesId);
		WechatCallbackApi.getSignature(ajaxParams);
		FinalHttp fh=new FinalHttp();
		fh.post(HttpUrl.CANCELCIRCLELIKES, ajaxParams,ajaxCallback);
	}
	

	/**
	 * 获取班级背景
	 */
	public static void getCircleBackground(AjaxCallBack<String> ajaxCallback) throws FileNotFoundException {
		String TeamId = MyApp.getInstance().currentChildTeamId;
		// A missing team id only shows a toast; the request below is still sent, using the same
		// null or empty value as objectId.
		if(TeamId == null || TeamId.equals("")){
			Toast.makeText(MyApp.getContext(), "用户信息出错，请重新登录后重试", Toast.LENGTH_SHORT).show();
		}
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("objectType","1");
		ajaxParams.put("objectId",MyApp.getInstance().currentChildTeamId);
		WechatCallbackApi.getSignature(ajaxParams);
		FinalHttp fh=new FinalHttp();
		fh.post(HttpUrl.GETCIRCLEBACKGROUND, ajaxParams, ajaxCallback);
	}

	/**
	 * 删除动态
	 */
	public static void deleteCircleMessage(String messageId,AjaxCallBack<String> ajaxCallback) throws FileNotFoundException {
		AjaxParams ajaxParams = new AjaxParams();
		// The post to delete is identified by messageId alone.
		ajaxParams.put("messageId",messageId);
		WechatCallbackApi.getSignature(ajaxParams);
		FinalHttp fh=new FinalHttp();
		fh.post(HttpUrl.DELETECIRCLEMESSAGE, ajaxParams, ajaxCallback);
	}
}
