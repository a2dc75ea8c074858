/*
 * Shows a full-width popup of tappable filter chips in rows for grade, term, subject and textbook
 * version, and gives the chosen name and id of each row to a SubmitListener when the submit button
 * is pressed. The constructor inflates the layout and seeds each list with an "all" entry whose id
 * is "0" (terms also get "1" and "2"), then posts messages so the Handler builds each row. It also
 * starts a POST request whose reply appends grades, subjects and versions and posts again to
 * rebuild those rows. Each rebuild selects the row's first item, and chip taps move the highlight
 * and the matching select field, which submit reads.
 */
package com.prinerio.myedutohome.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.BookVersionInfo;
import com.prinerio.myedutohome.model.EduwordSubjectInfo;
import com.prinerio.myedutohome.model.GradeInfo;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonSettingPopupWindow extends PopupWindow {

    private Context mContext = null;
    private SubmitListener mSubmitListener = null;
    /**
     * Screen size in pixels, read from the attached activity's default display; screenWidth sets
     * the chip width in init.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private LayoutInflater layoutInflater = null;
    private View popupWindowMainView = null;
    private LinearLayout contentContrain = null;
    private AutoWarpView schoolContrain = null;
    private AutoWarpView gradeContrain = null;
    private AutoWarpView termContrain = null;
    private AutoWarpView subjectContrain = null;
    private AutoWarpView versionContrain = null;
    private Button submitButton = null;
    private Button cancelButton = null;
    private LinearLayout mainContentContrain = null;
    private int mainContrainPaddingLeftValue = 0;
    private int mainContrainPaddingRightValue = 0;
    /**
     * Width of one chip: the screen width minus the main container's horizontal padding, divided
     * by four. With a 1080 px screen and 30 px padding on each side, (1080 - 30 - 30) / 4 = 255
     * px, rounded down by integer division.
     */
    private int itemWidth = 0;
    /**
     * Shared by every chip: contrainParams sizes each chip container and textParams its TextView,
     * both itemWidth wide and wrap-content high.
     */
    private LinearLayout.LayoutParams contrainParams = null;
    private RelativeLayout.LayoutParams textParams = null;

    /**
     * Message codes for handler; each one rebuilds the row of the same name from its list.
     */
    private static final int GRADE = 0;
    private static final int TERM = 1;
    private static final int SUBJECT = 2;
    private static final int VERSION = 3;

    /**
     * Backing lists for each row, in display order. Items are only appended, by init and by the
     * network callback, so the "all" entries stay at index 0, which every rebuild selects by
     * default.
     */
    private ArrayList<DataHolder> schoolList = new ArrayList<>();
    private ArrayList<DataHolder> gradeList = new ArrayList<>();
    private ArrayList<DataHolder> termList = new ArrayList<>();
    private ArrayList<DataHolder> subjectList = new ArrayList<>();
    private ArrayList<DataHolder> versionList = new ArrayList<>();

    /**
     * Highlighted item of each row, set to the row's first item when the row is built and moved by
     * chip taps. submit and spItem read the grade, term, subject and version fields, so those rows
     * must have been built first.
     */
    private DataHolder selectSchool;
    private DataHolder selectGrade;
    private DataHolder selectTerm;
    private DataHolder selectSubject;
    private DataHolder selectVersion;

    private ClickEvent clickEvent = new ClickEvent();
    /**
     * Canonical name of the listener's class; Class.getCanonicalName returns null for anonymous
     * and local classes.
     */
    private String ClassName = null;

    /**
     * Builds the popup synchronously: init inflates the views and queues the first row builds,
     * then initData starts the network request. The activity is used only to measure the screen,
     * and listener must be non-null because its class is read at once.
     */
    public LessonSettingPopupWindow(
            Context context, SubmitListener listener,Activity attchActivity) {
        super(context);
        mContext = context;
        mSubmitListener = listener;
        ClassName = mSubmitListener.getClass().getCanonicalName();
        screenWidth = attchActivity.getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = attchActivity.getWindowManager().getDefaultDisplay().getHeight();
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        init();
        initData();
    }

    private void init() {
        // Inflated with a null parent, so the root's own layout attributes are not applied; the
        // popup sets its width and height below instead.
        popupWindowMainView = layoutInflater.inflate(R.layout.popupwinodw_screening_view_layout, null);
        // An alpha of 200 out of 255 leaves the inflated background about 78% opaque.
        popupWindowMainView.getBackground().setAlpha(200);
        mainContentContrain = (LinearLayout) popupWindowMainView.findViewById(R.id.screening_view_main_content_contrain);
        // Padding is read before the view is ever measured, so it comes from the padding declared
        // in the layout.
        mainContrainPaddingLeftValue = mainContentContrain.getPaddingLeft();
        mainContrainPaddingRightValue = mainContentContrain.getPaddingRight();
        itemWidth = (screenWidth - mainContrainPaddingLeftValue - mainContrainPaddingRightValue) / 4;
        contentContrain = (LinearLayout) popupWindowMainView.findViewById(R.id.screening_view_content_contrain);
        schoolContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.school_view_grade_contrain);
        gradeContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_grade_contrain);
        termContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_term_contrain);
        subjectContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_subject_contrain);
        versionContrain = (AutoWarpView) popupWindowMainView.findViewById(R.id.screening_view_version_contrain);
        submitButton = (Button) popupWindowMainView.findViewById(R.id.screening_view_submit_button);
        cancelButton = (Button) popupWindowMainView.findViewById(R.id.screening_view_cancel_button);
        submitButton.setOnClickListener(clickEvent);
        cancelButton.setOnClickListener(clickEvent);
        // 设置弹出窗体的View
        this.setContentView(popupWindowMainView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        contrainParams = new LinearLayout.LayoutParams(
                itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams = new RelativeLayout.LayoutParams(
                itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Each list starts with an "all" entry whose id is "0", so a submit made without choosing
        // anything reports "0" for that row.
        DataHolder allGradeItem = new DataHolder(mContext, "全部年级", "0");
        gradeList.add(allGradeItem);
        DataHolder allSubjectItem = new DataHolder(mContext, "全部科目", "0");
        subjectList.add(allSubjectItem);
        DataHolder allVersionItem = new DataHolder(mContext, "全部版本", "0");
        versionList.add(allVersionItem);

        // Terms are fixed locally with ids "0", "1" and "2"; the server reply adds nothing to this
        // list.
        DataHolder term0 = new DataHolder(mContext, "全部学期", "0");
        termList.add(term0);
        DataHolder term1 = new DataHolder(mContext, "上学期", "1");
        termList.add(term1);
        DataHolder term2 = new DataHolder(mContext, "下学期", "2");
        termList.add(term2);

        // Rows are built through the handler, not directly, so they render when the queued
        // messages run on the creating thread's looper, after the constructor returns. The order
        // of these four messages does not matter because each row is independent.
        handler.sendEmptyMessage(TERM);
        handler.sendEmptyMessage(VERSION);
        handler.sendEmptyMessage(SUBJECT);
        handler.sendEmptyMessage(GRADE);
    }

    /**
     * Sends the current selections to the listener without dismissing, unlike the submit button.
     * Each select field must already have been set by its row build, or this throws
     * NullPointerException.
     */
    public void spItem() {
        mSubmitListener.submit(selectGrade.name,selectGrade.id, selectTerm.name,selectTerm.id,
                selectSubject.name,selectSubject.id,selectVersion.name,selectVersion.id);
    }

    /**
     * Made with the no-argument Handler constructor, so it binds to the looper of the thread that
     * builds the popup. As a field initializer it exists before init runs, and the network
     * callback posts to it too, so every rebuild runs on that looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Unknown codes reach default and change nothing.
            switch (msg.what) {
                case GRADE:
                    resetGradeItem();
                    break;
                case TERM:
                    resetTermItem();
                    break;
                case SUBJECT:
                    resetSubjectItem();
                    break;
                case VERSION:
                    resetVersionItem();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives the name and id of the chosen grade, term, subject and version; "all" entries give
     * id "0", and grades and subjects from the server give an empty id.
     */
    public interface SubmitListener{
        public void submit(String gradeName,String gradeId,String termName,String termId,
                           String subName,String subId,String versionName,String versionId);
    }

    public class ClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Buttons are matched by view id; the popup is dismissed before the listener runs.
            if (v.getId() == submitButton.getId()) {
                dismiss();
                mSubmitListener.submit(selectGrade.name,selectGrade.id, selectTerm.name,selectTerm.id,
                        selectSubject.name,selectSubject.id,selectVersion.name,selectVersion.id);
            } else if (v.getId() == cancelButton.getId()) {
                dismiss();
            }
        }
    }

    /**
     * Builds the school row from schoolList in the same way as the other row builders.
     */
    private void resetSchool() {
        schoolContrain.removeAllViews();
        for (int i = 0; i < schoolList.size(); i++) {
            final int index = i;
            schoolList.get(index).showTextContrain.setLayoutParams(contrainParams);
            schoolList.get(index).showText.setLayoutParams(textParams);
            if (i == 0) {
                selectSchool = schoolList.get(index);
                selectSchool.showText.setTextColor(Color.parseColor("#63be19"));
            } else {
                schoolList.get(index).showText.setTextColor(Color.WHITE);
            }
            schoolList.get(index).showText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectSchool.showText.setTextColor(Color.WHITE);
                    schoolList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
                    selectSchool = schoolList.get(index);
                }
            });
            schoolContrain.addView(schoolList.get(index).showTextContrain);
        }
    }

    /**
     * Rebuilds the subject row: clears the container, reapplies the shared chip size, highlights
     * item 0 as the selection and whitens the rest, then re-adds every chip with a tap handler.
     * Because each rebuild resets the selection to item 0, a subject tapped before the server list
     * arrives falls back to the "all" entry.
     */
    private void resetSubjectItem() {
        // Clearing first is required because the DataHolder views are reused across rebuilds, and
        // addView throws IllegalStateException for a child that still has a parent.
        subjectContrain.removeAllViews();
        for (int i = 0; i < subjectList.size(); i++) {
            final int index = i;
            subjectList.get(index).showTextContrain.setLayoutParams(contrainParams);
            subjectList.get(index).showText.setLayoutParams(textParams);
            if (index == 0) {
                selectSubject = subjectList.get(index);
                selectSubject.showText.setTextColor(Color.parseColor("#63be19"));
            } else {
                subjectList.get(index).showText.setTextColor(Color.WHITE);
            }
            // On a tap the old selection turns white before the new one is highlighted; tapping
            // the selected chip again leaves it highlighted, since both steps hit the same view.
            subjectList.get(index).showText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectSubject.showText.setTextColor(Color.WHITE);
                    subjectList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
                    selectSubject = subjectList.get(index);
                }
            });
            subjectContrain.addView(subjectList.get(index).showTextContrain);
        }
    }

    /**
     * Rebuilds the version row the same way; versions from the server keep their own ids.
     */
    private void resetVersionItem() {
        versionContrain.removeAllViews();
        for (int i = 0; i < versionList.size(); i++) {
            final int index = i;
            versionList.get(index).showTextContrain.setLayoutParams(contrainParams);
            versionList.get(index).showText.setLayoutParams(textParams);
            if (index == 0) {
                selectVersion = versionList.get(index);
                selectVersion.showText.setTextColor(Color.parseColor("#63be19"));
            } else {
                versionList.get(index).showText.setTextColor(Color.WHITE);
            }
            versionList.get(index).showText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectVersion.showText.setTextColor(Color.WHITE);
                    versionList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
                    selectVersion = versionList.get(index);
                }
            });
            versionContrain.addView(versionList.get(index).showTextContrain);
        }
    }

    /**
     * Rebuilds the grade row the same way; it runs once from init with only the "all" entry and
     * again after grades arrive.
     */
    private void resetGradeItem() {
        gradeContrain.removeAllViews();
        for (int i = 0; i < gradeList.size(); i++) {
            final int index = i;
            gradeList.get(index).showTextContrain.setLayoutParams(contrainParams);
            gradeList.get(index).showText.setLayoutParams(textParams);
            if (i == 0) {
                selectGrade = gradeList.get(index);
                selectGrade.showText.setTextColor(Color.parseColor("#63be19"));
            } else {
                gradeList.get(index).showText.setTextColor(Color.WHITE);
            }
            gradeList.get(index).showText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectGrade.showText.setTextColor(Color.WHITE);
                    gradeList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
                    selectGrade = gradeList.get(index);
                }
            });
            gradeContrain.addView(gradeList.get(index).showTextContrain);
        }
    }

    /**
     * Rebuilds the term row; it is queued only from init because the term list never changes.
     */
    private void resetTermItem() {
        termContrain.removeAllViews();
        for (int i = 0; i < termList.size(); i++) {
            final int index = i;
            termList.get(index).showTextContrain.setLayoutParams(contrainParams);
            termList.get(index).showText.setLayoutParams(textParams);
            if (i == 0) {
                selectTerm = termList.get(index);
                selectTerm.showText.setTextColor(Color.parseColor("#63be19"));
            } else {
                termList.get(index).showText.setTextColor(Color.WHITE);
            }
            termList.get(index).showText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTerm.showText.setTextColor(Color.WHITE);
                    termList.get(index).showText.setTextColor(Color.parseColor("#63be19"));
                    selectTerm = termList.get(index);
                }
            });
            termContrain.addView(termList.get(index).showTextContrain);
        }
    }

    // 传入dip单位的值，转换为像素值
    public static int dipTpPx(Context context, int pix) {
        // Rounds to the nearest pixel for non-negative input by adding 0.5 before the cast
        // truncates: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pix * scale + 0.5f);
    }

    /**
     * Posts the current child's school id to HttpUrl.GET_SCHOOL_SUBJECT after passing the params
     * to WechatCallbackApi.getSignature. The reply is handled asynchronously, so rows show only
     * their local items until it arrives.
     */
    private void initData() {
        AjaxParams params = new AjaxParams();
        params.put("schoolId", MyApp.getInstance().currentChildSchoolId);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.GET_SCHOOL_SUBJECT, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                try {
                    // An empty or non-JSON body throws JSONException here, before any list
                    // changes.
                    JSONObject object = new JSONObject((String) t);
                    if (!TextUtils.isEmpty((String) t)) {
                        // getJSONArray throws JSONException when a key is absent; that skips every
                        // later array, while rows already updated keep their new items.
                        List<GradeInfo> li_gradeInfo = ResolveJsonHelper.getModelArray(object.getJSONArray("eduGradeList").toString(), GradeInfo.class);
                        if (li_gradeInfo != null && li_gradeInfo.size() > 0) {
                            for (GradeInfo ginfo:li_gradeInfo){
                                String gradeName = ginfo.getGradeName();
                                // Grades and subjects from the server get an empty id, so only
                                // their names identify them in submit.
                                String gradeId = "";
                                DataHolder itemGrade = new DataHolder(mContext, gradeName, gradeId);
                                gradeList.add(itemGrade);
                            }
                            // A rebuild is posted only when the array has at least one item; an
                            // empty array leaves the row with just its "all" entry.
                            handler.sendEmptyMessage(GRADE);
                        }
                        List<EduwordSubjectInfo> li_subjectInfo = ResolveJsonHelper.getModelArray(object.getJSONArray("eduworkSubject").toString(), EduwordSubjectInfo.class);
                        if (li_subjectInfo != null && li_subjectInfo.size() > 0) {
                            for (EduwordSubjectInfo sinfo:li_subjectInfo){
                                String pubilshShortName = sinfo.getEduworkSubjectName();
                                String publishId = "";
                                DataHolder itemPublish = new DataHolder(mContext, pubilshShortName, publishId);
                                subjectList.add(itemPublish);
                            }
                            handler.sendEmptyMessage(SUBJECT);
                        }
                        List<BookVersionInfo> li_versionInfo = ResolveJsonHelper.getModelArray(object.getJSONArray("bookverList").toString(), BookVersionInfo.class);
                        if (li_versionInfo != null && li_versionInfo.size() > 0) {
                            for (BookVersionInfo binfo:li_versionInfo){
                                String pubilshShortName = binfo.getBookVersionName();
                                // Versions keep the id sent by the server, unlike grades and
                                // subjects.
                                String publishId = binfo.getBookVersionId();
                                DataHolder itemPublish = new DataHolder(mContext, pubilshShortName, publishId);
                                versionList.add(itemPublish);
                            }
                            handler.sendEmptyMessage(VERSION);
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * One chip: a name and id plus its own inflated container and TextView, created once and
     * reused on every row rebuild. It uses the outer popup's layoutInflater, so it can only be
     * built after the constructor has set that field.
     */
    private class DataHolder {

        private String name;
        private String id;

        public RelativeLayout showTextContrain = null;
        public TextView showText = null;

        public DataHolder(Context context, String itemName, String itemId) {
            this.name = itemName;
            this.id = itemId;
            this.showTextContrain = (RelativeLayout) layoutInflater.inflate(
                    R.layout.popupwindow_screening_item_text_layout, null);
            this.showText = (TextView) this.showTextContrain
                    .findViewById(R.id.screening_item_showtext);
            this.showText.setText(name);
        }

        public String getName() {
            return name;
        }

        /**
         * Changes only the stored name; the chip text set in the constructor stays as it was.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
}
