/*
 * Runs a chain of up to three asynchronous POST requests that fill the child fields of the MyApp
 * singleton and can reveal the parent's menu bar. loadChildInfo fetches the current user's
 * children and copies the first one into MyApp. When none come back, the user is treated as a
 * student, and getDate looks up that student's parents. getDate passes the first student name to
 * getjudgeIsMainParent, which calls New_tab_mainPage.showMenuBar when the server answers "1".
 * Every request puts all its parameters before handing them to WechatCallbackApi.getSignature.
 */
package com.prinerio.myedutohome.utils;

import android.text.TextUtils;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.model.FamilyTiesModel;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.ralrafen.yjeduforparent.New_tab_mainPage;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GuardianUtils {

	/**
	 * 获取孩子信息
	 */
	public static void loadChildInfo(){
		AjaxParams params = new AjaxParams();
		params.put("parentId", MyApp.getInstance().currentUserId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(HttpUrl.CHILDINFO, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Prints the failure unless its text is exactly the timeout class name; either way
				// the user then falls back to a student login with their own id as the child id.
				if (!t.toString().equals("java.net.SocketTimeoutException")) {
					System.out.println(t.toString());
				}
				MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
				MyApp.getInstance().isStudentLogin = true;
			}

			@Override
			public void onSuccess(String result) {
				System.out.println("result child-->"+result);
				if (!TextUtils.isEmpty(result)) {
					List<ChildrenTableInfo> li_content = ResolveJsonHelper.getModelArray(result,
							ChildrenTableInfo.class);

					// A non-empty list is kept for the copy below; a null or empty parse becomes
					// an empty list so the size check cannot dereference null.
					if (li_content != null && li_content.size() != 0) {

					} else {
						li_content = new ArrayList<ChildrenTableInfo>();
						MyApp.getInstance().isStudentLogin = true;
						// currentChildId is set before getDate because getDate sends it as
						// studentId.
						MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
						getDate();
					}

					if (li_content.size()>0) {

						// Only the first child is used when several are returned.
						MyApp.getInstance().currentChildId = li_content.get(0).getChildId();
						MyApp.getInstance().currentChildSchoolName = li_content.get(0).getSchoolName();
						MyApp.getInstance().currentChildTeamId = li_content.get(0).getTeamId();
						MyApp.getInstance().currentChildHeadUrl = li_content.get(0).getIcon();
						MyApp.getInstance().currentChildName = li_content.get(0).getUserName();
						MyApp.getInstance().currentChildNames = li_content.get(0).getName();
						MyApp.getInstance().currentChildTeamName = li_content.get(0).getTeamName();
					}

				}
			}
		});
	}


	public static void getDate(){
		AjaxParams params = new AjaxParams();
		params.put("studentId", MyApp.getInstance().currentChildId);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();

		fh.post(HttpUrl.GETPARENTLISTBYSTUDENTID, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);


			}

			@Override
			public void onSuccess(String result) {
				//解析家长与学生关系表数据

				if(result!=null&&!result.equals("")){
					// Only the first relation row is read, and only its student name is passed on;
					// a failure, an empty body or an empty name ends the chain silently.
					List<FamilyTiesModel> modelArray=ResolveJsonHelper.getModelArray(result, FamilyTiesModel.class);
					if(modelArray!=null&&modelArray.size()>0){
						String name=modelArray.get(0).getStudentName();
						if(name!=null&&!name.equals("")){
							getjudgeIsMainParent(name);
						}
					}
				}
			}

		});
	}

	public static void getjudgeIsMainParent(String name){
		AjaxParams params = new AjaxParams();
		params.put("parentUserId", MyApp.getInstance().currentUserId);
		params.put("studentName", name);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh=new FinalHttp();
		fh.post(HttpUrl.JUDGEISMAINPARENTBYPARENTUSERNAMEANDSTUDENTUSERNAME, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {

				}
			}

			@Override
			public void onSuccess(String result) {

				if(result!=null&&!result.equals("")){
					// Any answer other than the exact string "1" leaves the menu bar hidden.
					if(result.equals("1")){
						New_tab_mainPage.showMenuBar();
						LogUtil.logd("主监护人>>>>"+result);
					}
				}
			}
		});
	}
}
