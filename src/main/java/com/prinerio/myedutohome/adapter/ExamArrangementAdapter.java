/*
 * Shows exam plans grouped by date. Each row is one map entry: its key is the date heading and its
 * value is the list of plans for that date. getView fills the row's container with one freshly
 * inflated child view per plan, and getImageResourceId picks each child's subject picture from the
 * subject name. Rows are recycled through a ViewHolder, and the container is emptied before it is
 * refilled.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.model.ExamPlansTableInfo;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.ralrafen.yjeduforparent.R;

import java.util.List;
import java.util.Map;

public class ExamArrangementAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Entries are shown in list order; the key becomes the row header, and a null value leaves the
     * row with only its date.
     */
    private List<Map.Entry<String, List<ExamPlansTableInfo>>> li_content;
    private ExamArrangementContentItemAdapter adapter;
    public ExamArrangementAdapter(Context context,
                                      List<Map.Entry<String, List<ExamPlansTableInfo>>>li_info) {
        this.mContext = context;
        this.li_content = li_info;
    }

    @Override
    public int getCount() {
        return li_content.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's plan list, not the entry itself.
        return li_content.get(position).getValue();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_exam_arrangement, null);
            holder = new ViewHolder();

            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.line_content = (LinearLayout) convertView.findViewById(R.id.line_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled row still holds the children from its previous date; clearing them stops
            // plans from piling up as the list scrolls.
            holder.line_content.removeAllViews();
        }

        holder.tv_date.setText(li_content.get(position).getKey());
        if (li_content.get(position).getValue()!=null){
            for (ExamPlansTableInfo examPlans: li_content.get(position).getValue()){
                // Children are inflated anew for each plan rather than recycled, so visibility
                // changes made below never carry over to another plan.
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_lv_item_exam_arrangement, null);
                ImageView img_subjectBg = (ImageView) view.findViewById(R.id.img_subjectBg);
                TextView tv_examDate = (TextView) view.findViewById(R.id.tv_examDate);
                TextView tv_examType = (TextView) view.findViewById(R.id.tv_examType);
                TextView tv_content = (TextView)view.findViewById(R.id.tv_content);
                img_subjectBg.setImageResource(getImageResourceId(examPlans,position));
                tv_content.setText(MyTextUtils.getString(examPlans.getContent()));
                // tv_examDate first receives the content and is then overwritten by the date when
                // one exists. With no date it is hidden, so the content appears only through
                // tv_content.
                if(!TextUtils.isEmpty(examPlans.getContent())){
                    tv_examDate.setText("考试内容:"+examPlans.getContent());
                }
                if(!TextUtils.isEmpty(examPlans.getExamDate())){
                    tv_examDate.setText("考试日期:" + examPlans.getExamDate());
                }else{
                    tv_examDate.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(examPlans.getExamType())){
                    tv_examType.setText("考试类型:"+examPlans.getExamType());
                }else{
                    tv_examType.setVisibility(View.GONE);
                }
                holder.line_content.addView(view);
            }
        }
        return convertView;
    }
    //获取图片id
    public int getImageResourceId(ExamPlansTableInfo examPlans,int position){
        // This default covers a null or unmatched subject name. For example, 数学 gives
        // subject_maths, while a name outside the nine listed falls through to subject_other.
        int id = R.drawable.subject_other;
        if(examPlans.getSubjectName() != null){
            if(examPlans.getSubjectName().equals("语文")){
                id = R.drawable.subject_chinese;
            }else if(examPlans.getSubjectName().equals("数学")){
                id = R.drawable.subject_maths;
            }else if(examPlans.getSubjectName().equals("英语")){
                id = R.drawable.subject_english;
            }else if(examPlans.getSubjectName().equals("物理")){
                id = R.drawable.subject_wuli;
            }else if(examPlans.getSubjectName().equals("化学")){
                id = R.drawable.subject_huaxue;
            }else if(examPlans.getSubjectName().equals("历史")){
                id = R.drawable.subject_lishi;
            }else if(examPlans.getSubjectName().equals("政治")){
                id = R.drawable.subject_zhengzhi;
            }else if(examPlans.getSubjectName().equals("生物")){
                id = R.drawable.subject_shengwu;
            }else if(examPlans.getSubjectName().equals("地理")){
                id = R.drawable.subject_dili;
            }
        }
        return id;
    }

    public class ViewHolder{
        public TextView tv_date;
        public LinearLayout line_content;
    }
}
