/*
 * Shows the address book for the current child's class, split into a teacher section and a parent
 * section. onCreate first fills the list from locally stored contacts returned by contactsUtil. It
 * then starts a worker thread that requests the list from the server. The reply is posted to the
 * handler on the main thread, which passes it to contactsUtil.saveContact and parses it into new
 * sections. The fields li_address, category, category_teacher and li_content are shared across
 * these steps, and a fixed group-chat header row sits above the list.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinerio.myedutohome.adapter.AddressAdapter;
import com.prinerio.myedutohome.adapter.HeadViewAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.Category;
import com.prinerio.myedutohome.model.CircleUsersInfo;
import com.prinerio.myedutohome.model.GroupModel;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.tool.NetWorkHelper;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.ContactsUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressBookActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout lv_head;
	private LinearLayout zy_line_back;
	private ListView address_listview;
	private HeadViewAdapter headViewAdapter;
	private List<String> list_head;
	private ArrayList<Category> li_address;
	private AddressAdapter adapter;
	private Category category;
	private Category category_teacher;
	private List<MaillistContentInfo> li_content;
	private List<MaillistContentInfo> li_content_teacer;
	private ImageView seek_ig;
	private ImageView creat_ig;
	private ContactsUtil contactsUtil;
	private DataBaseTool dbTool;
	
	private final static int FILLDATA = 0;
	private final static int CIRCLESDATA = 1;
	
	/**
	 * Created during activity construction, so it handles messages on the main thread. initData's
	 * worker thread posts the raw server reply here, so parsing and adapter replacement happen on
	 * the UI thread. Only FILLDATA is acted on, and an empty reply is dropped.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILLDATA:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					// The reply is handed to saveContact before parsing, so it is stored even when
					// setContact's JSON parsing throws and is swallowed.
					contactsUtil.saveContact(result);
					setContact(result);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addressbook);
		contactsUtil = ContactsUtil.getContactsUtil();
		dbTool = new DataBaseTool(mContext);
		// 初始化页面控件
		initUI();
		// 初始化事件监听
		initListener();
		// Runs after initUI, which creates li_address and address_listview that this step fills.
		// It also runs before initData, so stored contacts can show while the request is still
		// pending.
		initContactDate();
		// 开线程请求服务器数据
		initData();
		// 填充listview头部(群聊)
		initListviewHeadAdapter();
	}
	
	/**
	 * Loads circles on a worker thread and attaches to each one the rows of table xxy_gourps whose
	 * circleId column matches. It posts CIRCLESDATA with the list only when at least one circle
	 * exists.
	 */
	private void initMyCircles()
	{
		Runnable runs = new Runnable() {
			@Override
			public void run() {
				List<GroupModel> list_Circles = contactsUtil.getCircles();
				if (list_Circles != null && list_Circles.size() > 0) {
					for (int i = 0; i < list_Circles.size(); i++) {
						String circleId = list_Circles.get(i).getId();
						List<CircleUsersInfo> circleUsersInfos = dbTool.selectDataArray(
								"xxy_gourps", new String[] {"circleId"}, 
								new String[] {circleId},CircleUsersInfo.class);
						list_Circles.get(i).setCircleUsers(circleUsersInfos);
					}
					handler.sendMessage(handler.obtainMessage(CIRCLESDATA, list_Circles));
				}
			}
		};
		new Thread(runs).start();
	}

	/**
	 * @Title： initContactDate
	 * @Description：优先本地加载预加载数据
	 */
	private void initContactDate() {
		String teamId = MyApp.getInstance().currentChildTeamId;
		Category category_teacher = getTeacherDate(teamId);
		Category category = getParentData(teamId);
		// Stored contacts are shown only when both the teacher and the parent lookups return a
		// Category. Each section is then added only if its getItemCount() exceeds 1.
		if (category_teacher != null && category != null) {
			if (category_teacher.getItemCount() > 1) {
				li_address.add(category_teacher);
			}
			if (category.getItemCount() > 1) {
				li_address.add(category);
			}
			// When either stored list is missing, no adapter is set here and the list stays blank
			// until the server reply arrives.
			initAdapter();
		}
	}

	/**
	 * @Title: initDate
	 * @Description: 通讯录数据(包括请求成功后刷新本地数据)
	 */
	private void initDate() {
		// A fresh list is built so that server data replaces, rather than appends to, the sections
		// added by initContactDate.
		li_address = new ArrayList<Category>();
		if (category_teacher != null && category_teacher.getItemCount() > 1) {
			li_address.add(category_teacher);
		}
		if (category != null && category.getItemCount() > 1) {
			li_address.add(category);
		}
		initAdapter();
	}

	/**
	 * @Title: initAdapter
	 * @Description: 初始化通讯录适配
	 */
	private void initAdapter() {
		// A new adapter is created on every call. It also dismisses the progress dialog shown by
		// initData, so the dialog closes as soon as stored contacts are displayed, even while the
		// request is still running.
		adapter = new AddressAdapter(AddressBookActivity.this, li_address);
		address_listview.setAdapter(adapter);
		dismissMyProDialog();
	}

	/**
	 * @Title: initListviewHeadAdapter
	 * @Description: 填充listview头部(群聊)
	 */
	private void initListviewHeadAdapter() {
		list_head = new ArrayList<String>();
		list_head.add("群聊");
		if (list_head != null && list_head.size() > 0) {
			headViewAdapter = new HeadViewAdapter(AddressBookActivity.this,
					lv_head);
			headViewAdapter.addItems(list_head, 0);
		}
	}

	/**
	 * @Title: initUI
	 * @Description: 初始化页面控件
	 */
	private void initUI() {
		zy_line_back = (LinearLayout) findViewById(R.id.line_back);
		seek_ig = (ImageView) findViewById(R.id.seek_ig);
		creat_ig = (ImageView) findViewById(R.id.creat_ig);

		// The header is added before any setAdapter call, because older ListView versions reject
		// addHeaderView after an adapter is set.
		View v = View.inflate(this,
				R.layout.address_listview_headview_layout, null);
		address_listview = (ListView) findViewById(R.id.address_listview);
		address_listview.addHeaderView(v);
		lv_head = (LinearLayout) v.findViewById(R.id.lv_head);

		// Must exist before initContactDate, which adds sections to it.
		li_address = new ArrayList<Category>();
	}

	/**
	 * @Title: initListener
	 * @Description: 初始化事件监听
	 */
	private void initListener() {
		zy_line_back.setOnClickListener(this);
		seek_ig.setOnClickListener(this);
		creat_ig.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.seek_ig:
			intent = new Intent(AddressBookActivity.this,
					SeekActivity.class);
			break;
		case R.id.creat_ig:
			intent = new Intent(AddressBookActivity.this,GroupSettingAcitvity.class);
			// li_content holds the parent list from the server reply once setContact runs,
			// otherwise the cached list from getParentData, or null when nothing was cached.
			intent.putExtra("li_group", (Serializable)li_content);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}

	}

	/**
	 * @Title： getParentData
	 * @Description：读取本地保存的家长数据
	 * @param teamId
	 * @return Category 无数据时为null
	 */
	private Category getParentData(String teamId) {
		// Stored in the li_content field, which is what the creat_ig click passes on until
		// setContact replaces it. Returns null for a null or empty stored list.
		li_content = contactsUtil.getParentData(teamId);
		Category category = null;
		if (li_content != null && li_content.size() > 0) {
			 category = new Category("家长 ");
			 for (int i = 0;i < li_content.size();i++) {
				 li_content.get(i).setContactType("parent");
				 category.addItem(li_content.get(i));
			 }
		}
		return category;
	}

	/**
	 * @Title： getTeacherDate
	 * @Description：读取本地保存的老师数据
	 * @param teamId
	 * @return Category 无数据时为null
	 */
	private Category getTeacherDate(String teamId) {
		Category category_teacher = null;
		li_content_teacer = contactsUtil.getTeacherDate(teamId);		
		// Tags each stored teacher as "teacher"; returns null when nothing is stored for this
		// team.
		if (li_content_teacer != null && li_content_teacer.size() != 0) {
			category_teacher = new Category("老师");
			for (int i = 0;i < li_content_teacer.size();i++) {
				li_content_teacer.get(i).setContactType("teacher");
				category_teacher.addItem(li_content_teacer.get(i));
			}
		}
		return category_teacher;
	}

	/**
	 * Calling showToast and dismissMyProDialog from the worker is allowed because both post to the
	 * base handler. A null team id gives a toast and no request. An empty reply gives the failure
	 * toast. An exception dismisses the dialog and is only printed.
	 */
	private void initData() {
		showMyProDialog();
		Runnable run = new Runnable() {
			public void run() {
				if (MyApp.getInstance().currentChildTeamId == null) {
					dismissMyProDialog();
					showToast("获取班级失败,无法加载通讯录!");
					return;
				}
				String teamId = MyApp.getInstance().currentChildTeamId;
				try {
					String result = NetWorkHelper.getInstance()
							.Maillist(teamId);
					if (TextUtils.isEmpty(result)) {
						dismissMyProDialog();
						showToast(R.string.loaddata_fail);
					} else {
						handler.sendMessage(handler
								.obtainMessage(FILLDATA, result));
					}
				} catch (Exception e) {
					dismissMyProDialog();
					System.out.println(e.toString());
				}
			}
		};
		new Thread(run).start();

	}

	/**
	 * @param result
	 * @Title： setContact
	 * @Description： json解析
	 */
	private void setContact(String result) {
		try {
			// The reply must be a JSON object with string fields parentList and teacherList. If
			// parentList is missing, getString throws before any field changes. If teacherList is
			// missing, category has already been replaced but initDate never runs, so the display
			// is unchanged.
			JSONObject object = new JSONObject(result);
			List<MaillistContentInfo> li_content = ResolveJsonHelper
					.getModelArray(object.getString("parentList"),
							MaillistContentInfo.class);
			this.li_content = li_content;
			// Sections are created even for empty lists; initDate's getItemCount check then
			// decides whether each one is shown.
			category = new Category("家长");
			if (li_content != null && li_content.size() > 0) {
				for (MaillistContentInfo minfo : li_content) {
					// Each parent gets the current user id as its object id. A parent with a
					// position is renamed to name + "的" + position; for example, name "Li" with
					// position "mother" becomes "Li的mother".
					minfo.setObjectid(MyApp.getInstance().currentUserId);
					minfo.setContactType("parent");
					if (minfo.getPosition() != null) {
						minfo.setName(minfo.getName() + "的" + minfo.getPosition());
					}
					category.addItem(minfo);
				}
			}
			// 解析老师
			li_content = ResolveJsonHelper.getModelArray(
					object.getString("teacherList"),
					MaillistContentInfo.class);
			category_teacher = new Category("老师");
			if (li_content != null && li_content.size() > 0) {
				for (int i = 0; i < li_content.size(); i++) {
					li_content.get(i).setContactType("teacher");
					category_teacher.addItem(li_content.get(i));
				}
			}
			initDate();
			// Only the teacher list is serialised, stored under "CONTACT_TYPE_TEACHER" plus the
			// current user id.
			String objectToJson_teacher = ResolveJsonHelper.ObjectToJson(li_content);
			Tool.InsertStringToSharedPreferences(mContext, "CONTACT_TYPE_TEACHER" + MyApp.getInstance().currentUserId
					, objectToJson_teacher);	
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}
}
