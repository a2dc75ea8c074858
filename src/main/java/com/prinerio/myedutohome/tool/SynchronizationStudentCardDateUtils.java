/*
 * Keeps one data version per current child and object type in the xxy_data_version table, and
 * fetches server records when the stored and supplied versions differ. With comparison on,
 * DataVersionOperation hands both versions to comparisonVersion; on a difference, that starts an
 * asynchronous POST through getSynServerData and DataVersionOperation returns at once. On success
 * the reply is parsed on a new thread: its version is upserted, the records are inserted into the
 * table the caller named, and an update intent is broadcast. Otherwise, and always in
 * SavaDataVersionOperation, the given version is simply upserted.
 */
package com.prinerio.myedutohome.tool;

import android.content.Intent;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.ExpenseCalendarModel;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： 比较数据版本号工具
 */
public class SynchronizationStudentCardDateUtils {
	
	/**
	 * Built once when the class loads and shared by every method, including the background thread
	 * started in the success callback.
	 */
	private static DataBaseTool DBTool = new DataBaseTool(MyApp.getContext());
	/**
	 * 同步明细数据公共方法
	 * @param dataVersion // 服务器上数据版本号
	 * @param objectType // 同步对象的类型
	 * @param oldDataVersion // 查询后的数据版本和这个数据版本比较 
	 * @param isComparison // 是否是查询后的数据版本和这个数据版本比较
	 * @param database // 同步数据写入的表
	 */
	public static void DataVersionOperation(String dataVersion ,String objectType ,String oldDataVersion ,boolean isComparison , String database){
		// Rows are keyed by MyApp's currentChildId and objectType, read at call time, so changing
		// the current child changes which row is read and written.
		DataVersion dataVersionModle = DBTool.selectDataReturnObject("xxy_data_version", new String[]{"userId","objectType"}, 
				new String[]{MyApp.getInstance().currentChildId,objectType}, DataVersion.class);
		// 是否和下边新的数据版本号作比较
		if(isComparison){
			// A fetch stores the server's version when it succeeds; until then the old one stays.
			if(comparisonVersion(dataVersionModle != null ? dataVersionModle.getDataVersion() : null, oldDataVersion,objectType, database)){
				return;
			}
		}
		// A missing row becomes a new DataVersion with both key fields set, while an existing row
		// only gets its version replaced.
		if(dataVersionModle == null){
			dataVersionModle = new DataVersion();
			dataVersionModle.setDataVersion(dataVersion);
			dataVersionModle.setObjectType(objectType);
			dataVersionModle.setUserId(MyApp.getInstance().currentChildId);
		}else{
			dataVersionModle.setDataVersion(dataVersion);
		}
		// Upserts under the same key when no fetch was started.
		DBTool.insertOrUpdate("xxy_data_version", dataVersionModle, new String[]{"userId","objectType"}, 
				new String[]{MyApp.getInstance().currentChildId,objectType});
	}
	/**
	 * 比较数据版本方法,需要对比返回执行
	 * @param dataVersion
	 */
	private static boolean comparisonVersion(final String dataVersion, String oldDataVersion ,String objectType,String database){
		// Returns true only when it started a fetch. For example, stored null or "" against
		// supplied "5" fetches, stored "3" against "5" fetches, and stored "" against null
		// fetches, while both "5" or both null return false.
		if((dataVersion == null || dataVersion.equals("")) && (oldDataVersion != null && !oldDataVersion.equals(""))){
			getSynServerData(dataVersion, objectType, database);
		}else if(dataVersion == null ? oldDataVersion != null : !dataVersion.equals(oldDataVersion)){
			getSynServerData(dataVersion, objectType, database);
		}else{
			return false;
		}
		return true;
	}
	
	/**
	 * 获取服务器中的数据接口
	 */
	private static void getSynServerData(final String oldDataVersion,final String objectType,final String database){
		AjaxParams params = new AjaxParams();
		params.put("objectType", objectType);
		params.put("userId", MyApp.getInstance().currentChildId);
		// The version sent is the locally stored one handed down from comparisonVersion, which may
		// be null or empty.
		params.put("dataVersion", oldDataVersion);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.YKTSYNSERVERDATA, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(String result) {
				final String resultData = result;
				// 在子线程中解析并写入数据库
				Runnable run = new Runnable() {
					@Override
					public void run() {
						try {
							if (resultData != null) {
								JSONObject object = new JSONObject(resultData);
								// A missing dataVersion key makes getString throw JSONException,
								// which the catch swallows, so nothing is stored.
								String dataVersion = object.getString("dataVersion");
								if(dataVersion != null){
									String resultDate = object.getString("data");
									List<ExpenseCalendarModel> modelArray = ResolveJsonHelper.getModelArray(resultDate, 
											ExpenseCalendarModel.class);
									// The server's version is saved with isComparison false, so no
									// further fetch can start. It is saved before any record is
									// inserted, and even if data parses to null.
									DataVersionOperation(dataVersion, ""+objectType, null, false ,null);
									if(modelArray != null && modelArray.size() >  0){
										for(int j=0;j<modelArray.size();j++){
											DBTool.InsertObject(database, modelArray.get(j));
										}
										// The broadcast goes out only when at least one record was
										// inserted.
										sendBroadct(objectType);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				};
				new Thread(run).start();
			}
		});
	}
	private static void sendBroadct(String objectType){
		Intent mIntent = new Intent("com.prinerio.updateHeadPhoto.expense_calendar");
		// objectType "6" sets the extra number to 1 and "5" sets it to 2, and any other type sends
		// the intent without that extra.
		if(objectType.equals("6")){
			mIntent.putExtra("number", 1);
		}else if(objectType.equals("5")) {
			mIntent.putExtra("number", 2);
		}
		MyApp.getContext().sendBroadcast(mIntent);
	}
	
	/**
	 * Same upsert as DataVersionOperation with isComparison false, and it never starts a fetch.
	 */
	public static void SavaDataVersionOperation(String dataVersion ,String objectType ){
		DataVersion dataVersionModle = DBTool.selectDataReturnObject("xxy_data_version", new String[]{"userId","objectType"}, 
				new String[]{MyApp.getInstance().currentChildId,objectType}, DataVersion.class);
		if(dataVersionModle == null){
			dataVersionModle = new DataVersion();
			dataVersionModle.setDataVersion(dataVersion);
			dataVersionModle.setObjectType(objectType);
			dataVersionModle.setUserId(MyApp.getInstance().currentChildId);
		}else{
			dataVersionModle.setDataVersion(dataVersion);
		}
		DBTool.insertOrUpdate("xxy_data_version", dataVersionModle, new String[]{"userId","objectType"}, 
				new String[]{MyApp.getInstance().currentChildId,objectType});
	}
}
