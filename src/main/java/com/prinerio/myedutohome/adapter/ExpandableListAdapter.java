/*
 * Shows expense records as an expandable list. Each group row is one ExpenseModel showing its
 * amount and date. Its children are that group's ExpenseCalendarModel entries. list_groud and
 * list_child are parallel, so group i in list_groud pairs with inner list i in list_child, and
 * setDate replaces both together. Every group's children begin with one fixed header row at child
 * position 0, so data rows are read at childPosition - 1.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.model.ExpenseCalendarModel;
import com.prinerio.myedutohome.model.ExpenseModel;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * The outer index matches a group position in list_groud, and each inner list holds that
     * group's detail records in display order.
     */
    private List<ArrayList<ExpenseCalendarModel>> list_child;
    private List<ExpenseModel> list_groud;

    public ExpandableListAdapter(Context context,List<ExpenseModel> list_groud,List<ArrayList<ExpenseCalendarModel>> list_child) {
        super();
        this.context=context;
        this.list_child=list_child;
        this.list_groud=list_groud;
    }

    @Override
    public int getGroupCount() {
        return list_groud.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // one extra row for the column header
        return list_child.get(groupPosition).size()+1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list_groud.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list_child.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, so they are reported as not stable; they shift whenever
        // setDate swaps the lists.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored. So each text and
        // visibility set below starts from the layout defaults, and hiding view_top for group 0
        // needs no matching reset for the other groups.
        LinearLayout itemView= (LinearLayout) LinearLayout.inflate(context,R.layout.item_group_layout,null);
        TextView group_title= (TextView) itemView.findViewById(R.id.group_title);
        TextView group_tx_date= (TextView) itemView.findViewById(R.id.group_tx_date);
        TextView group_past_date= (TextView) itemView.findViewById(R.id.group_past_date);
        View view=itemView.findViewById(R.id.view_top);
        ExpenseModel expenseModel=list_groud.get(groupPosition);
        if(expenseModel!=null){
          if(expenseModel.getCons_Time()!=null){
              // Cons_Time is split at index 10. The first ten characters fill the date field, and
              // the rest, after an "as of:" label, fills the deadline field. A string shorter than
              // ten characters throws StringIndexOutOfBoundsException here.
              group_tx_date.setText(expenseModel.getCons_Time().substring(0,10));
              group_past_date.setText("截止于："+expenseModel.getCons_Time().substring(10,expenseModel.getCons_Time().length()));
          }
            if(expenseModel.getX_Money()!=null){
                group_title.setText("￥"+expenseModel.getX_Money());
            }
        }
        // The top divider is hidden only on the first group, so no separator appears above the
        // list's first row.
        if(groupPosition==0){
            view.setVisibility(View.GONE);
        }
        // The arrow on the right of the title mirrors the group's expand state: up when open, down
        // when closed.
        if (isExpanded) {
            group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_up, 0);
        }else {
            group_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_down, 0);
        }
        return itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    LinearLayout itemView= (LinearLayout) LinearLayout.inflate(context,R.layout.item_child_layout,null);
        TextView child_tx_costtime= (TextView) itemView.findViewById(R.id.child_tx_costtime);
        TextView child_tx_costlocal= (TextView) itemView.findViewById(R.id.child_tx_costlocal);
        TextView child_tx_costmoney= (TextView) itemView.findViewById(R.id.child_tx_costmoney);
        // Position 0 is the header row added by getChildrenCount, so it shows the fixed column
        // labels (time, place, amount) instead of data.
        if(childPosition==0){
            child_tx_costtime.setText("消费时间");
            child_tx_costlocal.setText("地点");
            child_tx_costmoney.setText("金额");
        }
        else {
            // Subtracting one skips the header row, so child position 1 reads record 0 of this
            // group's list.
            ExpenseCalendarModel expenseCalendarModel=list_child.get(groupPosition).get(childPosition-1);
            if(expenseCalendarModel!=null){
                if(expenseCalendarModel.getCons_Time()!=null){
                    // Only the text from index 10 onward is shown, leaving out the first ten
                    // characters that the group row already shows as its date.
                    child_tx_costtime.setText(expenseCalendarModel.getCons_Time().substring(10,expenseCalendarModel.getCons_Time().length()));
                }
                if(expenseCalendarModel.getAdr()!=null){
                    child_tx_costlocal.setText(expenseCalendarModel.getAdr());
                }
                if(expenseCalendarModel.getCons_Fare()!=null){
                    // The fare is shown followed by the yuan unit character.
                    child_tx_costmoney.setText(expenseCalendarModel.getCons_Fare()+"元");
                }
            }
        }
        return itemView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Both lists are replaced in one call so they stay paired by index. The caller still has to
     * call notifyDataSetChanged for the list to redraw.
     */
    public void setDate(List<ArrayList<ExpenseCalendarModel>> list_child,List<ExpenseModel> list_groud){
        this.list_child=list_child;
        this.list_groud=list_groud;
    }
}
