/*
 * Builds signed form POST requests for a set of server endpoints and returns whatever String
 * NetWork.PostMsg yields. Each request method makes its own MakeEntity and appends its arguments
 * as name-value pairs in a fixed order. It then appends a millisecond timestamp and a signature
 * that WechatCallbackApi.getDigestApi computes over those same values followed by the timestamp.
 * The built entity goes to the shared NetWork instance with one HttpUrl constant per method, and
 * ClientProtocolException or IOException from that call reaches the caller unchanged. The only
 * state is the lazily created singleton, and no parameters are kept between calls.
 */
package com.prinerio.myedutohome.tool;

import android.content.Context;
import android.os.Build;

import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class NetWorkHelper {
	
	/**
	 * Shared instance, set on the first getInstance call and never cleared here.
	 */
	private static NetWorkHelper instance;
	
	/**
	 * Creates the instance on the first call, and every later call returns that same object.
	 */
	public static NetWorkHelper getInstance(){
		if(instance==null)
			instance = new NetWorkHelper();
		return instance;
	}
	/**
	 * 登录接口
	 * @param userName 用户帐号
	 * @param password 密码
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public String LoginServier(String userName, String password,Context mContext) throws ClientProtocolException, IOException{
		// Parameters are appended to the list from getParams() in the order written, and make()
		// runs only at the return, once all of them, including the signature, are present.
		MakeEntity makeEntity=new MakeEntity();
		makeEntity.getParams().add(new BasicNameValuePair("username",userName));
		makeEntity.getParams().add(new BasicNameValuePair("password",password));
		// clientVersion is the device model and OS release joined by one space, and the signature
		// array rebuilds the same expression so both carry identical text.
		makeEntity.getParams().add(new BasicNameValuePair("clientVersion",android.os.Build.MODEL+" "+android.os.Build.VERSION.RELEASE));
		makeEntity.getParams().add(new BasicNameValuePair("clientOs","Android"));
		// Tool.getClientVersionName is called here and again for the signature array, so the sent
		// and signed values match only if it returns the same name both times.
		makeEntity.getParams().add(new BasicNameValuePair("appVersion",Tool.getClientVersionName(mContext)));
		// userType is the fixed string "2", and that same literal sits in the signed values.
		makeEntity.getParams().add(new BasicNameValuePair("userType","2"));
		
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		// The timestamp is computed once as epoch milliseconds in decimal, so the sent value and
		// the signed value cannot differ.
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		// The digest input holds only values, no names, in the same order as the parameters above
		// with the timestamp last, and the signature is not part of its own input.
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{userName,password,android.os.Build.MODEL+" "+android.os.Build.VERSION.RELEASE,"Android",Tool.getClientVersionName(mContext),"2",timestamp})));
		// Returns the PostMsg result for the LOGIN URL as it is, without inspecting it.
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.LOGIN);
	}
	/**
	 * 获取课表接口
	 * @param schoolId 学校id
	 * @param teamId 班级id
	 * @param schoolYear 学年
	 * @param termCode 学期
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public String getCourseTable(String schoolId,String teamId,String schoolYear,String termCode) throws ClientProtocolException, IOException{
		// The four query values and then the timestamp are signed in the order they are added, so
		// schoolId is first and termCode fourth.
		MakeEntity makeEntity=new MakeEntity();
		makeEntity.getParams().add(new BasicNameValuePair("schoolId",schoolId));
		makeEntity.getParams().add(new BasicNameValuePair("teamId",teamId));
		makeEntity.getParams().add(new BasicNameValuePair("schoolYear",schoolYear));
		makeEntity.getParams().add(new BasicNameValuePair("termCode",termCode));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{schoolId,teamId,schoolYear,termCode,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.COURSE_TABLE);
	}
	
	/**
	 * 微课堂
	 * @param subjectCode 科目代码
	 * @param gradeCode 年级代码
	 * @param volumeCode 册别代码
	 * @param publishCode 教版代码
	 * @param current 当前页码
	 * @param pageCount 单页大小
	 * @param userId 孩子id
	 * @param title 标题
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public String WeiKeHome(String subjectCode,String gradeCode,String volumeCode,String publishCode,String current,String pageCount,String userId,String title) throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		
		makeEntity.getParams().add(new BasicNameValuePair("subjectCode",subjectCode));
		makeEntity.getParams().add(new BasicNameValuePair("gradeCode",gradeCode));
		makeEntity.getParams().add(new BasicNameValuePair("volumeCode",volumeCode));
		makeEntity.getParams().add(new BasicNameValuePair("publishCode",publishCode));
		// Paging goes out as pagination.current and pagination.pageCount, and in the digest these
		// sit fifth and sixth, after the four code values.
		makeEntity.getParams().add(new BasicNameValuePair("pagination.current",current));
		makeEntity.getParams().add(new BasicNameValuePair("pagination.pageCount",pageCount));
		makeEntity.getParams().add(new BasicNameValuePair("userId",userId));
		// title is sent and signed as given, and userId, title and timestamp end the digest array
		// in that order.
		makeEntity.getParams().add(new BasicNameValuePair("title",title));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{subjectCode,gradeCode,volumeCode,publishCode,current,pageCount,userId,title,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.WEIKE_HOME_URL);
	}
	
	/**
	 * 孩子信息
	 * @param parentId
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public String childInfo(String parentId) throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		// Only parentId and the timestamp are signed.
		makeEntity.getParams().add(new BasicNameValuePair("parentId",parentId));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{parentId,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.CHILDINFO);
	}
	
	/**
	 * 通讯录
	 * @param teamId 班级ID
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public String Maillist(String teamId) throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		// Only teamId and the timestamp are signed.
		makeEntity.getParams().add(new BasicNameValuePair("teamId",teamId));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{teamId,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.MAILLIST);
	}
	
	/**
	 * 搜索微课接口
	 * @param subjectName 科目code
	 * @param gradeName 年级code
	 * @param termId 学期code
	 * @param bookVersionId 版本code
	 * @param pageNo 页码
	 * @param pageSize 分页数量
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public String weiKe(String subjectName ,String gradeName,String termId ,String bookVersionId ,String pageNo ,String pageSize) throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		
		makeEntity.getParams().add(new BasicNameValuePair("subjectName",subjectName));
		makeEntity.getParams().add(new BasicNameValuePair("gradeName",gradeName));
		// termId is sent under the name term, and since the digest takes values only, that name
		// does not affect the signature.
		makeEntity.getParams().add(new BasicNameValuePair("term",termId));
		makeEntity.getParams().add(new BasicNameValuePair("bookVersionId",bookVersionId));
		makeEntity.getParams().add(new BasicNameValuePair("pageNo",pageNo));
		makeEntity.getParams().add(new BasicNameValuePair("pageSize",pageSize));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{subjectName,gradeName,termId,bookVersionId,pageNo,pageSize,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.WEIKE);
	}
	
	/**
	 * 模拟考试列表
	 * @param subjectName 科目code
	 * @param gradeName 年级code
	 * @param termId 学期code
	 * @param bookVersionId 版本code
	 * @param pageNo 页码
	 * @param pageSize 分页数量
	 * @return
	 * @throws IOException 
	 * @throws ClientProtocolException 
	 */
	public String simulationExam(String subjectName ,String gradeName,String termId ,String bookVersionId ,String pageNo ,String pageSize) throws ClientProtocolException, IOException{
		// Parameters and digest match weiKe exactly, and only the target URL, SIMULATIONEXAM,
		// differs.
		MakeEntity makeEntity=new MakeEntity();
		
		makeEntity.getParams().add(new BasicNameValuePair("subjectName",subjectName));
		makeEntity.getParams().add(new BasicNameValuePair("gradeName",gradeName));
		makeEntity.getParams().add(new BasicNameValuePair("term",termId));
		makeEntity.getParams().add(new BasicNameValuePair("bookVersionId",bookVersionId));
		makeEntity.getParams().add(new BasicNameValuePair("pageNo",pageNo));
		makeEntity.getParams().add(new BasicNameValuePair("pageSize",pageSize));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{subjectName,gradeName,termId,bookVersionId,pageNo,pageSize,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.SIMULATIONEXAM);
	}
	
	//年级列表
	
	public String getGradeListBySchoolId(String schoolId) throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		// schoolId and the timestamp are the only signed values.
		makeEntity.getParams().add(new BasicNameValuePair("schoolId",schoolId));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{schoolId,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.GRADE_LIST);
	}
	
	
	/**
	 * With no arguments, the digest input is the timestamp alone, and the request carries just
	 * timestamp and signature.
	 */
	public String getBookVersionList() throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.VERSION_LIST);
	}
	/**
	 * 科目列表接口
	 */
	public String getSujectList(String schoolId) throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		// Same parameters and signature as getGradeListBySchoolId, and only the URL, SUBJECT_LIST,
		// differs.
		makeEntity.getParams().add(new BasicNameValuePair("schoolId",schoolId));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{schoolId,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.SUBJECT_LIST);
	}
	/**
	 * 修改价格
	 */
	public String updatePrice(String accountId ,String price ,String schoolId ,String posterId ,String objectId ,String objectType) throws ClientProtocolException, IOException{
		MakeEntity makeEntity=new MakeEntity();
		makeEntity.getParams().add(new BasicNameValuePair("accountId",accountId));
		// price is passed through as a String with no parsing or formatting, and it is signed
		// second, after accountId.
		makeEntity.getParams().add(new BasicNameValuePair("price",price));
		makeEntity.getParams().add(new BasicNameValuePair("schoolId",schoolId));
		makeEntity.getParams().add(new BasicNameValuePair("posterId",posterId));
		makeEntity.getParams().add(new BasicNameValuePair("objectId",objectId));
		makeEntity.getParams().add(new BasicNameValuePair("objectType",objectType));
		/*************添加数字签名******************/
		String timestamp = (new Date().getTime())+"";
		makeEntity.getParams().add(new BasicNameValuePair("timestamp",timestamp));
		makeEntity.getParams().add(new BasicNameValuePair("signature",WechatCallbackApi.getDigestApi(
				new String[]{accountId,price,schoolId,posterId,objectId,objectType,timestamp})));
		return NetWork.getInstance().PostMsg(makeEntity.make(), HttpUrl.UPDATE_PRICE);
	}
	
}
