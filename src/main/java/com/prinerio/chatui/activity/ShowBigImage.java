/*
 * Shows a chat conversation's image messages in a swipeable pager. It opens on the image that
 * matches the passed uri or remote path, and lets the user share or download the image on the
 * current page. onCreate reads the intent extras and starts a thread that scans the conversation
 * for image messages and picks the start page. That thread then posts to the UI thread, which
 * fills the list the adapter shares, notifies it, jumps to the start page and sets the counter.
 * Both buttons index imageMessage with the pager's current item. A download, on success, registers
 * the file with the gallery and broadcasts a media scan. onPageSelected keeps the counter text in
 * step with swipes.
 */
package com.prinerio.chatui.activity;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.prinerio.chatui.adapter.MessageLargeImageAdapter;
import uk.co.senab.photoview.PhotoView;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 下载显示大图，从服务器下载
 */
public class ShowBigImage extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Tag for the Log.i calls made in the loader thread.
     */
    private static final String LOG = ShowBigImage.class.getSimpleName();
    private ViewPager viewPager; // 大图
    private MessageLargeImageAdapter adapter;
    /**
     * Replaced in onCreate by the "default_image" extra, or by the avatar drawable when that extra
     * is absent.
     */
    private int default_res = R.drawable.default_image;
    private ProgressBar loadLocalPb;
    private ProgressDialog pd; // 自定义进度条

    private Button share_btu;//分享按钮
    private Button download_image;//我的下载目录
    private String localFilePath;//覆盖到本地后的存储路径
    private Bitmap bitmap;

    private TextView countIndicator;
    /**
     * The same list instance is handed to the adapter, so pager page i shows imageMessage.get(i).
     * Change it only in place (clear/addAll) on the UI thread, never by reassigning it.
     */
    private List<EMMessage> imageMessage = new ArrayList<EMMessage>();
    /**
     * An index into imageMessage, not into the conversation. It stays 0 when no image matches the
     * passed uri or remotepath. It is written by the loader thread and read inside the runnable it
     * posts.
     */
    private int defaultPage = 0; // 默认显示页面
    /**
     * Counts image messages as the loader thread meets them. It is the index of the next image to
     * be added, and is never reset.
     */
    private int imageMessageCount = 0; // imageMessage有多少元素
    private Uri uri;
    /**
     * Compared with each image's remote URL to choose the start page.
     */
    private String remotepath; // 大图的网络路径（服务器可下载的）
    private String username;   // 和你聊天的人
    /**
     * Passed to setShareFromQQAuthSupport in showShare.
     */
    private boolean shareFromQQLogin = false;  //分享到qq空间的时候是不是得需要登录
    /**
     * Holds the handler of the latest download; each downloadFile call replaces it.
     */
    HttpHandler<File> httpHandler;

    private boolean isDownloaded; // 下载成功
    private PhotoView image;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_big_image_container);
        super.onCreate(savedInstanceState);
        //注意：
        // SupportFragmentManager是android.support.v4.app.FragmentManager ，当Activity集成android.support.v4.app.FragmentActivity的时候传递进去的是
        // getSupportFragmentManager();
        // 如果Activity集成的是android.app.Activity，就直接用getFragMentManager();
        viewPager = (ViewPager) findViewById(R.id.chat_image_view_lage_view_pager);
        share_btu = (Button) findViewById(R.id.share_btu);
        download_image = (Button) findViewById(R.id.download_image);
        countIndicator = (TextView) findViewById(R.id.tv_count);
        FragmentManager fm = getSupportFragmentManager();
        // The adapter receives the imageMessage reference itself, so later clear/addAll calls plus
        // notifyDataSetChanged change the pages.
        adapter = new MessageLargeImageAdapter(fm, this, imageMessage);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this); // viewPager左右滑动的监听
        default_res = getIntent().getIntExtra("default_image",
                R.drawable.default_avatar);
        uri = (Uri) getIntent().getParcelableExtra("uri");
        // The intent must carry extras, because getExtras() is dereferenced directly here and in
        // the next two lines.
        remotepath = getIntent().getExtras().getString("remotepath"); // 远程路径
        getIntent().getExtras().getString("secret");
        username = getIntent().getExtras().getString("username");   // 和你聊天的人
        // Looked up by the username extra. It is final so the loader thread can read it.
        final EMConversation conversation = EMChatManager.getInstance().getConversation(username); // 和你对话的这个人
        System.err.println("show big image uri:" + uri + " remotepath:" + remotepath);

        // The conversation scan runs off the UI thread. Only the posted runnable touches the list,
        // the adapter and the views.
        Thread getImageMessageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Entries are collected here and copied into the list the adapter was given on the
                // UI thread, where they become pager pages once notifyDataSetChanged is called.
                final List<EMMessage> loaded = new ArrayList<EMMessage>();

                // 获得img对象
                for (int i = 0; i < conversation.getMsgCount(); i++) {
                    EMMessage message = conversation.getMessage(i);
                    if (message.getType() == EMMessage.Type.IMAGE) {
                        // imageMessageCount is raised only for image messages, so it is always the
                        // index the message just got in loaded, not its position in the
                        // conversation. Example: with text, image, image, the second image gets
                        // index 1.
                        loaded.add(message);

                        ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
                        String localFilePath = imgBody.getLocalUrl(); // 获得内存卡上存储的文件路径
                        String remoteFilePath = imgBody.getRemoteUrl(); // 获得远端路径
                        Log.i(LOG, "imageMessageCount:" + imageMessageCount + " localFilePath:" + localFilePath);
                        Log.i(LOG, "imageMessageCount:" + imageMessageCount + " remoteFilePath:" + remoteFilePath);

                        // 找到与传入图片对应的页
                        if (uri != null) {
                            String path = uri.getPath();
                            if (localFilePath != null && path.equals(localFilePath)) {
                                defaultPage = imageMessageCount;
                            }
                            if (remoteFilePath != null && path.equals(remoteFilePath)) {
                                defaultPage = imageMessageCount;
                            }
                        }
                        // Each match overwrites defaultPage, so the last matching image wins.
                        // Example: if images 0 and 2 both match, the pager opens at 2.
                        if (remoteFilePath != null && remoteFilePath.equals(remotepath)) {
                            defaultPage = imageMessageCount;
                        }

                        //imageMessageCount仍然是一个临时变量，用来计数保存的对象
                        imageMessageCount++;
                    }
                }

                // Posting the update keeps the adapter's list from changing while the pager reads
                // it on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                imageMessage.clear(); // 每次进到这个页面后，这个都是要先清空的
                imageMessage.addAll(loaded);
                // 更新图片列表
                ShowBigImage.this.adapter.notifyDataSetChanged();
                // viewPager设置显示哪一页的图片
                ShowBigImage.this.viewPager.setCurrentItem(defaultPage, true);
                // Example: defaultPage 1 with 3 images shows "2/3". With no images it shows "1/0".
                ShowBigImage.this.countIndicator.setText((defaultPage + 1) + "/" + imageMessage.size());
                    }
                });
            }
        });
        getImageMessageThread.start();

        //点击分享按钮
        share_btu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the loader thread has filled the list, the current item is 0 and the list
                // is empty. The bounds check then returns without doing anything.
                int postion = viewPager.getCurrentItem(); //获得当前页面的位置
                if (postion >= imageMessage.size()) {
                    return;
                }
                EMMessage msg = imageMessage.get(postion); // 获得本条消息
                ImageMessageBody imgBody = (ImageMessageBody) msg.getBody();
                String remoteurl = imgBody.getRemoteUrl(); // 获得远端路径（服务器端地址）
                // The literal string "null" counts as having no remote URL, the same as a real
                // null.
                if (remoteurl == null || remoteurl.equals("null")) {
                    Toast.makeText(getApplicationContext(), "暂不支持本地图片分享", Toast.LENGTH_SHORT).show();
                } else {
                    // A non-silent share with no fixed platform, so the user chooses the platform
                    // in the share dialog.
                    showShare(false, null, false, remoteurl);
                }
            }
        });

        //点击我的下载按钮下载目录
        download_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postion = viewPager.getCurrentItem(); //获得当前页面的位置
                if (postion >= imageMessage.size()) {
                    return;
                }
                EMMessage msg = imageMessage.get(postion);
                ImageMessageBody imgBody = (ImageMessageBody) msg.getBody();
                String remoteurl = imgBody.getRemoteUrl(); // 网络地址，远端地址
                if (remoteurl == null || remoteurl.equals("null")) {
                    Toast.makeText(getApplicationContext(), "该图片是本地图片:" + imgBody.getLocalUrl(), Toast.LENGTH_SHORT).show();
                } else {
                    String fileUrl = remoteurl;
                    // Only remote URLs that contain "http" start a download. Other values fall
                    // through and nothing happens.
                    if (remoteurl.contains("http")) {
                        // The target is the fixed download folder followed by whatever Tool
                        // derives from the remote URL.
                        String savePath = Constants.FILEPATH_DOWNLOAD
                                + Tool.getFileTypeFromRemoteImageUrl(remoteurl);
                        // 下载
                        downloadFile(fileUrl, savePath);
                    }
                }
            }
        });
    }

    /**
     * 分享
     */
    private void showShare(boolean silent, String platform, boolean captureView, String imagePath) {
        // ShareSDK is initialised before the OnekeyShare is built and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("遥见星 ");
        oks.setImageUrl(imagePath);
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        oks.setTitleUrl(imagePath);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("来自遥见星 分享");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.edu-share.example/");
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(imagePath);
        oks.setVenueName("遥见星 ");
        // 是否直接分享
        oks.setSilent(silent);
        // 分享到QQ空间是否需要登录
        oks.setShareFromQQAuthSupport(shareFromQQLogin);
        // Since theme is always "classic", the comparison below decides which theme is set.
        String theme = "classic";
        if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
            // 主题为天蓝色
            oks.setTheme(OnekeyShareTheme.SKYBLUE);
        } else {
            oks.setTheme(OnekeyShareTheme.CLASSIC);
        }
        // With a null platform, the dialog lists every configured platform.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        oks.show(ShowBigImage.this);
    }

    // 执行下载操作
    public void downloadFile(String fileUrl, final String savePath) {
        // Each download uses a fresh FinalHttp. The callbacks below run when the library reports
        // progress or the outcome.
        FinalHttp finalHttp = new FinalHttp();

        // 调用download方法，开始下载
        httpHandler = finalHttp.download(fileUrl, savePath,
                new AjaxCallBack<File>() {
                    DecimalFormat myDecimalForma = new DecimalFormat("##.##");

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // On failure, the file at savePath is deleted so a partial or empty file
                        // does not stay in the download folder.
                        super.onFailure(t, errorNo, strMsg);
                        Toast.makeText(ShowBigImage.this.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                        // delete the downloading empty file
                        File file = new File(savePath);
                        file.delete();
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        // Progress is passed to the base class only; count is the total and
                        // current the bytes received so far.
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(File t) {
                        // onSuccess first tells the user the path, then makes the file visible to
                        // gallery apps in two steps.
                        super.onSuccess(t);
                        // 下载完成后，提示保存路径
                        Toast.makeText(ShowBigImage.this.getApplicationContext(), "图片已经下载到 " + savePath, Toast.LENGTH_LONG).show();

                        // 将图片保存到相册，这样在其他本地软件里面可以直接看到
                        ShowBigImage.saveImgToGallery(savePath);
                        // Besides the MediaStore row, the scanner broadcast asks the system to
                        // scan the saved file.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(new File(savePath));
                        intent.setData(uri);
                        sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了
                    }
                });
    }

    /**
     * 将图片插入系统相册，这样可以在相册中查看。
     */
    public static boolean saveImgToGallery(String fileName) {
        // Reports false only when external storage is not mounted, and in that case nothing is
        // inserted.
        boolean isSdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        boolean isSucceed;
        if (!isSdCardExist) { // sdcard不可用
            isSucceed = false;
        } else {
            try {
                // 保存图片
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATE_TAKEN, new Date().toString());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                // The DATA column holds the downloaded file's path. The row points at the file
                // that downloadFile has already written.
                values.put(MediaStore.Images.Media.DATA, fileName);

                // The static method has no activity of its own, so it takes the ContentResolver
                // from the application context.
                ContentResolver cr = ((Application) MyApp.getContext()).getContentResolver();
                cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set to true whenever storage is mounted, whether or not the insert above completed.
            isSucceed = true;
        }
        return isSucceed;
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK only when isDownloaded is true; otherwise no result is set
        // before finishing.
        if (isDownloaded) {
            // 设置返回码
            setResult(RESULT_OK);
        }
        finish();// 退出当前Activity
    }

    // 下面三个方法是当你左右滑页面的时候执行的方法
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // arg0 is the zero-based page index, so page 0 of 5 shows "1/5".
        countIndicator.setText((arg0 + 1) + "/" + imageMessage.size());
    }
}
