/*
 * Renders the option rows of a single-choice question. Each row shows the option text parsed from
 * UBB/HTML markup, with images resolved from the exam's unpacked folder, plus a letter label and a
 * status icon. In answering mode only the chosen index is highlighted. In resolution mode the
 * correct option is marked right and a differing user choice is marked as an error. The indexes
 * and mode are fixed at construction, so a change needs a new adapter.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.UbbTool.Util.UbbHtml;
import com.example.UbbTool.Util.UbbImageGetter;
import com.example.UbbTool.View.UbbView;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.tool.MyHtml;
import com.prinerio.myedutohome.tool.MyTagHandler;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamRadioPaperAdapter extends BaseAdapter {

    private ArrayList<String> answerList;
    private LayoutInflater mInflater;
    private Context mContext;

    private MyHtml myHtml;

    /**
     * False is answering mode and true is resolution (review) mode; this picks which branch
     * getView styles with.
     */
    private boolean isResolution = false;
    /**
     * -1 matches no position, since positions start at 0. In answering mode this index is the
     * highlighted option.
     */
    private int initAnswerIndex = -1;
    /**
     * Used only in resolution mode. -1 means no user choice is shown.
     */
    private int initUserAnswerIndex = -1;

    /**
     * Row labels are taken by position from Constants.RADIO_OPTIONS.
     */
    private List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS);

    public ExamRadioPaperAdapter(Context c, ArrayList<String> _answerList,int initAnswer,
                                 int initUserAnswer,boolean isResolution, List<PaperTableInfo> liPaper) {
        super();
        answerList = _answerList;
        initAnswerIndex = initAnswer;
        initUserAnswerIndex = initUserAnswer;
        this.isResolution = isResolution;
        mContext = c;
        myHtml = new MyHtml(mContext);
        mInflater = (LayoutInflater) mContext.getSystemService (mContext.
                LAYOUT_INFLATER_SERVICE);
        this.li_paper=liPaper;
    }

    @Override
    public int getCount() {
        return answerList!=null?answerList.size():0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder{
        public UbbView answerTextView;
        public ImageView answerIcon;
        public TextView answerNumber;
    }
    /**
     * Only the first element is read, for the image folder name, so the list must be non-empty
     * whenever a row is drawn.
     */
    private List<PaperTableInfo> li_paper;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            convertView = mInflater.inflate(R.layout.item_single_checked, null);
            holder = new ViewHolder();
            holder.answerTextView = (UbbView)convertView.findViewById(R.id.tv_showAnswer);
            holder.answerNumber = (TextView)convertView.findViewById(R.id.tv_showNum);
            holder.answerIcon = (ImageView)convertView.findViewById(R.id.img_bg);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        String dataHtml;
        // A null option is rendered as empty text.
        if (answerList.get(position)==null){
            dataHtml = "";
        }else{
            dataHtml = answerList.get(position);
        }

        // The image folder is built as FILEPATH_EXAM + "/" + the first paper's folder name +
        // "/images/".
        String path0 = Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/";
		// A new getter is made on each bind because it is tied to this row's text and view.
		UbbImageGetter mUbbImageGetter = new UbbImageGetter( mContext,dataHtml,  holder.answerTextView,path0);
		holder.answerTextView.setText(UbbHtml.fromHtml(dataHtml, mUbbImageGetter,new MyTagHandler(mContext)));

        // Rows beyond the number of labels get an empty label instead of an index error.
        if (position<tempList.size()){
            holder.answerNumber.setText(tempList.get(position));
        }else{
            holder.answerNumber.setText("");
        }
        if (!isResolution) {
            if (initAnswerIndex==position){
                resetImage(holder.answerIcon, R.drawable.option_btn_single_checked);
                holder.answerNumber.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                resetImage(holder.answerIcon, R.drawable.answer_btn_cant_be_answered);
                holder.answerNumber.setTextColor(mContext.getResources().getColor(R.color.diy_blue));
            }
        } else {
            // Resolution mode: first, the correct row is marked right and every other row gets the
            // neutral style.
            if (initAnswerIndex==position){
                resetImage(holder.answerIcon, R.drawable.answer_btn_right);
                holder.answerNumber.setTextColor(mContext.getResources().getColor(R.color.white));
            }else{
                resetImage(holder.answerIcon, R.drawable.answer_btn_not_answered);
                holder.answerNumber.setTextColor(mContext.getResources().getColor(R.color.exam_report_radio_noright_text_color));
            }
            // This runs after the correct/neutral styling, so it overrides it for the user's wrong
            // choice. For example, with correct 2 and user 0, row 2 is right, row 0 is the error
            // and the rest are neutral. If the user picked the correct option, that row stays
            // right.
            if (initUserAnswerIndex==position&&initUserAnswerIndex!=initAnswerIndex){
                resetImage(holder.answerIcon, R.drawable.answer_btn_not_answered_error);
                holder.answerNumber.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }
        return convertView;
    }



    /**
     * Replaces the icon drawable; unlike resetBackground in the other adapters, there is no null
     * check.
     */
    private void resetImage(ImageView imgView,int id){
        imgView.getDrawable();
        imgView.setImageResource(id);
    }
}
