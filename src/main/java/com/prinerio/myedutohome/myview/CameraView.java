/*
 * Shows a full-size camera preview with a mask overlay and takes a photo after a successful
 * autofocus. The camera is opened and configured when the preview surface is created and released
 * when it is destroyed. A capture starts in takePhote, goes through onAutoFocus and ends in
 * onPictureTaken. There, a photo handler processes the JPEG bytes using the shared PhotoConfig,
 * and the resulting path or an error is reported to the listener. An orientation listener keeps
 * isVertical current; it sets the preview rotation and is passed to the photo handler. Layout also
 * fills in the PhotoConfig mask and trim sizes.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.prinerio.myedutohome.utils.DefaultPhotoHandler;
import com.prinerio.myedutohome.utils.IPhotoHandler;
import com.prinerio.myedutohome.utils.PhotoConfig;
import com.prinerio.myedutohome.utils.ScreenUtil;
import com.ralrafen.yjeduforparent.R;

import java.io.IOException;
import java.util.List;

public class CameraView extends ViewGroup implements
		SurfaceHolder.Callback,
		Camera.PictureCallback,
		Camera.AutoFocusCallback,
		Camera.ShutterCallback {

	// 是否为竖屏
	private boolean isVertical;

	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed, unless startPreview failed in
	 * initCamera.
	 */
	private Camera mCamera;

	// 拍照的回调
	private OnPhotoTakeListener mPhotoTakeListener;

	private OrientationEventListener orientationListener;

	private SurfaceView mSurfaceView;
	private RectShadowImgView mMaskView;

	// 获取屏幕的实际高度或者宽度
	WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	
	// 用于设置拍照设置，及照片大小
	private PhotoConfig mPhotoConfig;
	
	// 用于处理照片，比如剪裁等等
	private IPhotoHandler mPhotoHandler;

	/**
	 * Both constructors inflate the preview and mask layout and start the orientation listener.
	 */
	public CameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CameraView(Context context) {
		super(context);
		init(context);
	}


	
	private void init(Context context){
		mPhotoConfig = new PhotoConfig();
		startOrientationChangeListener(context);
		initView(context);
	}
	
	/*
	 * 初始化view
	 */
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_camera_frame, this);
		mSurfaceView = (SurfaceView)view.findViewById(R.id.root_surface);
		mMaskView = (RectShadowImgView)view.findViewById(R.id.font_shadow);
		
		SurfaceHolder holder = mSurfaceView.getHolder();
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);// 设置缓冲类型
		holder.addCallback(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured first so that the mask's measured size is ready when onLayout
		// calls setRect.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}
	
	/*
	 * 设置遮罩层矩形，注意设置时，遮罩层宽度与预览宽度不同。 设置为双边边宽50dp
	 */
	private void setRect() {
		int[] size = ScreenUtil.getScreenSizePerInch(getContext());
		int width = size[0];
		int height = size[1];
		
		int maskWidth = mMaskView.getMeasuredWidth();
		int maskHeight = mMaskView.getMeasuredHeight();
		
		//上下左右各预留50dp
		int preWidth = 0;
		int preHeight = 0;
		
		//竖屏
		if(maskHeight >= maskWidth){
			// In portrait, the trim height is the mask width minus 100dp. The width follows the
			// ratio of the two screen values, and 100 is then added. Example: mask width 1080 and
			// 100dp = 300 px give height 780; with values 2 and 4 the width is 390, which becomes
			// 490.
			preHeight = maskWidth - ScreenUtil.dpToPx(getContext(), 100);
			preWidth = (int) ((double)(preHeight * width) / height);
			
			preWidth += 100;
		}else{//横屏
			// In landscape, the trim height is the mask height minus 100dp, and the width uses the
			// ratio of the screen values the other way round, with nothing added.
			preHeight = maskHeight - ScreenUtil.dpToPx(getContext(), 100);
			preWidth = (int) ((double)(preHeight * height) / width);
		}
		
		//初始化相机参数
		mPhotoConfig.setScaleWidth(maskWidth);
		mPhotoConfig.setScaleHeight(maskHeight);
		mPhotoConfig.setTrimWidth(preWidth);
		mPhotoConfig.setTrimHeight(preHeight);
		
		//绘制遮罩层
		mMaskView.clearCenterRect();
		mMaskView.setCenterRect(preWidth, preHeight, maskWidth, maskHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		if(childCount>0){
			for (int i = 0; i < childCount; i++) {
				View view = getChildAt(i);
				// Every child is stretched over the whole view, so the preview and the mask line
				// up.
				view.layout(0, 0, r - l, b - t);
			}
		}
		
		setRect();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 开启相机
		if (null == mCamera)
			mCamera = Camera.open();
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				initCamera();
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Surface尺寸改变或者format改变时会调用这个函数。
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * 加载拍摄的照片,返回照片的路径
	 * @param bytes
	 * @param camera
	 */
	@Override
	public void onPictureTaken(byte[] bytes, Camera camera) {
		// 处理后要，要重新预览
		camera.stopPreview();// 先停止预览
		// The orientation at the moment of capture goes into the config so the handler can process
		// the photo for that orientation.
		mPhotoConfig.setIsVer(isVertical);
		if (mPhotoHandler == null) {
			mPhotoHandler = new DefaultPhotoHandler(mPhotoConfig);
		}
		// The photo is processed with the display's width and height. A null or empty result is
		// reported as a failure through onPhotoTakedFaild.
		String imgPath = mPhotoHandler.getHandledPhoto(bytes,wm.getDefaultDisplay().getWidth(),wm.getDefaultDisplay().getHeight());
		camera.startPreview();// 处理完成后，重新预览
		if(null != mPhotoTakeListener){
			if(!TextUtils.isEmpty(imgPath)){
				mPhotoTakeListener.onPhotoTaked(imgPath);
			}else{
				mPhotoTakeListener.onPhotoTakedFaild("相片处理失败");
			}
			
		}
	}

	/**
	 * 初始化相机参数
	 */
	private void initCamera() {
		Camera.Parameters parameters = mCamera.getParameters();
		
		// 设置预览照片的大小
		Camera.Size size = getBestSupportedSize(parameters
				.getSupportedPreviewSizes());
		parameters.setPreviewSize(size.width, size.height);
		
		// 设置保存照片的分辨率，保存照片的方式等
		size = getBestSupportedSize(parameters.getSupportedPictureSizes());
		parameters.setPictureSize(size.width, size.height);
		parameters.setPictureFormat(ImageFormat.JPEG);// 保存为JPEG格式
		parameters.setJpegQuality(100);
		// 设置连续自动聚焦
		if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		mCamera.setParameters(parameters);
		if (isVertical) {
			// Preview rotation is set only here, so a later orientation change does not rotate a
			// preview that is already running.
			mCamera.setDisplayOrientation(90);
		} else {
			mCamera.setDisplayOrientation(0);
		}
		try {
			mCamera.startPreview();// 实时预览
		} catch (Exception e) {
			// If the preview cannot start, the camera is released and left null.
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
		}
	}
	

	/**
	 * 获取当前摄像头支持的最大分辨率
	 * 
	 * @param sizes
	 * @return
	 */
	private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
		// Strict comparison keeps the first of equal-area sizes. Example: 640x480 (307200) loses
		// to 1280x720 (921600).
		Camera.Size largestSize = sizes.get(0);
		int largestArea = sizes.get(0).height * sizes.get(0).width;
		for (Camera.Size s : sizes) {
			int area = s.width * s.height;
			if (area > largestArea) {
				largestArea = area;
				largestSize = s;
			}
		}
		return largestSize;
	}

	/**
	 * 开始手机方向监听
	 */
	private void startOrientationChangeListener(Context contex) {
		// The starting orientation comes from the configuration; any other value leaves isVertical
		// at false.
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			isVertical = true;
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			isVertical = false;
			break;
		}

		orientationListener = new OrientationEventListener(contex) {
			@Override
			public void onOrientationChanged(int rotation) {// 0~359,0是竖屏
				// Angles near 0 or 180 count as portrait and those near 90 or 270 as landscape. An
				// unknown orientation (-1) matches neither branch and leaves isVertical unchanged.
				if (((rotation >= 0) && (rotation <= 45)) || (rotation >= 315)
						|| ((rotation >= 135) && (rotation <= 225))) {
					isVertical = true;
				} else if (((rotation > 45) && (rotation < 135))
						|| ((rotation > 225) && (rotation < 315))) {
					isVertical = false;
				}
			}
		};
		orientationListener.enable();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is enabled again on every attach because detaching disables it.
		orientationListener.enable();
	}

	@Override
	protected void onDetachedFromWindow() {
		orientationListener.disable();
		super.onDetachedFromWindow();
	}

	/*
	 * 判断相机是否能够聚焦，若能则进行拍照
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			// This view is passed as the shutter and JPEG callbacks, so the picture ends up in
			// onPictureTaken. If focus fails, nothing is taken and the listener is not called.
			camera.takePicture(this, null, this);
			camera.cancelAutoFocus();// 取消自动聚焦
		}
	}

	@Override
	public void onShutter() {
	}
	
	/**
	 * 进行拍照
	 * @param photoTakeListener
	 * @param path
     */
	public void takePhote(OnPhotoTakeListener photoTakeListener,String path){
		// The listener and output path are stored before capture starts, because onPictureTaken
		// reads them when the picture is ready.
		this.mPhotoTakeListener = photoTakeListener;
		mPhotoConfig.setImgPath(path);
		takePhoto();
	}
	
	/*
	 * 开始进行拍照
	 */
	private void takePhoto(){
		// Needs an open camera; it fails if the surface has not been created or the camera was
		// released.
		mCamera.autoFocus(this);
	}
	
	/**
	 * 设置图片最终显示英寸
	 * @param inch
     */
	public void setPhotSize(float inch){
		mPhotoConfig.setSavedInch(inch);
	}

	/**
	 * 设置照片的宽高
	 * @param width
	 * @param height
     */
	public void setPhotoSize(int width,int height){
		mPhotoConfig.setPhotoWidth(width);
		mPhotoConfig.setPhotoHeight(height);
	}

	/**
	 * 设置遮罩层的透明度
	 * @param alpha：范围在 0 - 255 之间。
     */
	public void setShadowAlpha(int alpha){
		mMaskView.setShadowAlpha(alpha);
	}
	
	public void setStrokeColor(int color){
		mMaskView.setStrokeColor(color);
	}
	
	public void setStrokeWidth(float width){
		mMaskView.setStrokeWidth(width);
	}
	
	public void setStrokeAlpha(int alpha){
		mMaskView.setStrokeAlpha(alpha);
	}
	
	/**
	 * A handler set here replaces the default one that onPictureTaken would otherwise create on
	 * the first capture.
	 */
	public void setPhotoHandler(IPhotoHandler handler){
		this.mPhotoHandler = handler;
	}

	/**
	 * 设置遮罩层轮廓
	 * @param bitmap
     */
	public void setContour(Bitmap bitmap){
		mMaskView.addContour(bitmap);
	}

	/**
	 * 设置遮罩层轮廓
	 * @param imgId
     */
	public void setContour(int imgId){
		mMaskView.addContour(imgId);
	}

	/**
	 * 设置遮罩层轮廓
	 * @param path
     */
	public void setContour(String path){
		mMaskView.addContour(path);
	}

	/**
	 * 照片处理结果回调
	 */
	public interface OnPhotoTakeListener{
		/**
		 * Gets the path returned by the photo handler when it is not empty.
		 */
		void onPhotoTaked(String path);

		void onPhotoTakedFaild(String err);
	}
	
}
