/*
 * Adapts a flat list of ExamPlansTableInfo to rows that show a subject picture and the plan's
 * content text. getView recycles rows through a ViewHolder kept as the view tag. It asks
 * getImageResourceId for the picture of the plan at the same position. The subject-to-picture
 * mapping is the same nine names and drawables that ExamArrangementAdapter uses.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.model.ExamPlansTableInfo;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class ExamArrangementContentItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read directly by getCount and getView, so it must not be null, and
     * changes to it need notifyDataSetChanged.
     */
    private List<ExamPlansTableInfo>li_info;

    public ExamArrangementContentItemAdapter(Context context,List<ExamPlansTableInfo>liInfo){
        this.mContext = context;
        this.li_info = liInfo;
    }
    @Override
    public int getCount() {
        return li_info.size();
    }

    @Override
    public Object getItem(int position) {
        return li_info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_item_exam_arrangement, null);
            holder = new ViewHolder();
            holder.img_subjectBg = (ImageView) convertView.findViewById(R.id.img_subjectBg);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The picture is reset on every bind, so a recycled row never keeps the subject picture of
        // the plan it showed before.
        holder.img_subjectBg.setImageResource(getImageResourceId(position));
        holder.tv_content.setText(li_info.get(position).getContent());
        return convertView;
    }
    //获取图片
    public int getImageResourceId(int position){
        int id;
        // Nested conditionals compare the subject name with nine names in turn; a null name or no
        // match gives subject_other, while for example 英语 yields subject_english.
        id = li_info.get(position).getSubjectName() == null ? R.drawable.subject_other
                :(li_info.get(position).getSubjectName().equals("语文") ? R.drawable.subject_chinese
                :(li_info.get(position).getSubjectName().equals("数学") ? R.drawable.subject_maths
                :(li_info.get(position).getSubjectName().equals("英语") ? R.drawable.subject_english
                :(li_info.get(position).getSubjectName().equals("物理") ? R.drawable.subject_wuli
                :(li_info.get(position).getSubjectName().equals("化学") ? R.drawable.subject_huaxue
                :(li_info.get(position).getSubjectName().equals("历史") ? R.drawable.subject_lishi
                :(li_info.get(position).getSubjectName().equals("政治") ? R.drawable.subject_zhengzhi
                :(li_info.get(position).getSubjectName().equals("生物") ? R.drawable.subject_shengwu
                :(li_info.get(position).getSubjectName().equals("地理") ? R.drawable.subject_dili : R.drawable.subject_other)))))))));
        return  id;
    }



    public class ViewHolder{
        public ImageView img_subjectBg;
        public TextView tv_content;
    }
}
