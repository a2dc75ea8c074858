package com.prinerio.myedutohome.utils;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.Tool;

/**
 * msgType：消息 种类
 * 1：App通知
 * 3:短信通知
 * 4:回家作业
 * 6:老师点评
 * 12：加入班级
 * 13：退出班级
 * 16：查作业
 * */	
public class UnreadMessagesUtil {

	/*
	 * 在原消息数上加1
	 */
	public static void savaAddNoticationNumber(String msgType){
		int notaticType= getNoticationNumber(msgType);
		savaNoticationNumber(notaticType+1,msgType);
		sendBroadCast(msgType);
	}
	
	/*
	 * 在原消息数上减1
	 */
	public static void savaReduceNoticationNumber(String msgType){
		int notaticType= getNoticationNumber(msgType);
		savaNoticationNumber(notaticType-1,msgType);
		sendBroadCast(msgType);
	}
	
	/*
	 * 在原消息数上加传进来的数
	 */
	public static void savaAddNoticationNumbers(int number,String msgType){
		int notaticType= getNoticationNumber(msgType);
		savaNoticationNumber(notaticType+number,msgType);
		sendBroadCast(msgType);
	}
	
	/*
	 * 在原消息数上减传进来的数（不足时保持原数）
	 */
	public static void savaReduceNoticationNumbers(int number, String msgType){
		int notaticType= getNoticationNumber(msgType);
		if(number > 0 && notaticType >= number){
			notaticType = notaticType - number;
		}
		savaNoticationNumber(notaticType,msgType);
		
		sendBroadCast(msgType);
	}
	
	/*
	 * 得到某消息的数目
	 * */
	public static int getNoticationNumber(String msgType){
		return Tool.getIntegerFromSharedPreferences(MyApp.getContext(), msgType+MyApp.getInstance().currentChildId, 0);
	}
	/*
	 * 保存某消息的数目
	 * */
	public static void savaNoticationNumber(int number,String msgType){
		Tool.InsertIntegerToSharedPreferences(MyApp.getContext(), msgType+MyApp.getInstance().currentChildId, number);
	}
	/*
	 * 保存某消息的数目并广播
	 * */
	public static void savaNoticationNumberAndSend(int number,String msgType){
		Tool.InsertIntegerToSharedPreferences(MyApp.getContext(), msgType+MyApp.getInstance().currentChildId, number);
		sendBroadCast(msgType);
	}
	/*
	 * 广播某消息
	 * */
	public static void sendBroadCast(String msgType){
		if(msgType.equals("3")){//短信
			Tool.sendBroadcast(MyApp.getContext(), "com.prinerio.myedutohome.updateNotification");
		}else if(msgType.equals("4")){//回家作业
			Tool.sendBroadcast(MyApp.getContext(), "com.prinerio.updateHomeworkFrame");
		}else if(msgType.equals("6")){//老师点评
			Tool.sendBroadcast(MyApp.getContext(), "com.prinerio.myedutohome.updateRemark");
		}else if(msgType.equals("13") || msgType.equals("12")){
			Tool.sendBroadcast(MyApp.getContext(), "com.prinerio.updateHeadPhoto.expense_calendar");
		}else if(msgType.equals("16")){//查作业
			Tool.sendBroadcast(MyApp.getContext(), "com.prinerio.updateCheckWorkFrame");
		}
	}
}
