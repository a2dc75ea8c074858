/*
 * Lets a parent pick or type a recharge amount for the child's card and forwards it to a
 * confirmation screen. initData builds six preset RechargeInfo items for the grid adapter. Tapping
 * a preset writes its value into the amount field, and typed text that matches a preset highlights
 * it through aotuSelectMoney. The Next button validates and formats the amount in checkMoney, then
 * conformRecharge starts RechargeConformActivity. The balance and last-use time load from the
 * network at start, and a confirmation result of 2 closes this screen with 0x0390 for its caller.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.RechargeAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.RechargeBalance;
import com.prinerio.myedutohome.model.RechargeDetail;
import com.prinerio.myedutohome.model.RechargeInfo;
import com.prinerio.myedutohome.myview.MyClearEditText;
import com.prinerio.myedutohome.myview.NoScrollGridView;
import com.prinerio.myedutohome.tool.LogUtil;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 充值缴费
 */
public class RechargeActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MyClearEditText.IFocusChange, MyClearEditText.OnTextChangedListener {
    private TextView balance_money;
    private TextView balance_time;
    private NoScrollGridView gv_recharge;
    private MyClearEditText et_rechargeMoney;
    private Button btn_next;

    private List<RechargeInfo> mList;
    private RechargeAdapter rechargeAdapter;
    /**
     * Labels and values are parallel arrays: initData loops over the labels' length and indexes
     * both, and aotuSelectMoney searches the values, so both must keep the same length and order.
     */
    String[] moneyNameArray = {"50元", "100元", "300元", "500元", "800元", "1000元"};
    String[] moneyValueArray = {"50", "100", "300", "500", "800", "1000"};
    /**
     * Amount formatted by checkMoney with two decimals; this is the value placed into
     * RechargeDetail.
     */
    private String rechargeMoney;
    private String orderNumber;
    private String rechargeContent;
    private RechargeDetail rechargeDetail;
    private String rechargeMoneyInput;
    private String rechargeMoneySelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // initData must run first because initUI hands mList to the adapter.
        initData();
        initUI();
        getBalanceDataFromNetwork();
    }

    private void initData() {
        mList = new ArrayList<>();
        int len = moneyNameArray.length;
        for (int num = 0; num < len; num++) {
            RechargeInfo rechargeInfo = new RechargeInfo();
            rechargeInfo.setMoneyName(moneyNameArray[num]);
            rechargeInfo.setMoneyValue(moneyValueArray[num]);
            mList.add(rechargeInfo);
        }
    }

    private void initUI() {
        balance_money = (TextView) findViewById(R.id.balance_money);
        balance_time = (TextView) findViewById(R.id.balance_time);
        gv_recharge = (NoScrollGridView) findViewById(R.id.gv_recharge);
        rechargeAdapter = new RechargeAdapter(this, mList);
        gv_recharge.setAdapter(rechargeAdapter);
        gv_recharge.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_recharge.setOnItemClickListener(this);
        et_rechargeMoney = (MyClearEditText) findViewById(R.id.et_rechargeMoney);
        et_rechargeMoney.setFocusChangeListener(this);
        et_rechargeMoney.setOnTextChangedListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next:
                // 判断充值金额
                if (checkMoney()) {
                    conformRecharge();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 校验充值金额
     *
     * @return
     */
    private boolean checkMoney() {
        boolean hasMoney = true;
        double dMoney = 0;
        rechargeMoneyInput = String.valueOf(et_rechargeMoney.getText());
        if (!TextUtils.isEmpty(rechargeMoneyInput)) {
            try {
                // A parse failure leaves dMoney at 0, so the range check below rejects it with the
                // range toast.
                dMoney = Double.parseDouble(rechargeMoneyInput);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Accepted values are above 0 and at most 9999; "12.3" becomes "12.30" in
            // rechargeMoney, while "0" and "10000" are rejected.
            if (!(dMoney > 0 && dMoney <= 9999.00)) {
                hasMoney = false;
                showToast("充值金额最小1，最大9999");
            } else {
                DecimalFormat x = new DecimalFormat("0.00");
                rechargeMoney = x.format(dMoney);
            }
        } else {
            hasMoney = false;
            showToast("请选择或输入充值金额");
        }
        return hasMoney;
    }

    /**
     * 充值确认
     */
    private void conformRecharge() {
        rechargeContent = "智能消费卡充值";
        rechargeDetail = new RechargeDetail();
        rechargeDetail.setOrderNumber(orderNumber);
        rechargeDetail.setRechargeContent(rechargeContent);
        rechargeDetail.setRechargeMoney(rechargeMoney);
        // RechargeDetail travels as an Intent extra. onActivityResult ignores request code 1 and
        // reacts to result code 2 alone.
        Intent intent = new Intent(this, RechargeConformActivity.class);
        intent.putExtra("rechargeDetail", rechargeDetail);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x0390 is 912, the result code PayCostControlActivity waits for on its request 911 to
        // open the student card screen.
        if (resultCode == 2) {
            setResult(0x0390);
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The field gets the raw preset value, such as "100", which checkMoney later formats as
        // "100.00".
        et_rechargeMoney.setText(mList.get(position).getMoneyValue());
        rechargeAdapter.setSelectPosition(position);
        rechargeAdapter.notifyDataSetChanged();
    }

    @Override
    public void focusChange(boolean hasFocus) {

    }

    @Override
    public void onTextChangedMyEdit(CharSequence s, int start, int before, int count) {
        // The text is trimmed before matching, so surrounding spaces still select a preset.
        aotuSelectMoney(s.toString().trim());
    }

    /**
     * 自动选中充值金额
     *
     * @param money
     */
    private void aotuSelectMoney(String money) {
        int i = 0;
        int len = moneyValueArray.length;
        // Linear search by exact string: "300" selects index 2, while "300.00" or "30" finds
        // nothing and leaves i equal to len.
        for (; i < len; i++) {
            if (moneyValueArray[i].equals(money)) {
                break;
            }
        }
        if (i < len) {
            rechargeAdapter.setSelectPosition(i);
        } else {
            // -1 clears the highlight when the text matches no preset.
            rechargeAdapter.setSelectPosition(-1);
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    /**
     * 从网络获取数据
     */
    private void getBalanceDataFromNetwork() {
        AjaxParams ajaxParams = new AjaxParams();
        // The child id is sent as studentUserId, and the params go through
        // WechatCallbackApi.getSignature before posting, as in the balance call of
        // PayCostControlActivity.
        ajaxParams.put("studentUserId", MyApp.getInstance().currentChildId);
        WechatCallbackApi.getSignature(ajaxParams);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.FINDMAXXMONEY, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                LogUtil.getLogger().d("余额onFailure:\n" + strMsg);
                dismissMyProDialog();
                // Throwable.toString gives only the class name when there is no message, so this
                // matches only a timeout that carries none; other failures show no toast.
                if (t.toString().equals("java.net.SocketTimeoutException")) {
                    showToast("连接超时!");
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                // The progress dialog opens on loading progress and is dismissed by both onSuccess
                // and onFailure.
                showMyProDialog();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.getLogger().d("余额onSuccess:\n" + result);
                dismissMyProDialog();
                try {
                    // An empty reply is shown as a zero balance with no time line.
                    if (TextUtils.isEmpty(result)) {
                        if (null != balance_money) {
                            balance_money.setText("0.00");
                        }
                        if (null != balance_time) {
                            balance_time.setVisibility(View.GONE);
                        }
                    } else {
                        RechargeBalance model = ResolveJsonHelper.getModel(result, RechargeBalance.class);
                        if (model == null) {
                            showToast("获取数据失败，请稍后重试");
                        } else {
                            updateView(model);
                        }
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from updating the views shows the same toast
                    // as a null model.
                    showToast("获取数据失败，请稍后重试");
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 更新界面
     *
     * @param model
     */
    protected void updateView(RechargeBalance model) {
        if (null != model) {
            if (null != balance_money) {
                try {
                    // The amount shows with two decimals, for example "8" as "8.00"; a missing or
                    // non-numeric x_money is caught and the previous text stays.
                    double dMoney = Double.parseDouble(model.getX_money());
                    DecimalFormat x = new DecimalFormat("0.00");
                    balance_money.setText(x.format(dMoney));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (null != balance_time) {
                // An empty cons_time hides the time line; otherwise the line is made visible
                // again, since an earlier reply may have hidden it.
                if (TextUtils.isEmpty(model.getCons_time())) {
                    balance_time.setVisibility(View.GONE);
                } else {
                    balance_time.setVisibility(View.VISIBLE);
                    balance_time.setText("截止于：" + model.getCons_time());
                }
            }
        }
    }
}
