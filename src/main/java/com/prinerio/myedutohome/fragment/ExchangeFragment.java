/*
 * Shows the parent's recent chat conversations together with a child selector and the user's head
 * photo, and keeps the current-child fields of the MyApp singleton in step with that selector. On
 * view creation the user info comes from the host activity's intent; when it is missing, reLogin
 * posts the stored credentials and afterLoginSuccess copies the reply into MyApp before
 * loadChildInfo runs. loadChildInfo and the spinner listener both copy one child's fields into
 * MyApp and then ask ContactsUtil to reload, and ContactsUtil calls back with status 2 to repaint
 * the list. onActivityCreated builds the adapter over conversationList, which refresh later
 * refills in place from the chat manager, reporting the unread total to the push-count listener
 * each time.
 */
package com.prinerio.myedutohome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.testin.agent.TestinAgent;
import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.chatui.adapter.ChatAllHistoryAdapter;
import com.prinerio.chatui.db.InviteMessgeDao;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.model.GroupModel;
import com.prinerio.myedutohome.model.UserInfo;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.ContactsUtil;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.AddressBookActivity;
import com.ralrafen.yjeduforparent.MyInfoActivity;
import com.ralrafen.yjeduforparent.New_tab_mainPage;
import com.ralrafen.yjeduforparent.R;
import com.ralrafen.yjeduforparent.SeekActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 交流
 *
 */
public class ExchangeFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener{

	private ImageView exchange_addbook_ig,seek_ig;//通讯录，搜索
	private ImageView img_userHead;//个人头像
	private TextView tv_title;//正在加载。。。
	private ProgressBar pb_loading;//同上
	private ImageView Marked_image;//标记图片
	private TextView tv_student;//如果用户只有一个孩子的话，就以TEXTVIEW的方式显示孩子姓名
	private Spinner spinner;//孩子选择下拉框
	/**
	 * Set only by loadChildInfo; it stays null until the child request returns, and onClick
	 * ignores every tap while it is null or empty.
	 */
	private List<ChildrenTableInfo> li_content;//数据源
	/**
	 * Display names kept in the same order as li_content, so a spinner position indexes both
	 * lists; it starts with a single placeholder entry.
	 */
	private List<String> li_childName;
	private UserInfo info;
	private ArrayAdapter<String> myClassAdapter;//孩子名称适配器
	private InputMethodManager inputMethodManager;//输入状态
    private ChatAllHistoryAdapter adapter;//聊天信息列表适配器

    private XListView xlv_content;//列表

    private MyBroadcastReceiver myReceiver;//头像广播接收器
    
    /**
     * Mirrors the last onHiddenChanged value; onResume reloads the list only while this is false.
     */
    private boolean hidden;
    /**
     * The same list instance is handed to the adapter, so refresh clears and refills it in place
     * instead of replacing it.
     */
    private List<EMConversation>conversationList;//会话数据源
    private List<EMGroup>groups;
    
    private DataBaseTool dbTool;//数据库工具类
    
    public RelativeLayout errorItem;// 错误提醒：网络不给力，未连接等
    public TextView errorText;// 错误提醒：网络不给力，未连接等
    
    /**
     * Set by onRefresh and onLoadMore and cleared by refresh, which uses them to pick which
     * refresh-time label XListView updates.
     */
    public boolean isPullRefleshing = false;//XListView下拉刷新标志；
    public boolean isPullLoading = false;//XListView上拉加载标志；
    public boolean isLoading= false;
    /**
     * Receives the unread-message total after each conversation load; stays null until
     * setOnPushCountListener is called.
     */
    private New_tab_mainPage.OnPushCountListener onPushCountListener;
    
    private boolean isBannedPost;
    private View view;
    
    private ContactsUtil contactsUtil;//通讯录工具类
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //首次进入时插入一条欢迎消息
        if(Tool.getbooleanFromSharedPreferences(mContext, "isFristEM"+MyApp.getInstance().currentChildId, true)){
            createReceivedTextMsg("示例教育");
            Tool.boolenToSharedPreferences(mContext, "isFristEM"+MyApp.getInstance().currentChildId, false);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.fragment_exchange, container, false);
		initUi(view);
		initListener();

        initDate();
		if (myReceiver == null) {
			registerMyReceiver();
		}
		return view;
	}
    /*
    * 初始化数据
    * */
    private void initDate() {
        contactsUtil = ContactsUtil.getContactsUtil();
        contactsUtil.setDataChangeListener(new ContactsUtil.IDataChangeListener() {//通讯录数据改变监听器
            @Override
            public void dataChange(final int status) {
                Log.d("dataChange", "dataChange status:" + status);

                // Only status 2 triggers a repaint, and it is posted to the UI thread because
                // refreshData touches the list adapter.
                if (getActivity() != null&&status==2) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshData();
                        }
                    });
                }

            }
        });
        if (getActivity() != null) {
            info = (UserInfo) getActivity().getIntent().getSerializableExtra("info");//接收登录成功的用户信息
            if (info == null) {//为空则重新登录
                reLogin();
            } else {
                setHeadImage(MyApp.getInstance().currentHeadUrl);
                loadChildInfo();
            }
            li_childName = new ArrayList<String>();
            li_childName.add("请选择");
            myClassAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_child_name, R.id.tv_myChildName, li_childName);
            spinner.setAdapter(myClassAdapter);//先初始化一个适配器
        }
    }

    /**
     * dbTool is kept for the conversation click handler, which looks up group records through it.
     */
    private void initUi(View view) {
		dbTool = new DataBaseTool(mContext);
		exchange_addbook_ig=(ImageView) view.findViewById(R.id.exchange_addbook_ig);
		seek_ig=(ImageView) view.findViewById(R.id.seek_ig);
		img_userHead=(ImageView) view.findViewById(R.id.img_userHead);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		pb_loading=(ProgressBar) view.findViewById(R.id.pb_loading);
		Marked_image=(ImageView) view.findViewById(R.id.Marked_image);
		tv_student = (TextView) view.findViewById(R.id.tv_student);
		spinner = (Spinner) view.findViewById(R.id.spinner);
		spinner.setPrompt("请选择");

	}

	private void initListener() {
		exchange_addbook_ig.setOnClickListener(this);
		seek_ig.setOnClickListener(this);
		img_userHead.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
        if (li_content==null||li_content.size()<=0) {
            return;
        }
        if (getActivity() != null) {
            switch (v.getId()) {
            case R.id.seek_ig:
                intent=new Intent(getActivity(), SeekActivity.class);
                break;
            case R.id.img_userHead:
                intent=new Intent(getActivity(), MyInfoActivity.class);
                break;
            case R.id.exchange_addbook_ig:
                intent=new Intent(getActivity(), AddressBookActivity.class);
                break;
            default:
                break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            showToast("正在加载孩子信息");
        }
	}

	/**
	 * 加载用户孩子的信息
	 */
	private void loadChildInfo() {
		AjaxParams params = new AjaxParams();
        params.put("parentId", MyApp.getInstance().currentUserId);//父母ID
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.CHILDINFO, params, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
            	// While the request runs, the selector and single-name label are hidden and the
            	// progress bar and loading title shown; both outcome callbacks hide the loading
            	// views again.
            	spinner.setVisibility(View.GONE);
    			tv_student.setVisibility(View.GONE);
                pb_loading.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (t.toString().equals("java.net.SocketTimeoutException")) {
                    showToast("连接超时!");
                } else {
                    System.out.println(t.toString());
                }
                
                //当孩子信息获取失败的时候，则用用户的ID作为IM唯一标识
                MyApp.getInstance().currentChildId=MyApp.getInstance().currentUserId;
                MyApp.getInstance().isStudentLogin=true;
                
                pb_loading.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                
                System.out.println("result child-->"+result);
            	
                pb_loading.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);
                
                // An empty reply leaves li_content untouched, so it stays null and header buttons
                // remain disabled.
                if (!TextUtils.isEmpty(result)) {
                	li_content = ResolveJsonHelper.getModelArray(result,
							ChildrenTableInfo.class);
                	//判断数据是否存在
                	if (li_content == null || li_content.size() == 0) {
                		li_content = new ArrayList<ChildrenTableInfo>();
                		MyApp.getInstance().isStudentLogin=true;//无孩子
                		MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
                	} else {
                		if (li_content.size() > 0) {
						
                		// The placeholder is dropped here; for children named A and B the list
                		// becomes [A, B] and A, at index 0, becomes the current child below.
                		li_childName.clear();
                		for (int i = 0; i < li_content.size(); i++) {
                			li_childName.add(li_content.get(i).getName());
                		}
                		MyApp.getInstance().currentChildId=li_content.get(0).getChildId();
                		MyApp.getInstance().currentChildSchoolName=li_content.get(0).getSchoolName();
                		MyApp.getInstance().currentChildSchoolId=li_content.get(0).getSchoolId();
                		// The school id is also written to preferences under
                		// "currentChildSchoolId", the same key the selection listener writes.
                		Tool.InsertStringToSharedPreferences(mContext, "currentChildSchoolId", MyApp.getInstance().currentChildSchoolId);
                		MyApp.getInstance().currentChildTeamId=li_content.get(0).getTeamId();
                		MyApp.getInstance().currentChildHeadUrl=li_content.get(0).getIcon();
                		MyApp.getInstance().currentChildName=li_content.get(0).getUserName();
                		MyApp.getInstance().currentChildNames=li_content.get(0).getName();
                		MyApp.getInstance().currentChildTeamName=li_content.get(0).getTeamName();
                		myClassAdapter = new ArrayAdapter<String>(mContext, R.layout.item_sp_child_name, R.id.tv_myChildName, li_childName);
                		spinner.setAdapter(myClassAdapter);
                		// The listener is attached only after MyApp already holds child 0; if the
                		// spinner reports its initial position 0, the listener simply repeats
                		// those assignments.
                		spinner.setOnItemSelectedListener(selectListener);
                		
                		// With exactly one child the spinner is replaced by a plain label showing
                		// that child's name, so no selection can happen.
                		if (li_content.size()==1) {
                			spinner.setVisibility(View.GONE);
                			tv_student.setVisibility(View.VISIBLE);
                			tv_student.setText(li_content.get(0).getName());
						}
                		
                		// Status is reset to 0 before the reload, so only a later status 2 from
                		// ContactsUtil repaints the conversation list.
                		contactsUtil.setDataChangeStatus(0);
                		contactsUtil.initData();
                        contactsUtil.getMyCircles();
					}//end if
                	}//end else

				}
            }
        });
	}

    /**
     * 孩子切换
     */
    AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
            TextView tv = (TextView) v.findViewById(R.id.tv_myChildName);
            tv.setTextColor(getResources().getColor(R.color.white));
            // position indexes li_content directly because li_childName was filled in the same
            // order. This handler also sets currentChildSchoolId and saves it to preferences.
            MyApp.getInstance().currentChildId = li_content.get(position).getChildId();
            MyApp.getInstance().currentChildTeamId = li_content.get(position).getTeamId();
            MyApp.getInstance().currentChildSchoolId = li_content.get(position).getSchoolId();
            MyApp.getInstance().currentChildSchoolName = li_content.get(position).getSchoolName();
            MyApp.getInstance().currentChildHeadUrl = li_content.get(position).getIcon();
            MyApp.getInstance().currentChildName = li_content.get(position).getUserName();
            MyApp.getInstance().currentChildNames = li_content.get(position).getName();
            MyApp.getInstance().currentChildTeamName = li_content.get(position).getTeamName();
            Tool.InsertStringToSharedPreferences(mContext, "currentChildSchoolId", MyApp.getInstance().currentChildSchoolId);
            contactsUtil.setDataChangeStatus(0);
            contactsUtil.initData();
            contactsUtil.getMyCircles();
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 虚拟键盘的管理类
		if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false)) {
		    inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		    errorItem = (RelativeLayout) getView().findViewById(R.id.rl_error_item);
		    errorText = (TextView) errorItem.findViewById(R.id.tv_connect_errormsg);
		
		    //会话历史列表
		    conversationList =loadConversationsWithRecentChat();
		
		    xlv_content = (XListView) getView().findViewById(R.id.list);
		    xlv_content.setPullLoadEnable(false);//禁止加载更多
		    xlv_content.setXListViewListener(this);
		    xlv_content.setRefreshTimeText();//设置XListView的刷新时间文字
		    adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
		    xlv_content.setAdapter(adapter);
		
		    groups = EMGroupManager.getInstance().getAllGroups();
		
		    xlv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		        @Override
		        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            // 进入聊天页面
		            
		            EMConversation conversation = adapter.getItem(position-1);
		            final String username = conversation.getUserName();
		            // A conversation whose name equals the logged-in user's name is refused with a
		            // toast instead of opening a chat.
		            if (username.equals(MyApp.getInstance().getUserName())) {
		                showToast("不能和自己聊天");
		            }else{
		                Intent intent = new Intent(getActivity(), ChatActivity.class);
		                // A conversation name that matches a uuid in the local group table opens a
		                // group chat (chatType 2) with the group's uuid, id and name, and circleId
		                // gets the same value as groupId; otherwise the name is passed as a
		                // single-chat userId.
		                GroupModel groupModels = dbTool.selectDataReturnObject("xxy_gourp", new String[]{"uuid"}, new String[]{username}, GroupModel.class);
		                if(groupModels!=null){
		                    // 聊天类型=群聊
		                    intent.putExtra("chatType", 2);
		                    intent.putExtra("groupUUid", groupModels.getUuid());
		                    intent.putExtra("groupId",groupModels.getId());
		                    intent.putExtra("groupName", groupModels.getName());
		                    intent.putExtra("circleId", groupModels.getId());
		                }else {
		                    intent.putExtra("userId", username);
		                }
		
		                startActivity(intent);
		            }
		        }
		    });
		    // 按住删除会话
		    registerForContextMenu(xlv_content);
		}
	}
    /**
     * 隐藏软件盘
     */
    void hideSoftKeyboard() {
        if(getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if(getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	/**
	 * Uses the same header offset of one as the click handler, then deletes the conversation from
	 * the chat manager, drops its invite messages from the local table, and removes it from the
	 * adapter so the row disappears without a full reload.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean returnValue=false;
		if (item.getItemId() == R.id.delete_message) {
			EMConversation tobeDeleteCons = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position-1);
			EMChatManager.getInstance().deleteConversation(tobeDeleteCons.getUserName(), tobeDeleteCons.isGroup());
			InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
			inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
			adapter.remove(tobeDeleteCons);
			adapter.notifyDataSetChanged();
			returnValue = true;
		} else {
			returnValue = super.onContextItemSelected(item);
		}
		return returnValue;
	}
	/**
	 * Repaints only, without reloading conversations; it does nothing until onActivityCreated has
	 * created the adapter.
	 */
	public void refreshData(){
        if(adapter!=null)
            adapter.notifyDataSetChanged();
    }
	/**
	 * Reloads conversations into the shared list and repaints; after a pull-down refresh it
	 * updates XListView's time label with 0, after a load-more with 1, and clears the matching
	 * flag.
	 */
	public void refresh() {
		conversationList.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        adapter.notifyDataSetChanged();
        if (isPullRefleshing) {
        	isPullRefleshing=false;
			xlv_content.setRefleahTime(0);//XListView方法，加载更新刷新时间
		}
        if (isPullLoading) {
        	isPullLoading=false;
			xlv_content.setRefleahTime(1);//XListView方法，加载更新刷新时间
		}
	}
	 /**
	  * Keeps only conversations that have messages and are not named "xzx", sums their unread
	  * counts, sorts newest first and reports the total. Example: unread counts 2 and 3 plus one
	  * empty conversation give a two-item list and a reported count of 5.
	  */
	 private List<EMConversation> loadConversationsWithRecentChat() {
	        // 获取所有会话，包括陌生人
	        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
	        // 过滤掉messages size为0的conversation
	        List<EMConversation> list = new ArrayList<EMConversation>();
	        int allUnreadMsgCount = 0;
            for (EMConversation conversation : conversations.values()){
            	if (conversation.getAllMessages().size() != 0 && !conversation.getUserName().equals("xzx")) {
            		list.add(conversation);
            		allUnreadMsgCount += conversation.getUnreadMsgCount();
            	}
            }
	        /**
	         * 排序
	         */
	        sortConversationByLastChatTime(list);
            updatePushCount(allUnreadMsgCount);

	        return list;
	    }

    /**
	 * 导入一条收到的欢迎消息
	 *
	 * @param username 发送者
	 */
	private void createReceivedTextMsg(String username) {
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);

		TextMessageBody body = new TextMessageBody("欢迎您使用示例星！");
		msg.addBody(body);
		msg.setFrom(username);
		msg.setTo(MyApp.getInstance().currentOpenFireUserName);
		msg.setMsgTime(System.currentTimeMillis());
		EMChatManager.getInstance().importMessage(msg, true);

	}
    
    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {
                EMMessage con2LastMessage = con2.getLastMessage();
                EMMessage con1LastMessage = con1.getLastMessage();
                if(con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()){
                    return 0;
                }
                else if(con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()){
                    return 1;
                }
                else{
                    return -1;
                }   
            }

        });
    }
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			refresh();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			if(!hidden){
				if (!((New_tab_mainPage)getActivity()).isConflict) {
					refresh();
				}
			}
		}
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(getActivity()!=null){
            if (((New_tab_mainPage)getActivity()).isConflict) {
                outState.putBoolean("isConflict", true);
            }else if (((New_tab_mainPage)getActivity()).getCurrentAccountRemoved()) {
                outState.putBoolean("account_removed", true);
            }
        }
    }
    //------------------上拉加载，下拉刷新，部分---------------start
    
    /**
     * 刷新监听
     */
    @Override
    public void onRefresh() {
        isPullRefleshing=true;
        refresh();
    }
    
    /**
     * 加载更多监听
     */
    @Override
    public void onLoadMore() {
        isPullLoading=true;
        refresh();
    }
    
    //-------------上拉加载，下拉刷新，部分----------------end

    private void reLogin() {
        String account = Tool.getStringFromSharedPreferences(mContext, "accounts");
        String password = Tool.getStringFromSharedPreferences(mContext, "password");

        AjaxParams params = new AjaxParams();
        params.put("username", account);
        params.put("password", password);
        params.put("clientVersion", android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE);//设备型号及系统版本
        params.put("clientOs", "Android");//设备系统
        params.put("appVersion", Tool.getClientVersionName(mContext));//客户端程序版本
        params.put("userType", "2");//用户类型
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.LOGIN, params, new AjaxCallBack<String>() {

            @Override
            public void onLoading(long count, long current) {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (t.toString().equals("java.net.SocketTimeoutException")) {
                    showToast("连接超时!");
                } else {
                    System.out.println(t.toString());
                }
                jumpToLoginActivity();
                
            }

            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    info = ResolveJsonHelper.getModel(result,
                            UserInfo.class);
                    if (info == null) {
                    	jumpToLoginActivity();
					} else {
                    if (info.getStatus() == 0) {
                        
                        
                        afterLoginSuccess();
                        // 加载用户孩子的信息
                        loadChildInfo();
                        pb_loading.setVisibility(View.GONE);
        				tv_title.setText("");
                    }else {
                    	jumpToLoginActivity();
                    }
					}
                }
            }

        });
    }

    /**
     * Starts MyService when isWorked reports it is not running, tags Testin with the web user id,
     * and copies the login reply into MyApp; isVip is true only for rank 1. Team and school ids
     * taken from the user record stay in MyApp until loadChildInfo replaces them with the first
     * child's values.
     */
    private void afterLoginSuccess() {
        Intent intent;
        if (!isWorked() && getActivity() != null) {
        	intent = new Intent(mContext, MyService.class);
            getActivity().startService(intent);
        }
        
        // 设置Testin的用户标识
        TestinAgent.setUserInfo(info.getWebUserId());
        
        MyApp.getInstance().currentHeadUrl=info.getHeadUrl();
        MyApp.getInstance().currentUserId=info.getWebUserId();
        MyApp.getInstance().currentOpenFireUserName=info.getOpenFireName();
        MyApp.getInstance().currentUserName=info.getName();
        MyApp.getInstance().isVip=info.getRank()==1?true:false;
        
        MyApp.getInstance().currentChildTeamId = info.getTeamId();// 孩子班级id
        MyApp.getInstance().currentChildSchoolId=info.getOwnerId();
        
        MyApp.getInstance().currentUserPhoneNumber = info.getTelephone();
        setHeadImage(MyApp.getInstance().currentHeadUrl);
    }
    
    private void setHeadImage(String headUrl) {
        MyApp.getInstance().ImageLoader(headUrl, img_userHead, 90, R.drawable.default_head);
    }
    @Override
    public void onAttach(Activity activity) {
        // 当Fragment被添加到Activity时会调用onAttach(),注册myReceiver与Action:
        registerMyReceiver();

        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // 当Fragment中的布局被移除时调用:
        if (myReceiver != null&&getActivity()!=null) {
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        super.onDestroyView();
    }

    private void registerMyReceiver() {
        myReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prinerio.updateHeadPhoto");
        getActivity().registerReceiver(myReceiver, filter);
    }
    
    //==========头像更新广播
    class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
                if(action.equals("com.prinerio.updateHeadPhoto")){
                    if(!TextUtils.isEmpty(MyApp.getInstance().currentHeadUrl))
                        MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl, img_userHead, 90, R.drawable.default_head);
                }else if(action.equals("EXPENSE_CALENDAR")){
                }
        }
    }

    //==========未读消息数量监听
    public void setOnPushCountListener(New_tab_mainPage.OnPushCountListener onPushCountListener){
        this.onPushCountListener = onPushCountListener;
    }

    /**
     * Does nothing when no listener has been set, so counts computed before registration are
     * dropped.
     */
    private void updatePushCount(int count){
        if(null != onPushCountListener){
            onPushCountListener.onPushCount(count);
        }
    }
}
