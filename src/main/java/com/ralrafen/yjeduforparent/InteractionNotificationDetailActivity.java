/*
 * Shows one notification that arrives in the launching Intent as a serializable "info" extra: its
 * time, title, content and poster, plus an image grid when the notification has images. Tapping an
 * image opens BrowseMoreImageActivity at that index with the full path list. Clicking
 * delete_layout asks for confirmation, then posts the message id to the delete endpoint. A reply
 * of "1" also removes the local xxy_messages row. Any reply sets RESULT_OK and finishes the
 * activity, while a network failure only shows a toast and leaves it open.
 */
package com.ralrafen.yjeduforparent;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.myedutohome.adapter.ShowMoreImageGridAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.NotificationTableInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.myview.NoScrollGridView;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 互动通知的消息详情界面
 */
public class InteractionNotificationDetailActivity extends BaseFragmentActivity {

    private static final String TAG = InteractionNotificationDetailActivity.class.getSimpleName();

    private TextView tv_time;
    private TextView tv_title, tv_content, tv_receiver;
    private NoScrollGridView gv_moreImage;
    /**
     * Null when the Intent carries no "info" extra, in which case every view keeps its layout
     * defaults.
     */
    private NotificationTableInfo info;
    private LinearLayout delete_layout;
    private LinearLayout line_image;

    private DataBaseTool dbTool;
    /**
     * Holds the image paths for the click listener. It stays empty when the notification has no
     * images.
     */
    private ArrayList<String> li_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interaction_notification_notification_detail);
        initUi();

    }

    private void initUi() {
        // Created before any click can trigger a delete, so the success callback can always reach
        // the local database.
        dbTool = new DataBaseTool(mContext);
        li_img = new ArrayList<String>();
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        delete_layout = (LinearLayout) findViewById(R.id.delete_layout);
        gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
        line_image = (LinearLayout) findViewById(R.id.line_image);

        info = (NotificationTableInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            tv_time.setText(MyTextUtils.getString(info.getPostTime()));
            tv_title.setText(MyTextUtils.getString(info.getTitle()));
            tv_content.setText(MyTextUtils.getString(info.getContent()));
            tv_receiver.setText(getString(R.string.teacher_comments_publisher) + info.getPosterName());
            // Only a non-null, non-empty image list shows the grid section; otherwise the whole
            // line_image container is hidden.
            if (info.getImageList() != null && info.getImageList().size() > 0) {
                ShowMoreImageGridAdapter adapter = new ShowMoreImageGridAdapter(mContext, info.getImageList());
                gv_moreImage.setAdapter(adapter);
                gv_moreImage.setOnItemClickListener(itemImageClick);
                line_image.setVisibility(View.VISIBLE);
                // Filled from the same list the adapter shows, so a grid position is also a valid
                // index into li_img.
                li_img.addAll(info.getImageList());
            } else {
                // Clears any adapter so the hidden grid holds no stale items.
                gv_moreImage.setAdapter(null);
                line_image.setVisibility(View.GONE);
            }
            // A fully transparent selector removes the pressed highlight on grid cells.
            gv_moreImage.setSelector(new ColorDrawable(0x00000000));
        }
    }

    /**
     * Passes the tapped position and the full path list, so the browser can page through every
     * image starting from the one tapped.
     */
    AdapterView.OnItemClickListener itemImageClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent i = new Intent(InteractionNotificationDetailActivity.this, BrowseMoreImageActivity.class);
            i.putExtra("position", position);
            i.putExtra("path", li_img);
            Tool.startOtherActivity(InteractionNotificationDetailActivity.this, i);
        }

    };

    @Override
    public void onClick(View v) {
        // Lets the base activity handle its own shared click ids before this screen checks for
        // delete_layout.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.delete_layout:
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        this);
                builder.setMessage(R.string.delect_infor_suer)
                        .setPositiveButton(getResources().getString(R.string.ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        // delectObejct takes a list of ids, so the single message
                                        // id is wrapped in a one-element list.
                                        ArrayList<String> arrayList = new ArrayList<>();
                                        arrayList.add(info.getMessageId());
                                        // Deletes as the currently logged-in user, passing the
                                        // fixed values "1" and "1" as ownerType and actionType.
                                        delectObejct(arrayList, MyApp.getInstance().currentUserId, "1", "1");
                                        dialog.cancel();

                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        dialog.cancel();
                                    }
                                });
                CustomDialog dialog = builder.create();
                dialog.show();
                break;

            default:
                break;
        }

    }

    /**
     * Builds the form parameters, adds a signature, and posts them asynchronously. The callbacks
     * show a progress dialog on start, toast the outcome, and update local storage only when the
     * server confirms.
     */
    public void delectObejct(final ArrayList<String> arrayList, String userId,
                             String ownerType, String actionType) {
        AjaxParams params = new AjaxParams();
        Gson gs = new Gson();
        // The id list is sent as a JSON array string, e.g. a list holding "42" becomes ["42"].
        String ownId = gs.toJson(arrayList);
        params.put("ownerId", ownId);
        params.put("userId", userId);
        params.put("ownerType", ownerType);
        params.put("actionType", actionType);
        // Called after every field is put, so the signature step sees the complete parameter set.
        WechatCallbackApi.getSignature(params);
        FinalHttp fh = new FinalHttp();
        fh.post(HttpUrl.DELETE_OBJECT, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure the progress dialog is dismissed but the activity stays open, so the
                // user can retry.
                showToast(getResources().getString(R.string.delect_fail));
                dismissMyProDialog();
                super.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                // Only the exact body "1" counts as success; any other text is reported as a
                // failed delete.
                if (t.equals("1")) {
                    showToast(getResources().getString(R.string.delect_success));
                    //更新本地数据
                    String[] array = {arrayList.get(0)};
                    dbTool.deleteData("xxy_messages", new String[]{"messageId"}, array);
                } else {
                    showToast(getResources().getString(R.string.delect_fail));
                }
                dismissMyProDialog();
                // RESULT_OK is set whether or not the server confirmed, so the caller is told to
                // refresh either way.
                setResult(RESULT_OK);
                AppManager.getAppManager().finishActivity(InteractionNotificationDetailActivity.this);
                super.onSuccess(t);
            }

            @Override
            public void onStart() {
                // Shown before the request starts and dismissed in both onFailure and onSuccess,
                // so neither outcome leaves it on screen.
                showMyProDialog("提交中...");
                super.onStart();
            }
        });
    }
}
