/*
 * Lets a parent switch a spending limit on or off for the current child, and set its amount and
 * its period (per use, per day or per month), keeping the state in shared preferences. onCreate
 * builds the key prefix Id, then initUi restores the switch and setDate fills in the saved type
 * and amount. The period dialog and the submit button fill controllerTypes and money, which
 * consController posts to the server. Only a reply of "1" writes the new state back through
 * savaDate and closes the screen. Turning the switch off after a submitted limit sends type 5 with
 * amount 0 to clear it.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.myview.UISwitchButton;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 消费管控
 */
public class CommandlActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private LinearLayout line_back, astrict_laytou, astrict_money_laytou;
    private UISwitchButton switch_button;
    private EditText astrict_money_edit;
    private TextView submit_date, astrict_tv, astrict_money, astrict_textview;
    private boolean ischeck;
    private AlertDialog dialog;
    /**
     * 消费管控 1按次，2按日，4按月,5 清空
     */
    private String controllerTypes = null;
    /**
     * Id is the child id followed by the user id, used as the prefix of every preference key. Each
     * parent and child pair therefore keeps its own limit, and ConsumeControlActivity writes these
     * same keys from server data.
     */
    private String Id, money = "";
    /**
     * True once the server has accepted a limit. It decides whether turning the switch off needs a
     * server call or only a local flag.
     */
    private boolean isSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command);
        Id = MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId;
        // initUi runs before initListener, so the restoring setChecked call cannot fire the switch
        // listener and trigger a preference write or network request.
        initUi();
        initListener();
    }

    private void initUi() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        astrict_laytou = (LinearLayout) findViewById(R.id.astrict_laytou);
        astrict_money_laytou = (LinearLayout) findViewById(R.id.astrict_money_laytou);
        switch_button = (UISwitchButton) findViewById(R.id.switch_button);
        astrict_money_edit = (EditText) findViewById(R.id.astrict_money_edit);
        submit_date = (TextView) findViewById(R.id.submit_date);
        astrict_tv = (TextView) findViewById(R.id.astrict_tv);
        astrict_money = (TextView) findViewById(R.id.astrict_money);
        astrict_textview = (TextView) findViewById(R.id.astrict_textview);

        // The switch defaults to off when nothing is stored, and switchView is applied before
        // setChecked so the controls match the restored state.
        ischeck = Tool.getbooleanFromSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL", false);
        switchView(ischeck);
        switch_button.setChecked(ischeck);
        setDate();
    }

    private void setDate() {
        // When no limit has been submitted, the label and amount are blanked and controllerTypes
        // stays null, so the user must pick a period before submitting.
        isSubmit = Tool.getbooleanFromSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_SUBMIT", false);
        if (isSubmit) {
            money = Tool.getStringFromSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_MONEY", "");
            controllerTypes = Tool.getStringFromSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_TYPE", "");
            astrict_money_edit.setText(money);
            // A stored type other than 1, 2 or 4 leaves the label unchanged, but controllerTypes
            // still holds the stored string.
            if (controllerTypes.equals("1")) {
                astrict_textview.setText("按次限制");
            } else if (controllerTypes.equals("2")) {
                astrict_textview.setText("按日限制");
            } else if (controllerTypes.equals("4")) {
                astrict_textview.setText("按月限制");
            }
        } else {
            astrict_textview.setText("");
            astrict_money_edit.setText("");
        }
    }

    private void initListener() {
        line_back.setOnClickListener(this);
        astrict_laytou.setOnClickListener(this);
        submit_date.setOnClickListener(this);
        switch_button
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Switching on only stores the local flag and reveals the inputs; nothing
                        // is sent until submit.
                        if (isChecked) {
                            Tool.boolenToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL", true);
                            switchView(true);
                        } else {
                            // With a server-side limit in place, the off flag is written only
                            // inside consController's success branch; otherwise it is stored at
                            // once.
                            if (isSubmit) {
                                consController("0", "5");
                            } else {
                                Tool.boolenToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL", false);
                            }
                            astrict_money_edit.setText("");
                            switchView(false);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.submit_date:
                // Validation order: a missing period is reported first, then an empty amount, then
                // a non-integer amount, then one that is not positive.
                money = astrict_money_edit.getText().toString().trim();
                if (controllerTypes == null) {
                    showToast("请选择限制消费类型");
                    break;
                }
                if (money!=null&&!money.equals("")) {
                    try {
                        // For example "50" is sent, "0" gets the must-be-greater-than-zero toast,
                        // and "12.5" or "abc" throws NumberFormatException and gets the
                        // invalid-amount toast.
                        if (Integer.parseInt(money)>0) {
                            consController(money, controllerTypes);
                        } else {
                            showToast("金额必须大于0");
                        }
                    } catch (NumberFormatException e) {
                        showToast("请输入正确的金额");
                    }
                } else {
                    showToast("请输入限制金额");
                }
                break;
            case R.id.astrict_laytou:
                // Opens the period picker built in onCreateDialog.
                showDialog(ID_DIALOG);
                break;
            default:
                break;
        }
    }

    /**
     * Off hides the submit button, amount field and period label, dims the two captions to half
     * opacity and disables both rows so the period dialog cannot open.
     */
    private void switchView(boolean ischeck) {
        if (!ischeck) {
            submit_date.setVisibility(View.GONE);
            astrict_money_edit.setVisibility(View.GONE);
            astrict_tv.setAlpha((float) 0.5);
            astrict_money.setAlpha((float) 0.5);
            astrict_money_laytou.setEnabled(false);
            astrict_laytou.setEnabled(false);
            astrict_textview.setVisibility(View.GONE);
            astrict_money_edit.setFocusable(false);
        } else {
            submit_date.setVisibility(View.VISIBLE);
            astrict_money_edit.setVisibility(View.VISIBLE);
            astrict_tv.setAlpha((float) 1);
            astrict_money.setAlpha((float) 1);
            astrict_money_laytou.setEnabled(true);
            astrict_laytou.setEnabled(true);
            astrict_textview.setVisibility(View.VISIBLE);
            // The edit field is made focusable again here because the off branch cleared
            // focusability.
            astrict_money_edit.requestFocus();
            astrict_money_edit.setFocusableInTouchMode(true);
            astrict_money_edit.requestFocus();
            astrict_money_edit.findFocus();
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
                // The activity's managed dialog mechanism calls this once per id and reuses the
                // result. The field keeps the instance so the option listeners can dismiss it.
                dialog = new AlertDialog.Builder(mContext).create();
                // show() runs before setContentView so the dialog's own content is installed first
                // and then replaced by the custom layout.
                dialog.show();
                LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.report_loss_commandl_layout, null);
                layout.findViewById(R.id.by_number).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        astrict_textview.setText("按次限制");
                        // Choosing a period only sets the field; it is saved only after a
                        // successful submit.
                        controllerTypes = "1";
                        dialog.dismiss();
                    }
                });
                layout.findViewById(R.id.by_day_number).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        astrict_textview.setText("按日限制");
                        controllerTypes = "2";
                        dialog.dismiss();
                    }
                });
                layout.findViewById(R.id.by_month_number).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        astrict_textview.setText("按月限制");
                        controllerTypes = "4";
                        dialog.dismiss();
                    }
                });
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // The window is sized from the display, e.g. a 1080 by 1920 display gives a 756 by
                // 1152 dialog.
                lp.height = (int) (display.getHeight() * 0.6);
                lp.width = (int) (display.getWidth() * 0.7); // 设置宽度
                dialog.getWindow().setAttributes(lp);
                dialog.setContentView(layout);
                break;

            default:
                break;
        }
        return dialog;
    }

    /**
     * 消费管控提交
     *
     * @param controllerTypes 1按次，2按日，4按月,5 清空
     */
    private void consController(final String maxMoney, final String controllerTypes) {
        // The progress dialog is dismissed in both callbacks, so it closes on every reply or
        // failure.
        showMyProDialog("提交数据中");
        AjaxParams params = new AjaxParams();
        params.put("maxMoney", maxMoney);
        params.put("controllerType", controllerTypes);
        params.put("studentUserId", MyApp.getInstance().currentChildId);
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.CONSCONTROLLER, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure no preference changes, so a switch turned off stays off on screen
                // while the stored state is unchanged.
                showToast("网络异常，请稍后重试!");
                dismissMyProDialog();
            }

            @Override
            public void onSuccess(String result) {
                System.out.println("result--消费管控>>>>>" + result);
                dismissMyProDialog();
                // A null or empty reply only closes the progress dialog, with no toast and no
                // state change.
                if (result != null && !result.equals("")) {
                    if (result.equals("1")) {
                        // Here controllerTypes is the parameter, not the field, so this branch is
                        // taken only by the clear request sent from the switch listener.
                        if (controllerTypes.equals("5")) {
                            savaDate("", "", false);
                            Tool.boolenToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL", false);
                            astrict_textview.setText("");
                            astrict_money_edit.setText("");
                        } else {
                            // Saves the money field, which holds the trimmed text read when submit
                            // was pressed and so matches maxMoney for a normal submit.
                            savaDate(money, controllerTypes, true);
                        }
                        showToast("设置成功");
                        finish();
                    } else {
                        showToast("设置失败，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * Writes the three keys setDate reads; submit false makes the next visit show blank fields.
     */
    private void savaDate(String money, String controllerTypes, boolean submit) {
        Tool.InsertStringToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_MONEY", money);
        Tool.InsertStringToSharedPreferences(mContext, Id + "CONSUMPTION_CONTROL_TYPE", controllerTypes);
        Tool.boolenToSharedPreferences(mContext, Id+ "CONSUMPTION_CONTROL_SUBMIT", submit);
    }

}
