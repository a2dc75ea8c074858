/*
 * Downloads the current child's class address book and stores it, splitting the server JSON into
 * parent, student and teacher contacts. Those contacts go to SharedPreferences and to the
 * xxy_contacts table; circle (group) data goes to the xxy_gourp and xxy_gourps tables. initData
 * fetches on a worker thread and posts the raw JSON to a main-looper handler, which passes it to
 * saveContact; saveContact parses and writes on another new thread and then calls refleshUi.
 * getParentData and getTeacherDate read back the SharedPreferences copies, keyed by
 * currentChildId, while getCircles and getCirclesmember read the database. One registered listener
 * gets a counter from refleshUi that climbs to 2 and then wraps to 0.
 */
package com.prinerio.myedutohome.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.CircleUsersInfo;
import com.prinerio.myedutohome.model.GroupModel;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class ContactsUtil {

	/**
	 * The one lazily created instance handed out by getContactsUtil.
	 */
	private static ContactsUtil contactsUtil;

	/**
	 * Message code for a handler message whose obj is the raw address-book JSON string.
	 */
	private final static int FILLDATA = 0;


	public static final int UPDATE_DATA= 1;
	/**
	 * Counter passed to the listener by refleshUi; setDataChangeListener sets it to 0, and
	 * refleshUi sets it back to 0 once it reaches 2.
	 */
	private int dataChangeStatus;
	/**
	 * Shared result list that each call to getParentData or getTeacherDate overwrites; saveContact
	 * uses its own local list of the same name instead.
	 */
	private List<MaillistContentInfo> li_content;
	private Context mcontext;
	private DataBaseTool dbTool;
	private List<MaillistContentInfo> li_totality;

	private ContactsUtil() {
		MyApp.getInstance();
		mcontext = MyApp.getContext();

		// Bound to the main looper, so handleMessage and the toast runnables posted by showToast
		// run on the UI thread whichever thread sends them.
		handler = new Handler(mcontext.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case FILLDATA:
					final String result = (String) msg.obj;
					if (!TextUtils.isEmpty(result)) {
						// saveContact starts its own thread, so the UI thread only hands the
						// string on and does no parsing or database work.
						saveContact(result);
					}
					break;
				default:
					break;
				}
			}

		};
		dbTool = new DataBaseTool(mcontext);
	}

	/**
	 * Synchronized so that two threads calling it for the first time at once cannot build two
	 * instances.
	 */
	public static synchronized ContactsUtil getContactsUtil() {
		if (contactsUtil == null) {
			contactsUtil = new ContactsUtil();
		}
		return contactsUtil;
	}

	/**
	 * Reads the parent JSON that saveContact stored under the key prefix plus currentChildId and
	 * removes the current user from it. That JSON was serialized before the names were rewritten,
	 * so the match against currentUserName is on the server's raw names. Returns null when nothing
	 * is stored or the list is empty.
	 */
	public  List<MaillistContentInfo> getParentData(String teamId) {
		String parentJson = Tool.getStringFromSharedPreferences(
				MyApp.getContext(), "CONTACT_TYPE_PARENT"+MyApp.getInstance().currentChildId);
		li_content= ResolveJsonHelper.getModelArray(parentJson,
				MaillistContentInfo.class);
		if (li_content != null && li_content.size() > 0) {
			int location = -1;
			// Only the first match is removed: for [A, me, me] index 1 goes and the later "me"
			// stays.
			for (int i = 0; i < li_content.size(); i++) {
				MaillistContentInfo info = li_content.get(i);
				if (info.getName() != null) {
					if (info.getName().equals(
							MyApp.getInstance().currentUserName)) {
						location = i;
						break;
					}
				}
			}
			if (location != -1) {
				li_content.remove(location);
			}
			return li_content;
		}
		return null;
	}

	/**
	 * Returns the stored teacher list, or null if it is absent or empty. That list keeps one entry
	 * per server row. The first row of each teacher holds the merged subject text, because
	 * saveContact's map holds that same object.
	 */
	public List<MaillistContentInfo> getTeacherDate(String teamId) {
		String parentJsons_teacher = Tool.getStringFromSharedPreferences(
				MyApp.getContext(), "CONTACT_TYPE_TEACHER"+MyApp.getInstance().currentChildId);
		li_content= ResolveJsonHelper.getModelArray(parentJsons_teacher,
				MaillistContentInfo.class);
		return li_content != null && li_content.size()!=0 ?li_content :null;
	}

	/**
	 * 加载通讯录
	 * 
	 */
	public void initData() {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Checked on the worker thread before any network call; without a team id the user
				// only gets a toast.
				if (MyApp.getInstance().currentChildTeamId == null) {
					showToast("获取班级失败,无法加载通讯录!");
					return;
				}

				
				String teamId = MyApp.getInstance().currentChildTeamId;
				
				try {
					// Blocking request on this worker thread; an empty reply gives a toast and
					// nothing is saved.
					String result = NetWorkHelper.getInstance().Maillist(
							teamId);
					if (TextUtils.isEmpty(result)) {
						showToast("加载数据失败!");
					} else {
						handler.sendMessage(handler.obtainMessage(FILLDATA,
								result));
					}
				} catch (Exception e) {
					System.out.println(e.toString());
				}
			}
		};
		new Thread(run).start();
	}

	Handler handler;

	/**
	 * Expects a JSON object with parentList, studentList and teacherList. A missing key makes
	 * getString throw. The catch at the end then skips every remaining step, including refleshUi.
	 */
	public void saveContact(final String result) {

		Runnable run = new Runnable() {

			@Override
			public void run() {
				if (MyApp.getInstance().currentChildTeamId == null) {
					showToast("获取班级失败,无法加载通讯录!");
					return;
				}
				// 将Json字符串放入本地sharepreferences存放
				try {
					JSONObject object = new JSONObject(result);
					List<MaillistContentInfo> li_content = ResolveJsonHelper
							.getModelArray(object.getString("parentList"),
									MaillistContentInfo.class);
					// Serialized before the loop below changes the names, so the stored JSON keeps
					// the server names that getParentData compares against.
					String objectToJson = ResolveJsonHelper
							.ObjectToJson(li_content);
					Tool.InsertStringToSharedPreferences(MyApp.getContext(),
							"CONTACT_TYPE_PARENT"+MyApp.getInstance().currentChildId, objectToJson);
					if (li_content != null && li_content.size() > 0) {
						// Old parent rows are deleted only when the new list is non-empty; an
						// empty parentList leaves the existing rows in place.
						dbTool.deleteData("xxy_contacts",
								new String[] { "contactType"},
								new String[] { "parent"});
						for (MaillistContentInfo minfo : li_content) {
							
						        minfo.setObjectid(MyApp.getInstance().currentUserId);
							minfo.setContactType("parent");
							// A position containing the "other" marker gets a fixed parent suffix.
							// Any other position is appended directly, so name "Tom" with position
							// "Dad" becomes "TomDad".
							if (minfo.getPosition() != null) {
								// 如果孩子家长地位为其他，显示主要家长，否则显示孩子的名字+地位
								if (minfo.getPosition().contains("其他")) {
									minfo.setName(minfo.getName() + "的家长");
								} else {
									minfo.setName(minfo.getName()
											+ minfo.getPosition());
								}
							}

							// Upsert keyed on teamId plus openFireName, so one person in two
							// classes keeps two rows.
							dbTool.insertOrUpdate("xxy_contacts", minfo,
									new String[] { "teamId", "openFireName"},
									new String[] { minfo.getTeamId(),
											minfo.getOpenFireName()});
						}
					}
					// Student rows are upserted without deleting old ones first, and no
					// SharedPreferences copy is written.
					li_content = ResolveJsonHelper
							.getModelArray(object.getString("studentList"),
									MaillistContentInfo.class);
					if (li_content != null && li_content.size() > 0) {
						for (MaillistContentInfo minfo : li_content) {
							minfo.setObjectid(MyApp.getInstance().currentUserId);
							minfo.setContactType("student");
							dbTool.insertOrUpdate("xxy_contacts", minfo,
									new String[] { "teamId", "openFireName"},
									new String[] { minfo.getTeamId(),
											minfo.getOpenFireName()});
						}
					}
					li_content = ResolveJsonHelper
							.getModelArray(object.getString("teacherList"),
									MaillistContentInfo.class);
					if (li_content != null && li_content.size() > 0) {
								// 按openFireName合并同一教师的多门课程
								Map<String,MaillistContentInfo> teacherMap=new HashMap<String, MaillistContentInfo>();
								for (MaillistContentInfo minfo : li_content) {
									MaillistContentInfo teacher = teacherMap.get(minfo.getOpenFireName());
									String subjectName = minfo.getSubjectName();
									// The first row of a teacher becomes the merged record, and
									// its subject is cleared so that its own row's subject is
									// added back just below.
									if (teacher == null) {
										minfo.setObjectid(MyApp
												.getInstance().currentUserId);
										minfo.setContactType("teacher");
										teacher=minfo;
										teacher.setSubjectName("");
									}
									// Type "1" puts the head-teacher label in front; other types
									// append their subject. Rows Math, head-teacher, English give
									// "Math", then "label/Math", then "label/Math/English".
									if (minfo.getType().equals("1")) {
										if(TextUtils.isEmpty(teacher.getSubjectName())){
											//如果课程名称为空，设置课程名称为班主任
											teacher.setSubjectName("<font color = 'red'>班主任</font>");
										}else{
											teacher.setSubjectName("<font color = 'red'>班主任</font>"+"/"+teacher.getSubjectName());
										}
									} else {
										if(TextUtils.isEmpty(teacher.getSubjectName())){
											//如果课程名称为空，设置课程名称为本课教师
											teacher.setSubjectName(subjectName);
										}else{
											teacher.setSubjectName(teacher.getSubjectName()+"/"+subjectName);
										}
									}
									teacherMap.put(teacher.getOpenFireName(), teacher);
								}
							
							if (teacherMap.size()>0) {
								// 表中数据是当前班级老师数据,删除没用的数据
										dbTool.deleteData("xxy_contacts",
												new String[] { "contactType" },
												new String[] { "teacher"});
										//保存教师信息到本地
										String objectToJson_teacher = ResolveJsonHelper
												.ObjectToJson(li_content);
										Tool.InsertStringToSharedPreferences(
												MyApp.getContext(),
												"CONTACT_TYPE_TEACHER"+MyApp.getInstance().currentChildId,
												objectToJson_teacher);
										
								for(Map.Entry<String, MaillistContentInfo> entry:teacherMap.entrySet()){
									MaillistContentInfo teacher = entry.getValue();
											dbTool.insertOrUpdate(
													"xxy_contacts",
													teacher,
													new String[] {
															"teamId",
															"openFireName"},
													new String[] {
															teacher.getTeamId(),
															teacher.getOpenFireName() });
								
								}
							}
					}
					// Runs on this worker thread, so the listener is not called on the UI thread.
					refleshUi();
				} catch (Exception e) {
					System.out.println(e.toString());
				}

			}
		};
		new Thread(run).start();

	}


	// 查询数据库，获取圈信息
	public List<GroupModel> getCircles() {
		List<GroupModel> selectTableAllData = dbTool.selectTableAllData("xxy_gourp", GroupModel.class);
		return selectTableAllData;
				
	}

	// 查询数据库，获取圈成员
	public List<GroupModel> getCirclesmember() {
		// The runnable is run directly with run(), so the per-circle member queries block the
		// caller. Each circle gets its circleUsers filled from xxy_gourps by circleId. Returns
		// whatever getCircles returned, including null.
		final List<GroupModel> list_Circles = getCircles();
		Runnable runs = new Runnable() {

			@Override
			public void run() {
				if (list_Circles != null && list_Circles.size() > 0) {
					for (int i = 0; i < list_Circles.size(); i++) {
						List<CircleUsersInfo> circleUsersInfos = dbTool
								.selectDataArray("xxy_gourps",
										new String[] { "circleId" },
										new String[] { list_Circles.get(i)
												.getId() },
										CircleUsersInfo.class);
						list_Circles.get(i).setCircleUsers(circleUsersInfos);
					}
				}
			}
		};
		runs.run();
		return list_Circles;
	}

	// 获取当前用户所在圈
	public void getMyCircles() {

		// Params are signed by getSignature before the post. A failure only reaches the superclass
		// callback, so the listener is not notified.
		final AjaxParams params = new AjaxParams();
		params.put("userName", MyApp.getInstance().currentOpenFireUserName);
		params.put("childrenUserName", MyApp.getInstance().currentChildName);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();

		fh.post(HttpUrl.GETMYCIRCLES, params, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}

			@Override
			public void onSuccess(String result) {
				System.out.println("result-->" + result);
				final List<GroupModel> list = ResolveJsonHelper.getModelArray(result,
						GroupModel.class);

				if (list != null && list.size() > 0) {
					// Database writes move off the callback thread onto a new thread.
					new Thread(new Runnable() {

						@Override
						public void run() {
							for (int j = 0; j < list.size(); j++) {
								writeCircle(list.get(j));
							}
							// The listener fires on this worker thread after all circle writes
							// have finished.
							refleshUi();
						}
					}).start();
				}
			}

		});
	}

	// 将獲得的圈成員数据存入数据库
	public void savaContacts(final GroupModel groupModel) {

		// Writes a single circle on a new thread and, unlike getMyCircles, does not call
		// refleshUi.
		Runnable run = new Runnable() {

			@Override
			public void run() {
				writeCircle(groupModel);

			}
		};
		new Thread(run).start();

	}

	/**
	 * The group row is upserted by id, and then each member is upserted into xxy_gourps keyed by
	 * circleId, userId and name. getCircleUsers() must return a list here or the loop throws.
	 */
	private void writeCircle(GroupModel groupModel) {
		dbTool.insertOrUpdate("xxy_gourp", groupModel,
				new String[] { "id" },
				new String[] { groupModel.getId() },
				new String[] { "circleUsers" });
		for (int i = 0; i < groupModel.getCircleUsers().size(); i++) {
			CircleUsersInfo Info = groupModel.getCircleUsers()
					.get(i);
			dbTool.insertOrUpdate("xxy_gourps", Info,
					new String[] { "circleId", "userId", "name" },
					new String[] { Info.getCircleId(), Info.getUserId(),
							Info.getName() });
		}
	}

	/**
	 * Posting through the main-looper handler lets the worker threads in initData and saveContact
	 * call this.
	 */
	private void showToast(final String string) {
		if (string != null) {
			// Toast需在主线程中显示
			handler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(mcontext, string, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public interface IDataChangeListener{
		void dataChange(int status);
	}
	
	private IDataChangeListener dataChangeListener;
	
	/**
	 * Only one listener is kept; setting a new one replaces the old one and restarts the counter
	 * at 0.
	 */
	public void setDataChangeListener(IDataChangeListener dataChangeListener) {
		this.dataChangeListener = dataChangeListener;
		dataChangeStatus=0;
	}
	
	
	/**
	 * Increments before calling, so the listener sees 1 and then 2, after which the counter
	 * resets. Example: saveContact finishing, then getMyCircles finishing, delivers 1 and 2; a
	 * third update delivers 1 again.
	 */
	protected void refleshUi(){
		if (dataChangeListener != null) {
			dataChangeListener.dataChange(++dataChangeStatus);
			if (dataChangeStatus == 2) {
				dataChangeStatus=0;
			}
		}
		}

	public int getDataChangeStatus() {
		return dataChangeStatus;
	}

	public void setDataChangeStatus(int dataChangeStatus) {
		this.dataChangeStatus = dataChangeStatus;
	}

}
