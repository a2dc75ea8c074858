/*
 * Lets the user enter a server address and port, saves them in shared preferences and rebuilds
 * every HttpUrl endpoint from them. initUi fills the two fields from the same preference keys that
 * OnClick writes, and falls back to built-in defaults when nothing is stored. On confirm, OnClick
 * trims both inputs and checks them. Only when both are non-empty, the address passes
 * Tool.isIpAddress and the port passes Tool.isNumeric does it save them, call changeIp and close
 * the screen. Any failed check only shows a toast and leaves the screen open.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;

public class SetAddressBySelfActivity extends BaseFragmentActivity {
	/**
	 * Bound in initUi and read by OnClick, so initUi must run before any click can be handled.
	 */
	private EditText et_ip;
	private EditText et_port;
	/**
	 * These hold the stored values after initUi. On confirm they are overwritten with the trimmed
	 * input before validation, even when validation then fails.
	 */
	private String address;
	private String port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws, so this
		// order cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_systemsetting_page);
		
		initUi();

	}

	public void initUi() {
		et_ip = (EditText) findViewById(R.id.et_ip);
		et_port = (EditText) findViewById(R.id.et_port);
		// The keys match the ones OnClick writes, and the second argument of each call is used
		// when the key is absent. If a stored value is empty, the field keeps whatever text the
		// layout gives it.
		address = Tool.getStringFromSharedPreferences(this,
				"saveAddress", "server.example");
		port = Tool.getStringFromSharedPreferences(this,
				"savePort", "8810");
		if(!TextUtils.isEmpty(address))
			et_ip.setText(address);
		if(!TextUtils.isEmpty(port))
			et_port.setText(port);
	}

	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			address = String.valueOf(et_ip.getText().toString().trim());
			port = String.valueOf(et_port.getText().toString().trim());
			if(!TextUtils.isEmpty(address)&&!TextUtils.isEmpty(port)){
				if(Tool.isIpAddress(address)){
					if(Tool.isNumeric(port)){
						// The values are persisted before changeIp, so initUi shows the new server
						// the next time this screen opens. changeIp itself only changes static
						// fields in memory.
						Tool.InsertStringToSharedPreferences(this, "saveAddress",address);
						Tool.InsertStringToSharedPreferences(this, "savePort",port);
						changeIp(address, port);
						showToast(R.string.changeip_success);
						AppManager.getAppManager().finishActivity(this);
					}else{
						showToast(R.string.errorAddress);
					}
				}else{
					showToast(R.string.errorAddress);
				}
				
			}else{
				showToast(R.string.notempty);
			}
			break;
		// This is the cancel path: nothing is written to preferences and HttpUrl is left as it
		// was.
		case R.id.btn_exit:
			AppManager.getAppManager().finishActivity();
			break;
		default:
			break;
		}
	}
	private void changeIp(String ip,String port){
	
		// SERVER_IP must be set first because every following line reads it. Any HttpUrl field not
		// reassigned in this method keeps its previous base.
		HttpUrl.SERVER_IP = "http://"+ip+":"+port;
		HttpUrl.LOGIN = HttpUrl.SERVER_IP + "/termial/parent/api/login";
		HttpUrl.COURSE_TABLE = HttpUrl.SERVER_IP + "/termial/parent/api/getSyallabuses";
		HttpUrl.CHILDINFO = HttpUrl.SERVER_IP + "/termial/parent/api/getChildrenTableInfo";
		HttpUrl.MAILLIST = HttpUrl.SERVER_IP + "/termial/parent/api/getPhonelist";
		HttpUrl.GETMYCIRCLES = HttpUrl.SERVER_IP + "/termial/parent/api/getMyCirclesAndUsers";
		HttpUrl.GETPARENTLISTBYSTUDENTID = HttpUrl.SERVER_IP + "/termial/parent/api/getParentListByStudentId";
		HttpUrl.ADDPARENTBYSTUDENTID = HttpUrl.SERVER_IP + "/termial/parent/api/addParentByStudentId";
		HttpUrl.DELETEPARENTBYSTUDENTUSERIDANDPARENTIDANDPARENTUSERID = HttpUrl.SERVER_IP + "/termial/parent/api/deleteParentByStudentUserIdAndParentIdAndParentUserId";
		HttpUrl.JUDGEISMAINPARENTBYPARENTUSERNAMEANDSTUDENTUSERNAME = HttpUrl.SERVER_IP + "/termial/parent/api/judgeIsMainParentByParentUsernameAndStudentUsername";
		HttpUrl.GETPARENTRELATIONLIST = HttpUrl.SERVER_IP + "/termial/parent/api/getParentRelationList";
		HttpUrl.GETYYSCHPAYMENTSTANDARD = HttpUrl.SERVER_IP + "/termial/parent/api/getYySchPaymentStandard";
		HttpUrl.ADDSTUPAYMENTRECORD = HttpUrl.SERVER_IP + "/termial/parent/api/addStuPaymentRecord";
		HttpUrl.ADDSTUPAYMENTDETAIL = HttpUrl.SERVER_IP + "/termial/parent/api/addStuPaymentDetail";
		HttpUrl.VALIDATESTUPAYORNOT = HttpUrl.SERVER_IP + "/termial/parent/api/validateStuPayOrNot";
		// SYNSERVERDATA is assigned again further down with a different path. That later value is
		// the one left when the method returns.
		HttpUrl.SYNSERVERDATA = HttpUrl.SERVER_IP + "/termial/parent/api/synserverdata";
		HttpUrl.YKTSYNSERVERDATA = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/synServerData";
		HttpUrl.FINDMAXXMONEY = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/findMaxXMoney";
		HttpUrl.WEIKE = HttpUrl.SERVER_IP + "/termial/parent/api/getCreenSchoolteacherWeiKeInfo";
		HttpUrl.SIMULATIONEXAM = HttpUrl.SERVER_IP + "/termial/parent/api/getSimulationExam";
		
		HttpUrl.GRADE_LIST=HttpUrl.SERVER_IP+"/termial/parent/api/getGradeBySchoolId";
		HttpUrl.VERSION_LIST=HttpUrl.SERVER_IP+"/termial/parent/api/getBookVersionBySchoolId";
		HttpUrl.SUBJECT_LIST=HttpUrl.SERVER_IP+"/termial/parent/api/getEduworkSubjectInfo";
		
		HttpUrl.UPDATE_USERINFO=HttpUrl.SERVER_IP+"/termial/parent/api/modifyUserInfo";
		HttpUrl.UPDATE_PRICE=HttpUrl.SERVER_IP+"/termial/parent/api/integralChange";
		HttpUrl.GET_FAIL_RECEIVER_INFORMATION=HttpUrl.SERVER_IP+"/termial/parent/api/getInteractionContent";
		
		HttpUrl.GET_SCHOOL_SUBJECT=HttpUrl.SERVER_IP+"/termial/parent/api/getAllInfoBySchoolId";
		
		// COURSE_TABLE and GET_SCHOOL_SUBJECT get the same strings they were given above, so
		// repeating them changes nothing.
		HttpUrl.COURSE_TABLE = HttpUrl.SERVER_IP + "/termial/parent/api/getSyallabuses";
		HttpUrl.GET_SCHOOL_SUBJECT=HttpUrl.SERVER_IP+"/termial/parent/api/getAllInfoBySchoolId";
		HttpUrl.DELETE_OBJECT=HttpUrl.SERVER_IP+"/termial/teacher/api/deleteObjectByUserIdAndOwnerId";
		HttpUrl.PASSWORD_REQUE=HttpUrl.SERVER_IP+"/termial/teacher/api/forgetPassword";
		HttpUrl.GET_GRADE_PAGE=HttpUrl.SERVER_IP+"/termial/parent/api/getGradePaperByUser";
		HttpUrl.GET_ALL_GRADE_PAGE=HttpUrl.SERVER_IP+"/termial/parent/api/getSchoolPaperByUser";
		
		HttpUrl.ADD_FAVORITES=HttpUrl.SERVER_IP+"/termial/teacher/api/addOrUnFavorites";//收藏教案
		HttpUrl.ADD_LIKES=HttpUrl.SERVER_IP+"/termial/teacher/api/addLikes";//点赞教案
		HttpUrl.ISFAVORITES=HttpUrl.SERVER_IP+"/termial/teacher/api/isFavorites";//判断是否收藏教案
		
		HttpUrl.GET_RECOMMEND_LIST=HttpUrl.SERVER_IP+"/termial/teacher/api/getRecommendsList";//获取教案推荐列表
		HttpUrl.GET_COMMENT_LIST=HttpUrl.SERVER_IP+"/termial/teacher/api/getSqCommentsList";//获取教案评论列表
		HttpUrl.ADD_COMMENTS=HttpUrl.SERVER_IP+"/termial/teacher/api/addComments";//增加评论
		HttpUrl.GET_MY_REMMENDS=HttpUrl.SERVER_IP+"/termial/teacher/api/getSqRecommends";//获得我分享的教案
		HttpUrl.ADD_OR_UPDATE_MY_RECOMMEND=HttpUrl.SERVER_IP+"/termial/teacher/api/addOrUpdatePaper";//新增或更新教案
		
		HttpUrl.GOOD_FOR_COMMENT=HttpUrl.SERVER_IP+"/termial/teacher/api/agreeComment";//评论点赞或取消点赞
		
		HttpUrl.POST_PAGE_ANSWER=HttpUrl.SERVER_IP+"/termial/teacher/api/paperAnswerStat";//习题解答习惯
		
		HttpUrl.SYNSERVERDATA = HttpUrl.SERVER_IP + "/termial/parent/api/synServerData";//刷新成绩
		HttpUrl.POSTCIRCLEMESSAGE = HttpUrl.SERVER_IP + "/termial/teacher/api/postCircleMessage";//发表班级圈动态
		HttpUrl.GETCIRCLEMESSAGE = HttpUrl.SERVER_IP + "/termial/teacher/api/getCircleMessage";//获取圈子消息
		HttpUrl.GETCIRCLEBACKGROUND = HttpUrl.SERVER_IP + "/termial/teacher/api/getCircleBackground";//获取 用户所有圈子 的背景图 列表
		HttpUrl.POSTCIRCLELIKES = HttpUrl.SERVER_IP + "/termial/teacher/api/postCircleLikes";//点赞班级圈动态
		HttpUrl.CANCELCIRCLELIKES = HttpUrl.SERVER_IP + "/termial/teacher/api/cancelCircleLikes";//取消点赞班级圈动态
		HttpUrl.DELETECIRCLEMESSAGE = HttpUrl.SERVER_IP + "/termial/teacher/api/deleteCircleMessage";//删除班级圈动态
		
		HttpUrl.CONSCONTROLLER = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/consController";//用户交易明细
		HttpUrl.GETYKTRECHARGEORDER = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/yktRecharge";//获取充值订单号
		HttpUrl.REPORTLOSSCARDORUNLOSSCARD = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/reportLossCardOrUnLossCard";//用户 挂失或者解除挂失


		HttpUrl.GETUSERTIMEPAGEMSG = HttpUrl.SERVER_IP + "/termial/parent/api/getUserTimePageMsg";//获取总的考试场次
		HttpUrl.VALIDATESTUPAYORNOT = HttpUrl.SERVER_IP + "/termial/parent/api/validateStuPayOrNot";//验证是否本系统已交费
		HttpUrl.GETYKTCARDSTAUTSBYUSERID = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/getYktCardStautsByUserId";//获取当前卡状态
		HttpUrl.YKTADDSTUPAYMENTRECORD = HttpUrl.SERVER_IP + "/termial/ykt/parent/api/addStuPaymentDetail";
		HttpUrl.CHECKNEWCIRCLEMESSAGE = HttpUrl.SERVER_IP + "/termial/teacher/api/checkNewCircleMessage";
		HttpUrl.GETMENUSBYSCHOOLANDAPP = HttpUrl.SERVER_IP + "/termial/teacher/api/getMenusBySchoolAndApp";
		HttpUrl.SAVEELECTRONICCARD = HttpUrl.SERVER_IP + "/termial/parent/api/saveElectronicCard";
		HttpUrl.CHECKUPLOADELECTRONICCARDORNOT = HttpUrl.SERVER_IP + "/termial/parent/api/checkUploadElectronicCardOrNot";
		HttpUrl.GETELECTRONICCARD = HttpUrl.SERVER_IP + "/termial/parent/api/getElectronicCard";
		HttpUrl.ModifyCircle = HttpUrl.SERVER_IP + "/termial/parent/api/modifyCircle";
		HttpUrl.setCircleAdmin = HttpUrl.SERVER_IP + "/termial/parent/api/setCircleAdmin";
		HttpUrl.changeCircleStatus = HttpUrl.SERVER_IP + "/termial/parent/api/changeCircleStatus";
		HttpUrl.getMembersByCircleId = HttpUrl.SERVER_IP + "/termial/parent/api/getMembersByCircleId";
		HttpUrl.GETMYCIRCLESANDADMINS = HttpUrl.SERVER_IP + "/termial/parent/api/getMyCirclesAndAdmins";
		// These two end with '?', so query text can be appended straight after the path.
		HttpUrl.FEEDBACK = HttpUrl.SERVER_IP + "/termial/parent/api/feedback/index?";
		HttpUrl.SCHOOLNEWS = HttpUrl.SERVER_IP + "/termial/parent/api/schoolNews/index?";
	}

}
