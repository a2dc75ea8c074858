/*
 * Lets the user write a text post, attach up to nine images from the camera or a multi-image
 * picker, review or delete them, and publish the post. Tapping the grid either opens a popup that
 * starts the camera or picker, or opens a review screen for one image. onActivityResult records
 * each original path in urls and imageMap, then hands the images to Tools for resizing. The
 * handler receives the resized paths and refreshes li_imageUrl and the grid. send uploads the text
 * and li_imageUrl, then broadcasts and closes on success.
 */
package com.ralrafen.yjeduforparent;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.DynamicSharingGridAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.httpapi.DynamicSharingApi;
import com.prinerio.myedutohome.myview.NoScrollGridView;
import com.prinerio.myedutohome.myview.SelectPhonePopuoWindow;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.tool.Tools;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.LogUtil;
import com.prinerio.myplay.util.TimeRender;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * Publishes a dynamic sharing post with text and up to nine images.
 */

public class DynamicSharingActiviyt extends BaseFragmentActivity implements
        OnClickListener {
    private View parentView;
    private LinearLayout line_back;
    private TextView send_dynamic_condition;
    private EditText share_edit;
    /** 选择图片来源popu窗口*/
    private SelectPhonePopuoWindow mSelectPhonePopuoWindow;
    /**多图网格适配器*/
    private DynamicSharingGridAdapter moreImageAdapter;
    private NoScrollGridView gv_moreImage;
    /**
     * Resized image paths shown in the grid and uploaded by send; the grid treats the position
     * just past the end of this list as the add-image cell.
     */
    private List<String> li_imageUrl;
    private LinearLayout line_image;
    private static final int SELECTIMAGE = 1; // 跳转到选择本地图片
    private static final int TAKE_IMGAGE_FINISH = 2;//从调用系统拍照完成
    /**
     * Used as a request code in onActivityResult, while TAKE_IMGAGE_FINISH is a Message.what read
     * only by the handler, so the shared value 2 is compared in separate places.
     */
    private static final int CHECK_OR_DELETE_IMAGE = 2;//检查删除页面完成返回
    /**
     * Request code for the system camera; the camera's output path is kept in imageFile.
     */
    private static final int CAMERA_REQUEST_CODE = 0;
    /**
     * Original source paths in the order they were added, kept index-aligned with li_imageUrl so a
     * delete by position can find the matching imageMap key.
     */
    List<String> urls = new ArrayList<String>();
    /**
     * Maps each original path to the path its resized copy is written to; its size caps picker
     * additions at nine and its keys detect repeated picks.
     */
    private Map<String, String> imageMap = new HashMap<String, String>();
    List<String> li_zoomImage = new ArrayList<String>();
    /**
     * Created fresh for each camera launch and set to null once its resized copy has been added.
     */
    private File imageFile;//系统拍照输出文件
    /**
     * Message.what posted by Tools.zoomImage when picker images have been resized.
     */
    private static final int SELECT_IMGAGE_FINISH = 31;//相册选择图片回调
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app may run while this activity is destroyed, so the output path saved in
        // onSaveInstanceState is restored here before the camera result arrives.
        if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
            imageFile = new File(savedInstanceState.getString("imageFile"));
        }
        // The content view must be set before initUi, because initUi looks up its views with
        // findViewById.
        this.setContentView(R.layout.activity_dynamicsharing);
        initUi();
        initListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (imageFile != null) {
            outState.putString("imageFile", imageFile.getAbsolutePath());
        }
    }

    /**
     *  界面初始化.
     */
    private void initUi() {
        // Inflates a separate copy of the layout; the views found below come from the content view
        // set in onCreate, not from this copy.
        parentView = getLayoutInflater().inflate(R.layout.activity_dynamicsharing,
                null);
        line_back = (LinearLayout) findViewById(R.id.line_back);
        send_dynamic_condition = (TextView) findViewById(R.id.send_dynamic_condition);
        share_edit = (EditText) findViewById(R.id.share_edit);
        line_image = (LinearLayout) findViewById(R.id.line_image);
        gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
        // A transparent selector hides the default highlight when a grid cell is tapped.
        gv_moreImage.setSelector(new ColorDrawable(Color.TRANSPARENT));
        li_imageUrl = new ArrayList<String>();
        // The adapter is built on the same list instance as li_imageUrl, but later updates pass it
        // lists explicitly through updateData.
        moreImageAdapter = new DynamicSharingGridAdapter(li_imageUrl, mContext);
        gv_moreImage.setAdapter(moreImageAdapter);
        gv_moreImage.setOnItemClickListener(gridImageItemClick);
    }

    private void initListener() {
        line_back.setOnClickListener(this);
        send_dynamic_condition.setOnClickListener(this);
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.line_back:
                finish();
                break;
            case R.id.send_dynamic_condition:
                send();
                break;
            default:
                break;
        }

    }
    OnItemClickListener gridImageItemClick = new OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // With three images at positions 0 to 2, tapping position 3 (the add cell) opens the
            // source popup; any lower position opens that image for review.
            if (position == li_imageUrl.size()) {
                showSelectPhonePopuoWindow(view);
            } else {
                Intent data = new Intent(mContext,
                        CheckOrDeleteSelectImageActivity.class);
                // The position goes out with the path so the review screen can return it and
                // onActivityResult can remove that index.
                data.putExtra("path", li_imageUrl.get(position));
                data.putExtra("position", position);
                Tool.startOtherActivityForResult(DynamicSharingActiviyt.this, data,
                        CHECK_OR_DELETE_IMAGE);
            }

        }
    };

    /**
     * 选择上传照片popupWindow显示.
     */
    public void showSelectPhonePopuoWindow(View view) {
        // The popup and its button listeners are created only on first use and reused afterwards.
        if (mSelectPhonePopuoWindow == null) {
            mSelectPhonePopuoWindow = new SelectPhonePopuoWindow(
                    DynamicSharingActiviyt.this);
            mSelectPhonePopuoWindow.setAnimationStyle(R.style.popuStyle);
            mSelectPhonePopuoWindow.setOutsideTouchable(true);
            mSelectPhonePopuoWindow.setTouchable(true);
            View popView = mSelectPhonePopuoWindow.getPopView();
            Button btn_camera = (Button) popView.findViewById(R.id.btn_camera);
            Button btn_album = (Button) popView.findViewById(R.id.btn_album);
            Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
            btn_camera.setOnClickListener(listener);
            btn_album.setOnClickListener(listener);
            btn_cancel.setOnClickListener(listener);
            // A touch anywhere on the popup view closes it; returning false lets the touch still
            // reach the buttons.
            popView.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    dismissPopupWindows();
                    return false;
                }
            });
        }
        // Toggles the popup, dimming the window to alpha 0.4 while it is shown;
        // dismissPopupWindows restores full opacity.
        if (!mSelectPhonePopuoWindow.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.4f;
            getWindow().setAttributes(lp);
            mSelectPhonePopuoWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            dismissPopupWindows();
        }
    }

    /**
     *  关闭选择图片popup
     */
    public void dismissPopupWindows() {
        if (mSelectPhonePopuoWindow != null) {
            mSelectPhonePopuoWindow.dismiss();
        }
        // Opacity is reset even when no popup exists, so the window never stays dimmed.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1f;
        getWindow().setAttributes(lp);
    }

    OnClickListener listener = new OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_camera:
                    // The camera limit checks the number of shown images, whereas picker results
                    // are capped by imageMap's size in onActivityResult.
                    if (li_imageUrl.size() < 9) {
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // A timestamped file in the cache folder is created beforehand so the
                        // camera has a target to write into; a creation failure only prints the
                        // stack trace.
                        imageFile = new File(Constants.FILEPATH_CACHE + "/"
                                + System.currentTimeMillis() + ".png");
                        if (!imageFile.exists()) {
                            try {
                                imageFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Passing a file Uri as EXTRA_OUTPUT makes the camera write the full image
                        // into imageFile rather than return a thumbnail.
                        Uri tmpuri = Uri.fromFile(imageFile);
                        intentFromCapture
                                .putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
                        startActivityForResult(intentFromCapture,
                                CAMERA_REQUEST_CODE);
                        if (mSelectPhonePopuoWindow != null) {
                            dismissPopupWindows();
                        }
                    } else {
                        showToast("只能添加九张图片");
                    }
                    break;
                case R.id.btn_album:
                    if (li_imageUrl.size() < 9) {
                        Tool.startOtherActivityForResult(DynamicSharingActiviyt.this,
                                SelectMoreImageActivity.class, SELECTIMAGE);
                        if (mSelectPhonePopuoWindow != null) {
                            dismissPopupWindows();
                        }
                    } else {
                        showToast("只能添加九张图片");
                    }
                    break;
                case R.id.btn_cancel:
                    dismissPopupWindows();
                    break;

            }

        }
    };
    /**图片处理完成回调.*/
    Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The photo is accepted only if imageFile exists and is non-empty, that is, the
                // camera actually wrote into it.
                case TAKE_IMGAGE_FINISH:
                    dismissMyProDialog();
                    if (imageFile != null && imageFile.exists()
                            && imageFile.length() != 0) {
                        // An empty result list means resizing failed.
                        if (((List<String>) msg.obj).size() == 0) {
                            showToast("很抱歉,图片处理出错,请重试.");
                            dismissMyProDialog();
                        } else {
                            // For a photo, the message carries the complete list of resized paths,
                            // which replaces li_imageUrl instead of being appended.
                            li_imageUrl = ((List<String>) msg.obj);
                            li_zoomImage = li_imageUrl;
                            line_image.setVisibility(View.VISIBLE);
                            if (moreImageAdapter != null) {
                                moreImageAdapter.updateData(li_zoomImage);
                            }
                            // The original photo path is appended to urls only after a successful
                            // resize, keeping it aligned with li_imageUrl.
                            urls.add(imageFile.getAbsolutePath());
                            imageFile = null;
                        }
                    }
                    break;
                case SELECT_IMGAGE_FINISH:
                    dismissMyProDialog();
                    // For picker images, an empty list only closes the progress dialog, with no
                    // message shown.
                    if (((List<String>) msg.obj).size() == 0) {
                        dismissMyProDialog();
                    } else {
                        // For picker images, the message carries only the newly resized paths,
                        // which are appended to the existing ones.
                        li_zoomImage = (List<String>) msg.obj;
                        li_imageUrl.addAll(li_zoomImage);
                        line_image.setVisibility(View.VISIBLE);
                        if (moreImageAdapter != null) {
                            moreImageAdapter.updateData(li_imageUrl);
                        }
                    }
                    break;
            }
        }

    };
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled camera or picker leaves the lists
        // untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECTIMAGE) {
                List<String> li_myImageUrl = data
                        .getStringArrayListExtra("fileUrls");
                if (li_myImageUrl != null && li_myImageUrl.size() > 0) {
                    List<String> picked = new ArrayList<String>();
                    for (int i = 0; i < li_myImageUrl.size(); i++) {
                        // Example: with 7 entries already in imageMap and 4 paths returned, the
                        // first 2 are added, the third triggers the limit message, and the loop
                        // stops.
                        if (imageMap.size() >= 9) {
                            showToast("最多支持添加9张附图,您所选的部分图片将去除!");
                            break;
                        } else {
                            // A repeated path stops the whole loop, but paths already taken from
                            // this batch are still resized.
                            if (imageMap.containsKey(li_myImageUrl.get(i))) {
                                showToast("您选择了相同的图片！");
                                break;
                            } else {
                                urls.add(li_myImageUrl.get(i));
                                picked.add(li_myImageUrl.get(i));
                                // The loop index is appended to the timestamp so images in one
                                // batch that share a timestamp still get distinct target files.
                                imageMap.put(
                                        li_myImageUrl.get(i),
                                        Constants.FILEPATH_ZOOM_IMAGE + "/"
                                                + TimeRender.getDate("yyyyMMddHHmmssss")
                                                + i + ".png");
                            }
                        }
                    }
                    // Resizing starts only if at least one new path was accepted; the result
                    // arrives in the handler as SELECT_IMGAGE_FINISH.
                    if (!picked.isEmpty() && picked.size() != 0) {
                        showMyProDialog("处理图片中");
                        Tools.zoomImage(picked, imageMap, handler,
                                SELECT_IMGAGE_FINISH);
                    }
                } else {
                    return;
                }
            } else if (requestCode == CHECK_OR_DELETE_IMAGE) {
                // The review screen sends back the position to delete; -1 means nothing is
                // removed.
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    try {
                        // Removes the same index from li_imageUrl, urls and imageMap, using the
                        // urls entry as the map key before removing it; any exception is logged
                        // and the grid is still refreshed.
                        li_imageUrl.remove(position);
                        imageMap.remove(urls.get(position));
                        urls.remove(position);

                    } catch (Exception e) {
                        Log.e("捕获异常---->", "" + e.getMessage().toString());
                    }
                    if (moreImageAdapter != null) {
                        moreImageAdapter.updateData(li_imageUrl);
                    }
                } else {
                    return;
                }
            } else if (requestCode == CAMERA_REQUEST_CODE) {
                /** 压缩拍摄的图片.*/
                showMyProDialog("处理图片中");
                // A photo is always a single image, so its target name is the timestamp alone,
                // without an index.
                imageMap.put(
                        imageFile.getAbsolutePath(),
                        Constants.FILEPATH_ZOOM_IMAGE + "/"
                                + TimeRender.getDate("yyyyMMddHHmmssss") + ".png");
                // zoomTakePic receives the current list and posts TAKE_IMGAGE_FINISH to the
                // handler with the resulting list of paths.
                Tools.zoomTakePic(imageFile, li_imageUrl, imageMap, handler,
                        TAKE_IMGAGE_FINISH);
            }
        }
    }

    /**
     * 发送
     */
    private void send() {
        // A post needs text or at least one image; an image without text is allowed.
        if (share_edit.getText().toString().equals("")
                && li_imageUrl.size() == 0) {
            showToast("请输入内容或选择图片");
        } else {
            showMyProDialog("发布中");
            DynamicSharingApi.sendDynamicSharing(share_edit.getText().toString(),
                    "1", "1", li_imageUrl, new AjaxCallBack<String>() {
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // A timeout is recognised only when the throwable's string form is
                            // exactly the class name, which happens when it carries no message;
                            // any other failure gets the generic message and is logged.
                            if (t.toString().equals(
                                    "java.net.SocketTimeoutException")) {
                                showToast("连接超时!");
                            } else {
                                showToast("发送失败!");
                                LogUtil.logd("失败原因-->" + t.toString());
                            }
                            dismissMyProDialog();
                        };

                        // A JSON status of 0 counts as success; any other status or a parse error
                        // is shown as a failure, and the progress dialog is closed in every
                        // branch.
                        public void onSuccess(String result) {
                            try {
                                LogUtil.logd("发布动态>>>" + result);
                                JSONObject json = new JSONObject(result);
                                int status = json.getInt("status");
                                if (status == 0) {
                                    showToast("发送成功!");
                                    // The broadcast is sent before finish so listeners of this
                                    // action learn about the new post.
                                    sendBroadct();
                                    finish();
                                } else {
                                    showToast("发送失败!");
                                    dismissMyProDialog();
                                }
                            } catch (Exception e) {
                                System.out.println(e.toString());
                                showToast("发送失败!");
                                dismissMyProDialog();
                            }
                            dismissMyProDialog();
                        }
                    });
        }
    }
    /**
     * Uses the application context, so it needs no activity instance and can be static.
     */
    private static void sendBroadct() {
        Intent mIntent = new Intent("com.prinerio.update_classring");
        MyApp.getContext().sendBroadcast(mIntent);
    }

}
