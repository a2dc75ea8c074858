/*
 * Lists smart-card expense records, binding each ExpenseCalendarModel to a row with its time, a
 * label built from the user name, and the amount in red. Data comes from the constructor list or
 * from setList, and getView reads it by position through a ViewHolder cached on each inflated row.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.myedutohome.model.ExpenseCalendarModel;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;

public class StudentCardAdapter extends BaseAdapter {

    /**
     * Only swaps the reference; the list view redraws from the new data once the caller calls
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<ExpenseCalendarModel> list) {
        this.list = list;
    }

    private ArrayList<ExpenseCalendarModel> list;

    private Context context;

    public StudentCardAdapter(Context context,ArrayList<ExpenseCalendarModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.studentcard_listview_item, null);
            viewHolder.record_time = (TextView) convertView.findViewById(R.id.record_time);
            viewHolder.record_money = (TextView) convertView.findViewById(R.id.record_money);
            viewHolder.record_name = (TextView) convertView.findViewById(R.id.record_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips every setText below, so a recycled row keeps the text it showed
        // before.
        ExpenseCalendarModel expenseCalendarModel = list.get(position);
        if (expenseCalendarModel != null) {
            // The time string is shown exactly as the model holds it.
            String time = expenseCalendarModel.getCons_Time();
            viewHolder.record_time.setText(time);
            // Only type "13" (daily spending) and type "12" (top-up) set the name and amount. For
            // any other type, the name and amount are left empty.
            // getMessage_type must not be null.
            if (expenseCalendarModel.getMessage_type().equals("13")) {
                viewHolder.record_name.setText(expenseCalendarModel.getU_name()+"智能消费卡当日消费：");
                // Html.fromHtml renders the font tag, so the amount appears in red with a 元
                // suffix; for example, a fare of 12.5 shows as " 12.5元".
                viewHolder.record_money.setText( Html.fromHtml("<font color='#ff0000'> " + expenseCalendarModel.getCons_Fare() + "元</font>"));
            } else if (expenseCalendarModel.getMessage_type().equals("12")) {
                // Without a user name the recharge label drops the name prefix; the amount is
                // formatted the same way in both branches.
                if (expenseCalendarModel.getU_name()!=null) {
                    viewHolder.record_name.setText(expenseCalendarModel.getU_name()+"智能消费卡充值：");
                    viewHolder.record_money.setText( Html.fromHtml("<font color='#ff0000'> " + expenseCalendarModel.getCons_Fare() + "元</font>"));
                } else {
                    viewHolder.record_name.setText("智能消费卡充值：");
                    viewHolder.record_money.setText( Html.fromHtml("<font color='#ff0000'> " + expenseCalendarModel.getCons_Fare() + "元</font>"));
                }
            } else {
                // Clearing both fields matters because the row may be recycled from a type 13 or
                // type 12 record.
                viewHolder.record_name.setText("");
                viewHolder.record_money.setText("");
            }
        }
        return convertView;
    }

    /**
     * Caches the three TextViews found once per inflated row, so reused rows skip findViewById.
     */
    private class ViewHolder {
        TextView record_time;
        TextView record_name;
        TextView record_money;
    }
}
