/*
 * Shows a grid of eight card-service entries for the current child and routes each tap to another
 * screen or to a notice dialog, while two server posts fill in status and balance. The card-loss
 * and card-application statuses are read from SharedPreferences at start. getDate refreshes them
 * from the server and writes them back under the same keys, and the inner adapter draws them as
 * badges after setAdapter. getDateye fetches the balance and last-use time and hands them to
 * setDate. Results from launched screens reload the matching status, or after a successful
 * recharge open ElectronStudentCardActivity.
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.ConsumeControlModle;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.LogUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.text.DecimalFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCostControlActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    /**
     * Single dialog id used by showDialog and onCreateDialog; grid positions 4, 5 and 7 all show
     * it.
     */
    public static final int ID_DIALOG = 1;
    private GridView gv_paycost;
    private MyPayCostGridViewAdapter adapter;
    /**
     * Card-loss status; the grid badges position 6 when it equals "2". It defaults to "1" when
     * nothing is stored.
     */
    private String cardStuats;
    private String name;
    private TextView tab_t;
    /**
     * Child id joined with user id, the same suffix the preference keys in onCreate and
     * onActivityResult build inline, so getDate writes to the keys they read.
     */
    private String Id;
    /**
     * Card-application status; the grid badges position 0 when it equals "1". It defaults to "0"
     * when nothing is stored.
     */
    private String applyCardStutas;
    private TextView tx_money;
    private TextView tx_lastTime;
    /**
     * Kept in a field so the button listener built in onCreateDialog can dismiss it.
     */
    private AlertDialog dialog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paycostcontrol);
        gv_paycost = (GridView) findViewById(R.id.gv_paycost);
        gv_paycost.setOnItemClickListener(this);
        tab_t = (TextView) findViewById(R.id.tab_t);
        name = MyApp.getInstance().currentChildNames;
        if (name != null) {
            if (!name.equals("")) {
                tab_t.setText(name);
            }
        }
        // Both statuses load from preferences before the adapter is built, so the first grid draw
        // already shows stored badges before the server answers.
        cardStuats = Tool.getStringFromSharedPreferences(mContext,
                "reportLossResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId, "1");
        applyCardStutas = Tool.getStringFromSharedPreferences(mContext,
                "applyCardResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId, "0");
        adapter = new MyPayCostGridViewAdapter();
        gv_paycost.setAdapter(adapter);
        Id = MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId;
        // Id must be assigned before this call, because its callback builds the preference keys
        // from it.
        getDate();
        // These views are found before getDateye starts, because its callback passes the values to
        // setDate, which writes into them.
        tx_money = (TextView) findViewById(R.id.tx_money);
        tx_lastTime = (TextView) findViewById(R.id.tx_lastTime);
        getDateye();
    }

    /**
     * 条目上的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order of the adapter's imagesIds and texts arrays, so reordering
        // those arrays changes what each tap opens.
        switch (position) {
            case 0:
                applyCardStutas = "0";
                if (applyCardStutas.equals("1")) {
                    Tool.startOtherActivityForResult(PayCostControlActivity.this,
                            FilingForMakeCardActivityLast.class, 10);
                }
                // Request code 10 makes onActivityResult reload the application status when the
                // form returns RESULT_OK.
                Tool.startOtherActivityForResult(PayCostControlActivity.this, FilingForMakeCardActivity.class, 10);
                break;
            case 1:
                Intent rechaIntent = new Intent();
                rechaIntent.setClass(mContext, RechargeActivity.class);
                // Request code 911 pairs with result code 912 in onActivityResult;
                // RechargeActivity finishes with 0x0390, which is 912.
                startActivityForResult(rechaIntent, 911);
                break;
            case 2:
                Tool.startOtherActivity(PayCostControlActivity.this, CommandlActivity.class);
                break;
            case 3:
                Tool.startOtherActivity(PayCostControlActivity.this, ElectronStudentCardActivity.class);
                break;
            case 4:
                showDialog(ID_DIALOG);
                break;
            case 5:
                showDialog(ID_DIALOG);
                break;
            case 6:
                // Request code 1 makes onActivityResult reload the card-loss status when
                // ReportLossActivity returns any data.
                Tool.startOtherActivityForResult(PayCostControlActivity.this, ReportLossActivity.class, 1);
                break;
            case 7:
                showDialog(ID_DIALOG);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The status is reloaded from preferences rather than from the returned Intent, so the
        // launched screen has to have written the key; data only needs to be non-null.
        if (requestCode == 1 && data != null) {
            cardStuats = Tool.getStringFromSharedPreferences(mContext,
                    "reportLossResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId, "1");
            setAdapter();
        }
        // Only RESULT_OK reloads the application status; a cancelled form leaves the current badge
        // as it is.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            applyCardStutas = Tool.getStringFromSharedPreferences(mContext,
                    "applyCardResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId, "0");
            setAdapter();
        }
        // After a recharge this opens the student card screen with the recharge_success flag
        // instead of refreshing this screen's balance.
        if (911 == requestCode && 912 == resultCode) {
            Intent intent = new Intent();
            intent.setClass(mContext, ElectronStudentCardActivity.class);
            intent.putExtra("recharge_success", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case ID_DIALOG:
                // The dialog is shown before setContentView, so the inflated layout replaces the
                // content the alert sets up when it is shown; the no_dredge button closes it.
                dialog = new android.app.AlertDialog.Builder(mContext).create();
                dialog.show();
                LinearLayout layout =
                        (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.report_loss_dialog_layout, null);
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
        // For any other id this returns the dialog built last, or null if none has been built yet.
        return dialog;
    }

    /**
     * gridView适配器
     */
    private class MyPayCostGridViewAdapter extends BaseAdapter {
        /**
         * Parallel to texts: getCount uses imagesIds.length and getView indexes both arrays with
         * the same position, so the two must keep the same length and order.
         */
        public int[] imagesIds = {R.drawable.icon_fillingcard, R.drawable.icon_paycost, R.drawable.icon_paycontrol,
                R.drawable.icon_paytoast, R.drawable.icon_lovetohelp, R.drawable.icon_financing,
                R.drawable.icon_reportloss, R.drawable.icon_addmore};

        public String[] texts = {"申请制卡", "充值缴费", "消费管控", "消费提示", "爱心资助", "融资理财", "挂失补卡", "更多功能"};

        @Override
        public int getCount() {
            return imagesIds.length;
        }

        /**
         * Item objects and ids are not used; clicks are handled by position alone.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call and convertView is not reused, so each
            // redraw after notifyDataSetChanged starts from the layout's default mark visibility.
            View itemView = LayoutInflater.from(getApplication()).inflate(R.layout.item_gv_paycost, null);
            ImageView iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ImageView iv_mark = (ImageView) itemView.findViewById(R.id.iv_mark);
            TextView tx_icon_name = (TextView) itemView.findViewById(R.id.tx_icon_name);
            iv_icon.setImageResource(imagesIds[position]);
            tx_icon_name.setText(texts[position]);
            // Example: with cardStuats "2" the mark appears on position 6; any other value,
            // including null, leaves the mark as inflated.
            if (position == 6 && cardStuats != null) {
                if (cardStuats.equals("2")) {
                    iv_mark.setVisibility(View.VISIBLE);
                }
            }
            if (position == 0 && applyCardStutas != null) {
                if (applyCardStutas.equals("1")) {
                    iv_mark.setVisibility(View.VISIBLE);
                }
            }
            return itemView;
        }
    }

    /**
     * Posts the child id as userId, with the params passed through WechatCallbackApi.getSignature,
     * and on success copies the card, application and consumption-control values into preferences
     * keyed by Id. Failures only call the superclass, so the stored values stay in place.
     */
    private void getDate() {
        AjaxParams params = new AjaxParams();
        params.put("userId", MyApp.getInstance().currentChildId);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.GETYKTCARDSTAUTSBYUSERID, params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logd("result--消费管控参数>>>>>" + result);
                if (result != null) {
                    if (!result.equals("")) {
                        // An empty reply or a null model changes nothing.
                        ConsumeControlModle model = ResolveJsonHelper.getModel(result, ConsumeControlModle.class);
                        if (model != null) {
                            // The field takes the server value even when it is empty; only
                            // non-empty values are persisted and trigger a redraw.
                            cardStuats = model.getCardStuats();
                            if (cardStuats != null && !cardStuats.equals("")) {
                                Tool.InsertStringToSharedPreferences(mContext,
                                        "reportLossResult" + Id, cardStuats);
                                // setAdapter can run twice in one reply, once per status; each run
                                // is a notifyDataSetChanged on the existing adapter.
                                setAdapter();
                            }
                            applyCardStutas = model.getApplyCard();
                            if (applyCardStutas != null && !applyCardStutas.equals("")) {
                                Tool.InsertStringToSharedPreferences(mContext,
                                        "applyCardResult" + Id, applyCardStutas);
                                setAdapter();
                            }
                            String controllerAmount = model.getControllerAmount();
                            String controllerType = model.getControllerType();
                            // 判断当前是否为消费管控信息确认界面或者消费管控界面
                            if (controllerType != null && !controllerType.equals("")) {
                                // 登记当前页面的状态
                                Tool.boolenToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_SUBMIT", true);
                                // 登记是否已经对已提交状态过消费管控
                                Tool.boolenToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL", true);
                                // Unlike the status keys, these consumption-control keys put Id
                                // before the name, for example Id + "CONSUMPTION_CONTROL_TYPE".
                                Tool.InsertStringToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_TYPE",
                                        controllerType);
                            }

                            // The amount is stored independently of the type, so it is saved even
                            // when the type is empty.
                            if (controllerAmount != null && !controllerAmount.equals("")) {
                                Tool.InsertStringToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_MONEY",
                                        controllerAmount);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Redraws the grid from the current status fields; the null branch only builds the adapter if
     * it does not exist yet.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new MyPayCostGridViewAdapter();
            gv_paycost.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the balance for the child, sent as studentUserId, and passes x_money and cons_time
     * to setDate. Both success and failure dismiss the base activity's progress dialog.
     */
    private void getDateye() {
        AjaxParams params = new AjaxParams();
        params.put("studentUserId", MyApp.getInstance().currentChildId);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.FINDMAXXMONEY, params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissMyProDialog();
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("result-->余额数据>>>>" + result);
                dismissMyProDialog();
                if (result != null) {
                    if (!result.equals("")) {
                        try {
                            JSONObject object = new JSONObject(result);
                            // getString throws JSONException when a key is missing; the catch then
                            // leaves both views unchanged.
                            String money = object.getString("x_money");
                            String time = object.getString("cons_time");
                            setDate(money, time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Each value updates its view only when non-empty, so a blank value keeps the previous text.
     */
    private void setDate(String money, String time) {
        if (money != null && !money.equals("")) {
            try {
                double dMoney = Double.parseDouble(money);
                // Two fixed decimals: "12.5" shows as "12.50" and "3" as "3.00"; a non-numeric
                // amount is caught and the text is left as it was.
                DecimalFormat x = new DecimalFormat("0.00");
                tx_money.setText(x.format(dMoney) + "");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (time != null && !time.equals("")) {
            tx_lastTime.setText("截止于" + time);
        }
    }
}
