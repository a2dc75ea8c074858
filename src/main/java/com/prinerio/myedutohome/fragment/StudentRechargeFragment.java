/*
 * Shows the current child's card recharge records in a list. The records are read from a local
 * database table, and the list is refreshed after a background sync with the server. Creating the
 * view calls initUi, which builds the list from stored rows through initAdapter and then starts
 * getSynServerData. The sync request carries the last stored data version. Its success callback
 * parses the reply on a new thread, writes each returned record into the same table and posts
 * LOAD_DATA to the handler, so the list is rebuilt from the database, not from the reply.
 */
package com.prinerio.myedutohome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinerio.myedutohome.adapter.StudentCardAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.ExpenseCalendarModel;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.SynchronizationStudentCardDateUtils;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生充值记录
 *
 */
public class StudentRechargeFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private XListView xlv_content;
    private StudentCardAdapter adapter;
    private ArrayList<ExpenseCalendarModel> list;
    private DataBaseTool dbTool;
    private ImageView img_noData;
    /**
     * 用来控制是否正在刷新
     */
    public boolean isPullRefleshing = false;
    /**
     * 用来控制是否上拉加载
     */
    public boolean isPullLoading = false;
    public boolean isLoading = false;
    /**
     * Version string stored for this child and object type 5. It stays null when no stored row
     * exists, and is then sent in the request's dataVersion parameter as it is.
     */
    private String dataVersion = null;
    private static final int LOAD_DATA = 1;// 加载数据

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_studentconsume, container, false);
        initUi(view);
        return view;
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initUi(View view) {
        xlv_content = (XListView) view.findViewById(R.id.xlv_content);
        img_noData = (ImageView) view.findViewById(R.id.img_noData);
        // Both pull gestures are switched off, so the list is filled only by initAdapter: once at
        // start and again after each sync that returns records.
        xlv_content.setPullRefreshEnable(false);
        xlv_content.setPullLoadEnable(false);
        dbTool = new DataBaseTool(getActivity());
        // Stored rows are shown before the network request starts, so the screen is filled even
        // when the sync fails or returns nothing.
        initAdapter();
        getSynServerData();
    }

    /**
     * 从服务器同步数据
     */
    private void getSynServerData(){
        // Looks up the version row keyed by this child's id and object type 5. The same type is
        // sent as objectType below, so the request and the local table refer to the same data set.
        DataVersion dataVersionModle = dbTool.selectDataReturnObject(
                "xxy_data_version", new String[] { "userId", "objectType" },
                new String[] { MyApp.getInstance().currentChildId, "5" },
                DataVersion.class);
        if (dataVersionModle != null) {
            dataVersion =  dataVersionModle.getDataVersion();
        }
        AjaxParams params = new AjaxParams();
        params.put("objectType", "5");
        params.put("userId",  MyApp.getInstance().currentChildId);//学生id
        params.put("dataVersion",  dataVersion);
        WechatCallbackApi.getSignature(params);
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(HttpUrl.YKTSYNSERVERDATA, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("result-->同步充值数据>>>>"+result);
                // Parsing and the database writes run on a new thread, and only the handler
                // message reaches the UI.
                Runnable run = new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (result != null && !result.equals("")) {
                                JSONObject object = new JSONObject(result);
                                // This local shadows the field, so the new version is passed to
                                // DataVersionOperation rather than stored in the field.
                                String  dataVersion = object.getString("dataVersion");
                                if (dataVersion != null) {
                                    String resultDate = object.getString("data");
                                    List<ExpenseCalendarModel> modelArray =
                                            ResolveJsonHelper.getModelArray(resultDate, ExpenseCalendarModel.class);
                                    // Records the new version before the rows are inserted, and
                                    // does so even when the data array is empty.
                                    SynchronizationStudentCardDateUtils.DataVersionOperation(dataVersion, "5",null,false,"xxy_prepaid_phone_records");
                                    // An empty or missing array posts no LOAD_DATA, so the list
                                    // keeps what initAdapter showed at start.
                                    if (modelArray != null && modelArray.size() >0)
                                    {
                                        for (int j = 0; j < modelArray.size(); j++) {
                                            dbTool.InsertObject("xxy_prepaid_phone_records",modelArray.get(j));
                                        }
                                        handler.sendEmptyMessage(LOAD_DATA);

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

    /**
     * 初始化Adatper
     */
    private void initAdapter() {
        // Reads rows for the current child whose message_type is 12, so rows of other types in the
        // same table are not shown here.
        list = (ArrayList<ExpenseCalendarModel>) dbTool.selectData("xxy_prepaid_phone_records", new String[] {
                "student_user_id", "message_type" }, new String[] {  MyApp.getInstance().currentChildId, "12" },
                ExpenseCalendarModel.class);

        if (list != null && list.size() > 0) {
            list= mySort(list);
            img_noData.setVisibility(View.GONE);
            // The adapter is created and bound once. Later calls hand it the new list and notify
            // it instead of binding again.
            if (adapter == null) {
                adapter = new StudentCardAdapter(getActivity(), list);
                xlv_content.setAdapter(adapter);
            } else {
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            img_noData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    //刷新
    public void UpDate(){
        initAdapter();
    }

    //发送广播
    private static void sendBroadct() {
        Intent mIntent = new Intent("com.prinerio.updateHeadPhoto.expense_balance");
        MyApp.getContext().sendBroadcast(mIntent);
    }

    //过滤相同内容并按照时间降序
    private ArrayList<ExpenseCalendarModel> mySort(ArrayList<ExpenseCalendarModel> li_content){
        // Keys are consumption time strings, so rows with an identical time string collapse to a
        // single map entry.
        Map<String,ExpenseCalendarModel> map=new HashMap<String, ExpenseCalendarModel>();
        for(int i=0;i<li_content.size();i++){
            if(map.get(li_content.get(i)) == null){
                map.put(li_content.get(i).getCons_Time(), li_content.get(i));
            }
        }
        Set<String> key=map.keySet();
        Iterator<String>iterator=key.iterator();
        // The input list is emptied and refilled from the map, so the caller's own list object
        // comes back rewritten. HashMap iteration order is arbitrary, which is why the sort below
        // is needed.
        li_content.clear();
        while(iterator.hasNext()){
            li_content.add(map.get(iterator.next()));
        }
        //按照时间降序排列
        Collections.sort(li_content,new Comparator<ExpenseCalendarModel>() {
            @Override
            public int compare(ExpenseCalendarModel lhs, ExpenseCalendarModel rhs) {
                // Sorts newest first. Equal times return 0, and times that fail to parse sort
                // after all parsed ones.
                int ret = 0;
                // A new formatter is made for each comparison. The pattern must match the stored
                // time text, or that side counts as unparsed.
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                Date lhsDate = null;
                Date rhsDate = null;
                try {
                    lhsDate = sdf.parse(lhs.getCons_Time());
                } catch (ParseException e) {
                    System.out.println(e.toString());
                }
                try {
                    rhsDate = sdf.parse(rhs.getCons_Time());
                } catch (ParseException e) {
                    System.out.println(e.toString());
                }
                if (lhsDate != null && rhsDate != null) {
                    // Comparing rhs to lhs reverses the natural order. If lhs is 10:00 and rhs is
                    // 09:00, the result is negative, so lhs comes first.
                    ret = rhsDate.compareTo(lhsDate);
                } else if (lhsDate != null) {
                    ret = -1;
                } else if (rhsDate != null) {
                    ret = 1;
                }
                return ret;
            }
        });
        return li_content;
    }
    /**
     * Created with the no-argument constructor, so it handles messages on the thread that
     * constructs the fragment. This lets the sync thread trigger UpDate on that thread.
     */
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case LOAD_DATA:
                    UpDate();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
