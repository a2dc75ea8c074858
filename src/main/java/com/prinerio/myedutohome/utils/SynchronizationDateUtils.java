/*
 * Tracks each child's last data version per object type in xxy_data_version and pulls the missed
 * rows when a push shows a gap. The notice, homework and remark entry points differ only in the
 * table, model class, badge type and refresh action they hand to operation. Replies are written
 * from a new thread, so DBTool is also used off the caller's thread.
 */
package com.prinerio.myedutohome.utils;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：学校通知（objectType "1"）的数据版本同步。
 * The homework and remark helpers use the same steps through operation(): compare the stored
 * version with the pushed oldDataVersion, fetch the missed rows from SYNSERVERDATA when they
 * differ (the fetch then stores the server's version), and otherwise store the new version for
 * the current child.
 */
public class SynchronizationDateUtils {

	/**
	 * Built once when the class loads and shared by all three entry points.
	 */
	private static DataBaseTool DBTool = new DataBaseTool(MyApp.getContext());

	/**
	 * @param dataVersion 新的数据版本
	 * @param objectType 同步对象的类型
	 * @param oldDataVersion 推送消息中的上一个数据版本
	 * @param isComparison 是否和本地保存的数据版本比较（不同时从服务器获取漏掉的数据）
	 */
	public static void DataVersionOperation(String dataVersion, String objectType, String oldDataVersion,
			boolean isComparison) {
		operation(dataVersion, objectType, oldDataVersion, isComparison, "xxy_messages",
				NotificationTableInfo.class, "3", "com.prinerio.updateNotificationFrame");
	}

	/**
	 * @param table 数据写入的表
	 * @param cls 数据的类
	 * @param badgeType 未读数的消息类型
	 * @param frameAction 刷新列表界面的广播（可为null）
	 */
	static void operation(String dataVersion, String objectType, String oldDataVersion, boolean isComparison,
			String table, Class<?> cls, String badgeType, String frameAction) {
		// Read once and passed along, so fetched rows are filed under this child even if the
		// current child changes before the reply.
		String childId = MyApp.getInstance().currentChildId;
		DataVersion model = DBTool.selectDataReturnObject("xxy_data_version", new String[]{"userId", "objectType"},
				new String[]{childId, objectType}, DataVersion.class);
		if (isComparison) {
			String stored = model == null ? null : model.getDataVersion();
			// Examples: stored "5" with old "5" saves the new version. Stored "5" with old "7"
			// fetches from "5". With nothing stored, an old value of null or "" saves, and an old
			// value of "3" fetches with an empty version.
			boolean missed = (stored == null || stored.equals("")) ? (oldDataVersion != null && !oldDataVersion.equals(""))
					: !stored.equals(oldDataVersion);
			if (missed) {
				getSynServerData(childId, stored, objectType, table, cls, badgeType, frameAction);
				// The pushed version is not saved here. Only a successful fetch stores the
				// server's version, so a failed fetch leaves the gap for the next push to find.
				return;
			}
		}
		saveVersion(childId, dataVersion, objectType);
	}

	private static void saveVersion(String childId, String dataVersion, String objectType) {
		DataVersion model = new DataVersion();
		model.setUserId(childId);
		model.setObjectType(objectType);
		model.setDataVersion(dataVersion);
		DBTool.insertOrUpdate("xxy_data_version", model, new String[]{"userId", "objectType"},
				new String[]{childId, objectType});
	}

	/**
	 * 从服务器获取本地数据版本之后的数据
	 */
	private static void getSynServerData(final String childId, String storedVersion, final String objectType,
			final String table, final Class<?> cls, final String badgeType, final String frameAction) {
		AjaxParams params = new AjaxParams();
		params.put("objectType", objectType);
		params.put("userId", childId);
		params.put("dataVersion", storedVersion == null ? "" : storedVersion);
		WechatCallbackApi.getSignature(params);
		new FinalHttp().post(HttpUrl.SYNSERVERDATA, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(final String result) {
				// 在子线程中解析并写入数据库
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (result == null || result.equals(""))
								return;
							JSONObject object = new JSONObject(result);
							// Both fields are parsed before anything is written, so the catch
							// drops a reply that lacks either one whole.
							String dataVersion = object.getString("dataVersion");
							JSONArray rows = new JSONArray(object.getString("data"));
							saveVersion(childId, dataVersion, objectType);
							for (int i = 0; i < rows.length(); i++) {
								JSONObject row = rows.getJSONObject(i);
								// Rows are keyed on objectid = child id plus postTime, so a
								// repeated row hits the same key. A missing postTime becomes an
								// empty string.
								DBTool.insertOrUpdate(table, ResolveJsonHelper.getModel(row.toString(), cls),
										new String[]{"objectid", "postTime"},
										new String[]{childId, row.optString("postTime")});
							}
							if (rows.length() > 0) {
								UnreadMessagesUtil.savaAddNoticationNumbers(rows.length(), badgeType);
								// Homework passes null, so it sends no broadcast here.
								if (frameAction != null)
									Tool.sendBroadcast(MyApp.getContext(), frameAction);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
	}
}
