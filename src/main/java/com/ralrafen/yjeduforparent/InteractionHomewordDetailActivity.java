/*
 * Shows one homework notice passed in through the intent and lets the parent view its attachments,
 * play its voice clips and delete it. initUi reads the HomeWorkTableInfo extra, fills the text
 * views and sorts attachment URLs into image and voice lists that back two grid adapters; the grid
 * click listeners read those same lists by position. Voice clicks turn a remote URL into a cache
 * file path, downloading the file first if it is missing, then pass the local path to playVoice,
 * which keeps one MediaPlayer in mPlayer. Deleting goes through a confirmation dialog and a POST;
 * on a reply of "1" the local database row is removed, and the activity finishes either way.
 */
package com.ralrafen.yjeduforparent;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinerio.myedutohome.adapter.ShowMoreImageGridAdapter;
import com.prinerio.myedutohome.adapter.ShowMoreVoiceGridAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.HomeWorkTableInfo;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.myview.NoScrollGridView;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class InteractionHomewordDetailActivity extends BaseFragmentActivity {
	private HomeWorkTableInfo info;
	private DataBaseTool dbTool;

	private TextView tv_time;
	private TextView tv_subject;
	private TextView tv_content;
	private TextView tv_receiver;
	/**
	 * Image and voice URLs sorted out of info.getImageList(); both stay null unless that list is
	 * non-empty, and the grid listeners index into them with the clicked position.
	 */
	private ArrayList<String> li_img;
	private ArrayList<String> li_voice;
	/**
	 * Holds only the single info.getImage() URL, used when the notice has no attachment list.
	 */
	private List<String> li_fileUrl;

	private LinearLayout line_image;
	private LinearLayout line_voice;

	private NoScrollGridView gv_moreImage;
	private NoScrollGridView gv_moreVoice;

	/**
	 * The one active player; it is set back to null when a clip completes, so null means nothing
	 * is loaded.
	 */
	private MediaPlayer mPlayer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interaction_homeword_notification_detail);
		initUi();
	}

	private void initUi() {
		dbTool = new DataBaseTool(mContext);

		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		gv_moreImage = (NoScrollGridView) findViewById(R.id.gv_moreImage);
		gv_moreVoice = (NoScrollGridView) findViewById(R.id.gv_moreVoice);
		gv_moreImage.setOnItemClickListener(itemImageClick);
		gv_moreVoice.setOnItemClickListener(itemVoiceClick);

		line_image = (LinearLayout) findViewById(R.id.line_image);
		line_voice = (LinearLayout) findViewById(R.id.line_voice);

		// If the extra is missing, every view keeps its layout defaults and the attachment lists
		// stay null.
		info = (HomeWorkTableInfo) getIntent()
				.getSerializableExtra("info");
		if (info != null) {
			tv_time.setText(MyTextUtils.getString(info.getPostTime()));
			tv_subject.setText(MyTextUtils.getString(info.getSubjectName()));
			tv_content.setText(MyTextUtils.getString(info.getContent()));
			tv_receiver.setText("发布对象:"
					+ MyTextUtils.getString(info.getPosterName()));

			// The attachment list takes precedence; getImage is used only when the list is null or
			// empty.
			if (info.getImageList() != null && info.getImageList().size() != 0) {
				li_img = new ArrayList<String>();
				li_voice = new ArrayList<String>();
				// Example: a URL ending in /rec/b.amr gives fileName b.amr, and if no ending in
				// R.array.fileEndingImage matches, it goes to li_voice. A URL with no slash gives
				// lastIndexOf -1, so the whole string becomes the name. Anything not recognised as
				// an image is treated as voice.
				for (String fileUrl : info.getImageList()) {
					String fileName = fileUrl.substring(fileUrl
							.lastIndexOf("/") + 1);
					if (Tool.checkEndsWithInStringArray(fileName, mContext
							.getResources().getStringArray(R.array.fileEndingImage))) {
						li_img.add(fileUrl);
					} else {
						li_voice.add(fileUrl);
					}
				}
				// Each section is hidden and its adapter cleared when its list is empty, so an
				// image-only or voice-only notice shows a single grid.
				if (li_img.size() > 0) {
					ShowMoreImageGridAdapter adapter = new ShowMoreImageGridAdapter(
							mContext, li_img);
					gv_moreImage.setAdapter(adapter);
					line_image.setVisibility(View.VISIBLE);
				} else {
					gv_moreImage.setAdapter(null);
					line_image.setVisibility(View.GONE);
				}

				if (li_voice.size() > 0) {
					ShowMoreVoiceGridAdapter adapter = new ShowMoreVoiceGridAdapter(
							mContext, li_voice);
					gv_moreVoice.setAdapter(adapter);
					line_voice.setVisibility(View.VISIBLE);
				} else {
					gv_moreVoice.setAdapter(null);
					line_voice.setVisibility(View.GONE);
				}

			} else if(!TextUtils.isEmpty(info.getImage())){
				// Fallback for notices that carry just one image; li_img stays null, which sends
				// image clicks to the single-image viewer.
				li_fileUrl = new ArrayList<String>();
				li_fileUrl.add(info.getImage());
				ShowMoreImageGridAdapter adapter = new ShowMoreImageGridAdapter(
						mContext, li_fileUrl);
				gv_moreImage.setAdapter(adapter);
				line_image.setVisibility(View.VISIBLE);
			}else{
				gv_moreImage.setAdapter(null);
				line_image.setVisibility(View.GONE);
			}

			// A transparent selector removes the pressed highlight from both grids.
			gv_moreImage.setSelector(new ColorDrawable(0));
			gv_moreVoice.setSelector(new ColorDrawable(0));
		}

	}

	/**
	 * 处理语音点击事件：网络语音先查本地缓存，已缓存则直接播放，否则下载后播放；本地语音直接播放
	 */
	AdapterView.OnItemClickListener itemVoiceClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// li_voice is null when the notice had no attachment list, so voice clicks are ignored
			// then.
			if (li_voice != null) {
				// Remote clips are cached under Constants.FILEPATH_CACHE by file name, e.g. a URL
				// ending in /rec/b.amr maps to FILEPATH_CACHE/b.amr, so a second click plays the
				// cached copy instead of downloading again. Two URLs with the same final name
				// share one cache file.
				if(li_voice.get(position).contains("http://") || li_voice.get(position).contains("https://")){
					String filePath = Constants.FILEPATH_CACHE
							+ "/"
							+ li_voice.get(position).substring(
									li_voice.get(position).lastIndexOf("/") + 1);
					File file = new File(filePath);
					if (!file.exists()) {
						downloadVoice(li_voice.get(position), filePath);
					} else {
						playVoice(filePath);
					}
				}else{
					// Anything without an http or https prefix is treated as a local path and
					// played directly.
					playVoice(li_voice.get(position));
				}

			}
		}
	};

	/**
	 * 下载语音
	 * 
	 * @param voiceUrl
	 *            语音地址
	 * @param savePath
	 *            语音本地存储地址
	 */
	public void downloadVoice(String voiceUrl, String savePath) {
		// A new FinalHttp client is made per call; only onSuccess acts, while the other callbacks
		// defer to the base class, so a failed download plays nothing.
		FinalHttp http = new FinalHttp();

		http.download(voiceUrl, savePath, new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
				// 播放语音
				playVoice(t.getAbsolutePath());
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
		});
	}

	/**
	 * Takes a local file path and plays it through the single mPlayer field.
	 */
	private void playVoice(String voicePath) {
		// A clip that is already playing is stopped and released, and the field cleared, before a
		// fresh player is built for voicePath; the code pauses 100 ms between releasing the old
		// player and creating the new one.
		if (mPlayer != null && mPlayer.isPlaying()) {
			try {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
				Thread.sleep(100);
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setDataSource(voicePath);
				// prepare() runs synchronously and throws for an unreadable path; in this branch
				// any exception is only printed.
				mPlayer.prepare();
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mPlayer.start();
					}
				});
				// On completion the player is released and the field nulled, so the next click
				// takes the else branch.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.release();
						mPlayer = null;
					}
				});
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} else {
			// Reached when no player exists or the current one is not playing; here only
			// IOException from setDataSource or prepare is caught.
			try {
				mPlayer = new MediaPlayer();
				mPlayer.reset();
				mPlayer.setDataSource(voicePath);
				mPlayer.prepare();
				mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mPlayer.start();
					}
				});
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mPlayer.release();
						mPlayer = null;
					}
				});
			} catch (IOException e) {
			}
		}
	}

	AdapterView.OnItemClickListener itemImageClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// li_img is non-empty only for notices with an attachment list that holds images; then
			// the browser gets the whole list and the clicked index, otherwise the single image
			// from info.getImage() is opened.
			if (li_img != null && li_img.size() != 0) {
				for (String path : li_img) {
					System.out.println("图片-->" + path);
				}
				Intent i = new Intent(InteractionHomewordDetailActivity.this,
						BrowseMoreImageActivity.class);
				// position lines up with li_img because the image grid's adapter was built from
				// that same list.
				i.putExtra("position", position);
				i.putExtra("path", li_img);
				Tool.startOtherActivity(InteractionHomewordDetailActivity.this,
						i);
			} else {
				Intent i = new Intent(InteractionHomewordDetailActivity.this,
						BrowseImageActivity.class);
				i.putExtra("path", info.getImage());
				Tool.startOtherActivity(InteractionHomewordDetailActivity.this,
						i);
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Only the delete control is handled; every other id falls through after the base class
		// has seen the click.
		case R.id.delete_layout:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setMessage(R.string.delect_infor_suer)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// The delete call takes a list of ids, so the one messageId is
									// wrapped; "2" and "1" are passed as ownerType and actionType.
									ArrayList<String> arrayList = new ArrayList<String>();
									arrayList.add(info.getMessageId());
									delectObejct(arrayList, MyApp.getInstance().currentUserId, "2", "1");
									dialog.cancel();
								}
							})
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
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
	 * 批量删除信息
	 * 
	 * @param arrayList
	 * @param ownerType
	 */
	public void delectObejct(final ArrayList<String> arrayList, String userId,
			String ownerType, String actionType) {
		AjaxParams params = new AjaxParams();
		// ownerId is sent as a JSON array, e.g. ["m1"] for one id; the params then go through
		// WechatCallbackApi.getSignature before the POST.
		params.put("ownerId", new Gson().toJson(arrayList));
		params.put("userId", userId);
		params.put("ownerType", ownerType);
		params.put("actionType", actionType);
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
				// Only the exact body "1" counts as success, and only then is the matching row
				// removed from xxy_homeworks by messageId; arrayList.get(0) matches the single id
				// this screen sends.
				if (t.equals("1")) {
					showToast(getResources().getString(R.string.delect_success));
					// 删除数据库中对应数据
					String[] where = new String[] { arrayList.get(0) };
					dbTool.deleteData("xxy_homeworks",
							new String[] { "messageId" }, where);
				} else {
					showToast(getResources().getString(R.string.delect_fail));
				}
				// Either way the progress dialog closes, RESULT_OK is set and the activity
				// finishes, so the caller receives RESULT_OK even when the server reported
				// failure.
				dismissMyProDialog();
				setResult(RESULT_OK);
				AppManager.getAppManager().finishActivity(
						InteractionHomewordDetailActivity.this);

				super.onSuccess(t);
			}

			@Override
			public void onStart() {
				// The progress dialog opened here is closed in both onSuccess and onFailure.
				showMyProDialog("提交中...");
				super.onStart();
			}

		});
	}
}
