/*
 * Shows one remark record passed in through the launching intent, with its poster name, time and
 * content, and lets the user delete it. Tapping the delete layout opens a confirm dialog;
 * confirming posts a signed delete request for that record's message id. When the server answers
 * "1", the matching row is also removed from the local remarks table. Any server reply closes the
 * screen with RESULT_OK, while a network failure only shows a toast and leaves it open.
 */
package com.ralrafen.yjeduforparent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.RemarksTableInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 评论详情
 */
public class InteractionCommentDetailActivity extends BaseFragmentActivity {

    private TextView tv_time, tv_content, tv_position;

    /**
     * Read from the "info" extra in initUi; the delete handler reads its message id.
     */
    private RemarksTableInfo info;

    /**
     * Built in initUi and used later by the delete callback to drop the local copy.
     */
    private DataBaseTool dbTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_comment_notification_detail);
        initUi();
    }


    private void initUi() {
        dbTool = new DataBaseTool(mContext);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_position = (TextView) findViewById(R.id.tv_position);

        // When the extra is missing, info stays null and the three views keep their layout text.
        info = (RemarksTableInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            String mPosition = info.getPosition();
            // Each branch writes the same poster-name text into tv_position.
            if (!TextUtils.isEmpty(mPosition)) {
                if (mPosition.indexOf(",") != -1) {
                    tv_position.setText("发布对象:" + MyTextUtils.getString(info.getPosterName()));
                } else {

                    tv_position.setText("发布对象:" +MyTextUtils.getString(info.getPosterName()));
                }
            } else {
                tv_position.setText("发布对象:" + MyTextUtils.getString(info.getPosterName()));
            }
            tv_time.setText(MyTextUtils.getString(info.getPostTime()));
            tv_content.setText(MyTextUtils.getString(info.getContent()));
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its shared clicks first; this screen only adds the delete layout
        // case.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delete_layout:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);

                builder.setMessage(R.string.delect_infor_suer)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        // The request takes a list of ids, so the single message
                                        // id is wrapped, e.g. id "m1" becomes the JSON ["m1"] in
                                        // delectObejct.
                                        ArrayList<String> arrayList = new ArrayList<>();
                                        arrayList.add(info.getMessageId());
                                        delectObejct(arrayList, MyApp.getInstance().currentUserId, "3", "1");
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton(
                                getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int id) {
                                        dialog.cancel();
                                    }
                                });
                CustomDialog dialog = builder.create();
                dialog.show();
                break;
        }
    }

    /**
     * Serializes the ids as JSON into ownerId and posts them with the user id, owner type and
     * action type; the callback updates the progress dialog, local table and activity state.
     */
    public void delectObejct(final ArrayList<String> arrayList, String userId, final String ownerType, final String actionType) {
        AjaxParams params = new AjaxParams();
        params.put("ownerId", new Gson().toJson(arrayList));
        params.put("userId", userId);
        params.put("ownerType", ownerType);
        params.put("actionType", actionType);
        // Called only once every field is put, since it receives the finished params before they
        // are posted.
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                showToast(getResources().getString(R.string.delect_fail));
                dismissMyProDialog();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                // Only the exact body "1" counts as deleted; any other text shows the failure
                // toast and keeps the local row.
                if (t.equals("1")) {
                    showToast(getResources().getString(R.string.delect_success));
                    // Deletes the xxy_remarks row whose messageId equals the first and only id
                    // sent.
                    dbTool.deleteData("xxy_remarks", new String[]{"messageId"}, new String[]{arrayList.get(0)});

                } else {
                    showToast(getResources().getString(R.string.delect_fail));
                }
                dismissMyProDialog();
                // Runs for every reply that reaches onSuccess, so the caller gets RESULT_OK even
                // when the server refused.
                setResult(RESULT_OK);
                AppManager.getAppManager().finishActivity(InteractionCommentDetailActivity.this);
                super.onSuccess(t);
            }

            @Override
            public void onStart() {
                // The progress dialog opened here is dismissed in both onFailure and onSuccess.
                showMyProDialog("提交中...");
                super.onStart();
            }

        });


    }
}
