package com.prinerio.myedutohome.utils;

import java.util.Arrays;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

public class WechatCallbackApi {

	// 获取signature,与用户输入的signature对照
	public static boolean isLegitimacyApi(String[] params, String signature) {
		boolean isCompare = false;
		String digest = getDigestApi(params); // 获取签名
		if (digest.equals(signature)) {
			isCompare = true;
		}
		return isCompare;
	}

	// 参数排序后拼接密钥，SHA1得到签名
	public static String getDigestApi(String[] params) {
		String key = "YOUR_SIGN_KEY";
		Arrays.sort(params); // 对参数进行字典序排序
		String bigStr = "";
		for (int i = 0; i < params.length; i++) {
			bigStr += params[i];
		}
		bigStr += key;
		String digest = new SHA1().getDigestOfString(bigStr.getBytes())
				.toLowerCase(); // SHA1加密
		return digest;
	}
	
	// 加入timestamp，并把signature加入请求参数
	public static void getSignature(AjaxParams ajaxParams) {
		String timestamp = "" + new Date().getTime();
		ajaxParams.put("timestamp", timestamp);
		String allParams = ajaxParams.toString();
		String[] allParamsArray = allParams.split("&");
		if (allParamsArray != null && allParamsArray.length > 0) {
			String[] sigArray = new String[allParamsArray.length];
			for (int i = 0; i < allParamsArray.length; i++) {
				String[] paramsContent = allParamsArray[i].split("=");
				if (paramsContent != null && paramsContent.length > 0) {
					if (paramsContent.length > 1) {
						if (paramsContent[1] != null) {
							sigArray[i] = paramsContent[1];
						} else {
							sigArray[i] = "";
						}
					} else {
						sigArray[i] = "";
					}
				}
			}
			ajaxParams.put("signature", getDigestApi(sigArray));
		}
	}
	
}
