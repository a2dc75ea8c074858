/*
 * A form for adding a family member as guardian of the current child. Relation choices arrive as
 * the serializable "list" extra; the first one is preselected, and picking another from the popup
 * updates the label, the relation value and which sections are visible. For the four grandparent
 * relations a yes/no radio group and an ad section appear; choosing "no" hides the phone input and
 * disables submit, and "yes" restores both. Submitting checks the name and mobile number, then
 * posts them with the current child and school ids and the relation value. On a reply of "1" the
 * form returns result code 1 and finishes.
 */
package com.ralrafen.yjeduforparent;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.ParentRelationListModel;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.PhoneUtil;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The activity is its own listener for view clicks and for item clicks in the relation list.
 */
@SuppressLint("NewApi")
public class AddFamliyGuardianActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /** 关系列表信息 **/
    private ArrayList<ParentRelationListModel> Guardians_list;
    /** 关系选择弹出框 **/
    private Dialog dialog;
    /** 关系列表 **/
    private ListView list_relation;
    private LinearLayout line_back;
    private TextView commit_tv;
    private EditText edit_name,edit_phone;
    private LinearLayout group_layout,phone_layout,advertisement_layout;
    private RadioGroup Group;
    private RadioButton is_Have,is_No;

    /** 广告 **/
    private ImageView image_one,image_two;
    /**
     * Pages opened by the ad images; per onClick, image_one opens url_two and image_two opens
     * url_one.
     */
    private String url_one = "http://wap.koudaitong.com/v2/showcase/goods?alias=2g06eprv1171s";
    private String url_two = "http://wap.koudaitong.com/v2/showcase/goods?alias=3nsu6ks84ys28";

    /** 监护人关系弹出 */
    private TextView tx_relationship;

    /**
     * guardian holds the shown relation name and parentRelation the value sent to the server. Both
     * are always taken from the same index of Guardians_list.
     */
    private String guardian;
    private String parentRelation;
    /** 联系人名 */
    private String name;
    /** 联系人电话号码 */
    private String phone;

    /** adapter */
    private ArrayList<String> list ;
    /**
     * Adapter over the relation names, set on the popup's list each time showDialog runs.
     */
    private ArrayAdapter<String> myClassAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addguardian);
        initUI();
        initListener();
    }

    private void initListener() {
        // The same listener, this activity, receives all five views; onClick tells them apart by
        // id.
        line_back.setOnClickListener(this);
        commit_tv.setOnClickListener(this);
        image_one.setOnClickListener(this);
        image_two.setOnClickListener(this);
        tx_relationship.setOnClickListener(this);
        Group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "Yes" shows the phone input and enables submit; "no" hides it and disables
                // submit.
                if (checkedId == is_Have.getId()) {
                    switchAdvertisement(false);
                } else if (checkedId == is_No.getId()) {
                    switchAdvertisement(true);
                }
            }
        });
    }

    private void initUI() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        commit_tv = (TextView) findViewById(R.id.commit_tv);

        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_phone = (EditText) findViewById(R.id.edit_phone);

        group_layout = (LinearLayout) findViewById(R.id.group_layout);
        phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
        advertisement_layout = (LinearLayout) findViewById(R.id.advertisement_layout);

        Group = (RadioGroup) findViewById(R.id.Group);
        is_Have = (RadioButton) findViewById(R.id.is_Have);
        is_No = (RadioButton) findViewById(R.id.is_No);
        // This is checked before initListener registers the group listener, so the initial check
        // does not call switchAdvertisement.
        is_Have.setChecked(true);

        image_one = (ImageView) findViewById(R.id.image_one);
        image_two = (ImageView) findViewById(R.id.image_two);

        tx_relationship = (TextView) findViewById(R.id.tx_relationship);

        // Precondition: the extra must be a non-empty list, because list.get(0) below assumes it.
        // Index i in list names the same relation as index i in Guardians_list.
        Guardians_list = (ArrayList<ParentRelationListModel>) getIntent().getSerializableExtra("list");
        if(Guardians_list != null && Guardians_list.size() > 0){
            guardian = Guardians_list.get(0).getName();
            // Sets the starting visibility for the preselected first relation.
            IsPhoneView(guardian);
            parentRelation = Guardians_list.get(0).getValue();
            list = new ArrayList<String>();
            for (int i = 0; i < Guardians_list.size(); i++) {
                list.add(Guardians_list.get(i).getName());
            }
        }
        //定义下拉列表适配器
        myClassAdapter = new ArrayAdapter<String>(mContext,R.layout.sp_guardian_textview,R.id.tv_guardian,list);
        tx_relationship.setText(list.get(0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.commit_tv:
                commitDatas();
                break;
            case R.id.tx_relationship:
                showDialog();
                break;
            case R.id.image_one:
                // The images are cross-wired to the URLs as noted at the fields.
                startBrowser(url_two);
                break;
            case R.id.image_two:
                startBrowser(url_one);
                break;
        }
    }

    /** 完成绑定操作 */
    @SuppressLint("ShowToast")
    private void commitDatas() {
        name = edit_name.getText().toString().trim();
        phone = edit_phone.getText().toString().trim();
        // Checks run in order: name, then phone, then format. The first failure shows a toast and
        // returns before any request is sent.
        if (name == null || name.equals("")) {
            showToast("请输入姓名");
            return;
        }
        if (phone == null || phone.equals("")) {
            showToast("请输入电话号码");
            return;
        }
        if (!PhoneUtil.isMobileNumber(phone)) {
            showToast("请输入正确格式号码");
            return;
        }

        // Both callbacks dismiss this progress dialog, whatever the outcome.
        showMyProDialog("提交数据中");
        AjaxParams params = new AjaxParams();
        params.put("studentId",MyApp.getInstance().currentChildId);
        params.put("schoolId", MyApp.getInstance().currentChildSchoolId);
        params.put("name", name);
        params.put("mobile", phone);
        params.put("parentRelation", parentRelation);
        // Called after every field is added, so whatever it derives from params sees the full set.
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.ADDPARENTBYSTUDENTID, params,new AjaxCallBack<String>(){
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Throwable.toString() equals the bare class name only when the exception has no
                // message. Every failure closes the dialog; only a matching timeout also shows a
                // toast.
                if (t.toString().equals("java.net.SocketTimeoutException")) {
                    showToast("网络异常，请稍后重试!");
                }
                dismissMyProDialog();
            }
            @Override
            public void onSuccess(String result) {
                System.out.println("result-->"+result);
                if(result!=null && !result.equals("")){
                    // "1" means the guardian was added. Any other non-empty reply shows the
                    // failure toast, and an empty or null reply shows nothing.
                    if (result.equals("1")) {
                        showToast("添加成功");
                        Intent intent = new Intent();
                        // Result code 1 lets the calling screen know a guardian was added.
                        setResult(1,intent);
                        finish();
                    } else {
                        showToast("添加失败，请稍后重试");
                    }
                }
                dismissMyProDialog();
            }
        });
    }

    /**
     * 根据关系 是否隐藏 电话号码输入框
     */
    private void IsPhoneView(String guardians) {
        // Exact match on the four paternal and maternal grandparent names; any other relation
        // takes the else branch.
        if (guardians.equals("祖父") ||
                guardians.equals("祖母")||
                guardians.equals("外祖父")||
                guardians.equals("外祖母")) {
            switchIsPhoneView(true);
        } else {
            switchIsPhoneView(false);
        }
    }

    /**
     * 隐藏电话号码输入框
     */
    private void switchIsPhoneView(boolean Isflag) {
        // The true branch shows the radio group and ads but leaves phone_layout as
        // switchAdvertisement last set it. The false branch shows the phone input, re-checks "yes"
        // (which fires the group listener and re-enables submit if "no" was checked), and hides
        // the group and ads.
        if (Isflag) {
            group_layout.setVisibility(View.VISIBLE);
            advertisement_layout.setVisibility(View.VISIBLE);
        } else {
            phone_layout.setVisibility(View.VISIBLE);
            is_Have.setChecked(true);
            group_layout.setVisibility(View.GONE);
            advertisement_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏广告界面
     */
    private void switchAdvertisement(boolean IsMark) {
        if (IsMark) {
            phone_layout.setVisibility(View.GONE);
            // Submit is dimmed to half opacity and disabled, so commitDatas cannot run while the
            // phone input is hidden.
            commit_tv.setAlpha((float) 0.5);
            commit_tv.setEnabled(false);
        } else {
            phone_layout.setVisibility(View.VISIBLE);
            commit_tv.setAlpha((float) 1.0);
            commit_tv.setEnabled(true);
        }
    }


    /** 另开页面  浏览网页 广告内容 */
    private void startBrowser(String url) {
        // The page opens inside CommonUseHttpActivity, which receives the address in the "url"
        // extra.
        Intent intent = new Intent(this, CommonUseHttpActivity.class);
        intent.putExtra("url", url);
        Tool.startOtherActivity(mContext, intent);
    }

    /**
     * 弹出  选择与学生关系 列表框
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public void showDialog() {
        dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first, and its window size and content are set after that.
        dialog.show();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_familyties, null);
        list_relation = (ListView) layout.findViewById(R.id.list_relation);
        if (myClassAdapter != null) {
            list_relation.setAdapter(myClassAdapter);
        }
        list_relation.setOnItemClickListener(this);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The dialog is 60% of the display width; for example, 1080 px gives 648 px.
        p.width = (int)(d.getWidth() * 0.6); //宽度为屏幕宽度的0.6
        dialog.getWindow().setAttributes(p);
        // A touch outside does not close the popup; it closes when a relation is picked.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes both the name list and Guardians_list, keeping the label, guardian
        // and parentRelation in step.
        tx_relationship.setText(list.get(i));
        guardian = list.get(i);
        parentRelation = Guardians_list.get(i).getValue();
        IsPhoneView(guardian);
        if (dialog != null) {
            dialog.dismiss();
        }
    }





    /**
     * Applies the same state update as onItemClick from an item-selected callback, without
     * touching the label or the popup.
     */
    AdapterView.OnItemSelectedListener selectListener
            = new AdapterView.OnItemSelectedListener(){
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            guardian = list.get(position);
            parentRelation = Guardians_list.get(position).getValue();
            IsPhoneView(guardian);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


}
