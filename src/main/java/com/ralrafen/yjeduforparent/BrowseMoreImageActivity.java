/*
 * Full-screen pager over several images, built from the "path" string list and the starting
 * "position" in the launching intent. loadData sets up the pager only when the list is non-empty.
 * The page listener keeps position and the "n/total" counter in step with the visible page, and
 * the share and download buttons act on the image at that position. Web images are downloaded to
 * the download folder, inserted into the media store and announced to the media scanner; local
 * images are only reported. Pages come from a static adapter, so the URL list and file checks it
 * uses are static too.
 */
package com.ralrafen.yjeduforparent;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.prinerio.myedutohome.adapter.MyViewPagerAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.myview.MyViewPager;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import uk.co.senab.photoview.PhotoView;

/**
 * 用来浏览图片的界面
 * 
 */
public class BrowseMoreImageActivity extends BaseFragmentActivity {

	private MyViewPagerAdapter vp_adapter;// 适配器
	private MyViewPager vp_content;// 内容
	private TextView tv_count;// 计数器
	/**
	 * This is static so the static ContentPagerAdapter can read it, and each onCreate replaces it
	 * for every instance of this screen.
	 */
	private static List<String> li_url;// 地址
	private List<View> li_view;// 视图
	/**
	 * Index of the image on screen; it starts at the intent value and is updated on each page
	 * change.
	 */
	private int position;// 点击的位置
	private Button share_btu;
	private Button download_image;
	HttpHandler<File> httpHandler;
	// 是否通过QQ登录分享
	private boolean shareFromQQLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_more_image);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initUi();
		loadData();
	}

	/**
	 * 初始化界面
	 */
	private void initUi() {
		li_view = new ArrayList<View>();
		position = getIntent().getIntExtra("position", 0);
		li_url = getIntent().getStringArrayListExtra("path");
		vp_content = (MyViewPager) findViewById(R.id.vp_content);
		tv_count = (TextView) findViewById(R.id.tv_count);
		share_btu = (Button) findViewById(R.id.share_btu);

		download_image = (Button) findViewById(R.id.download_image);
		/**
		 * 分享点击
		 */
		share_btu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 分享代码
				 */
				if (position < li_url.size() && position >= 0) {
					// Shares the visible image with silent mode off and no fixed platform, after
					// the bounds check above.
					showShare(false, null, false, li_url.get(position));
				}
			}
		});
		/**
		 * 下载点击
		 */
		download_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position < li_url.size() && position >= 0) {
					// Only addresses containing "http" are downloaded; anything else is reported
					// as already on the device.
					if (li_url.get(position).contains("http")) {
						// The file name comes from Tool.getFileTypeFromUrl, so URLs that give the
						// same result share one save path, and the later one is reported as
						// already downloaded.
						String savePath = Constants.FILEPATH_DOWNLOAD
								+ Tool.getFileTypeFromUrl(li_url.get(position));
						//如果已经存在，则跳过去
						File f = new File(savePath);
						if (!f.exists()) {
							downloadFile(li_url.get(position), savePath);
						} else {
							showToast("该图片已经下载到:" + savePath);
						}
					} else {
						showToast("该图片是本地图片:" + li_url.get(position));
					}
				}
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 判断是否有内容
		if (li_url != null && li_url.size() > 0) {
			// One page view is inflated per entry, so li_view.size(), which the counter uses,
			// equals the list length.
			for (int i = 0; i < li_url.size(); i++) {
				View v = LayoutInflater.from(mContext).inflate(
						R.layout.browse_image_layout, null);
				PhotoView mBrowsePhotoView = (PhotoView) v
						.findViewById(R.id.browse_photoview);
				TextView warmTextView = (TextView) v
						.findViewById(R.id.warm_textview);
				if (li_url.get(i).startsWith("http://") || li_url.get(i).startsWith("https://")) {
					
					MyApp.getInstance().ImageLoaderInitial(li_url.get(i),
							mBrowsePhotoView, R.drawable.friends_sends_pictures_no);
					mBrowsePhotoView.setScaleType(ScaleType.FIT_CENTER);
				} else {
					// A local path must exist and decode before it is loaded; otherwise the
					// warning text replaces the image.
					if (isCanbeUse(li_url.get(i))) {
						MyApp.getInstance().ImageLoaderInitial(
								"file://" + li_url.get(i), mBrowsePhotoView,
								R.drawable.friends_sends_pictures_no);
						mBrowsePhotoView.setScaleType(ScaleType.FIT_CENTER);
					} else {
						mBrowsePhotoView.setVisibility(View.GONE);
						warmTextView.setVisibility(View.VISIBLE);
					}
				}
				li_view.add(v);
			}
			vp_content.setAdapter(new ContentPagerAdapter());
			vp_content.setOnPageChangeListener(pageListener);
			// The start page comes from the intent, and the counter is one-based: position 2 among
			// 5 images shows "3/5". With an empty or missing list, none of this runs.
			vp_content.setCurrentItem(position);
			// 初始化
			tv_count.setText((position + 1) + "/" + li_view.size());
		}
	}

	/**
	 * 图片滑动监听
	 */
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			// 更新页码
			tv_count.setText((arg0 + 1) + "/" + li_view.size());
			// Keeping position in step makes share and download act on the visible image.
			position = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * As a static nested class, the adapter reads the static li_url and the static helpers rather
	 * than instance fields.
	 */
	static class ContentPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return li_url.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity check is the
			// match.
			return view == object;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			if (li_url.get(position).startsWith("http://") || li_url.get(position).startsWith("https://")) {
				MyApp.getInstance().ImageLoaderInitial(li_url.get(position),
						photoView, R.drawable.friends_sends_pictures_no);
				photoView.setScaleType(ScaleType.FIT_CENTER);
			} else {
				// An unusable local file gets a hidden PhotoView, which leaves the page blank
				// because this path has no warning text.
				if (isCanbeUse(li_url.get(position))) {
					MyApp.getInstance().ImageLoaderInitial(
							"file://" + li_url.get(position), photoView,
							R.drawable.friends_sends_pictures_no);
					photoView.setScaleType(ScaleType.FIT_CENTER);
				} else {
					photoView.setVisibility(View.GONE);
				}
			}
			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added once the pager releases the page.
			container.removeView((View) object);
		}
	}

	/**
	 * Static version of the single-image check, needed by the static adapter: it returns true only
	 * for a non-empty path to an existing file whose header decodes.
	 */
	private static boolean isCanbeUse(String filePath) {
		boolean back = false;
		if (filePath != null && !TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.exists() && !isImageDamage(filePath)) {
				back = true;
			}
		}
		return back;
	}

	/**
	 * 图片是否被损坏
	 * 
	 * @param filePath
	 * @return true : 图片被损坏
	 *         <p>
	 *         false : 图片未被损坏
	 */
	private static boolean isImageDamage(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Header-only decode; a failure leaves width or height at -1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		return options.mCancel || options.outWidth == -1
				|| options.outHeight == -1;
	}

	/**
	 * 显示方法
	 */
	private void showShare(boolean silent, String platform,
			boolean captureView, String imagePath) {

		// The SDK is initialised before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle("家校通");
		// Web images are shared by URL with a fixed text; local ones are shared by file path,
		// which must exist on storage.
		if (imagePath.contains("http")) {
			oks.setImageUrl(imagePath);
			oks.setTitleUrl(imagePath);
			oks.setText("来自家校通分享");
		} else {
			oks.setFilePath(imagePath);
			oks.setImagePath(imagePath);// 确保SDcard下面存在此张图片
		}
		oks.setUrl("http://www.edu-app.example/");// 网友点进链接后，可以看到分享的详情
		oks.setSiteUrl(imagePath);
		oks.setVenueName("家校通");

		// 是否快捷分享.true表示快捷分享，false表示普通分享
		oks.setSilent(silent);
		// shareFromQQLogin is never changed in this class, so this option is always false.
		oks.setShareFromQQAuthSupport(shareFromQQLogin);
		// The theme name is fixed, so CLASSIC is chosen unless SKYBLUE's lowercased name equals
		// it.
		String theme = "classic";
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		// 设置分享平台
		if (platform != null) {
			// Only set when a platform is given, and this screen always passes null.
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.show(this);
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @param savePath
	 */

	public void downloadFile(String url, final String savePath) {
		// FinalHttp downloads in the background and reports through the callback below.
		FinalHttp fh = new FinalHttp();
		httpHandler = fh.download(url, // 这里填写下载地址
				savePath, // 这填写文件存封装的位置
				new AjaxCallBack<File>() {
					DecimalFormat myDecimalForma = new DecimalFormat("##.##");

					// 下载出错后删除不完整的文件
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT)
								.show();
						// Deleting the partial file matters because the download button skips any
						// path that already exists.
						File file = new File(savePath);
						file.delete();
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					// 下载成功的时候调用
					@Override
					public void onSuccess(File t) {
						super.onSuccess(t);
						// 发出提示
						Toast.makeText(mContext, "图片已经下载到 " + savePath,
								Toast.LENGTH_LONG).show();
						// The media-store row is added first; the scan broadcast then lets the
						// gallery pick up the new file.
						saveImgToGallery(savePath);// 储存到图库中
						/** 发送广播，通知刷新图库的显示 **/
						Intent intent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri uri = Uri.fromFile(new File(savePath));
						intent.setData(uri);
						sendBroadcast(intent);
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
						double loaded = current;
						double total = count;
					}
				});
	}

	/**
	 * 保存图片到图库
	 */
	public static boolean saveImgToGallery(String filename) {
		// The result is false only when external storage is not mounted; an insert error is
		// printed but the method still returns true.
		boolean result = true;
		boolean isSDCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!isSDCardExist) {
			result = false;
		} else {
			try {
				ContentValues cv = new ContentValues();
				cv.put(MediaStore.Images.Media.DATE_TAKEN, new Date()
						.toString());
				cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
				cv.put(MediaStore.Images.ImageColumns.DATA, filename);
				// Uses the application context from MyApp, so it can be called without an
				// activity.
				Application myApp = (Application) MyApp.getContext();
				ContentResolver resolver = myApp.getContentResolver();
				resolver.insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
