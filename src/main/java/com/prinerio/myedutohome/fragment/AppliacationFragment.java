/*
 * Drives the parent app's home screen. It shows the signed-in guardian, a spinner of their
 * children and a grid of feature menu items with unread badges, and it routes taps to the feature
 * screens. Startup runs through onActivityCreated, which either restores a user passed in the
 * hosting activity's intent or logs in again with stored credentials. A successful login fills the
 * MyApp singleton, and loadChildInfo then fetches the children and makes the first one current.
 * The current child's ids in MyApp and the Constants.PERMISSION flag are shared state read by the
 * click handlers and database calls here. Badges are rebuilt when broadcasts, spinner changes or
 * returning activities signal a change, and push totals go to an optional listener.
 */
package com.prinerio.myedutohome.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.testin.agent.TestinAgent;
import com.prinerio.myedutohome.adapter.MainMenuItemAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.method.GetMenuData;
import com.prinerio.myedutohome.model.CheckNewCircleMessage;
import com.prinerio.myedutohome.model.ChildrenTableInfo;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.model.LastReceiverTime;
import com.prinerio.myedutohome.model.MenuItemInfo;
import com.prinerio.myedutohome.model.MenuModleFromNet;
import com.prinerio.myedutohome.model.MenuModleMain;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.model.UserInfo;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.LogUtil;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.DialogUtil;
import com.prinerio.myedutohome.utils.GuardianUtils;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.ClassRingActivity;
import com.ralrafen.yjeduforparent.CloudTranslationAccompanyingActivity;
import com.ralrafen.yjeduforparent.CourseTableActivity;
import com.ralrafen.yjeduforparent.InteractionCommentActivity;
import com.ralrafen.yjeduforparent.InteractionHomewordActivity;
import com.ralrafen.yjeduforparent.InteractionNotificationActivity;
import com.ralrafen.yjeduforparent.LoginActivity;
import com.ralrafen.yjeduforparent.MyInfoActivity;
import com.ralrafen.yjeduforparent.New_tab_mainPage;
import com.ralrafen.yjeduforparent.PayCostControlActivity;
import com.ralrafen.yjeduforparent.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AppliacationFragment extends BaseFragment {

    /**
     * Tag for the Log.i calls in loadNotReadNotification; it is built from New_tab_mainPage's
     * simple name, so those lines are logged under that name.
     */
    private static final String TAG = New_tab_mainPage.class
            .getSimpleName();
    /**
     * Request code for the notification, homework, remark and course screens; onActivityResult
     * reads a "position" extra from them to switch the current child.
     */
    private static final int REQUEST_CODE = 11;
    /**
     * Request code whose successful result only rebuilds the menu badges in onActivityResult.
     */
    private static final int UPDATE_FRAME = 12;
    /**
     * Request code for the class ring screen; its return clears the class ring badge whatever the
     * result code is.
     */
    private static final int CIRCLE_MESSAGE = 13;

    private GridView gv_menuItem;
    /**
     * User model taken from the "info" extra or parsed from the login reply; it stays null until
     * one of those happens.
     */
    private UserInfo info;
    private TextView tv_name, tv_school, tv_class, tv_student, tv_title;
    private ImageView img_userHead, Marked_image;
    private Spinner spinner;
    /**
     * Adapter over li_childName; loadChildInfo replaces it once child names arrive.
     */
    private ArrayAdapter<String> myClassAdapter;

    private MainMenuItemAdapter adapter;
    /**
     * Current menu items shared with the grid adapter; loadMenuData, the receiver and
     * loadChildInfo replace the list, and updateView changes an item in place.
     */
    private List<MenuItemInfo> li_menu;
    /**
     * Children of the guardian in server order; once loaded, spinner position i maps to
     * li_content.get(i). It stays null when the child request fails and is empty when the guardian
     * has no children, and both cases make grid taps return early.
     */
    private List<ChildrenTableInfo> li_content;
    /**
     * Created on demand by the database paths, so it can still be null when the menu is first
     * built.
     */
    private DataBaseTool dbTool;
    private Button btn_my;
    private FrameLayout frame_my;
    private ProgressBar pb_loading;
    /**
     * Spinner labels; the list starts with a single placeholder and is later cleared and refilled
     * with child names so that its indexes line up with li_content.
     */
    private List<String> li_childName;
    /**
     * Non-null while registered; onDestroyView unregisters it and clears the field, so
     * onCreateView can register a new one when the view is created again.
     */
    private MyBroadcastReceiver myReceiver;
    private View parentVeiw;
    public RelativeLayout errorItem;
    public TextView errorText;

    /**
     * Receives the totals computed by updatePushCount; it may be left unset.
     */
    private New_tab_mainPage.OnPushCountListener onPushCountListener;
    /**
     * The open "more" dialog, or null; a grid tap opens a new one only while this is null.
     */
    private Dialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the home layout and binds the views. The receiver is registered here only when
        // the field is empty, which is the case after onDestroyView has cleared it.
        parentVeiw = inflater.inflate(R.layout.activity_new_main,container,
                false);
        initUi(parentVeiw);
        if (myReceiver == null) {
            registerMyReceiver();
        }
        return parentVeiw;
    }
    /**
     * Builds the menu first, with animation, so the grid is visible before any network reply. It
     * then either logs in again when the hosting activity carries no "info" extra, or reuses the
     * head URL already held in MyApp and goes straight to loading the children.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        errorItem=(RelativeLayout)getView().findViewById(R.id.rl_error_item);
        errorText=(TextView)errorItem.findViewById(R.id.tv_connect_errormsg);
        loadMenuData(true);
        // The user comes from the hosting activity's intent, not from fragment arguments.
        info = (UserInfo) getActivity().getIntent().getSerializableExtra("info");
        if (info == null) {
            pb_loading.setVisibility(View.VISIBLE);
            tv_title.setText("请稍后...");
            // The Testin agent is started only on the re-login path; the progress bar and wait
            // text cover the login request.
            TestinAgent.init(mContext, "YOUR_TESTIN_APP_KEY", "androidMarket");
            reLogin();
        } else {
            setHeadImage(MyApp.getInstance().currentHeadUrl);
            loadChildInfo();
        }
        // Tells the EMChat SDK that the app has finished initialising; any exception is ignored so
        // the screen still loads.
        try {
            EMChat.getInstance().setAppInited();
        } catch (Exception e) {

        }

    }
    /**
     * Registers a new receiver before the superclass attach and stores it in the field, replacing
     * whatever the field held.
     */
    public void onAttach(Activity activity) {
        registerMyReceiver();
        super.onAttach(activity);
    }
    /**
     * Pairs with the registration in onCreateView; clearing the field lets a recreated view
     * register again.
     */
    public void onDestroyView() {
        if(myReceiver!=null){
            getActivity().unregisterReceiver(myReceiver);
            myReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * The filter names the head photo action and the expense calendar action; this registration
     * delivers broadcasts to MyBroadcastReceiver only for actions added here.
     */
    private void registerMyReceiver() {
        myReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prinerio.updateHeadPhoto");
        filter.addAction("com.prinerio.updateHeadPhoto.expense_calendar");
        getActivity().registerReceiver(myReceiver, filter);
    }

    /**
     * Opens the "more" dialog sized from the screen: on a 1080 x 1920 display it becomes 648 wide
     * and 768 high. The dismiss listener clears the field only when the dismissed dialog is still
     * the current one, so a late dismissal of an older dialog cannot clear a newer one.
     */
    public void showDialog() {
        dialog = new AlertDialog.Builder(getActivity()).create();// 先得到构造器
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if (dialog == di) {
                    dialog = null;
                }
            }
        });
        // show() runs before the window attributes and content are set. AlertDialog builds its own
        // content when first shown, so the custom layout set afterwards replaces it.
        dialog.show();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.more_dialog_layout, null);
        // Closing button; touches outside the dialog do not cancel it, so this button or back
        // closes it.
        Button btn = (Button) layout.findViewById(R.id.no_dredge);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
        WindowManager m = getActivity().getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值

        p.height = (int) (d.getHeight() * 0.4);   //高度设置为屏幕的0.4
        p.width = (int) (d.getWidth() * 0.6);    //宽度设置为屏幕的0.6

        dialog.getWindow().setAttributes(p);     //设置生效
        dialog.setCanceledOnTouchOutside(false);//点击Dialog外部区域不关闭Dialog
        dialog.setContentView(layout);
    }

    /**
     * Binds the views and listeners. The spinner is seeded with one placeholder label so it is not
     * empty before the children load, and the current push total is reported once.
     */
    private void initUi(View view) {
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);

        Marked_image = (ImageView) view.findViewById(R.id.Marked_image);
        frame_my = (FrameLayout) view.findViewById(R.id.frame_my);
        frame_my.setOnClickListener(clickListener);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        spinner.setPrompt("请选择");
        tv_student = (TextView) view.findViewById(R.id.tv_student);
        gv_menuItem = (GridView) view.findViewById(R.id.gv_menuItem);
        // A transparent selector hides the grid's default tap highlight.
        gv_menuItem.setSelector(new ColorDrawable(0));
        gv_menuItem.setOnItemClickListener(itemListener);
        img_userHead = (ImageView) view.findViewById(R.id.img_userHead);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_school = (TextView) view.findViewById(R.id.tv_school);
        tv_class = (TextView) view.findViewById(R.id.tv_class);
        li_childName = new ArrayList<String>();
        li_childName.add("请选择");
        myClassAdapter = new ArrayAdapter<String>(mContext,
                R.layout.item_sp_child_name, R.id.tv_myChildName, li_childName);
        spinner.setAdapter(myClassAdapter);
        updatePushCount();

    }

    /**
     * 将公告变为已读
     */
    private void updateNotReadMessageToReaded(final int mark) {
        // Runs the read-status update on a new thread so the database write happens off the
        // caller's thread. mark picks the table: 0 for xxy_messages, 2 for xxy_homeworks, 3 for
        // xxy_remarks, 6 for xxy_weike_info. Any other value does nothing. Each case targets the
        // current child's rows whose readStatus is 0.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (dbTool == null) {
                    dbTool = new DataBaseTool(mContext);
                }
                switch (mark) {
                    case 0:
                        dbTool.updateData("xxy_messages", new String[]{"readStatus"},
                                new String[]{"1"}, new String[]{"objectid", "readStatus"},
                                new String[]{MyApp.getInstance().currentChildId, "0"});
                        break;
                    case 2:
                        dbTool.updateData("xxy_homeworks", new String[]{"readStatus"},
                                new String[]{"objectid", "readStatus"},
                                new String[]{"1", MyApp.getInstance().currentChildId, "0"});
                        break;
                    case 3:
                        dbTool.updateData("xxy_remarks", new String[]{"readStatus"},
                                new String[]{"objectid", "readStatus"},
                                new String[]{"1", MyApp.getInstance().currentChildId, "0"});
                        break;
                    case 6:
                        dbTool.updateData("xxy_weike_info", new String[]{"readStatus"},
                                new String[]{"objectid", "readStatus"},
                                new String[]{"1", MyApp.getInstance().currentChildId, "0"});
                        break;
                }
            }
        };
        new Thread(run).start();
    }

    /**
     * Builds menu items from the database helper and the chat unread total, then installs a fresh
     * adapter. isNeedAnimation is true only for the first build from onActivityCreated; the later
     * rebuilds pass false.
     */
    private void loadMenuData(boolean isNeedAnimation) {
        // 根据未读消息数生成菜单
        li_menu = GetMenuData.getMenuItem(dbTool, getUnreadMsgCountTotal(), 1);
        adapter = new MainMenuItemAdapter(getActivity(), li_menu, isNeedAnimation);
        gv_menuItem.setAdapter(adapter);
    }

    /**
     * Chat unread count minus the unread count of the push conversation, so pushed notices are not
     * counted as chat. Example: 7 unread with 3 of them in the push conversation gives 4. When the
     * push count is larger, the difference would be negative and the raw total is kept. An SDK
     * exception leaves whatever was already set, which is 0 if the first call failed.
     */
    public synchronized int getUnreadMsgCountTotal() {
        int unreadMsgCountTotal = 0;
        try {
            unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
            int mark = unreadMsgCountTotal - pushNotificationCount();
            if (mark >= 0)
                unreadMsgCountTotal = mark;
        } catch (Exception e) {

        }
        return unreadMsgCountTotal;
    }

    /**
     * Scans all chat conversations for the one whose user name is "xzx" and returns its unread
     * count. Conversations with no messages are skipped, and 0 is returned when nothing matches.
     */
    private int pushNotificationCount() {
        int count = 0;
        // 遍历当前所有会话信息，取推送会话(xzx)的未读数
        Hashtable<String, EMConversation> conversations = EMChatManager
                .getInstance().getAllConversations();
        for (EMConversation conversation : conversations.values()) {
            // 跳过没有消息的会话
            if (conversation.getAllMessages().size() == 0) {
                continue;
            }
            // The first matching conversation wins, and the loop stops there.
            if (conversation.getUserName().equals("xzx")) {
                count = conversation.getUnreadMsgCount();
                break;
            }
        }
        return count;
    }

    /**
     * Logs in again with the account and password saved in shared preferences. The request also
     * sends the device model with the OS release, the app version and user type 2, which the
     * comment marks as a parent. The params pass through WechatCallbackApi.getSignature before the
     * post.
     */
    private void reLogin() {
        String account = Tool.getStringFromSharedPreferences(mContext,
                "accounts");
        String password = Tool.getStringFromSharedPreferences(mContext,
                "password");

        AjaxParams params = new AjaxParams();
        params.put("username", account);
        params.put("password", password);
        params.put("clientVersion", Build.MODEL + " " + Build.VERSION.RELEASE);
        params.put("clientOs", "Android");
        // 版本号
        params.put("appVersion", Tool.getClientVersionName(mContext));
        // 用户类型 2家长
        params.put("userType", "2");

        WechatCallbackApi.getSignature(params);
        final FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.LOGIN, params, new AjaxCallBack<String>() {

            @Override
            public void onLoading(long count, long current) {
                // While the request runs, the title area shows progress, and the child spinner and
                // the single-child name are hidden.
                pb_loading.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                spinner.setVisibility(View.GONE);
                tv_student.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A timeout is recognised by the throwable's string form matching the exception
                // class name exactly. Every failure, timeout or not, ends at the login screen.
                if (t.toString().equals("java.net.SocketTimeoutException"))
                    showToast("连接超时!");
                else
                    System.out.println(t.toString());
                jumpToLoginActivity();
            }

            @Override
            public void onSuccess(String result) {
                // A reply after the user has left the screen is dropped.
                if (!TextUtils.isEmpty(result) && isAdded()) {

                    // An unparseable reply yields null and, like a non-zero status, sends the user
                    // to the login screen.
                    info = ResolveJsonHelper.getModel(result, UserInfo.class);

                    if (info == null) {
                        jumpToLoginActivity();
                    } else {
                        if (info.getStatus() == 0) {

                            MyApp.getInstance().ImageLoader(info.getHeadUrl(),
                                    img_userHead, 90, R.drawable.default_head);

                            tv_name.setText(MyTextUtils.getString(info.getName()));

                            // afterLoginSuccess must run before loadChildInfo, because the child
                            // request sends MyApp's currentUserId, which afterLoginSuccess sets
                            // from this reply.
                            afterLoginSuccess();
                            loadChildInfo();
                            pb_loading.setVisibility(View.GONE);
                            tv_title.setText(getString(R.string.app_name));
                        } else {
                            jumpToLoginActivity();
                        }
                    }
                }
            }
        });
    }

    // 登陆成功后填充用户资料
    private void afterLoginSuccess() {
        // Starts MyService when isWorked returns false. It then copies the login fields into the
        // MyApp singleton that the rest of this class reads; a rank of 1 marks the user as VIP.
        if (!isWorked()) {
            Intent i = new Intent(mContext, MyService.class);
            getActivity().startService(i);
        }
        TestinAgent.setUserInfo(info.getWebUserId());

        MyApp.getInstance().currentHeadUrl = info.getHeadUrl();
        MyApp.getInstance().currentUserId = info.getWebUserId();// 用户ID
        MyApp.getInstance().currentOpenFireUserName = info.getOpenFireName();
        MyApp.getInstance().currentUserName = info.getName();// 用户名
        MyApp.getInstance().isVip = info.getRank() == 1 ? true : false;
        MyApp.getInstance().currentChildTeamId = info.getTeamId();// 班级编号
        MyApp.getInstance().currentChildSchoolId = info.getOwnerId();// 学校ID
        MyApp.getInstance().currentSchoolYear = info.getSchoolYear();// 学年
        MyApp.getInstance().currentSchoolTermCode = info.getSchoolTermCode();// 学期编号
        MyApp.getInstance().currentUserPhoneNumber = info.getTelephone();// 手机号
        setHeadImage(MyApp.getInstance().currentHeadUrl);
    }

    /**
     * Fetches the children of the current parent id. An error reply, or a reply that yields no
     * children, falls back to treating the account as a student, with the user id used as the
     * child id.
     */
    private void loadChildInfo() {

        AjaxParams params = new AjaxParams();
        params.put("parentId", MyApp.getInstance().currentUserId);

        WechatCallbackApi.getSignature(params);
        final FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.CHILDINFO, params, new AjaxCallBack<String>() {

            @Override
            public void onLoading(long count, long current) {
                // Progress is shown and both child selectors are hidden until the reply decides
                // which one to show.
                spinner.setVisibility(View.GONE);
                tv_student.setVisibility(View.GONE);
                pb_loading.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (t.toString().equals("java.net.SocketTimeoutException"))
                    showToast("连接超时!");
                else
                    System.out.println(t.toString());

                // On failure the account is treated as a student: the user id doubles as the child
                // id, and li_content is left as it was, so grid taps keep returning early while it
                // is null.
                MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
                MyApp.getInstance().isStudentLogin = true;
                pb_loading.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("result child-->" + result);
                pb_loading.setVisibility(View.GONE);
                tv_title.setVisibility(View.GONE);
                spinner.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(result)) {

                    li_content = ResolveJsonHelper.getModelArray(result,
                            ChildrenTableInfo.class);

                    // With zero children the placeholder label stays, but no selection listener is
                    // attached, so the spinner never indexes the empty list.
                    if (li_content == null || li_content.size() == 0) {
                        li_content = new ArrayList<ChildrenTableInfo>();
                        MyApp.getInstance().isStudentLogin = true;
                        MyApp.getInstance().currentChildId = MyApp.getInstance().currentUserId;
                    } else {
                        if (li_content.size() > 0) {
                            // The placeholder is removed so that label index i matches li_content
                            // index i, which the selection listener and onActivityResult rely on.
                            li_childName.clear();
                            for (int i = 0; i < li_content.size(); i++) {

                                li_childName.add(li_content.get(i).getName());
                            }

                            // The first child becomes current, and GuardianUtils.getDate runs
                            // right after the child id changes, in the same order as in the
                            // selection listener.
                            MyApp.getInstance().currentChildId = li_content
                                    .get(0).getChildId();
                            GuardianUtils.getDate();
                            // 默认选中第一个孩子
                            MyApp.getInstance().currentChildSchoolName = li_content
                                    .get(0).getSchoolName();// 家长孩子所在学校名字
                            MyApp.getInstance().currentChildTeamId = li_content
                                    .get(0).getTeamId();// 家长孩子所在班级ID
                            MyApp.getInstance().currentChildHeadUrl = li_content
                                    .get(0).getIcon();// 家长孩子的头像URL
                            MyApp.getInstance().currentChildName = li_content
                                    .get(0).getUserName();// 家长孩子的用户名
                            MyApp.getInstance().currentChildNames = li_content
                                    .get(0).getName(); // 孩子名
                            MyApp.getInstance().currentChildSchoolId = li_content
                                    .get(0).getSchoolId();// 学校ID
                            MyApp.getInstance().currentChildTeamName = li_content
                                    .get(0).getTeamName(); // 班级名
                            MyApp.getInstance().currentChildRelation = li_content
                                    .get(0).getRelation();
                            // 判断该学生是否开通优教信
                            if (li_content.get(0).getIsOpenYjx() != null) {
                                // An isOpenYjx of "0" turns the gated features off and any other
                                // value turns them on. A null value keeps the previous
                                // Constants.PERMISSION, which may have been set for another child.
                                if (li_content.get(0).getIsOpenYjx()
                                        .equals("0")) {
                                    Constants.PERMISSION = false;
                                } else {
                                    Constants.PERMISSION = true;
                                }
                            }
                            // A new adapter over the refilled list replaces the placeholder
                            // adapter before the listener is attached.
                            myClassAdapter = new ArrayAdapter<String>(mContext,
                                    R.layout.item_sp_child_name,
                                    R.id.tv_myChildName, li_childName);
                            spinner.setAdapter(myClassAdapter);

                            spinner.setOnItemSelectedListener(selectListener);

                            // When the grid already exists, its items are rebuilt with a chat
                            // unread total of 0 and the push total is reported again.
                            if (adapter != null) {
                                li_menu = GetMenuData.getMenuItem(dbTool, 0,
                                        1);
                                adapter.update(li_menu, false);
                                updatePushCount();
                            }

                            // With a single child the spinner is hidden and that child's name is
                            // shown as plain text instead.
                            if (li_content.size() == 1) {
                                spinner.setVisibility(View.GONE);
                                tv_student.setVisibility(View.VISIBLE);
                                tv_student.setText(li_content.get(0).getName());
                            }
                            // Runs last so the class ring check uses the team id of the child that
                            // was just made current.
                            checkNewCircleMessage();
                        }
                    }
                }
            }
        });

    }

    // 加载未读消息
    private void loadNotReadNotification() {
        // 从本地数据库中拿到之前最后一条公告的接收时间
        String lastNotificationTime = "";
        String lastHomeWorkTime = "";
        String lastCommentTime = "";
        String lastWeiKeTime = "";
        // The database helper is created here on demand, because this path can run before any
        // other database use.
        if (dbTool == null) {
            dbTool = new DataBaseTool(mContext);
        }
        // Reads the current child's stored last-receive times. Per the comments below, message
        // types 3, 4, 6 and 11 are notifications, homework, comments and micro-lectures. A type
        // with no row keeps an empty time.
        List<LastReceiverTime> li_receiverTime = dbTool.selectDataArray(
                "xxy_last_receiver_time", new String[]{"objectid"},
                new String[]{MyApp.getInstance().currentChildId},
                LastReceiverTime.class);

        if (li_receiverTime != null && li_receiverTime.size() > 0) {

            for (LastReceiverTime colum : li_receiverTime) {
                // 最后一条消息通知接收时间
                if (colum.getMessageType().equals("3")) {
                    lastNotificationTime = colum.getReceiverTime();
                } else if (colum.getMessageType().equals("4")) {
                    // 最后一条作业通知接收时间
                    lastHomeWorkTime = colum.getReceiverTime();
                } else if (colum.getMessageType().equals("6")) {
                    // 最后一条点评通知接收时间
                    lastCommentTime = colum.getReceiverTime();
                } else if (colum.getMessageType().equals("11")) {
                    // 最后一条微课通知接收时间
                    lastWeiKeTime = colum.getReceiverTime();
                }
            }
        }

        // Each stored time is moved one second later so the server does not return the last record
        // again. Date.setSeconds rolls over, so a time ending 10:59:59 becomes 11:00:00. Empty
        // times are skipped, and a parse failure stops the remaining adjustments, so the later
        // times are used as stored.
        try {
            SimpleDateFormat formatBuilder = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            // 各时间加1秒，避免重复拉取最后一条记录
            Date parse;
            int long1;
            if (!TextUtils.isEmpty(lastNotificationTime)) {
                parse = formatBuilder.parse(lastNotificationTime);
                long1 = parse.getSeconds();
                parse.setSeconds(long1 + 1);
                lastNotificationTime = formatBuilder.format(parse);
                Log.i(TAG, "lastNotificationTime:" + lastNotificationTime);
            }
            if (!TextUtils.isEmpty(lastHomeWorkTime)) {
                parse = formatBuilder.parse(lastHomeWorkTime);
                long1 = parse.getSeconds();
                parse.setSeconds(long1 + 1);
                lastHomeWorkTime = formatBuilder.format(parse);
                Log.i(TAG, "lastHomeWorkTime:" + lastHomeWorkTime);
            }
            if (!TextUtils.isEmpty(lastCommentTime)) {
                parse = formatBuilder.parse(lastCommentTime);
                long1 = parse.getSeconds();
                parse.setSeconds(long1 + 1);
                lastCommentTime = formatBuilder.format(parse);
                Log.i(TAG, "lastCommentTime:" + lastCommentTime);
            }
            if (!TextUtils.isEmpty(lastWeiKeTime)) {
                parse = formatBuilder.parse(lastWeiKeTime);
                long1 = parse.getSeconds();
                parse.setSeconds(long1 + 1);
                formatBuilder.format(parse);
            }
        } catch (Exception e) {

        }
        // The request carries the current child, parent, team and school ids plus the
        // notification, homework and comment times; a type with no stored time is sent as an empty
        // string.
        AjaxParams params = new AjaxParams();
        params.put("studentId", MyApp.getInstance().currentChildId);
        params.put("parentId", MyApp.getInstance().currentUserId);
        params.put("teamId", MyApp.getInstance().currentChildTeamId);
        params.put("schoolId", MyApp.getInstance().currentChildSchoolId);

        params.put("notification", lastNotificationTime);
        params.put("homework", lastHomeWorkTime);
        params.put("comment", lastCommentTime);
        WechatCallbackApi.getSignature(params);
        final FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.GET_FAIL_RECEIVER_INFORMATION, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // Only timeouts are reported to the user; other failures are silent.
                        if (t.toString()
                                .equals("java.net.SocketTimeoutException"))
                            showToast("连接超时!");
                    }

                    @Override
                    public void onSuccess(final String result) {
                        // Parsing and database writes run on a new thread. Notifications and
                        // remarks are stored with insertOrUpdate, keyed by child id plus content;
                        // homework is keyed by child id, post time and subject. A missing key
                        // makes getString throw, which aborts every later step, including the
                        // broadcast and the saved times.
                        Runnable run = new Runnable() {

                            @Override
                            public void run() {
                                // 将数据保存到数据库
                                try {
                                    Log.i(TAG, "从服务器拿记录：-> " + result);
                                    JSONObject ob = new JSONObject(result);
                                    List<NotificationTableInfo> li_nocation = ResolveJsonHelper
                                            .getModelArray(
                                                    ob.getString("notification"),
                                                    NotificationTableInfo.class);
                                    if (li_nocation != null) {
                                        for (int i = 0; i < li_nocation.size(); i++) {
                                            dbTool.insertOrUpdate(
                                                    "xxy_messages",
                                                    li_nocation.get(i),
                                                    new String[]{"objectid",
                                                            "content"},
                                                    new String[]{
                                                            MyApp.getInstance().currentChildId,
                                                            li_nocation.get(i)
                                                                    .getContent()});
                                        }
                                    }

                                    // Homework is cut down to one entry per day and subject before
                                    // it is stored, so older posts from the same day are not
                                    // written back.
                                    List<HomeWorkTableInfo> li_homeWork = ResolveJsonHelper
                                            .getModelArray(
                                                    ob.getString("homework"),
                                                    HomeWorkTableInfo.class);
                                    // 去除时间重复的旧作业记录
                                    li_homeWork = deleteSameDayOldTimeHomeWorkNotification(li_homeWork);
                                    if (li_homeWork != null) {
                                        for (int i = 0; i < li_homeWork.size(); i++) {
                                            dbTool.insertOrUpdate(
                                                    "xxy_homeworks",
                                                    li_homeWork.get(i),
                                                    new String[]{"objectid",
                                                            "postTime",
                                                            "subjectName"},
                                                    new String[]{
                                                            MyApp.getInstance().currentChildId,
                                                            li_homeWork.get(i)
                                                                    .getPostTime(),
                                                            li_homeWork.get(i)
                                                                    .getSubjectName()});
                                        }
                                    }
                                    List<RemarksTableInfo> li_remarks = ResolveJsonHelper
                                            .getModelArray(
                                                    ob.getString("comment"),
                                                    RemarksTableInfo.class);
                                    if (li_remarks != null) {
                                        for (int i = 0; i < li_remarks.size(); i++) {
                                            dbTool.insertOrUpdate(
                                                    "xxy_remarks",
                                                    li_remarks.get(i),
                                                    new String[]{"objectid",
                                                            "content"},
                                                    new String[]{
                                                            MyApp.getInstance().currentChildId,
                                                            li_remarks.get(i)
                                                                    .getContent()});
                                        }
                                    }

                                    // The broadcast lets receivers refresh their badges after the
                                    // writes; it is sent before the receive times are saved.
                                    Tool.sendBroadcast(mContext,
                                            "com.prinerio.notification");

                                    // The newest times are saved last, so a failed write above
                                    // leaves the old times in place and the next fetch asks from
                                    // the earlier point again.
                                    saveLastRecevierTime(li_nocation,
                                            li_homeWork, li_remarks);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        new Thread(run).start();
                    }
                });
    }

    /**
     * 同一天同一科目的作业只保留发布时间最新的一条，旧记录从数据库删除
     */
    private List<HomeWorkTableInfo> deleteSameDayOldTimeHomeWorkNotification(
            List<HomeWorkTableInfo> li_homeWork) {
        // Groups homework by day and subject and keeps the entry with the latest post time in each
        // group, deleting the other rows from the database. A null list becomes an empty one, so
        // the caller always gets a list back.
        if (li_homeWork == null) {
            li_homeWork = new ArrayList<HomeWorkTableInfo>();
        }
        // The key is the date part before the first space joined with the subject name, so the
        // same subject on two days forms two groups.
        Map<String, HomeWorkTableInfo> map = new HashMap<String, HomeWorkTableInfo>();
        for (int i = 0; i < li_homeWork.size(); i++) {
            if (map.get(formatDay(li_homeWork.get(i).getPostTime())
                    + li_homeWork.get(i).getSubjectName()) == null) {
                map.put(formatDay(li_homeWork.get(i).getPostTime())
                        + li_homeWork.get(i).getSubjectName(),
                        li_homeWork.get(i));
            } else {
                HomeWorkTableInfo oldInfo = map.get(formatDay(li_homeWork
                        .get(i).getPostTime())
                        + li_homeWork.get(i).getSubjectName());
                // mark is true only when the stored entry is strictly later. Example: stored 08:00
                // and incoming 09:00 give false, so the 08:00 row is deleted and 09:00 is kept.
                // Stored 09:00 and incoming 08:00 delete the incoming row instead. Equal or
                // unparseable times count as not later, so the incoming entry wins.
                boolean mark = Time1AfterToTime2(oldInfo.getPostTime(),
                        li_homeWork.get(i).getPostTime());
                if (!mark) {
                    dbTool.deleteData(
                            "xxy_homeworks",
                            new String[]{"objectid", "postTime", "subjectName"},
                            new String[]{MyApp.getInstance().currentUserId,
                                    oldInfo.getPostTime(),
                                    oldInfo.getSubjectName()});
                    map.put(formatDay(li_homeWork.get(i).getPostTime())
                            + li_homeWork.get(i).getSubjectName(),
                            li_homeWork.get(i));
                } else {
                    dbTool.deleteData(
                            "xxy_homeworks",
                            new String[]{"objectid", "postTime", "subjectName"},
                            new String[]{MyApp.getInstance().currentUserId,
                                    li_homeWork.get(i).getPostTime(),
                                    li_homeWork.get(i).getSubjectName()});
                }
            }

        }
        Set<String> key = map.keySet();
        Iterator<String> iterator = key.iterator();
        // The same list object is cleared and refilled from the map, so its order follows HashMap
        // iteration rather than the reply; saveLastRecevierTime sorts it again.
        li_homeWork.clear();
        while (iterator.hasNext()) {
            li_homeWork.add(map.get(iterator.next()));
        }
        return li_homeWork;
    }

    // time1是否比time2大
    private boolean Time1AfterToTime2(String time1, String time2) {
        // Strictly later only: equal times and parse failures both give false.
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(time1);
            Date date2 = sdf.parse(time2);
            if (date.after(date2)) {
                result = true;
            }
        } catch (ParseException e) {
            System.out.println(e.toString());
        }
        return result;
    }

    /**
     * Returns everything before the first space, which is the date part of a "yyyy-MM-dd HH:mm:ss"
     * string. A string with no space makes substring throw, because indexOf returns -1, and a null
     * string throws as well.
     */
    public String formatDay(String strDate) {
        String result = strDate.substring(0, strDate.indexOf(" "));
        return result;
    }

    // 将群发最新的时间铭记
    private void saveLastRecevierTime(
            final List<NotificationTableInfo> li_nocation,
            List<HomeWorkTableInfo> li_homeWork,
            List<RemarksTableInfo> li_remarks) {
        // For each non-empty list, sorts it newest first and stores its first post time as the
        // child's last receive time for type 3, 4 or 6. The old row is deleted first, so one row
        // per child and type remains. The sort reorders the caller's lists in place, and any
        // exception ends the method silently, so the later types are not saved.
        try {
            if (li_nocation != null && li_nocation.size() > 0) {
                // 按时间倒序排序
                Collections.sort(li_nocation,
                        new Comparator<NotificationTableInfo>() {
                            @Override
                            public int compare(NotificationTableInfo lhs,
                                               NotificationTableInfo rhs) {
                                // Returns date2.compareTo(date), which orders the list newest
                                // first. When either time fails to parse it returns 1, which sorts
                                // lhs after rhs.
                                int flag = 1;
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date date = sdf.parse(lhs.getPostTime());
                                    Date date2 = sdf.parse(rhs.getPostTime());
                                    flag = date2.compareTo(date);
                                } catch (ParseException e) {
                                    System.out.println(e.toString());
                                }
                                return flag;
                            }
                        });
                // 先删除旧的通知时间，再把新的通知时间更新到数据库
                dbTool.deleteData("xxy_last_receiver_time",
                        new String[]{"objectid", "messageType"}, new String[]{
                                MyApp.getInstance().currentChildId,
                                "3"});
                // 把消息通知的最后一条通知的时间放到数据库
                LastReceiverTime nocationTime = new LastReceiverTime();
                nocationTime.setObjectid(MyApp.getInstance().currentChildId);
                nocationTime.setMessageType("3");
                // After the sort, index 0 holds the newest notification, and its post time becomes
                // the stored receive time.
                nocationTime.setReceiverTime(li_nocation.get(0).getPostTime());
                dbTool.InsertObject("xxy_last_receiver_time",
                        nocationTime);
            }

            if (li_homeWork != null && li_homeWork.size() > 0) {
                // 按时间倒序排序
                Collections.sort(li_homeWork,
                        new Comparator<HomeWorkTableInfo>() {
                            @Override
                            public int compare(HomeWorkTableInfo lhs,
                                               HomeWorkTableInfo rhs) {
                                // The same newest-first comparison as the notification sort, also
                                // returning 1 when a time fails to parse.
                                int flag = 1;
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date date = sdf.parse(lhs.getPostTime());
                                    Date date2 = sdf.parse(rhs.getPostTime());
                                    flag = date2.compareTo(date);
                                } catch (ParseException e) {
                                    System.out.println(e.toString());
                                }
                                return flag;
                            }
                        });
                // 先删除旧的通知时间，再把新的通知时间更新到数据库
                dbTool.deleteData("xxy_last_receiver_time",
                        new String[]{"objectid", "messageType"}, new String[]{
                                MyApp.getInstance().currentChildId,
                                "4"});
                // 把作业通知的最后一条通知的时间放到数据库
                LastReceiverTime homeWorkTime = new LastReceiverTime();
                homeWorkTime.setObjectid(MyApp.getInstance().currentChildId);
                homeWorkTime
                        .setMessageType("4");
                homeWorkTime.setReceiverTime(li_homeWork.get(0).getPostTime());
                dbTool.InsertObject("xxy_last_receiver_time",
                        homeWorkTime);
            }

            if (li_remarks != null && li_remarks.size() > 0) {
                // 按时间倒序排序
                Collections.sort(li_remarks,
                        new Comparator<RemarksTableInfo>() {
                            @Override
                            public int compare(RemarksTableInfo lhs,
                                               RemarksTableInfo rhs) {
                                // The same newest-first comparison, applied to remarks.
                                int flag = 1;
                                SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd HH:mm:ss");
                                try {
                                    Date date = sdf.parse(lhs.getPostTime());
                                    Date date2 = sdf.parse(rhs.getPostTime());
                                    flag = date2.compareTo(date);
                                } catch (ParseException e) {
                                    System.out.println(e.toString());
                                }
                                return flag;
                            }
                        });
                // 先删除旧的通知时间，再把新的通知时间更新到数据库
                dbTool.deleteData("xxy_last_receiver_time",
                        new String[]{"objectid", "messageType"}, new String[]{
                                MyApp.getInstance().currentChildId,
                                "6"});

                // 把点评通知的最后一条通知的时间放到数据库
                LastReceiverTime remarksTime = new LastReceiverTime();
                remarksTime.setObjectid(MyApp.getInstance().currentChildId);
                remarksTime
                        .setMessageType("6");
                remarksTime.setReceiverTime(li_remarks.get(0).getPostTime());
                dbTool.InsertObject("xxy_last_receiver_time",
                        remarksTime);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Handles a grid tap by the tapped item's menu code. Without a current user id, it goes back
     * to the login screen, closes the other activities, resets MyApp and stops MyService.
     * Otherwise taps return early until the child list holds at least one child.
     */
    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (TextUtils.isEmpty(MyApp.getInstance().currentUserId)) {
                // The hosting activity's own intent is retargeted, so its extras travel with it to
                // the login screen.
                Intent intent = getActivity().getIntent().setClass(
                        getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
                AppManager.getAppManager().exitOtherActivity(
                        LoginActivity.class);
                MyApp.getInstance().reSetData();
                Intent intents = getActivity().getIntent()
                        .setClass(getActivity(), MyService.class);
                getActivity().stopService(intents);
                return;
            }

            if (li_content == null || li_content.size() == 0) {
                return;
            }
            if (li_menu == null) {
                return;
            }

            // position indexes li_menu, so it must match the list the adapter showed when the tap
            // happened.
            String Menuitem = li_menu.get(position).getMenuitem();

            if (Menuitem.equals("Interactionintelligencecard")) {// 智能刷卡IC卡互动

                Tool.startOtherActivity(mContext, PayCostControlActivity.class);

            } else if (Menuitem.equals("interaction_notification")) {// 通知公告
                Intent i = getActivity().getIntent()
                        .setClass(getActivity(), InteractionNotificationActivity.class);
                // The whole child list is passed so the opened screen can switch children and
                // report the chosen position back through REQUEST_CODE.
                i.putExtra("childInfo", (Serializable) li_content);
                startActivityForResult(i, REQUEST_CODE);
            } else if (Menuitem.equals("interaction_operation")) {// 作业通知
                // Homework, remarks and the course table are gated by Constants.PERMISSION for the
                // current child; without it, DialogUtil's dialog is shown instead.
                if (Constants.PERMISSION) {
                    Intent i = getActivity().getIntent().setClass(
                            getActivity(), InteractionHomewordActivity.class);
                    i.putExtra("childInfo", (Serializable) li_content);
                    startActivityForResult(i, REQUEST_CODE);
                } else if (!Constants.PERMISSION) {
                    OncreatDialog();
                }

            } else if (Menuitem.equals("interaction_remark")) {// 点评通知
                if (Constants.PERMISSION) {
                    Intent i = getActivity().getIntent().setClass(
                            getActivity(), InteractionCommentActivity.class);
                    i.putExtra("childInfo", (Serializable) li_content);
                    startActivityForResult(i, REQUEST_CODE);
                } else if (!Constants.PERMISSION) {
                    OncreatDialog();
                }

            } else if (Menuitem.equals("INTERACTION_COURSE")) {// 我的课程

                if (Constants.PERMISSION) {
                    Intent i = getActivity().getIntent().setClass(
                            getActivity(), CourseTableActivity.class);
                    i.putExtra("childInfo", (Serializable) li_content);
                    startActivityForResult(i, REQUEST_CODE);
                } else if (!Constants.PERMISSION) {
                    OncreatDialog();
                }

            } else if (Menuitem.equals("interaction_classring")) {// 班级圈
                Intent i = getActivity().getIntent().setClass(
                        getActivity(), ClassRingActivity.class);
                // The class ring screen returns through CIRCLE_MESSAGE, which clears its badge.
                startActivityForResult(i, CIRCLE_MESSAGE);

            } else if (Menuitem.equals("INTERACTION_LADDERPLAYER")) {// 云辅导

                Tool.startOtherActivity(mContext,
                        CloudTranslationAccompanyingActivity.class);
            } else if(Menuitem.equals("school_more")){
                // Only one "more" dialog is open at a time, because the field is cleared when the
                // dialog is dismissed.
                if(dialog == null) {
                    showDialog();
                }
                return;
            }
        }
    };


    /**
     * Makes the chosen child current: it copies that child's ids and names into MyApp, saves the
     * school id, sets the permission flag and rebuilds the menu without animation. position is
     * used directly as an li_content index, which holds because the labels were built from the
     * same list.
     */
    AdapterView.OnItemSelectedListener selectListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // The selected label's text is turned white.
            TextView textView = (TextView) view.findViewById(R.id.tv_myChildName);
            textView.setTextColor(getResources().getColor(R.color.white));
            MyApp.getInstance().currentChildId = li_content.get(position)
                    .getChildId();
            GuardianUtils.getDate();
            MyApp.getInstance().currentChildTeamId = li_content.get(position)
                    .getTeamId();// 家长孩子所在班级ID
            MyApp.getInstance().currentChildSchoolId = li_content.get(position)
                    .getSchoolId();// 学校ID
            MyApp.getInstance().currentChildSchoolName = li_content.get(
                    position).getSchoolName();// 家长孩子所在学校名字
            MyApp.getInstance().currentChildHeadUrl = li_content.get(position)
                    .getIcon();// 家长孩子的头像URL
            MyApp.getInstance().currentChildName = li_content.get(position)
                    .getUserName();// 家长孩子的用户名
            MyApp.getInstance().currentChildNames = li_content.get(position)
                    .getName(); // 孩子名
            MyApp.getInstance().currentChildTeamName = li_content.get(position)
                    .getTeamName();// 班级名

            // Only the school id is written to shared preferences; the other child fields are kept
            // in MyApp's memory.
            Tool.InsertStringToSharedPreferences(mContext, "currentChildSchoolId", MyApp.getInstance().currentChildSchoolId);

            // 判断该学生是否开通优教信
            if (li_content.get(position).getIsOpenYjx() != null) {
                // Same rule as in loadChildInfo: "0" disables the gated features, any other value
                // enables them, and null keeps the old flag.
                if (li_content.get(position).getIsOpenYjx().equals("0")) {
                    Constants.PERMISSION = false;
                } else {
                    Constants.PERMISSION = true;
                }
            }

            // The badges depend on the current child, so the grid is rebuilt.
            loadMenuData(false);
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * With RESULT_OK, REQUEST_CODE uses the "position" extra to select the child in both the
     * spinner and MyApp, and UPDATE_FRAME rebuilds the menu. CIRCLE_MESSAGE clears the class ring
     * badge whatever the result code is.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 android.content.Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // The position defaults to 0 when the extra is absent. It indexes li_content, so
                // it must lie within the list the child screen was given.
                int position = data.getIntExtra("position", 0);
                spinner.setSelection(position);

                MyApp.getInstance().currentChildId = li_content.get(position)
                        .getChildId();
                MyApp.getInstance().currentChildTeamId = li_content.get(position)
                        .getTeamId();// 家长孩子所在班级ID
                MyApp.getInstance().currentChildSchoolId = li_content
                        .get(position).getSchoolId();// 学校ID
                MyApp.getInstance().currentChildSchoolName = li_content.get(
                        position).getSchoolName();// 家长孩子所在学校名字
                MyApp.getInstance().currentChildTeamName = li_content.get(
                        position).getTeamName();// 班级名

                tv_school
                        .setText(MyTextUtils.getString(li_content.get(position)
                                .getSchoolName()));
                // The class text, made of the child's name and team name, is set only when there
                // is exactly one child.
                if (li_content == null || li_content.size() == 1) {

                    tv_class.setText(MyTextUtils.getString(li_content.get(
                            position).getName())
                            + " "
                            + MyTextUtils.getString(li_content.get(position)
                            .getTeamName()));
                }
            } else if (requestCode == UPDATE_FRAME) {
                // 更新菜单角标
                loadMenuData(false);
            }
        }
        // This check sits outside the RESULT_OK branch, so backing out of the class ring also
        // clears its badge.
        if (requestCode == CIRCLE_MESSAGE) {
            updateView(null, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Loads the given URL into img_userHead through MyApp's loader, passing 90 and default_head as
     * the other arguments.
     */
    private void setHeadImage(String url) {
        MyApp.getInstance().ImageLoader(url,
                img_userHead, 90, R.drawable.default_head);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A listener set here receives totals from later updatePushCount calls; the call from initUi
     * happens at view creation, so a listener set afterwards first hears from the next update.
     */
    public void setOnPushCountListener(New_tab_mainPage.OnPushCountListener onPushCountListener) {
        this.onPushCountListener = onPushCountListener;
    }

    // 更新推送的总条数
    public void updatePushCount() {
        // Parses the menu JSON cached in shared preferences under "menu_data_from_net". For each
        // child item of a top-level "application" menu, it adds the unread count of the matching
        // message types. Example: notice and homework items with 2 and 5 unread give 7. Missing or
        // unparseable JSON yields 0, which is still reported.
        int allPushCount = 0;
        String result = Tool.getStringFromSharedPreferences(MyApp.getContext(), "menu_data_from_net");
        if (!TextUtils.isEmpty(result)) {
            MenuModleFromNet menuModleFromNet = null;
            try {
                menuModleFromNet = ResolveJsonHelper.getModel(result, MenuModleFromNet.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null != menuModleFromNet && menuModleFromNet.getMenus() != null) {
                // 1一级菜单
                for (MenuModleMain menuModle : menuModleFromNet.getMenus()) {
                    // Only top-level menus with the code "application" and a non-null child list
                    // are counted.
                    if (menuModle != null && menuModle.getSons() != null && menuModle.getMenuCode().equals("application")) {
                        // 2二级菜单
                        for (int i = 0; i < menuModle.getSons().size(); i++) {
                            String menu = menuModle.getSons().get(i).getMenuCode();
                            if (!TextUtils.isEmpty(menu)) {
                                if (menu.equals("Interactionintelligencecard")) {// 智能刷卡IC卡互动
                                    // The card item counts two message types together, 13 and 12.
                                    allPushCount += UnreadMessagesUtil.getNoticationNumber("13")
                                            + UnreadMessagesUtil.getNoticationNumber("12");
                                } else if (menu.equals("interaction_notification")) {// 通知公告
                                    allPushCount += UnreadMessagesUtil.getNoticationNumber("3");
                                } else if (menu.equals("interaction_operation")) {// 作业通知
                                    allPushCount += UnreadMessagesUtil.getNoticationNumber("4");
                                } else if (menu.equals("interaction_remark")) {// 点评通知
                                    allPushCount += UnreadMessagesUtil.getNoticationNumber("6");
                                } else if (menu.equals("attendance")) {// 考勤
                                    // Attendance adds type 16; the course, class ring and cloud
                                    // tutoring codes below are matched but add nothing.
                                    allPushCount += UnreadMessagesUtil.getNoticationNumber("16");
                                } else if (menu.equals("INTERACTION_COURSE")) {// 我的课程

                                } else if (menu.equals("interaction_classring")) {// 班级圈

                                } else if (menu.equals("INTERACTION_LADDERPLAYER")) {// 云辅导

                                }
                            }
                        }
                    }
                }

            }
        }
        // The total is dropped when no listener has been set.
        if (onPushCountListener != null) {
            onPushCountListener.onPushCount(allPushCount);
        }
    }

    /**
     * Shows the DialogUtil dialog used when a gated feature is not open for the current child.
     */
    private void OncreatDialog() {
        DialogUtil.onCreateUseDialog(mContext);
    }

    /**
     * 是否有新的班级圈消息
     */
    private void checkNewCircleMessage() {
        // Asks the server whether the current child's team has class ring posts newer than the
        // post time saved under "lastPostTime". Any non-empty reply other than "0" sets the class
        // ring badge to 1, so the badge marks that new posts exist, not how many.
        AjaxParams params = new AjaxParams();
        params.put("teamId", MyApp.getInstance().currentChildTeamId);
        // 以上次保存的最新发布时间查询该班级是否有新的班级圈动态
        String lastPostTime = Tool.getStringFromSharedPreferences(mContext, "lastPostTime");
        params.put("postTime", lastPostTime);
        String url = HttpUrl.CHECKNEWCIRCLEMESSAGE;

        WechatCallbackApi.getSignature(params);
        final FinalHttp fh = new FinalHttp();
        fh.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Failures are only logged, and the badge keeps its value.
                LogUtil.getLogger().d("是否有新的圈动态onFailure:\n" + strMsg);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.getLogger().d("是否有新的圈动态onSuccess:\n" + result);
                if (!TextUtils.isEmpty(result) && !"0".equals(result)) {
                    updateView(null, 1);
                }
            }
        });
    }

    /**
     * Maps broadcast actions to menu refreshes and head image reloads, then reports the push total
     * again. The notification refresh passes the chat unread total, while the expense calendar
     * action and the four update actions rebuild with a chat total of 0.
     */
    class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // This matches the broadcast sent after notification rows are stored in
            // loadNotReadNotification.
            if(action.equals("com.prinerio.notification")){
                if (adapter != null) {
                    li_menu = GetMenuData.getMenuItem(dbTool, getUnreadMsgCountTotal(), 1);
                    adapter.update(li_menu, false);
                }

            }else if(action.equals("com.prinerio.updateHeadPhoto")){
                // The head image reloads only when MyApp holds a non-empty head URL; otherwise the
                // current image stays.
                if (!TextUtils.isEmpty(MyApp.getInstance().currentHeadUrl)) {
                    MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl,
                            img_userHead, 90, R.drawable.default_head);
                }
            }else if(action.equals("com.prinerio.myedutohome.updateReceiverNotification")){
                li_menu = GetMenuData.getMenuItem(dbTool, getUnreadMsgCountTotal(), 0);
                adapter.update(li_menu, false);
            }
            else if(action.equals("com.prinerio.updateHeadPhoto.expense_calendar")){
                if (adapter != null) {
                    // The expense calendar action rebuilds the menu with a chat unread total of 0.
                    li_menu = GetMenuData.getMenuItem(dbTool, 0, 1);
                    adapter.update(li_menu, false);
                }
            }
            else if (action.equals("com.prinerio.myedutohome.updateNotification")
                    || action
                    .equals("com.prinerio.updateHomeworkFrame")
                    || action.equals("com.prinerio.myedutohome.updateRemark")
                    || action.equals("com.prinerio.updateCheckWorkFrame")) {

                if (adapter != null) {
                    // Any of these four update actions rebuilds the menu with 0 for both count
                    // arguments.
                    li_menu = GetMenuData.getMenuItem(dbTool, 0, 0);
                    adapter.update(li_menu, false);

                }
            }
            // Runs for every action that reaches the receiver, matched or not.
            updatePushCount();
        }
    }


    /**
     * Sets the badge of the first menu item showing the class ring drawable and refreshes the
     * adapter. It does nothing when the adapter is null, the menu is empty or no item matches.
     * Callers pass 1 when new posts exist and 0 after returning from the class ring.
     */
    protected void updateView(CheckNewCircleMessage model, int count) {
        if (adapter != null && !li_menu.isEmpty()) {
            int size = li_menu.size();
            for (int i = 0; i < size; i++) {
                MenuItemInfo menuItemInfo = li_menu.get(i);
                if (menuItemInfo != null && menuItemInfo.getResourcesId() == R.drawable.banjiquan) {
                    menuItemInfo.setPushCount(count);
                    adapter.update(li_menu, false);
                    return;
                }
            }
        }
    }
    /**
     * Opens MyInfoActivity when frame_my is tapped; other views using this listener are ignored.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.frame_my){
                Intent i = new Intent(mContext, MyInfoActivity.class);
                Tool.startOtherActivity(mContext, i);
            }
        }
    };

}
