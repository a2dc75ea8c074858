/*
 * Shows one numbered button for each answer entity in the shared static
 * CurrentExamData.userAnswerMap. Choice questions are styled checked or not answered depending on
 * whether an answer is present. Data is loaded only by buildData or resetData, so getCount is 0
 * until one of them runs. resetData also refreshes the views; buildData does not, so it suits
 * setup before the adapter is attached. A click reports the entity's parent type, question index
 * and parent index to a listener registered through the setter.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ExamReportAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Non-null values of userAnswerMap, in the map's iteration order (insertion order for a
     * LinkedHashMap). Button numbers come from positions here.
     */
    private ArrayList<TikuUserAnswerEntity> userAnswerList;
    /**
     * Holds the same map reference as CurrentExamData.userAnswerMap, not a copy.
     */
    private LinkedHashMap<String,TikuUserAnswerEntity> userAnswerMap;

    public ExamReportAdapter(Context c) {
        super();
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService (mContext.
                LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return userAnswerList!=null?userAnswerList.size():0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view==null){
            view = mInflater.inflate(R.layout.item_gv_writingexam, null);
            viewHolder = new ViewHolder();
            viewHolder.numberButton = (Button)view.findViewById(R.id.btn_num);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
        // Null map values are dropped when the list is built, so numbering counts only real
        // entities.
        viewHolder.numberButton.setText((i+1)+"");

        TikuUserAnswerEntity itemEntity = userAnswerList.get(i);
        // A null entity only logs; no listener or style is set in this branch.
        if (itemEntity==null){
            Log.v("实例化报告视图数据试题"+i+"实体无效", "yes");
        }else{

            String type = itemEntity.getQuestionType();
            final String parentType = itemEntity.getParentType();
            final int questionIndex = itemEntity.getQuestionIndex();
            final int parentIndex = itemEntity.getParentIndex();

            viewHolder.numberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReportItemClickListener!=null){
                        mReportItemClickListener.onItemClick(parentType,questionIndex,parentIndex);
                    }
                }
            });

            // With no type, the listener stays attached but no style is applied.
            if (type==null||TextUtils.isEmpty(type)){
                Log.v("实例化报告视图数据试题"+i+"类型无效", "yes");
            }else{
                if (type.equals("radio")||type.equals("checkbox")||type.equals("trueOrFalse")){
                    String userAnswer = itemEntity.getUserAnswer();
                    if (userAnswer==null||TextUtils.isEmpty(userAnswer)){
                        resetBackground(viewHolder.numberButton,R.drawable.answer_btn_not_answered);
                        viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
                    }else{
                        // Commas are stripped so that an answer made only of separators counts as
                        // unanswered. For example, ",," becomes "" and shows not answered, while
                        // "A,C" becomes "AC" and shows checked.
                        String temp = userAnswer.replaceAll(",","");
                        if (TextUtils.isEmpty(temp)){
                            resetBackground(viewHolder.numberButton,R.drawable.answer_btn_not_answered);
                            viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
                        }else{
                            resetBackground(viewHolder.numberButton,R.drawable.option_btn_single_checked);
                            viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.white));
                        }
                    }
                }else if (type.equals("word")||type.equals("blank")){
                    resetBackground(viewHolder.numberButton,R.drawable.answer_btn_not_answered);
                    viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
                }else{
                    Log.v("实例化报告视图数据试题"+i+"其他类型无需处理","yes");
                }
            }
        }
        return view;
    }

    /**
     * Copies the map's non-null values into a new list in iteration order. A null map gives an
     * empty list.
     */
    private ArrayList<TikuUserAnswerEntity> buldeUserAnswerList(HashMap<String, TikuUserAnswerEntity> userAnswerMap) {
        ArrayList<TikuUserAnswerEntity> userAnswerList = new ArrayList<TikuUserAnswerEntity>();
        if (userAnswerMap!=null){
            Set<String> userAnswerSet = userAnswerMap.keySet();
            Iterator<String> keyIterator = userAnswerSet.iterator();
            while (keyIterator.hasNext()){
                String key = keyIterator.next();
                if (userAnswerMap.containsKey(key)){
                    TikuUserAnswerEntity itemAnswerEntity = userAnswerMap.get(key);
                    if (itemAnswerEntity!=null){
                        userAnswerList.add(itemAnswerEntity);
                    }
                }else{
                    Log.v("不存在对应key", "yes");
                }
            }
        }
        return userAnswerList;
    }

    /**
     * Re-reads the shared map, rebuilds the list and redraws. Call it after
     * CurrentExamData.userAnswerMap is replaced or changed.
     */
    public void resetData(){
        userAnswerMap = CurrentExamData.userAnswerMap;
        userAnswerList = buldeUserAnswerList(userAnswerMap);
        notifyDataSetChanged();
    }

    private void resetBackground(View nView,int id){
        if (null != nView) {
            nView.getBackground();
            nView.setBackgroundResource(id);
        }
    }

    private ReportItemClickListener mReportItemClickListener;

    public ReportItemClickListener getmReportItemClickListener() {
        return mReportItemClickListener;
    }

    public void setmReportItemClickListener(ReportItemClickListener mReportItemClickListener) {
        this.mReportItemClickListener = mReportItemClickListener;
    }

    public interface ReportItemClickListener{
        public void onItemClick(String parentType,int questionIndex,int parentIndex);
    }

    /**
     * Same rebuild as resetData but without notifyDataSetChanged, so attached views stay stale
     * until something else triggers a refresh.
     */
    public void buildData(){
        userAnswerMap = CurrentExamData.userAnswerMap;
        userAnswerList = buldeUserAnswerList(userAnswerMap);
    }

    private class ViewHolder{
        Button numberButton;
    }
}
