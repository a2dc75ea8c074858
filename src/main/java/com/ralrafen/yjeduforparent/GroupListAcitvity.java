/*
 * Loads the user's circles and their admin users from the server and lists them. getMyCircles
 * posts currentOpenFireUserName, parses the reply into a GroupAdmin and stores its circles and
 * admin users in groupModels under the keys "circles" and "adminUsers". A short-lived thread then
 * sends FILLDATA to the handler, which dismisses the progress dialog and builds the list adapter
 * on the UI thread. Circles with status "2" are dropped before the adapter is created.
 * Pull-to-refresh and load-more are off, so the list is fetched once per screen.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.prinerio.myedutohome.adapter.GroupListAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.CircleUsersInfo;
import com.prinerio.myedutohome.model.GroupAdmin;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 群列表
 */
public class GroupListAcitvity extends BaseFragmentActivity implements View.OnClickListener {

    private XListView xlv_content;
    private GroupListAdapter adapter;
    private LinearLayout line_back;
    private DataBaseTool baseTool;
    private Map<String, List<CircleUsersInfo>> groupModels;
    private String currentRole;
    /**
     * Message code the handler uses to build the list from groupModels.
     */
    private static final int FILLDATA = 0;

    /**
     * Created as a field during activity construction, so it is bound to the main looper and
     * handleMessage runs on the UI thread even when the message is sent from a worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FILLDATA:
                    dismissMyProDialog();
                    // Reads the field rather than msg.obj; both hold the same map when the message
                    // comes from getMyCircles.
                    initAdapter(groupModels);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouplist);
        initUI();
        initListener();
        getMyCircles();
    }

    // 初始化控件
    private void initUI() {
        xlv_content = (XListView) findViewById(R.id.xlv_content);
        line_back = (LinearLayout) findViewById(R.id.line_back);
        baseTool = new DataBaseTool(mContext);
    }

    // 初始化监听器
    private void initListener() {
        // Refresh and load-more gestures are off, since the list is fetched only once, in
        // onCreate.
        xlv_content.setPullRefreshEnable(false);
        xlv_content.setPullLoadEnable(false);
        line_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                this.finish();
                break;
        }
    }

    private void initData() {
    }

    private void initAdapter(Map<String, List<CircleUsersInfo>> groupMap) {
        if (groupMap != null && groupMap.size() > 0) {
            // The adapter is built only on the first data; later calls just notify it of changes.
            if (adapter == null) {
                // currentRole is empty here, so the CLASS_MASTER test never holds and every circle
                // with status "2" is removed.
                currentRole = "";
                for (int i = 0; i < groupMap.get("circles").size(); i++) {
                    if (groupMap.get("circles").get(i).getStatus().equals("2") &&
                            !currentRole.equals("CLASS_MASTER")) {
                        //移除不该显示入口的群
                        groupMap.get("circles").remove(i);
                        // Stepping back after a removal rechecks the element that shifted into
                        // slot i; e.g. statuses [2, 2, 1] end as [1].
                        i--;
                    }
                }
                adapter = new GroupListAdapter(mContext, groupMap, currentRole);
                xlv_content.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void getMyCircles() {
        Log.e("--------------------->", "加载群列表");
        showMyProDialog("数据加载中");
        AjaxParams params = new AjaxParams();
        params.put("userName", MyApp.getInstance().currentOpenFireUserName);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.configTimeout(30000);
        fh.post(HttpUrl.GETMYCIRCLESANDADMINS, params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only a timeout whose toString is the bare class name gets a toast; every failure
                // closes the progress dialog.
                if (t.toString().equals("java.net.SocketTimeoutException")) {
                    showToast("连接超时!");
                }
                dismissMyProDialog();
            }

            @Override
            public void onSuccess(String result) {
                Log.e("---------------->", result);
                GroupAdmin aGroupAdmin = ResolveJsonHelper.getModel(result, GroupAdmin.class);

                if (aGroupAdmin != null) {
                    List<CircleUsersInfo> usersInfos = aGroupAdmin.getCircles();
                    List<CircleUsersInfo> adminUsersInfos = aGroupAdmin.getAdminUsers();

                    groupModels = new HashMap<String, List<CircleUsersInfo>>();
                    groupModels.put("circles", usersInfos);
                    groupModels.put("adminUsers", adminUsersInfos);

                    Runnable run = new Runnable() {
                        public void run() {
                            handler.sendMessage(handler.obtainMessage(FILLDATA, groupModels));
                        }
                    };
                    // The thread only posts FILLDATA; the adapter itself is built by the handler
                    // on the UI thread.
                    new Thread(run).start();
                } else {
                    dismissMyProDialog();
                    showToast("暂无群信息");
                }
            }
        });
    }


}
