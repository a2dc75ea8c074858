/*
 * Shows a child's attendance alerts, one row per ChildCheckWorkModel, with its date and a sentence
 * built from the status code and MyApp's currentChildNames. getView inflates item_child_check_work
 * only for new rows and caches its two TextViews in a ViewHolder for reuse.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.ChildCheckWorkModel;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class TimeLineCheckWorkAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ChildCheckWorkModel> checkWorkModels;

    public TimeLineCheckWorkAdapter(Context context, List<ChildCheckWorkModel> checkWorkModels) {
        this.context = context;
        this.checkWorkModels = checkWorkModels;
    }

    @Override
    public int getCount() {
        return checkWorkModels.size();
    }

    @Override
    public Object getItem(int i) {
        return checkWorkModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // The inflater is fetched again each time a new row view has to be created.
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_child_check_work, null);
            viewHolder = new ViewHolder();
            viewHolder.tx_show_time = (TextView) view.findViewById(R.id.tx_show_time);
            // tx_late is bound to the tx_status view and carries every status message, not only
            // lateness.
            viewHolder.tx_late = (TextView) view.findViewById(R.id.tx_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The date is shown exactly as getNowDate returns it.
        viewHolder.tx_show_time.setText(checkWorkModels.get(i).getNowDate());
        String status = checkWorkModels.get(i).getAttendanceMsg();
        // Status "1" means late, "2" means left early and "3" means kept at school. Any other
        // value clears the status text. A null status throws.
        if (status.equals("1")) {
            // The child names are read from MyApp each time a row binds, so a change there shows
            // on the next redraw.
            viewHolder.tx_late.setText("您的孩子" + MyApp.getInstance().currentChildNames + "迟到了！");
        } else if (status.equals("2")) {
            viewHolder.tx_late.setText("您的孩子" + MyApp.getInstance().currentChildNames + "早退了！");
        } else if (status.equals("3")) {
            viewHolder.tx_late.setText("您的孩子" + MyApp.getInstance().currentChildNames + "留校了！");
        } else {
            viewHolder.tx_late.setText("");
        }
        return view;
    }

    static class ViewHolder {
        public TextView tx_show_time;
        public TextView tx_late;
    }
}
