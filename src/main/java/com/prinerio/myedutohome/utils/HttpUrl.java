/*
 * Holds the request URLs used by the app, all built once when the class is first loaded. SAVE_IP
 * and SAVE_PORT are read from shared preferences under "saveAddress" and "savePort" and combined
 * into SERVER_IP. Every other URL except WEIKE_HOME_URL is that prefix plus a fixed path, so a
 * server address saved later only takes effect once the process starts again. Because the
 * initializers call MyApp.getInstance().getApplicationContext(), the application instance must
 * exist before any of these fields is touched.
 */
package com.prinerio.myedutohome.utils;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.Tool;

public class HttpUrl {
	
	/**
	 * Separate host used only by WEIKE_HOME_URL, so that page does not follow the saved server
	 * address.
	 */
	public static final String Httpl ="http://videohost.example/";

	/**
	 * Read once during class initialization; because the field is final, later changes to the
	 * saved preference never reach it.
	 */
	public static final String SAVE_IP = Tool.getStringFromSharedPreferences(MyApp.getInstance().getApplicationContext(), "saveAddress", "server.example");
	public static final String SAVE_PORT = Tool.getStringFromSharedPreferences(MyApp.getInstance().getApplicationContext(), "savePort", "8810");

    public static String SERVER_IP="http://"+SAVE_IP+":"+SAVE_PORT;

    public static String LOGIN = SERVER_IP+"/termial/parent/api/login";

	public static String COURSE_TABLE = SERVER_IP + "/termial/parent/api/getSyallabuses";// 课程表http地址

	public static String WEIKE_HOME_URL = Httpl + "common/resources/publicVideoAction_videos.action";// 微课首页url

	/**
	 * Posted by GuardianUtils.loadChildInfo with a parentId parameter; the JSON reply is parsed
	 * into ChildrenTableInfo objects.
	 */
	public static String CHILDINFO = SERVER_IP+"/termial/parent/api/getChildrenTableInfo";//获取孩子学校名称班级名称班主任及homesetteacher
	public static String MAILLIST = SERVER_IP+"/termial/parent/api/getPhonelist";// 获取电话联系人列表
	public static String GETMYCIRCLES = SERVER_IP+"/termial/parent/api/getMyCirclesAndUsers";// 获取用户圈子

	//监护圈管理接口
	public static String GETPARENTLISTBYSTUDENTID = SERVER_IP+"/termial/parent/api/getParentListByStudentId";//获取某个学生有哪些家长
	public static String ADDPARENTBYSTUDENTID = SERVER_IP+"/termial/parent/api/addParentByStudentId";//根据学生Id添加一个家长
	public static String DELETEPARENTBYSTUDENTUSERIDANDPARENTIDANDPARENTUSERID = SERVER_IP+"/termial/parent/api/deleteParentByStudentUserIdAndParentIdAndParentUserId";//根据监护人ID，学生ID和家长ID删除家长
	/**
	 * Posted by GuardianUtils.getjudgeIsMainParent with parentUserId and studentName; a body of
	 * exactly "1" is what shows the menu bar.
	 */
	public static String JUDGEISMAINPARENTBYPARENTUSERNAMEANDSTUDENTUSERNAME = SERVER_IP+"/termial/parent/api/judgeIsMainParentByParentUsernameAndStudentUsername";//判断是不是主监护人
	//监护圈管理接口

	public static String SYNSERVERDATA=SERVER_IP+"/termial/parent/api/synServerData";// 获取一卡通卡信息
	/**
	 * Card endpoints sit under /termial/ykt/ and most others under /termial/parent/, so the two
	 * synServerData URLs differ only by that path segment.
	 */
	public static String YKTSYNSERVERDATA=SERVER_IP+"/termial/ykt/parent/api/synServerData";// 获取一卡通卡信息
	public static String GETUSERTIMEPAGEMSG=SERVER_IP+"/termial/parent/api/getUserTimePageMsg";// 获取短信通信信息

	public static String REPORTLOSSCARDORUNLOSSCARD=SERVER_IP+"/termial/ykt/parent/api/reportLossCardOrUnLossCard";//挂失一卡通卡

	public static String VALIDATESTUPAYORNOT=SERVER_IP+"/termial/parent/api/validateStuPayOrNot";//获取某个孩子的开通短信通缴费情况
	public static String FINDMAXXMONEY=SERVER_IP+"/termial/ykt/parent/api/findMaxXMoney";//找一卡通短信通最大限额
	public static String CONSCONTROLLER=SERVER_IP+"/termial/ykt/parent/api/consController";//一卡通交易记录

	public static String GETYKTCARDSTAUTSBYUSERID=SERVER_IP+"/termial/ykt/parent/api/getYktCardStautsByUserId";//获取卡的状态
	public static String GETPARENTRELATIONLIST=SERVER_IP+"/termial/parent/api/getParentRelationList";//获取监护人与学生关系
	public static String GETYYSCHPAYMENTSTANDARD=SERVER_IP+"/termial/parent/api/getYySchPaymentStandard";//获取学校缴费标准

	public static String ADDSTUPAYMENTRECORD=SERVER_IP+"/termial/parent/api/addStuPaymentRecord";//新增学生交费记录(短信通)
	public static String YKTADDSTUPAYMENTRECORD=SERVER_IP+"/termial/ykt/parent/api/addStuPaymentDetail";//新增学生交费记录（一卡通）
	public static String ADDSTUPAYMENTDETAIL=SERVER_IP+"/termial/parent/api/addStuPaymentDetail";//新增缴费详情
	public static String GETYKTRECHARGEORDER=SERVER_IP+"/termial/ykt/parent/api/yktRecharge";//获取充值订单(一卡通)

	/**
	 * These circle endpoints use the /termial/teacher/api/ path, unlike GETMYCIRCLES and the
	 * circle management URLs, which use /termial/parent/api/.
	 */
	public static String POSTCIRCLEMESSAGE=SERVER_IP+"/termial/teacher/api/postCircleMessage";//发布圈子消息
	public static String GETCIRCLEMESSAGE=SERVER_IP+"/termial/teacher/api/getCircleMessage";//获取圈子消息接口
	public static String POSTCIRCLELIKES=SERVER_IP+"/termial/teacher/api/postCircleLikes";//点赞接口
	public static String CANCELCIRCLELIKES=SERVER_IP+"/termial/teacher/api/cancelCircleLikes";//取消点赞接口
	public static String DELETECIRCLEMESSAGE=SERVER_IP+"/termial/teacher/api/deleteCircleMessage";//删除用户圈子信息(逻辑删除)
	public static String CHECKNEWCIRCLEMESSAGE=SERVER_IP+"/termial/teacher/api/checkNewCircleMessage";//检测用户圈子中是否有新信息接口

	public static String GETCIRCLEBACKGROUND=SERVER_IP+"/termial/teacher/api/getCircleBackground";//获取圈子背景接口
	public static String GETMENUSBYSCHOOLANDAPP=SERVER_IP+"/termial/teacher/api/getMenusBySchoolAndApp";//按学校&&应用获取应用下的所有菜单配置

	public static String WEIKE = SERVER_IP + "/termial/parent/api/getCreenSchoolteacherWeiKeInfo";// 微课

	public static String SIMULATIONEXAM = SERVER_IP + "/termial/parent/api/getSimulationExam";//模拟考试

	public static String GRADE_LIST = SERVER_IP + "/termial/parent/api/getGradeBySchoolId";// 年级列表http地址

	public static String VERSION_LIST = SERVER_IP	+ "/termial/parent/api/getBookVersionBySchoolId";// 版本列表http地址

	public static String SUBJECT_LIST = SERVER_IP	+ "/termial/parent/api/getEduworkSubjectInfo";// 科目列表http地址

	public static String UPDATE_USERINFO = SERVER_IP	+ "/termial/parent/api/modifyUserInfo";// 修改用户信息http地址
	public static String UPDATE_PRICE = SERVER_IP + "/termial/parent/api/integralChange";// 修改学生用户积分http地址
	public static String GET_FAIL_RECEIVER_INFORMATION = SERVER_IP + "/termial/parent/api/getInteractionContent";// 获取互动失败返回信息

	//yk电子校卡
	public static String SAVEELECTRONICCARD=SERVER_IP+"/termial/parent/api/saveElectronicCard";//学生校卡上传
	public static String CHECKUPLOADELECTRONICCARDORNOT=SERVER_IP+"/termial/parent/api/checkUploadElectronicCardOrNot";//查询学生是否已上传图片
	public static String GETELECTRONICCARD=SERVER_IP+"/termial/parent/api/getElectronicCard";//获取学生校卡
	//-----------查询课程、习题、视频----------------------
	public static String GET_SCHOOL_SUBJECT = SERVER_IP + "/termial/parent/api/getAllInfoBySchoolId";//学校课程集合

	public static String DELETE_OBJECT = SERVER_IP + "/termial/teacher/api/deleteObjectByUserIdAndOwnerId";//删除收藏

	public static String PASSWORD_REQUE = SERVER_IP + "/termial/teacher/api/forgetPassword";// 密码修改请求

	public static String GET_GRADE_PAGE = SERVER_IP + "/termial/parent/api/getGradePaperByUser";// 获取年组试卷集合
	public static String GET_ALL_GRADE_PAGE = SERVER_IP + "/termial/parent/api/getSchoolPaperByUser";// 获取学校的所有的试卷集合

	//主界面的社区接口
	public static String ADD_FAVORITES = SERVER_IP + "/termial/teacher/api/addOrUnFavorites";//添加收藏
	/**
	 * Unlike the other constants, these four have lower camel case names, and callers must refer
	 * to them exactly as spelled.
	 */
	public static String ModifyCircle = SERVER_IP + "/termial/parent/api/modifyCircle";//修改圈子名字和头像
	public static String setCircleAdmin = SERVER_IP + "/termial/parent/api/setCircleAdmin";//设置圈子管理员
	public static String changeCircleStatus = SERVER_IP + "/termial/parent/api/changeCircleStatus";//禁言/解禁圈子
	public static String getMembersByCircleId = SERVER_IP + "/termial/parent/api/getMembersByCircleId";//根据圈子ID获取圈子里面的所有用户
	public static String GETMYCIRCLESANDADMINS = SERVER_IP + "/termial/parent/api/getMyCirclesAndAdmins";// 获取班级圈
	public static String ADD_LIKES = SERVER_IP + "/termial/teacher/api/addLikes";// 点赞
	public static String ISFAVORITES = SERVER_IP + "/termial/teacher/api/isFavorites";//是否收藏

	//学习社区接口
	public static String GET_RECOMMEND_LIST = SERVER_IP + "/termial/teacher/api/getRecommendsList";//查询分享列表
	public static String GET_COMMENT_LIST = SERVER_IP + "/termial/teacher/api/getSqCommentsList";//查询评论列表
	public static String ADD_COMMENTS = SERVER_IP + "/termial/teacher/api/addComments";//发表评论
	public static String GET_MY_REMMENDS = SERVER_IP + "/termial/teacher/api/getSqRecommends";//查询分享

	public static String ADD_OR_UPDATE_MY_RECOMMEND = SERVER_IP + "/termial/teacher/api/addOrUpdatePaper";//发表分享

	public static String GOOD_FOR_COMMENT = SERVER_IP + "/termial/teacher/api/agreeComment";//点赞

	public static String POST_PAGE_ANSWER = SERVER_IP + "/termial/teacher/api/paperAnswerStat";//查询试卷答题类别数


	/**
	 * FEEDBACK and SCHOOLNEWS end with "?", so callers append query parameters directly without
	 * adding a separator; no other URL here carries a query part.
	 */
	public static String FEEDBACK = SERVER_IP + "/termial/parent/api/feedback/index?";// 反馈
	public static String SCHOOLNEWS = SERVER_IP + "/termial/parent/api/schoolNews/index?";// 学校要闻

}
