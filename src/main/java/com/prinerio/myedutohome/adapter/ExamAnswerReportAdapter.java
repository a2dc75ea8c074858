/*
 * Lays out an exam answer report as a grid of numbered buttons, one per recorded user answer, each
 * coloured by that answer's result. The constructor flattens the user-answer map into
 * mUserAnswerList in map order. getView reads that list together with the error map and the
 * empty-answer list to choose each button's style. Tapping a button passes the shared question
 * JSON string and the answer's indices to an optional ItemClickListener. The listener is read on
 * every click, so it can be set or replaced at any time.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ExamAnswerReportAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    private ArrayList<TiKuContentEntity> mTikuDataList;  //题目信息集合

    /**
     * Built from the user-answer map in the constructor; its order decides which answer each grid
     * position shows, and so each button's number.
     */
    private ArrayList<TikuUserAnswerEntity> mUserAnswerList; //保持顺序的UserAnswer集合

    private ItemClickListener mItemClickListener;
    private LinkedHashMap<String/*key值由userAnswerEntiy决定*/, TikuUserAnswerEntity/*每个题目选项信息*/> mUserAnswerMap; //用户选择答案map
    /**
     * Looked up by question id in getView; a choice question whose id is a key here is shown as
     * wrong.
     */
    private LinkedHashMap<String/*key值由userAnswerEntiy决定*/, TikuUserAnswerEntity/*每个题目选项信息*/> mErrorUserAnswerMap; //用户错误答案map
    /**
     * Holds the ids of unanswered questions. It is checked only after the error map, so an id
     * found in both is shown as wrong.
     */
    private ArrayList<String/*key值由userAnswerEntiy决定*/> mEmptyAnswerList; //用户空答案数组
    private String tikuDataString; //题目数据json字符串


    public ItemClickListener getmItemClickListener() {
        return mItemClickListener;
    }

    public void setmItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * 构造函数
     * @param context 上下文
     * @param tikuDataString 题目数据json字符串
     * @param tikuDataList 题目数据列表
     * @param userAnswerMap 用户答案map
     * @param errorUserAnswerMap 用户错误答案map
     * @param emptyAnswerList 空答案题目id集合
     */
    public ExamAnswerReportAdapter(Context context, String tikuDataString,ArrayList<TiKuContentEntity> tikuDataList,
                                   LinkedHashMap<String, TikuUserAnswerEntity> userAnswerMap,
                                   LinkedHashMap<String, TikuUserAnswerEntity> errorUserAnswerMap,
                                   ArrayList<String> emptyAnswerList
    ) {

        this.mContext = context;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.tikuDataString = tikuDataString;
        this.mTikuDataList = tikuDataList;
        this.mUserAnswerMap = userAnswerMap;
        // Passing the LinkedHashMap keeps insertion order, so button numbers follow the order in
        // which answers were put into the map.
        this.mUserAnswerList =buldeUserAnswerList(userAnswerMap);
        this.mErrorUserAnswerMap = errorUserAnswerMap;
        this.mEmptyAnswerList = emptyAnswerList;

    }

    @Override
    public int getCount() {
        return mUserAnswerList !=null ? mUserAnswerList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the answer entity.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.item_gv_writingexam, null);
            viewHolder = new ViewHolder();
            viewHolder.numberButton = (Button) convertView
                    .findViewById(R.id.btn_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Numbers are one-based: position 0 shows 1, position 9 shows 10.
        viewHolder.numberButton.setText(""+(position+1));
        final TikuUserAnswerEntity anwserEntity = mUserAnswerList.get(position);
        if (anwserEntity!=null)
        {
            // Null fields become empty strings, so the equals and contains checks below never
            // receive null.
            final String questionId = anwserEntity.getQuestionId() == null ? "":anwserEntity.getQuestionId();
            final String parentId = anwserEntity.getParentId() == null ? "":anwserEntity.getParentId();
            String questiontype = anwserEntity.getQuestionType() == null ? "":anwserEntity.getQuestionType();
            String parentType = anwserEntity.getParentType() == null ? "":anwserEntity.getParentType();
            final int questionIndex = anwserEntity.getQuestionIndex();
            final int parentIndex = anwserEntity.getParentIndex() ;
            final String type = parentType;

            //监听
            viewHolder.numberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null)
                    {
                        // Every tap sends false and true as the first and last flags, together
                        // with the parent type and both indices captured for this row.
                        mItemClickListener.onClick(false,tikuDataString, type ,parentIndex , questionIndex, true);
                    }

                }
            });

            // Choice and true/false answers take one of three states, checked in this order:
            // wrong, unanswered, and right as the default.
            if(questiontype.equals("radio") || questiontype.equals("checkbox") || questiontype.equals("trueOrFalse"))//子题目为选择题或者判断题
            {
                if (mErrorUserAnswerMap.containsKey(questionId)) {
                    resetBackground(viewHolder.numberButton, R.drawable.answer_btn_wrong);
                    viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.white));
                } else if(mEmptyAnswerList.contains(questionId)){
                    resetBackground(viewHolder.numberButton,R.drawable.answer_btn_not_answered);
                    viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
                }
                else
                {
                    resetBackground(viewHolder.numberButton,R.drawable.answer_btn_right);
                    viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.white));
                }
            }
            else if(questiontype.equals("word") || questiontype.equals("blank"))//子题目为填空题或者简答题
            {
                // Fill-in and written answers are not graded here, so they always use the
                // unanswered style.
                resetBackground(viewHolder.numberButton ,R.drawable.answer_btn_not_answered);
                viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
            }
            else {//题目为无效题目
                // Any other question type blanks the number, leaving the button without a label.
                Log.v("实例化报告视图数据试题" + position+"内容无效","yes");
                viewHolder.numberButton.setText("");
            }
        }
        else
        {
            Log.v("实例化报告视图数据试题" + position+"实体无效","yes");
        }

        return convertView;
    }

    /**
     * 从用户答案map获取数组
     * @param userAnswerMap
     * @return
     */
    private ArrayList<TikuUserAnswerEntity> buldeUserAnswerList(HashMap<String, TikuUserAnswerEntity> userAnswerMap)
    {
        // Walks the keys in the map's own iteration order and skips null values, so the list can
        // be shorter than the map: 5 keys with one null value give 4 buttons.
        ArrayList<TikuUserAnswerEntity> answerList = new ArrayList<TikuUserAnswerEntity>();
        if (userAnswerMap != null)
        {
            final Set<String> userAnswerSet = userAnswerMap.keySet();
            final Iterator<String> iterator = userAnswerSet.iterator();
            while (iterator.hasNext())
            {
                final String key = iterator.next();
                if (userAnswerMap.containsKey(key))
                {
                    TikuUserAnswerEntity itemEntity = userAnswerMap.get(key);
                    if (itemEntity!=null)
                    {
                        answerList.add(itemEntity);
                    }
                }
                else
                {
                    Log.v("不存在对应key","yes");
                }
            }
        }
        return answerList;

    }


    //更新按钮背景
    private void resetBackground(View view ,int newBgResourceId)
    {
        // A null view is ignored, and nothing changes.
        if (view !=null) {
            view.getBackground();
            view.setBackgroundResource(newBgResourceId);
        }
    }

    //item点击监听接口
    public interface ItemClickListener
    {
        /**
         * Implemented by the screen that hosts the grid. The second argument carries the whole
         * question JSON string exactly as it was given to the constructor.
         */
        public abstract void onClick(boolean repeate,String answerInfoList,String parentType,int parentIndex,int questionIndex,boolean hasAnalysis);
    }

    private class ViewHolder{

        Button numberButton;
    }
}
