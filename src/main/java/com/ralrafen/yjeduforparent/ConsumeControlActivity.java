/*
 * Menu screen whose tiles start other activities (FilingForMakeCardActivity,
 * ElectronStudentCardActivity, RechargeActivity, CommandlActivity, ReportLossActivity) or open a
 * shared dialog that has only a close button. On creation getDate asks the server for the card
 * status and spending limit. It copies them into the same preference keys CommandlActivity reads,
 * so the limit screen opens with the server's values. Loss-report and recharge results come back
 * through onActivityResult and update the loss label or open the card page. onResume refreshes the
 * unread marker.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.ConsumeControlModle;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.LogUtil;
import com.prinerio.myedutohome.utils.UnreadMessagesUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消费管控
 */
public class ConsumeControlActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private LinearLayout line_back, control_laytou, hint_laytou,
            addcard_laytou, getgoods_laytou, tuition_laytou, recharge_laytou,
            goods_laytou, love_laytou, report_laytou;
    private View report_view;
    private TextView report_tv, tab_t;
    private ImageView marked_image;
    /**
     * returnType holds the last value returned by ReportLossActivity; name is the current child's
     * name shown in the title.
     */
    private String returnType, name;
    private AlertDialog dialog;
    private String Id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumecontrol);
        initUi();
        initListener();
        getDate();
    }

    private void initUi() {
        control_laytou = (LinearLayout) findViewById(R.id.control_laytou);
        line_back = (LinearLayout) findViewById(R.id.line_back);
        hint_laytou = (LinearLayout) findViewById(R.id.hint_laytou);
        addcard_laytou = (LinearLayout) findViewById(R.id.addcard_laytou);
        getgoods_laytou = (LinearLayout) findViewById(R.id.getgoods_laytou);
        tuition_laytou = (LinearLayout) findViewById(R.id.tuition_laytou);
        recharge_laytou = (LinearLayout) findViewById(R.id.recharge_laytou);
        goods_laytou = (LinearLayout) findViewById(R.id.goods_laytou);
        love_laytou = (LinearLayout) findViewById(R.id.love_laytou);
        report_laytou = (LinearLayout) findViewById(R.id.report_laytou);
        report_view = findViewById(R.id.report_viwe);
        report_tv = (TextView) findViewById(R.id.report_textview);
        tab_t = (TextView) findViewById(R.id.tab_t);
        // The title keeps its layout text when the child name is null or empty.
        name = MyApp.getInstance().currentChildNames;
        if (name != null && !name.equals("")) {
            tab_t.setText(name);
        }
        marked_image = (ImageView) findViewById(R.id.marked_image);
        // Same child-plus-user prefix as CommandlActivity, so both screens share the limit keys.
        Id = MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId;
    }

    private void initListener() {
        control_laytou.setOnClickListener(this);
        line_back.setOnClickListener(this);
        hint_laytou.setOnClickListener(this);
        addcard_laytou.setOnClickListener(this);
        getgoods_laytou.setOnClickListener(this);
        tuition_laytou.setOnClickListener(this);
        recharge_laytou.setOnClickListener(this);
        goods_laytou.setOnClickListener(this);
        love_laytou.setOnClickListener(this);
        report_laytou.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.addcard_laytou:
                Tool.startOtherActivity(mContext, FilingForMakeCardActivity.class);
                break;
            case R.id.hint_laytou:
                Tool.startOtherActivity(mContext, ElectronStudentCardActivity.class);
                break;
            case R.id.getgoods_laytou:
                // Four tiles open the same dialog, whose only action is to close it.
                showDialog(ID_DIALOG);
                break;
            case R.id.tuition_laytou:
                showDialog(ID_DIALOG);
                break;
            case R.id.recharge_laytou:
                Intent rechaIntent = new Intent();
                rechaIntent.setClass(mContext, RechargeActivity.class);
                // Request code 911 is matched in onActivityResult with result code 912.
                startActivityForResult(rechaIntent,911);
                break;
            case R.id.control_laytou:
                Tool.startOtherActivity(mContext, CommandlActivity.class);
                break;
            case R.id.goods_laytou:
                showDialog(ID_DIALOG);
                break;
            case R.id.love_laytou:
                showDialog(ID_DIALOG);
                break;
            case R.id.report_laytou:
                Intent intent = new Intent();
                intent.setClass(this, ReportLossActivity.class);
                Log.e("----------------->", "" + report_tv.getVisibility());
                Log.e("----------------->", "0");
                // A visibility of 0 is View.VISIBLE, and the label is shown only after a loss was
                // reported, so type "2" is passed for an already lost card and "1" otherwise.
                if (report_tv.getVisibility() == 0) {
                    // 已经挂失
                    intent.putExtra("type", "2");
                } else {
                    // 没有挂失
                    intent.putExtra("type", "1");
                }
                // Request code 1 routes the reply to the loss-label branch of onActivityResult.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    public static final int ID_DIALOG = 1;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case ID_DIALOG:
                // Created once and reused for all four tiles; show() comes before setContentView
                // so the custom layout replaces the default content.
                dialog = new AlertDialog.Builder(mContext).create();
                dialog.show();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.report_loss_dialog_layout, null);
                layout.findViewById(R.id.no_dredge).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(layout);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returnType of "1" shows the lost label, any other non-null value restores the report
        // row, and a null result or missing extra leaves the label as it is.
        if (requestCode == 1) {
            if (data != null) {
                returnType = data.getStringExtra("returnType");
                if (returnType != null) {
                    if (returnType.equals("1")) {
                        report_tv.setVisibility(View.VISIBLE);
                        report_tv.setText("已挂失");
                        report_view.setVisibility(View.GONE);
                    } else {
                        report_tv.setVisibility(View.GONE);
                        report_view.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // After a recharge reported with result 912, the card page opens with the recharge_success
        // flag.
        if (911 == requestCode && 912 == resultCode){
            Intent intent = new Intent();
            intent.setClass(mContext, ElectronStudentCardActivity.class);
            intent.putExtra("recharge_success",true);
            startActivity(intent);
        }
    }

    /**
     * A failed request is ignored, so the screen keeps its layout defaults and the stored
     * preferences keep their earlier values.
     */
    private void getDate() {
        AjaxParams params = new AjaxParams();
        params.put("userId", MyApp.getInstance().currentChildId);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.GETYKTCARDSTAUTSBYUSERID, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logd("result--消费管控参数>>>>>" + result);
                        if (result != null && !result.equals("")) {
                            ConsumeControlModle model = ResolveJsonHelper.getModel(result, ConsumeControlModle.class);
                            if (model != null) {
                                String cardStuats = model.getCardStuats();
                                // A status of "1" leaves the label untouched; any other non-null
                                // status shows the lost label and is stored under
                                // "reportLossResult" followed by Id.
                                if (cardStuats != null&&!cardStuats.equals("1")) {
                                    report_tv.setVisibility(View.VISIBLE);
                                    report_tv.setText("已挂失");
                                    report_view.setVisibility(View.GONE);
                                    Tool.InsertStringToSharedPreferences(mContext, "reportLossResult"
                                            + Id, cardStuats);
                                }
                                String controllerAmount = model.getControllerAmount();
                                String controllerType = model.getControllerType();
                                //1按次，2按日，4按月
                                if (controllerType!=null&&!controllerType.equals("")){
                                    Tool.boolenToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_SUBMIT", true);
                                    Tool.boolenToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL", true);
                                    Tool.InsertStringToSharedPreferences(mContext, Id+ "CONSUMPTION_CONTROL_TYPE", controllerType);
                                }
                                // The amount is stored separately, so a reply carrying only a type
                                // keeps the previously stored amount.
                                if (controllerAmount!=null&&!controllerAmount.equals("")){
                                    Tool.InsertStringToSharedPreferences(mContext, Id+ "CONSUMPTION_CONTROL_MONEY", controllerAmount);
                                }
                            }
                        }
                    }

                });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Unread counts of the two notification categories "13" and "12" are summed; any unread
        // item shows the marker.
        int allPushCount = UnreadMessagesUtil.getNoticationNumber("13")
                + UnreadMessagesUtil.getNoticationNumber("12");
        if (allPushCount > 0) {
            marked_image.setVisibility(View.VISIBLE);
        }else{
            marked_image.setVisibility(View.GONE);
        }
    }

}
