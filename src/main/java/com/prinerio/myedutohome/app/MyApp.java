/*
 * Application subclass that holds the app-wide session state of the logged-in user and the
 * selected child, and sets up shared services at startup. onCreate stores the instance for
 * getInstance and getContext, creates the storage folders, configures the Universal Image Loader
 * singleton and initialises the static DemoHXSDKHelper. Code that depends on any of these must run
 * after onCreate. The image helpers build display options on each call and attach a listener that
 * fades in each URI only the first time it appears. The messaging methods at the end delegate to
 * hxSDKHelper.
 */
package com.prinerio.myedutohome.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.prinerio.chatui.DemoHXSDKHelper;
import com.prinerio.chatui.domain.User;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApp extends Application {
	/**
	 * Assigned in onCreate; until then getInstance and getContext return null.
	 */
	private static MyApp mApplication;
	public boolean isFirstStartUpdateDialog = true;
	public String currentHeadUrl = "";// 当前登录用户的头像url
	public String currentUserId = "";// 当前登录用户的id
	public String currentChildId = "";//当前账号对应的孩子的id
	public String currentChildName="";//当前孩子的姓名
	public String currentChildNames="";//只包含当前孩子的姓名
	public String currentChildTeamId="";
	public String currentChildSchoolId="";
	public String currentChildSchoolName="";//当前孩子所在的学校的名称
	public String currentChildTeamName="";//当前孩子所在的班级的名称
	public String currentChildHeadUrl="";//当前孩子的头像
	public String currentChildRelation="";//当前孩子的角色(父亲,母亲,等)
	public String currentUserName="";//当前登录者 用户名
	public String currentUserPhoneNumber="";//当前登录者 手机号码
	public String currentOpenFireUserName="";//当前登录者 OpenFire登陆名
	public boolean isVip=false;//是否vip用户
	public boolean isStudentLogin=false;//是否是学生登录
	public String currentSelectPaperId=""; //当前选择的试卷的id

	/**
	 * reSetData replaces this map with a new empty one rather than clearing it. Any reference held
	 * elsewhere keeps the old entries.
	 */
	public Map<String,Boolean> map_isAddLikeSuccess= new HashMap<String, Boolean>();
	
	public String currentSchoolYear="";//当前学年的ID
	public String currentSchoolTermCode="";//当前学期的ID

	public final String PREF_USERNAME = "username";
	
	//当前环信登陆的用户信息
	public  static String currentUserNick = "";
	
	// 图片类相关
	private DisplayImageOptions options;
	
	
	/**
	 * Created when the class loads, before onCreate, which later calls onInit with this
	 * application.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
	
	
	
	
	public static synchronized MyApp getInstance() {

		return mApplication;
	}

	public static Context getContext() {
		return mApplication;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// Assigned first because imaGetDow calls getContext(), which reads this field. Moving it
		// down would hand null to StorageUtils and to the loader configuration.
		mApplication = this;
		
		createForDir();
		//加载图片
		imaGetDow();
		hxSDKHelper.onInit(mApplication);
		
	}

	/**
	 * Only the fields assigned here return to empty strings or false; isFirstStartUpdateDialog,
	 * for example, keeps its value.
	 */
	public void reSetData() {
		currentHeadUrl = "";// 当前登录用户的头像url
		currentUserId = "";// 当前登录用户的id
		currentChildId = "";//当前账号对应的孩子的id
		currentChildTeamId= "";
		currentChildSchoolId= "";
		currentChildHeadUrl="";//当前孩子的头像
		currentChildRelation="";//当前孩子的角色(父亲,母亲,等)
		currentChildName="";//当前孩子名称
		currentChildNames="";//孩子的名字
		currentUserName="";//当前登录者用户名（账号）
		currentUserPhoneNumber="";//用户手机号
		currentOpenFireUserName="";//当前登录者 OpenFire登陆名
		isVip=false;
		currentSelectPaperId="";
		currentChildSchoolName="";
		isStudentLogin=false;
		map_isAddLikeSuccess= new HashMap<String, Boolean>();
		currentSelectPaperId="";
		currentSelectPaperId="";
		currentSchoolYear="";
	}

	/**
	 * Returns a new options object on each call, using errorImage as the placeholder while
	 * loading, for an empty URI and on failure. It leaves the options field used by ImageLoader
	 * and ImageLoaderInitial untouched.
	 */
	public DisplayImageOptions getDisplayImageOptions(int errorImage) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(errorImage) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(errorImage) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(errorImage) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.displayer(new FadeInBitmapDisplayer(100))
				.build();

		return options;

	}



	private void imaGetDow() {
		// The disk cache directory comes from StorageUtils for the FILEPATH_CACHE name.
		// Md5FileNameGenerator names each cached file by the MD5 hash of its URI, so any URL maps
		// to a valid file name.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getContext(),
				Constants.FILEPATH_CACHE);
		// Thread priority NORM_PRIORITY - 2 (5 - 2 = 3) keeps image work below normal threads.
		// LIFO order serves the newest requests first, so rows on screen after fast scrolling load
		// before rows already scrolled past.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				getContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.diskCacheFileCount(100)
				.diskCacheSize(50 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Configures the process-wide singleton that both adapters and the helpers below reach
		// through ImageLoader.getInstance(). It must run before any displayImage call.
		ImageLoader.getInstance().init(configuration);
	}

	
	/**
	 * Field initialisers run when the application object is built, before onCreate. This keeps a
	 * reference to the same singleton that init configures later, and it is only used after that.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public void ImageLoader(String imageUrl, ImageView imageView,
			int cornerRadiusPixels,int bg_image) {
		// Any bg_image of 0 or less falls back to app_logo. WeiKeReceiveListAdapter, for instance,
		// passes 0 and gets app_logo.
		int errorImage = bg_image;
		if (bg_image <= 0) {
			errorImage = R.drawable.app_logo;
		}
		
		// Rebuilds the options and overwrites the shared field on every call. A cornerRadiusPixels
		// of 0 gives square corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(errorImage)//设置图片在下载期间显示的图片
				.showImageForEmptyUri(errorImage)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(errorImage)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)) // 是否设置为圆角，弧度为多少
				.build();
		
		
		// animateFirstListener fades each URI in only once per process; later loads of the same
		// URI appear at once.
		imageLoader.displayImage(imageUrl, imageView, options,
				animateFirstListener);
	}
	/**
	 * 单独用于初始化软件引导页的图片加载，图片无圆角
	 * @param imageUrl
	 * @param imageView
	 * @param bg_image
	 */
	public void ImageLoaderInitial(String imageUrl, ImageView imageView, int bg_image) {
		int errorImage = bg_image;
		// Only a negative value falls back to app_logo, so a bg_image of 0 is passed through
		// unchanged.
		if (bg_image < 0) {
			errorImage = R.drawable.app_logo;
		}
		// Unlike ImageLoader, no rounded displayer is set, and the image is scaled EXACTLY after
		// the view is reset.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(errorImage)//设置图片在下载期间显示的图片
				.showImageForEmptyUri(errorImage)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(errorImage)//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.resetViewBeforeLoading(true)
				.build();


		imageLoader.displayImage(imageUrl, imageView, options,
				animateFirstListener);
	}
	
	private  static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Shared by every listener instance and wrapped as a synchronized list. Entries are only
		 * ever added, so it grows by one for each distinct URI displayed.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap records nothing, so a later successful load of that URI can still fade
			// in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades over 500 ms, e.g. the first time an avatar URL finishes loading. The
					// next load of that URL in any view finds it in the list and appears without
					// animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Makes sure every storage folder the app writes to exists. The first group goes through
	 * Tool.createIfNoExists, and the rest use File.mkdirs, which also creates parent folders and
	 * is skipped when the folder already exists.
	 */
	private void createForDir() {
		Tool.createIfNoExists(Constants.tempFileDir);// 创建文件夹
		Tool.createIfNoExists(Constants.zipFileDir);
		Tool.createIfNoExists(Constants.pointFilePath);
		Tool.createIfNoExists(Constants.soundFilePath);
		Tool.createIfNoExists(Constants.imgFilePath);
		Tool.createIfNoExists(Constants.bgImgFilePath);
		Tool.createIfNoExists(Constants.FILEPATH_DOWNLOAD);

		// 家长端接受文件的存储路径
		File receiverFielFile = new File(Constants.FILEPATH_RECEIVERFILE);
		// WeiKeReceiveListAdapter checks this folder for each received file to show its downloaded
		// or not-downloaded status.
		if (!receiverFielFile.exists()) {
			receiverFielFile.mkdirs();
		}


		File PIC_NAME = new File(Constants.INDEIVIDUAL_PIC);
		if (!PIC_NAME.exists()) {
			PIC_NAME.mkdirs();
		}

		File cacheFile = new File(Constants.FILEPATH_CACHE);
		if (!cacheFile.exists()) {
			cacheFile.mkdirs();
		}
		File useHeadFile = new File(Constants.FILEPATH_USERHEAD);
		if (!useHeadFile.exists()) {
			useHeadFile.mkdirs();
		}
		//试卷文件路径
		File paperFile = new File(Constants.FILEPATH_EXAM);
		if (!paperFile.exists()) {
			paperFile.mkdirs();
		}
	}
	
	/**
	 * Builds a different configuration with a 2 * 1024 * 1024 = 2,097,152-byte frequency-limited
	 * memory cache, three loader threads, 10 s connect and 30 s read timeouts, and debug logging.
	 * It initialises the same singleton as imaGetDow.
	 */
	private void initImageLoader() {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCacheExtraOptions(480, 800)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 设置线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.denyCacheImageMultipleSizesInMemory()
				// 设置采用的缓存为有距离的缓存
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// 设置缓存的大小
				.memoryCacheSize(2 * 1024 * 1024)
				// 单位是byte
				.discCacheSize(50 * 1024 * 1024)
				// 设置本地缓存文件命名规则，这里是MD5
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				// 文件处理顺序：后进先出
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置所允许缓存文件的最大数量
				.discCacheFileCount(100)
				// 设置本地磁盘缓存
				.discCache(new UnlimitedDiskCache(new File(Constants.FILEPATH_CACHE)))
				// 设置内存默认的操作类
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// connectTimeout (10 s), readTimeout (30 s)超时时间
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(),
								10 * 1000, 30 * 1000)).writeDebugLogs() // Remove
																		// for
																		// release
																		// app
				.build();
		ImageLoader.getInstance().init(config);
	}
	
	
	
	
	
	
//-----------环信--------------

	
	public Map<String, User> getContactList() {
		// The contact list, credentials and logout below all go to the static hxSDKHelper, which
		// onCreate initialises with this application.
		return hxSDKHelper.getContactList();
	}
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}
	
	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}
	
	/**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
		
		// 调用sdk logout
		hxSDKHelper.logout(emCallBack);
	}
	
	
}
