/*
 * Shows the installed version name and, when the first stored version record matches the installed
 * version code, that record's description. A button compares the same record with the installed
 * version code and offers to download a newer package. The download runs through FinalHttp:
 * onStart builds a horizontal progress dialog, onLoading sets its maximum once and then its
 * progress, and onSuccess dismisses it, checks the file's package name and signatures against the
 * running app, and only then opens the system installer. li_updateFirmware is filled in initUi and
 * read by checkVersion, so initUi must run first; another button opens the dialer.
 */
package com.ralrafen.yjeduforparent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.UpdateFirmware;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseFragmentActivity{
    /** 版本号 */
    private TextView tv_version;
    /** 更新信息 */
    private TextView tv_versionDescription;
    /**  版本号 **/
    private List<UpdateFirmware> li_updateFirmware;

    /**  弹框显示 **/
    public ProgressDialog proDialog = null;

    /**
     * Handle of the running download, kept so the progress dialog's cancel button can stop it.
     */
    HttpHandler<File> httpHandler;
    private DataBaseTool dbTool;
    /**
     * True until the first onLoading call of a download sets the progress maximum; the cancel
     * button sets it back to true.
     */
    boolean isStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initUi();
    }


    public void initUi() {
        dbTool = new DataBaseTool(mContext);

        //版本号
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText(String.format(getResources().getString(R.string.version), Tool.getClientVersionName(mContext)));

        //更新信息
        tv_versionDescription = (TextView) findViewById(R.id.tv_versionDescription);
        // Every row of the local version table is read, but only the first row is used as the
        // newest release.
        li_updateFirmware = dbTool.selectTableAllData("xxy_version", UpdateFirmware.class);
        if(li_updateFirmware.size()>0){
            UpdateFirmware newVersion = li_updateFirmware.get(0);
            // The stored version is a string compared numerically with the installed code; a
            // non-numeric value makes parseInt throw. Stored "12" with installed 12 and a
            // non-empty description shows the text; installed 11 leaves the label as the layout
            // set it.
            if(Integer.parseInt(newVersion.getVersion())==Tool.getClientVersionCode(mContext) && !TextUtils.isEmpty(li_updateFirmware.get(0).getDescribe())){
                tv_versionDescription.setText(li_updateFirmware.get(0).getDescribe());
            }
        }
    }

    /**  检测版本更新 **/
    private void checkVersion() {
        if(li_updateFirmware.size()>0){
            final UpdateFirmware newVersion = li_updateFirmware.get(0);
            // Stored "13" against installed 12 opens the download prompt; an equal or lower value,
            // or an empty table, only shows the up-to-date toast.
            if(Integer.parseInt(newVersion.getVersion())>Tool.getClientVersionCode(mContext)){
                isAcceptDialog(newVersion);
            }else{
                showToast("当前已经是最新版!");
            }
        }else{
            showToast("当前已经是最新版!");
        }
    }


    /** 用户同意更新 **/
    public void isAcceptDialog(final UpdateFirmware newVersion){
        // The prompt is attached to whatever activity AppManager reports as current, and it cannot
        // be cancelled, so the user must pick one of the two buttons.
        new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
                .setTitle("温馨提示：")
                .setCancelable(false)
                .setMessage("检测到新版本，是否马上下载安装?")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // The file name is the text after the last '/'. For example
                                // ".../pkg/client.apk" gives "client.apk", saved under
                                // Constants.FILEPATH_CACHE. With no '/' at all, lastIndexOf
                                // returns -1 and the whole URL is used.
                                String apkName = newVersion.getApkUrl().substring(newVersion.getApkUrl().lastIndexOf("/")+1, newVersion.getApkUrl().length());
                                downloadLastApk(newVersion.getApkUrl(), Constants.FILEPATH_CACHE + "/" + apkName);
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }


    /** 下载最新apk **/
    public void downloadLastApk(String apkUrl, String savePath){
        FinalHttp http = new FinalHttp();
        // The callbacks come as onStart, then repeated onLoading, then onSuccess or onFailure.
        httpHandler = http.download(apkUrl, savePath, new AjaxCallBack<File>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
            @Override
            public void onStart() {
                super.onStart();
                // A new dialog is built for each download and stored in proDialog, which onLoading
                // and onSuccess then use.
                proDialog = new ProgressDialog(AppManager.getAppManager().currentActivity());
                proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                proDialog.setTitle("下载安装包");
                proDialog.setButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (httpHandler != null) {
                            // Stopping the transfer also resets isStart, so the next download sets
                            // its own maximum.
                            httpHandler.stop();
                            isStart = true;
                        }
                    }
                });
                proDialog.show();
            }
            @Override
            public void onSuccess(File t) {
                super.onSuccess(t);
                proDialog.dismiss();
                proDialog = null;
                // The file is installed only if it passes the package and signature check;
                // otherwise a toast is shown and nothing is launched.
                if (!hasSameSignatureAsApp(t)) {
                    showToast("安装包校验失败!");
                    return;
                }
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppManager.getAppManager().currentActivity().startActivity(i);
            }
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
                if (isStart) {
                    // Byte counts are divided by 1024 so the dialog works in kilobytes within int
                    // range. For example, 5,242,880 bytes gives a maximum of 5120, and half-way
                    // gives 2560.
                    proDialog.setMax((int) (count / 1024));
                    isStart = false;
                }
                proDialog.setProgress((int) (current / 1024));
            }
        });
    }


    /** 校验安装包与当前应用的包名及签名一致 **/
    private boolean hasSameSignatureAsApp(File apk) {
        if (apk == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // getPackageArchiveInfo returns null for a file it cannot parse. The archive must also
            // declare this app's own package name.
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signature arrays element by element in order, so both
            // need the same length and certificates. An archive with no signatures is rejected.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if this app's own package cannot be looked up.
            return false;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_updateSoftWare:
                checkVersion();
                break;
            case R.id.btn_call:
                dialFunc();
                break;
            default:
                break;
        }
    }


    /**
     * 直接拨打电话
     */
    @SuppressWarnings("unused")
    private void callFunc() { // 只需要用intent启动一个Action_CALL的activity就好了
        // ACTION_CALL places the call at once, without the dialer screen, and needs the phone-call
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")); // 联系人地址
        AppManager.getAppManager().currentActivity().startActivity(intent); // 执行这个事件

    }


    /**
     * 调用拨号程序
     */
    private void dialFunc() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still presses
        // call, and no permission is needed.
        Uri telUri = Uri.parse("tel:4000000000");
        Intent returnIt = new Intent(Intent.ACTION_DIAL,telUri);
        Tool.startOtherActivity(this, returnIt);
    }

}
