/*
 * Shows the current child's card spending as a list grouped by day, with one header per day
 * carrying that day's total. On creation it first fills the list from rows cached in the local
 * xxy_expense_calendar table, then posts the stored data version to the server. New rows from the
 * reply are inserted on a worker thread, after which the handler rebuilds the list from the table
 * and sends a broadcast. Rebuilding means keeping one record per time, sorting newest first, then
 * splitting the records into runs that share the same date.
 */
package com.prinerio.myedutohome.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.prinerio.myedutohome.adapter.ExpandableListAdapter;
import com.prinerio.myedutohome.adapter.StudentCardAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.DataVersion;
import com.prinerio.myedutohome.model.ExpenseCalendarModel;
import com.prinerio.myedutohome.model.ExpenseModel;
import com.prinerio.myedutohome.myview.XListView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.SynchronizationStudentCardDateUtils;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.R;

import java.math.BigDecimal;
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

public class StudentConsumeFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
	private View view;
	private ExpandableListView expandableListView;
	/**
	 * Group headers. Entry i describes the day whose records are child list i, so both lists must
	 * be filled together and in the same order.
	 */
	private List<ExpenseModel> list_groud;
	private List<ArrayList<ExpenseCalendarModel>> list_child;
	private ExpandableListAdapter exadapter;
	private StudentCardAdapter adapter;
	private ArrayList<ExpenseCalendarModel> list;
	private DataBaseTool dbTool;
	private ImageView  img_noData;
	private XListView xlv_content;
	public boolean isPullRefleshing = false;
    public boolean isPullLoading = false;
    public boolean isLoading = false;
    /**
     * Last data version stored for this child and object type 6. It stays null when none is
     * stored, and it is the value the sync request sends.
     */
    private String dataVersion=null;
    private static final int LOAD_DATA = 1;
    
    /**
     * Created when the fragment is constructed, so it runs on that thread's looper. The sync
     * worker posts LOAD_DATA here so the list is rebuilt off the worker thread.
     */
    Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_DATA: // 加载数据
				// Rebuilds the list from the table, which now holds the rows just inserted, then
				// sends the broadcast.
				UpDate();
				 sendBroadct();
				break;

			}
			super.handleMessage(msg);
		}

	};

    /**
     * 发送广播修改头像
     */
    private static void sendBroadct() {
        // An action-only broadcast with no extras. It goes out after every reload that a sync
        // triggers.
        Intent mIntent = new Intent("com.prinerio.updateHeadPhoto.expense_balance");
        MyApp.getContext().sendBroadcast(mIntent);
    }
    
	@Override
	public void onClick(View v) {

	}
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_studentconsume_1, container, false);
		// initUi must run before setListener, because it assigns expandableListView, which the
		// listeners are attached to.
		initUi(view);
		setListener();
		return view;
	}
    private void initUi(View view){
	expandableListView = (ExpandableListView) view.findViewById(R.id.list);
	// Created before initAdapter and getSynServerData, which both read through it.
	dbTool=new DataBaseTool(getActivity());
	img_noData = (ImageView) view.findViewById(R.id.img_noData);
	// Cached rows are shown at once; the server sync below may later trigger a rebuild.
	initAdapter();
	getSynServerData();
    }
    
    private void setListener() {
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false leaves the list's default expand and collapse behaviour in
                // place.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Returning false marks child clicks as not handled.
                return false;
            }
        });
    }
	
	/**
	 * 从服务器上取数据
	 */
	private void getSynServerData(){
		// Version row matched by child id and object type 6, the same type sent to the server
		// below.
		DataVersion dataVersionModle=dbTool.selectDataReturnObject("xxy_data_version", new String[]{"userId","objectType"}, new String[]{MyApp.getInstance().currentChildId,"6"},DataVersion.class);
		if(dataVersionModle!=null){
			dataVersion=dataVersionModle.getDataVersion();
		}
		AjaxParams params=new AjaxParams();
		params.put("objectType", "6");
		params.put("userId", MyApp.getInstance().currentChildId);
		params.put("dataVersion", dataVersion);
		// Called once every field is in params, including dataVersion, which may be null.
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.post(HttpUrl.YKTSYNSERVERDATA, params,new AjaxCallBack<String>() {
			 @Override
			    public void onFailure(Throwable t, int errorNo, String strMsg) {
			         super.onFailure(t, errorNo, strMsg);
			    }
			 @Override
			    public void onSuccess(final String result) {
				 System.out.println("result-->同步消费数据>>>>"+result);

				 // JSON parsing and one insert per record run on a new thread; only the rebuild is
				 // handed back through handler.
				 Runnable run = new Runnable(){
					 @Override
					 public void run() {
						 try{

							 if(result != null && !result.equals("")){
								 JSONObject object=new JSONObject(result);
								 // This local shadows the field, so the field keeps the version
								 // that was sent.
								 String dataVersion= object.getString("dataVersion");
								 if(dataVersion!=null){

								 String resultDate= object.getString("data");
								 List<ExpenseCalendarModel> modelArray=  ResolveJsonHelper.getModelArray(resultDate, ExpenseCalendarModel.class);
								 // The stored version is updated before the new rows are inserted.
								 SynchronizationStudentCardDateUtils.DataVersionOperation(dataVersion,"6",null,false,"xxy_expense_calendar");
								 if(modelArray!=null&&modelArray.size()>0){
									 for(int j=0;j<modelArray.size();j++){
										 dbTool.InsertObject("xxy_expense_calendar",modelArray.get(j));
									 }
									 // Sent only when the reply carried at least one record; an
									 // empty data array leaves the displayed list unchanged.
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
     * 初始化adapter
     */
    private void initAdapter(){
        // Fresh group and child lists on every call, so repeated reloads do not append to earlier
        // groups.
        list_child = new ArrayList<ArrayList<ExpenseCalendarModel>>();
        list_groud = new ArrayList<ExpenseModel>();
        // Only rows for the current child with message type 13 are shown.
        list = (ArrayList<ExpenseCalendarModel>) dbTool.selectData("xxy_expense_calendar",new String[]{"student_user_id","message_type"}, new String[]{MyApp.getInstance().currentChildId,"13"},ExpenseCalendarModel.class);
        if(list!=null&&list.size()>0){
        	// listChang needs this order: it builds groups from runs of equal dates, so the
        	// records of one day must be adjacent.
        	list=mySort(list);
        	listChang(list);
        	expandableListView.setVisibility(View.VISIBLE);
        	img_noData.setVisibility(View.GONE);
        }else{
        	expandableListView.setVisibility(View.GONE);
        	img_noData.setVisibility(View.VISIBLE);
        }
    }
    
    //把给的list变成组，对于ExpandableListView的结构
  	private void listChang(ArrayList<ExpenseCalendarModel> list){	
  		// Walks runs of records that share getData's date. The inner loop stops at the first
  		// different date and leaves i on the run's last record, so the outer increment moves to
  		// the next run. Example: records dated A, A, A, B, B give two groups, of three and two
  		// records.
  		for(int i=0;i<list.size();i++)
  		{
  			String time1=getData(list.get(i));
  			ArrayList<ExpenseCalendarModel> modelList=new ArrayList<ExpenseCalendarModel>();
  			for(int j=i;j<list.size();j++)
  			{
  				if(time1.equals(getData(list.get(j))))
  				{
  					i=j;
  					modelList.add(list.get(j));
  				}
  				else
  				{
  					break;
  				}
  			}
			list_child.add(modelList);
  			ExpenseModel  expenseModel=new ExpenseModel();
  			// The header takes the time of the run's first record, which after the descending sort
  			// is that day's latest.
  			expenseModel.setCons_Time(modelList.get(0).getCons_Time());
  			expenseModel.setX_Money(""+getMoney(modelList));
  			list_groud.add(expenseModel);
  		}
    // The first build creates and attaches the adapter; later builds hand it the new lists and
    // notify it.
    if (exadapter == null) {
			exadapter = new ExpandableListAdapter(getActivity(), list_groud, list_child);
			expandableListView.setAdapter(exadapter);
		} else {
			exadapter.setDate(list_child, list_groud);
			exadapter.notifyDataSetChanged();
		}
  	}

  	private String getMoney(ArrayList<ExpenseCalendarModel> modelList)
  	{
  		BigDecimal bigDecimal=new BigDecimal( 0 );     
  		  for( int   i=0;i<modelList.size();i++)
  		  {
  			// Fares are summed as BigDecimal values, and the total's string form becomes the
  			// header amount.
  			bigDecimal=bigDecimal.add(new BigDecimal(modelList.get(i).getCons_Fare()));
  		  }
  		return ""+bigDecimal;
  	}
  	
    //获取不带时间的日期
  	private String getData(ExpenseCalendarModel model)
  	{
  		// Takes the first ten characters, the date part of a yyyy-MM-dd HH:mm time as parsed in
  		// mySort. A time shorter than ten characters throws StringIndexOutOfBoundsException.
  		String time=model.getCons_Time().substring(0, 10);
  		return time;
  	}
  	
    //按照时间降序序列
  	@SuppressLint("SimpleDateFormat")
	private ArrayList<ExpenseCalendarModel> mySort(ArrayList<ExpenseCalendarModel> li_content) {
  		// Records are keyed by Cons_Time, so records sharing one time string end up as a single
  		// entry.
  		Map map=new HashMap();
  		for(int i=0;i<li_content.size();i++)
  		{
  			if(map.get(li_content.get(i))==null)
  			{
  				map.put(li_content.get(i).getCons_Time(), li_content.get(i));
  			}
  		}
  		// HashMap key order is arbitrary, so only the sort below fixes the order.
  		Set key=map.keySet();     
		li_content.clear();
  		for(Iterator it=key.iterator();it.hasNext();)
  		{
			String s=(String) it.next();
			//在这里你已经得到了键
  			li_content.add((ExpenseCalendarModel) map.get(s));
  		}

		Collections.sort(li_content,new Comparator<ExpenseCalendarModel>() {
			@Override
			public int compare(ExpenseCalendarModel lhs, ExpenseCalendarModel rhs) {
				 // A new formatter is made for each comparison. Times are read to the minute, so
				 // records in the same minute compare equal.
				 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			        Date dt1;
					try {
						 dt1=null;
							Date dt2=null;

						dt1 = sdf.parse(lhs.getCons_Time());
						dt2 = sdf.parse(rhs.getCons_Time());
					
					// Newest first. Equal times give 0 and an unparseable time gives 1.
					if (dt1.before(dt2)) {
				            return 1;
				        } else if (dt1.after(dt2)) {
				            return -1;
				        } else {
				            return 0;
				        }
					} catch (ParseException e) {
						System.out.println(e.toString());
					}
				return 1;
			}
        });
  		return li_content;
  	}


	@Override
	public void onRefresh() {
		isPullRefleshing = false;
        xlv_content.setRefleahTime(0);
        isPullRefleshing = true;

	}
	@Override
	public void onLoadMore() {
		isPullLoading = false;
        xlv_content.setRefleahTime(1);
        isPullLoading = true;

	}

	  public void UpDate(){
		 // Rebuilds from the table; listChang then reuses the existing adapter.
		 initAdapter();
	  }
}
