/*
 * Final step of the card filing flow. It shows the current child's name, school and class,
 * previews the photo whose path arrives in the launching intent, and uploads that photo with sex,
 * ID card number, user type and user id as a signed multipart post. A confirm dialog gates the
 * upload. On success the dialog is rebuilt with the family-binding prompt, and from then on that
 * prompt text decides what its two buttons do. Family binding runs through FamilyTiesActivity with
 * request code 88, and an OK result there is passed back with RESULT_OK before this screen closes.
 * The upload outcome is also stored in shared preferences for each child and user pair.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class FilingForMakeCardActivityLast extends BaseFragmentActivity implements View.OnClickListener {

    private Button btn_next;
    private LinearLayout line_back;
    private ImageView iv_head;
    private String filepath;
    private Button btn_dialog_back;
    private Button btn_dialog_ensure;
    private Dialog dialog;
    private String idcard;
    private String sex;
    private String usertype;
    private String id;
    /**
     * Prompt text view of the most recently built dialog; showDialog replaces it on each call, and
     * onClick compares its text to tell the post-upload state from the confirm state.
     */
    private TextView tx_ts;
    private TextView tx_stuName;
    private TextView tx_schoolName;
    private TextView tx_className;
    private String username;
    /**
     * Last upload outcome, "1" for success and "0" for failure, which is then written to shared
     * preferences.
     */
    private String applyCardStutas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_filingformakecardlast);
        super.onCreate(savedInstanceState);
        btn_next = (Button) this.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        line_back = (LinearLayout) this.findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        iv_head = (ImageView) this.findViewById(R.id.iv_head);
        tx_stuName = (TextView) this.findViewById(R.id.tx_name);
        tx_schoolName = (TextView) this.findViewById(R.id.tx_logo_school);
        tx_className = (TextView) this.findViewById(R.id.tx_className);
        initData();
    }

    public void initData() {
        // Labels come from the app-wide current child fields, so they show whichever child is
        // selected when this screen is created.
        tx_className.setText(MyApp.getInstance().currentChildTeamName);
        tx_schoolName.setText(MyApp.getInstance().currentChildSchoolName);
        tx_stuName.setText(MyApp.getInstance().currentChildNames);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 88 is the family binding screen started from the dialog; only an OK result
        // closes this screen, and RESULT_OK is passed on to the caller.
        if (requestCode == 88 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_back:
                this.finish();
                break;
            case R.id.btn_next:
                showDialog();
                break;
            case R.id.btn_back:
                if (dialog != null) {
                    // The binding prompt is set only after a successful upload, so here Back means
                    // the upload is done: the screen closes with RESULT_OK instead of just hiding
                    // the dialog.
                    if (tx_ts.getText().toString().equals("马上绑定家庭成员给孩子更多关爱!")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        dialog.dismiss();
                    }
                }
                break;
            case R.id.btn_ensure:
                if (dialog != null) {
                    // After a successful upload Confirm opens family binding; before that, Confirm
                    // dismisses the dialog, shows the progress dialog and starts the upload with
                    // the values read in onResume.
                    if (tx_ts.getText().toString().equals("马上绑定家庭成员给孩子更多关爱!")) {
                        Intent intent = new Intent(FilingForMakeCardActivityLast.this,
                                FamilyTiesActivity.class);
                        intent.putExtra("mark", "mark");
                        startActivityForResult(intent, 88);
                    } else {
                        dialog.dismiss();
                        showMyProDialog("正在上传...");
                        updateCardInfo(sex, idcard, filepath, usertype, id);
                    }
                }
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        // Extras are reread on every resume, so the preview and the upload values follow the
        // current intent; a missing extra leaves its field null.
        if (getIntent() != null) {
            filepath = getIntent().getStringExtra("bitmap");
            sex = getIntent().getStringExtra("sex");
            idcard = getIntent().getStringExtra("cardNumber");
            usertype = getIntent().getStringExtra("userType");
            id = getIntent().getStringExtra("id");
            iv_head.setImageBitmap(BitmapFactory.decodeFile(filepath));
        }
        super.onResume();
    }

    private void updateCardInfo(String sex, String idcard, String filepath, String usertype, String id) {
        File cardPhoto;
        AjaxParams params = new AjaxParams();
        try {
            cardPhoto = new File(filepath);
            // Putting a File into AjaxParams throws FileNotFoundException when the file does not
            // exist, which jumps to the catch below, so no request is sent.
            params.put("file", cardPhoto);
            params.put("sex", sex);
            params.put("idCard", idcard);
            params.put("userType", usertype);
            params.put("userId", id);
            // Runs after all five fields are put, so it receives the complete parameter set just
            // before the post.
            WechatCallbackApi.getSignature(params);
            FinalHttp fh = new FinalHttp();
            // 30000 ms, i.e. a 30 second timeout.
            fh.configTimeout(30000);
            fh.post(HttpUrl.SAVEELECTRONICCARD, params, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Throwable.toString() is the bare class name only when the exception has no
                    // message; a SocketTimeoutException with a message, e.g.
                    // "java.net.SocketTimeoutException: timeout", fails this test and gets the
                    // generic failure toast.
                    if (t.toString().equals("java.net.SocketTimeoutException")) {
                        showToast("连接超时!");
                    } else {
                        showToast("上传失败!");
                    }
                    dismissMyProDialog();
                }

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        JSONObject object = new JSONObject(t);
                        String success = object.getString("status");
                        // Success is status "1"; any other value counts as failure, and a reply
                        // without a status field throws JSONException, which is only logged.
                        if (success.equals("1")) {
                            // 上传成功
                            showToast("上传成功!");
                            dismissMyProDialog();
                            // The old dialog is dismissed before showDialog builds a new one;
                            // tx_ts must be set after showDialog because that call points it at
                            // the new dialog's view.
                            if (dialog != null) dialog.dismiss();
                            showDialog();
                            tx_ts.setText("马上绑定家庭成员给孩子更多关爱!");
                            applyCardStutas = "1";
                            // The key joins the prefix with the current child id and user id, e.g.
                            // child "12" and user "7" give "applyCardResult127".
                            Tool.InsertStringToSharedPreferences(FilingForMakeCardActivityLast.this,
                                    "applyCardResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId,
                                    applyCardStutas);
                        } else {
                            // 上传失败
                            showToast("上传失败!");
                            dismissMyProDialog();
                            applyCardStutas = "0";
                            Tool.InsertStringToSharedPreferences(FilingForMakeCardActivityLast.this,
                                    "applyCardResult" + MyApp.getInstance().currentChildId + MyApp.getInstance().currentUserId,
                                    applyCardStutas);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示Dialog
     */
    public void showDialog() {
        // A new dialog is built on every call and stored in the field, so onClick and the upload
        // callback always work with the latest one.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.reportloss_dialog,
                null);
        tx_ts = (TextView) layout.findViewById(R.id.tx_ts);
        // 确定按钮
        btn_dialog_ensure = (Button) layout.findViewById(R.id.btn_ensure);
        // Both dialog buttons report to this activity's onClick, which handles them by the ids
        // btn_ensure and btn_back.
        btn_dialog_ensure.setOnClickListener(this);
        // 取消按钮
        btn_dialog_back = (Button) layout.findViewById(R.id.btn_back);
        btn_dialog_back.setOnClickListener(this);

        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // On a 1080 by 1920 display this gives a dialog 648 wide and 768 high.
        p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
        p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
        dialog.getWindow().setAttributes(p); // 设置生效
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
    }
}
