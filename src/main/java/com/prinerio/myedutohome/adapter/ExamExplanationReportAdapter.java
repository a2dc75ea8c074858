/*
 * Builds the numbered answer-sheet grid for an exam-result screen: the constructor flattens the
 * question list into small records, recursing into "complex" questions so that each sub-question
 * gets its own cell and the complex item itself gets none. getView then styles each button.
 * Choice-type questions are styled from the wrong-answer map and the unanswered-id list, "word"
 * and "blank" questions always get the not-answered look, and any other type has its label
 * cleared. Invalid entries keep a null slot so that cell numbering still counts them. A click
 * reports the question's parent type, its own index and its parent's index to a listener
 * registered through the setter.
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

import com.prinerio.myedutohome.model.TiKuContentEntity;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ExamExplanationReportAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The question tree as passed in; it is only read once, by the constructor, to build
     * sinpleTikuDataList.
     */
    private ArrayList<TiKuContentEntity> mTikuDataList;
    /**
     * Flattened, depth-first list with one record per answerable question or a null per invalid
     * entry. Its size is the grid's cell count.
     */
    private ArrayList<TikuSinpleData> sinpleTikuDataList;

    /**
     * Keyed by question id; read only while flattening, to attach each question's answer entity.
     */
    private LinkedHashMap<String, TikuUserAnswerEntity> mUserAnswerMap;
    /**
     * Keyed by question id. The reference is kept as given and consulted on every getView, so
     * later changes to it show up on the next redraw.
     */
    private LinkedHashMap<String,TikuUserAnswerEntity> mErrorUserAnswerMap;
    /**
     * Ids of unanswered questions, checked only after the wrong-answer map.
     */
    private ArrayList<String> mEmptyAnswerList;

    public ExamExplanationReportAdapter(Context c, ArrayList<TiKuContentEntity> tikuDataList,
                                  LinkedHashMap<String,TikuUserAnswerEntity> userAnswerMap,
                                  LinkedHashMap<String,TikuUserAnswerEntity> errorAnswerMap,
                                  ArrayList<String> emptyAnswerList) {
        super();
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService (mContext.
                LAYOUT_INFLATER_SERVICE);
        this.mTikuDataList = tikuDataList;
        this.mUserAnswerMap = userAnswerMap;
        this.mErrorUserAnswerMap = errorAnswerMap;
        this.mEmptyAnswerList = emptyAnswerList;

        this.sinpleTikuDataList = new ArrayList<TikuSinpleData>();

        // Top-level questions get parent type "paper" and parent index -1. This must run after the
        // maps are assigned and the list is created, because handlerTikuData appends to the list
        // and reads mUserAnswerMap.
        handlerTikuData(mTikuDataList,"paper",-1);
    }

    @Override
    public int getCount() {
        // A complex question with three sub-questions contributes three cells here and none for
        // itself.
        return sinpleTikuDataList!=null?sinpleTikuDataList.size():0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position rather than the record; callers cannot get the data through
        // getItem.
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
        // The number is position + 1 and runs on through sub-questions. For example, the paper
        // [radio, complex{blank, radio}] gives cells 1, 2 and 3, and cell 3 has questionIndex 1
        // and parentIndex 1.
        viewHolder.numberButton.setText((i + 1) + "");

        TikuSinpleData sinpleDataEntity = sinpleTikuDataList.get(i);
        // A null slot comes from a null entry or one with a missing id or type. The label and
        // listener are cleared because a recycled view may still carry those of another cell.
        if (sinpleDataEntity==null){
            viewHolder.numberButton.setText("");
            viewHolder.numberButton.setOnClickListener(null);
            return view;
        }
        String question_id;
        if (sinpleDataEntity.getQuestionId()==null){
            question_id="";
        }else{
            question_id = sinpleDataEntity.getQuestionId();
        }
        String questiontype;
        if (sinpleDataEntity.getQuestionType()==null){
            questiontype="";
        }else{
            questiontype = sinpleDataEntity.getQuestionType();
        }
        String parentType;
        if (sinpleDataEntity.getParentType()==null){
            parentType="";
        }else{
            parentType = sinpleDataEntity.getParentType();
        }
        // Copied into final locals so that the anonymous click listener can capture them.
        final int questionIndex = sinpleDataEntity.getQuestionIndex();
        final int parentIndex = sinpleDataEntity.getParentIndex();
        final String parentTypeValue = parentType;
        viewHolder.numberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the grid is drawn still
                // takes effect.
                if (mReportItemClickListener!=null){
                    mReportItemClickListener.onItemClick(parentTypeValue,questionIndex,parentIndex);
                }
            }
        });
        // The wrong-answer map is checked first, so an id found in both the map and the empty list
        // shows as wrong. An id found in neither shows as right.
        if (questiontype.equals("radio")||questiontype.equals("checkbox")||questiontype.equals("trueOrFalse")){
            if (mErrorUserAnswerMap.containsKey(question_id)){
                resetBackground(viewHolder.numberButton,R.drawable.answer_btn_wrong);
                viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.white));

            }else if (mEmptyAnswerList.contains(question_id)){
                resetBackground(viewHolder.numberButton,R.drawable.answer_btn_not_answered);
                viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
            }else{
                resetBackground(viewHolder.numberButton,R.drawable.answer_btn_right);
                viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }else if (questiontype.equals("word")||questiontype.equals("blank")){
            resetBackground(viewHolder.numberButton,R.drawable.answer_btn_not_answered);
            viewHolder.numberButton.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
        }else{
            Log.v("实例化报告视图数据试题"+i+"内容无效", "yes");
            viewHolder.numberButton.setText("");
        }
        return view;
    }

    /**
     * Walks the list in order and appends to sinpleTikuDataList, depth-first. A null or empty list
     * appends nothing.
     */
    private void handlerTikuData(ArrayList<TiKuContentEntity> tikuDataList,String parentType,int parentIndex) {
        if (tikuDataList==null||tikuDataList.size()<=0){
            // do nothing
        }else {
            for (int x=0;x<tikuDataList.size();x++){
                TiKuContentEntity itemEntity = tikuDataList.get(x);
                if (itemEntity==null){
                    // Keeps a placeholder so that later cells keep their numbers.
                    sinpleTikuDataList.add(null);
                }else{
                    String questionId = itemEntity.getQuestionId();
                    String questionType = itemEntity.getType();
                    if (questionType==null||TextUtils.isEmpty(questionType)
                            ||questionId==null||TextUtils.isEmpty(questionId)){
                        sinpleTikuDataList.add(null);
                    }else{
                        // A complex item adds no record itself. Its sub-questions are appended in
                        // its place with parent type "complex" and parentIndex x, which is the
                        // complex item's index in the list being walked.
                        if (questionType.equals("complex")){
                            ArrayList<TiKuContentEntity> cacheEntityList = itemEntity.getQuestionsList();
                            handlerTikuData(cacheEntityList,"complex",x);
                        }else{
                            TikuSinpleData itemSinpleData = new TikuSinpleData();
                            itemSinpleData.setQuestionId(questionId);
                            itemSinpleData.setParentType(parentType);
                            itemSinpleData.setParentIndex(parentIndex);
                            itemSinpleData.setQuestionType(questionType);
                            // This is the index within the list being walked, not the flat
                            // position. Sub-questions restart at 0.
                            itemSinpleData.setQuestionIndex(x);
                            // Attaches the user's answer when the id has one, otherwise null.
                            if (mUserAnswerMap.containsKey(questionId)){
                                itemSinpleData.setUserAnswerEntity(mUserAnswerMap.get(questionId));
                            }else{
                                itemSinpleData.setUserAnswerEntity(null);
                            }
                            sinpleTikuDataList.add(itemSinpleData);
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-cell record: which question a button stands for, where it sits in the tree (own index,
     * parent type, parent index) and the user's answer entity.
     */
    private class TikuSinpleData{
        private String questionId;
        private String questionType;
        private int questionIndex;
        private String parentType;
        private int parentIndex;
        private TikuUserAnswerEntity userAnswerEntity;

        public TikuSinpleData() {
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public int getParentIndex() {
            return parentIndex;
        }

        public void setParentIndex(int parentIndex) {
            this.parentIndex = parentIndex;
        }

        public int getQuestionIndex() {
            return questionIndex;
        }

        public void setQuestionIndex(int questionIndex) {
            this.questionIndex = questionIndex;
        }

        public String getParentType() {
            return parentType;
        }

        public void setParentType(String parentType) {
            this.parentType = parentType;
        }

        public String getQuestionType() {
            return questionType;
        }

        public void setQuestionType(String questionType) {
            this.questionType = questionType;
        }

        public TikuUserAnswerEntity getUserAnswerEntity() {
            return userAnswerEntity;
        }

        public void setUserAnswerEntity(TikuUserAnswerEntity userAnswerEntity) {
            this.userAnswerEntity = userAnswerEntity;
        }
    }

    private class ViewHolder{
        Button numberButton;
    }

    /**
     * Swaps the background drawable, skipping a null view.
     */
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

    /**
     * Receives the three location values that getView captured for the clicked cell.
     */
    public interface ReportItemClickListener{
        public void onItemClick(String parentType,int questionIndex,int parentIndex);
    }
}
