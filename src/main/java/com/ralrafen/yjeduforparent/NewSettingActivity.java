/*
 * Shows the user's phone and school and lets them change their avatar or password. For the avatar,
 * a dialog offers camera or gallery; onActivityResult passes the image to the system crop action,
 * or to the crop library if that action cannot start, and the result is uploaded by updateInfo.
 * For the password, UpdatePasswordActivity returns the old and new values, which are posted
 * through the same request. On status "0" the password path logs out of chat on a background
 * thread, and the handler then returns to the login screen, resets app data and stops MyService.
 * IMAGE_FILE_NAME links the camera launch to its result and is saved across recreation.
 */
package com.ralrafen.yjeduforparent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.soundcloud.android.crop.Crop;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.UserInfo;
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

public class NewSettingActivity extends BaseFragmentActivity {

	private ImageView img_userHead;
	private IndividualCustomDialog.Builder builder;
	private UserInfo info;
	private TextView tv_phone, tv_school;

	// -----------------------图片相关------------------------------------

	private final int IMAGE_REQUEST_CODE = 0;// 相册照片
	private final int CAMERA_REQUEST_CODE = 1;// 调用照相机
	private final int RESULT_REQUEST_CODE = 2;
	/**
	 * The camera writes to this name under INDEIVIDUAL_PIC and the result branch reads it back, so
	 * it is kept in the instance state; it is rebuilt from the current time each time the camera
	 * is chosen.
	 */
	private String IMAGE_FILE_NAME = System.currentTimeMillis()
			+ "facesImage.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the name saved by onSaveInstanceState, so a camera result after recreation
		// finds the photo.
		if (savedInstanceState != null) {
			IMAGE_FILE_NAME = savedInstanceState.getString("IMAGE_FILE_NAME",
					IMAGE_FILE_NAME);
		}
		setContentView(R.layout.activity_newsetting);
		initUi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("IMAGE_FILE_NAME", IMAGE_FILE_NAME);
	}

	private void initUi() {
		info = (UserInfo) getIntent().getSerializableExtra("info");
		img_userHead = (ImageView) findViewById(R.id.img_userHead);
		MyApp.getInstance().ImageLoader(MyApp.getInstance().currentHeadUrl,
				img_userHead, 90, R.drawable.default_head);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_school = (TextView) findViewById(R.id.tv_school);

		tv_phone.setText(MyApp.getInstance().currentUserPhoneNumber);
		tv_school.setText(MyApp.getInstance().currentChildSchoolName);

	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_head:
			shouwDialog();
			break;
		case R.id.line_updatePwd:
			Intent intent = new Intent(NewSettingActivity.this,
					UpdatePasswordActivity.class);
			// Request code 3 is matched in onActivityResult to read the oldPwd and newPwd extras.
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}

	/**
	 * The logout runs on a new thread; any exception is printed and ignored, so message 0 is still
	 * sent and the return to login always happens.
	 */
	private void colseConnection() {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				// 去掉SESSION
				try {
					// 去掉连接
					EMChatManager.getInstance().logout();

				} catch (Exception e) {
					System.out.println(e.toString());
				}
				handler.sendEmptyMessage(0);
			}
		};
		new Thread(run).start();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissMyProDialog();
				Tool.startOtherActivity(NewSettingActivity.this,
						LoginActivity.class);
				// Order: the login screen is started, other activities are closed through
				// AppManager, app data is reset, then the background service is stopped.
				AppManager.getAppManager().exitOtherActivity(
						LoginActivity.class);
				MyApp.getInstance().reSetData();

				// 停止service
				Intent intent = new Intent(NewSettingActivity.this,
						MyService.class);
				stopService(intent);

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9162: crop library pick request, 6709: crop library crop request
		if (requestCode == 9162
				&& resultCode == Activity.RESULT_OK) {
			beginCrop(data.getData());
		} else if (requestCode == 6709) {
			handleCrop(resultCode, data);
		}
		else if (requestCode == RESULT_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				getImageToView(data);
			}
		} else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			// No progress dialog is shown for a password change; the outcome is reported by toasts
			// alone.
			String oldPwd = data.getStringExtra("oldPwd");
			String newPwd = data.getStringExtra("newPwd");
			updateInfo(newPwd, oldPwd, null);
		} else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
			String imgPath = data.getStringExtra("content");
			// Uploads only a non-empty path that points to an existing file; otherwise nothing
			// happens.
			if (!TextUtils.isEmpty(imgPath)) {
				File file = new File(imgPath);
				if (file.exists()) {
					showMyProDialog("正在上传头像");
					updateInfo(null, null, file);
				}
			}
		} else if (requestCode == IMAGE_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			startPhotoZoom(uri);
		}// 调用相机拍照
		else if (requestCode == CAMERA_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			// Reads back the file the camera wrote under IMAGE_FILE_NAME; without an SD card no
			// output file was requested, so only a toast is shown.
			if (Tool.isHaveSDCard()) {
				File tempFile = new File(Constants.INDEIVIDUAL_PIC,
						IMAGE_FILE_NAME);
				startPhotoZoom(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(NewSettingActivity.this, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void beginCrop(Uri source) {
		Uri destination = Uri.fromFile(new File(Constants.INDEIVIDUAL_PIC,
				IMAGE_FILE_NAME));
		// Square crop into the same INDEIVIDUAL_PIC file; the library delivers its result back
		// through onActivityResult.
		Crop.of(source, destination).asSquare().start(this);
	}

	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			// The four-argument overload posts the cropped file as is, without the 30 KB
			// compression step.
			File file = new File(Crop.getOutput(result).getPath());
			showMyProDialog("正在上传头像");
			updateInfo(null, null, file, 100);
		} else if (resultCode == 404) {
			Toast.makeText(this, Crop.getError(result).getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 修改信息
	 * 
	 * @param newPassword
	 *            新密码
	 * @param oldPassword
	 *            旧密码
	 * @param headPhoto
	 *            头像
	 */
	private void updateInfo(final String newPassword, final String oldPassword,
			final File headPhoto) {
		// Password fields are added only when non-null, so one request serves both password
		// changes and avatar uploads.
		AjaxParams params = new AjaxParams();
		try {
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword != null) {
				params.put("oldPassword", oldPassword);
			}
			params.put("accountId", MyApp.getInstance().currentUserId);
			// The signature is computed over the params present at this point, which never include
			// the photo.
			WechatCallbackApi.getSignature(params);
			/**
			 * 压缩照片
			 */
			if (headPhoto != null) {
				// 当头像大于30KB-->压缩
				if ((headPhoto.length() / 1024) > 30) {
					String newPath = Constants.FILEPATH_CACHE
							+ "/"
							+ TimeRender.getDate("MMddHHmmsssss") + ".png";
					File file = new File(newPath);
					// If a file with the same timestamp name already exists, it is sent without
					// saving a new one.
					if (!file.exists()) {
						FormatTools.getInstance().saveMyBitmap(newPath,
								CompressImg.getimage(headPhoto.getAbsolutePath(), 30), 80);
					}
					params.put("headPhoto", file);
				} else {
					params.put("headPhoto", headPhoto);
				}
			}

			FinalHttp fh = new FinalHttp();
			fh.configTimeout(30 * 1000);
			fh.post(HttpUrl.UPDATE_USERINFO, params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// Matches only a timeout whose message is null, since
							// Throwable.toString appends ": message" when one is set.
							if (t.toString().equals(
									"java.net.SocketTimeoutException")) {
								showToast("连接超时!");
							} else {
								showToast("修改失败!");
							}
							dismissMyProDialog();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (headPhoto != null) {
								// afterUpdate gets the original path, so the avatar is shown from
								// that file even when a compressed copy was uploaded.
								afterUpdate(t, headPhoto.getAbsolutePath());
							} else {
								afterUpdate(t, null);
							}
							try {
								// The logout runs only when both passwords were sent and the
								// server status is "0".
								if ((newPassword != null && oldPassword != null)
										&& new JSONObject(t).getString(
												"status").equals("0")) {
									showToast("修改成功!");
									// 下线
									colseConnection();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (FileNotFoundException e) {
			// A FileNotFoundException from adding a file stops the request before anything is
			// posted; it is only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 修改信息
	 *
	 * @param newPassword
	 *            新密码
	 * @param oldPassword
	 *            旧密码
	 * @param headPhoto
	 *            头像
	 */
	private void updateInfo(final String newPassword, final String oldPassword,
			final File headPhoto, int tag) {
		AjaxParams params = new AjaxParams();
		try {
			if (newPassword != null) {
				params.put("newPassword", newPassword);
			}
			if (oldPassword != null) {
				params.put("oldPassword", oldPassword);
			}
			params.put("accountId", MyApp.getInstance().currentUserId);
			WechatCallbackApi.getSignature(params);
			// The photo is added unchanged, whatever its size.
			if (headPhoto != null) {
				params.put("headPhoto", headPhoto);
			}

			FinalHttp fh = new FinalHttp();
			fh.configTimeout(30 * 1000);
			fh.post(HttpUrl.UPDATE_USERINFO, params,
					new AjaxCallBack<String>() {
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (t.toString().equals(
									"java.net.SocketTimeoutException")) {
								showToast("连接超时!");
							} else {
								showToast("修改失败!");
							}
							dismissMyProDialog();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (headPhoto != null) {
								Log.e("-------->修改成功后地址", headPhoto
										.getAbsolutePath()
										+ "");
								afterUpdate(t, headPhoto.getAbsolutePath());
							} else {
								afterUpdate(t, null);
							}
							try {
								if ((newPassword != null && oldPassword != null)
										&& new JSONObject(t).getString(
												"status").equals("0")) {
									showToast("修改成功!");
									// 下线
									colseConnection();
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
	 * 修改个人信息成功后
	 * 
	 * @param result
	 *            返回结果
	 * @param headpath
	 *            头像
	 */
	private void afterUpdate(String result, String headpath) {
		// An empty response counts as a failure.
		if (TextUtils.isEmpty(result)) {
			showToast("修改失败!");
		} else {
			try {
				JSONObject object = new JSONObject(result);
				// Status "0" is success; any other status shows the server's "error" text.
				if (object.getString("status").equals("0")) {
					showToast("修改成功!");
					if (!TextUtils.isEmpty(headpath)) {
						MyApp.getInstance().ImageLoader("file://" + headpath,
								img_userHead, 90, R.drawable.default_head);
						MyApp.getInstance().currentHeadUrl = "file://"
								+ headpath;
						/**
						 * 发送广播,更新userinfo数据库 头像
						 */
						Tool.sendBroadcast(mContext,
								"com.prinerio.updateHeadPhoto");
					}
				} else {
					showToast(object.getString("error"));
				}
			} catch (JSONException e) {
				showToast("修改失败!");
				e.printStackTrace();
			} finally {
				// Runs after both success and a JSON parse failure.
				dismissMyProDialog();
			}
		}
	}

	public void shouwDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.choose_pic_layout, null);
		builder = new IndividualCustomDialog.Builder(this);
		builder.setContentView(view);
		final IndividualCustomDialog dialog = builder.create();
		dialog.show();
		LinearLayout choose_from_camre = (LinearLayout) view
				.findViewById(R.id.choose_from_camre);
		LinearLayout choose_from_gallery = (LinearLayout) view
				.findViewById(R.id.choose_from_gallery);

		choose_from_camre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				IMAGE_FILE_NAME = System.currentTimeMillis() + "facesImage.jpg";
				if (Tool.isHaveSDCard()) {
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(new File(Constants.INDEIVIDUAL_PIC,
									IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture,
						CAMERA_REQUEST_CODE);
				dialog.dismiss();
			}
		});

		choose_from_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery,
						IMAGE_REQUEST_CODE);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Asks the system crop activity for a 1:1, 320x320 crop returned inline as a bitmap, with
	 * results arriving under RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 320);
			intent.putExtra("outputY", 320);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			// If no activity handles the crop action, the start call throws, and the crop library
			// is used instead.
			beginCrop(uri);
			e.printStackTrace();
		}
	}

	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The "data" extra holds the cropped bitmap because return-data was requested.
			Bitmap photo = extras.getParcelable("data");
			String newpath = null;
			if (photo != null) {
				newpath = Constants.FILEPATH_CACHE+"/" +TimeRender.getDate("MMddHHmmsssss") + ".png";
				File file = new File(newpath);
				if (!file.exists()) {
					FormatTools.getInstance().saveMyBitmap(newpath, photo,80);
				}
			}
			// Uploads only if a bitmap was returned and its file now exists.
			if (newpath != null) {
				File file = new File(newpath);
				if (file.exists()) {
					showMyProDialog("正在上传头像");
					updateInfo(null, null, file);
				}
			}
		}
	}
}
