/*
 * Settings screen for the signed-in user: it shows the head photo and phone number, and offers app
 * exit, logout, password change, an about page and head-photo replacement. A new photo goes from
 * camera or gallery through the system crop activity to getImageToView, which saves the bitmap and
 * passes the file to updateInfo. A password returned by UpdatePasswordActivity also goes through
 * updateInfo. afterUpdate applies the server reply to the view and to MyApp's head URL. Logout
 * runs on a worker thread and returns through handler to the login screen.
 */
package com.ralrafen.yjeduforparent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.UserInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.myview.IndividualCustomDialog;
import com.prinerio.myedutohome.service.MyService;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.yaojianwechat.tool.CompressImg;
import com.yaojianwechat.tool.FormatTools;
import com.yaojianwechat.utils.TimeRender;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseFragmentActivity {
	/* 请求识别码 */
	private final int IMAGE_REQUEST_CODE = 0;
	/**
	 * Codes 0 to 2 tell gallery, camera and crop results apart in onActivityResult, which also
	 * uses 3 and 4 as literals. Any new request code must avoid 0 to 4.
	 */
	private final int CAMERA_REQUEST_CODE = 1;
	private final int RESULT_REQUEST_CODE = 2;
	/* 头像名称 */
	private final String IMAGE_FILE_NAME = "facesImage.jpg";
	/**
	 * Reassigned on every shouwDialog call. The exit dialog in onClick uses its own local builder
	 * instead.
	 */
	private IndividualCustomDialog.Builder builder;
	private ImageView img_userHead;
	/**
	 * Comes from the launching intent's "info" extra. initUi calls getTelephone on it without a
	 * null check, so the activity must be started with that extra.
	 */
	private UserInfo info;
	private TextView tv_phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		initUi();
		
	}

	private void initUi() {
		info=(UserInfo) getIntent().getSerializableExtra("info");
		img_userHead=(ImageView) findViewById(R.id.img_userHead);
		// Shows MyApp's current head URL, which afterUpdate replaces after a successful photo
		// upload.
		MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl,
				img_userHead, 90,0);
		
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		if (!TextUtils.isEmpty(info.getTelephone()))
			tv_phone.setText(info.getTelephone() + "");
	}

	@Override
	public void onClick(View v) {
		// The base class receives every click first. Ids not listed here then fall through without
		// action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_app:
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage(R.string.exit_app_suer)
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// Confirming logs out of chat and then exits every activity
									// through AppManager.
									EMChatManager.getInstance().logout();
									AppManager.getAppManager().exit();
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			CustomDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.line_head:
			shouwDialog();
			break;
		case R.id.line_updatePwd:
			Intent intent2 = new Intent(this, UpdatePasswordActivity.class);
			// Request code 3 brings back oldPwd and newPwd, which onActivityResult passes to
			// updateInfo.
			startActivityForResult(intent2, 3);
			break;
		case R.id.line_about:
			Tool.startOtherActivity(mContext, AboutActivity.class);
			break;
		case R.id.btn_exit:
			// The progress dialog stays up until handler gets message 0 from colseConnection.
			showMyProDialog("正在退出登录");
			colseConnection();
			break;
		}
	}
	
	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and start activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissMyProDialog();
				// The login screen is started first, then every other activity except
				// LoginActivity is finished. After that, app data is reset and MyService is
				// stopped.
				Tool.startOtherActivity(SettingActivity.this, LoginActivity.class);
				AppManager.getAppManager().exitOtherActivity(LoginActivity.class);
				MyApp.getInstance().reSetData();
				Intent intent=new Intent(SettingActivity.this, MyService.class);
				stopService(intent);
				break;
			}
		}
	};

	/**
	 * Logout runs off the UI thread. Any Exception it throws is printed and ignored, so message 0
	 * is still sent and the user reaches the login screen.
	 */
	private void  colseConnection() {
			Runnable run = new Runnable() {
				@Override
				public void run() {
					try{
						EMChatManager.getInstance().logout();
					} catch (Exception e) {
						System.out.println(e.toString());
					} 
					handler.sendEmptyMessage(0);
				}
			};
			new Thread(run).start();
		}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			
			if (data != null) {
				getImageToView(data);
			}
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// The password branch reads extras from data without a null check. The file argument
			// is null, so no photo is sent.
			String oldPwd = data.getStringExtra("oldPwd");
			String newPwd = data.getStringExtra("newPwd");
			updateInfo(newPwd, oldPwd, null);
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			// Request 4 expects an image path under "content" and uploads it only if the file
			// exists.
			String imgPath = data.getStringExtra("content");
			if (!TextUtils.isEmpty(imgPath)) {
				File file = new File(imgPath);
				if (file.exists()) {
					showMyProDialog("正在上传头像");
					updateInfo(null, null, file);
				}
			}
		} else if (requestCode == IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			startPhotoZoom(data.getData());
		} else if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The camera wrote to this file only if an SD card was present when the capture
			// started. Without a card, the result just gets a toast and no crop.
			if (Tool.isHaveSDCard()) {
				File tempFile = new File(Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", 1).show();
			}
		}
	}

	/**
	 * The password fields are added only when non-null, and accountId is always added.
	 * WechatCallbackApi.getSignature is called after the text fields and before any file is
	 * attached.
	 */
	private void updateInfo(String newPassword, String oldPassword, File headPhoto) {
		AjaxParams params = new AjaxParams();
		try {
			if (newPassword != null)
				params.put("newPassword", newPassword);
			if (oldPassword != null)
				params.put("oldPassword", oldPassword);
			params.put("accountId", MyApp.getInstance().currentUserId);
			WechatCallbackApi.getSignature(params);
			if (headPhoto != null) {
				// Photos over 30 KB are compressed into a cache file before upload
				if (headPhoto.length() / 1024 > 30) {
					// The name is timestamped. If that file already exists it is uploaded as is,
					// without saving again.
					String path = Constants.FILEPATH_CACHE + "/" + TimeRender.getDate("MMddHHmmsssss") + ".png";
					File file = new File(path);
					if (!file.exists()) {
						FormatTools.getInstance().saveMyBitmap(path, CompressImg.getimage(headPhoto.getAbsolutePath(), 30), 80);
					}
					params.put("headPhoto", file);
				} else {
					params.put("headPhoto", headPhoto);
				}
			}
			FinalHttp fh = new FinalHttp();
			fh.configTimeout(30000);
			fh.post(HttpUrl.UPDATE_USERINFO, params, new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// The timeout toast appears only when the throwable's string equals
							// exactly that class name. Every other failure gets the generic
							// failure toast.
							if (t.toString().equals("java.net.SocketTimeoutException"))
								showToast("连接超时!");
							else
								showToast("修改失败!");
							dismissMyProDialog();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (headPhoto != null) {
								// afterUpdate gets the original file's path even when a compressed
								// copy was uploaded, so the local display uses the original.
								afterUpdate(t, headPhoto.getAbsolutePath());
							} else {
								afterUpdate(t, null);
							}
							try {
								// This branch runs only for password changes. On status "0" it
								// shows a second success toast after afterUpdate's, then logs out
								// so the user must sign in again.
								if (newPassword != null && oldPassword != null) {
									JSONObject obj = new JSONObject(t);
									if (obj.getString("status").equals("0")) {
										showToast("修改成功!");
										colseConnection();
									}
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
	 * Status "0" means success. Any other status shows the server's "error" text, and unparsable
	 * JSON shows the failure toast. The finally block dismisses the progress dialog in every
	 * parsed case.
	 */
	private void afterUpdate(String result,String headPath) {
		if (TextUtils.isEmpty(result)) {
			showToast("修改失败!");
		} else {
			try {
				JSONObject object = new JSONObject(result);
				if (object.getString("status").equals("0")) {
					showToast("修改成功!");
					if (!TextUtils.isEmpty(headPath)) {
						MyApp.getInstance()
								.ImageLoader("file://" + headPath,
										img_userHead, 0, 0);
						MyApp.getInstance().currentHeadUrl = "file://"
								+ headPath;
						Tool.sendBroadcast(mContext, "com.prinerio.updateHeadPhoto");
					}
				} else {
					showToast(object.getString("error"));
				}
			} catch (JSONException e) {
				showToast("修改失败!");
				e.printStackTrace();
			} finally {
				dismissMyProDialog();
			}
		}
	}

	/**
	 * Each chooser option starts its activity for a result and then dismisses the dialog. The
	 * result returns to onActivityResult.
	 */
	public void shouwDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.choose_pic_layout, null);
		builder = new IndividualCustomDialog.Builder(this);
		builder.setContentView(view);
		final IndividualCustomDialog dialog = builder.create();
		dialog.show();
		LinearLayout choose_from_camre = (LinearLayout) view.findViewById(R.id.choose_from_camre);
		LinearLayout choose_from_gallery = (LinearLayout) view.findViewById(R.id.choose_from_gallery);
		choose_from_camre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT is set only when a card is present, so it matches the card check in
				// onActivityResult's camera branch.
				if (Tool.isHaveSDCard()) {
					intentFromCapture.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC, IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});
		choose_from_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Asks for a square 1:1 crop at 320 by 320. Because return-data is true, the bitmap comes back
	 * under the "data" extra, where getImageToView reads it.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			String newPath = null;
			if (photo != null) {
				// The cropped bitmap is saved as a timestamped PNG in the cache folder, and the
				// save is skipped if that file already exists.
				newPath = Constants.FILEPATH_CACHE + "/" + TimeRender.getDate("MMddHHmmsssss") + ".png";
				File file = new File(newPath);
				if (!file.exists()) {
					FormatTools.getInstance().saveMyBitmap(newPath, photo, 80);
				}
			}
			if (newPath != null) {
				File file = new File(newPath);
				// The upload starts only if the file exists, so a failed save never reaches
				// updateInfo.
				if (file.exists()) {
					showMyProDialog("正在上传头像");
					updateInfo(null, null, file);
				}
			}
		}
	}
}
