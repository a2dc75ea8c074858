/*
 * Resolves img sources to drawables for one rendering of markup in one view, reading files from
 * imageDir by the last path segment of src. Sizes come from the img width and height attributes
 * that Jsoup collects in the constructor, converted from dp. A missing http image is queued once
 * on a five-thread pool shared by all getters; after it is saved, the markup is rendered again on
 * the main thread with a fresh getter, which then finds the file.
 */
package com.example.UbbTool.Util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralrafen.yjeduforparent.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Supplies the drawables for the img tags of one piece of markup shown in one view. An image is
 * read from imageDir + its file name (the text after the last "/" of src). An http image that is
 * not there yet is downloaded into imageDir in the background, a placeholder is shown meanwhile,
 * and the markup is rendered into the target view again once the file is saved.
 */
public class UbbImageGetter implements Html.ImageGetter {

	//下载用的线程池
	private static Executor executor = Executors.newFixedThreadPool(5);

	//正在下载的地址，同一图片只下载一次
	private static List<String> downloadAddressList = Collections.synchronizedList(new ArrayList<String>());

	private Context mContext;
	private String markup;
	private View target;
	private String imageDir;

	/**
	 * width and height attributes of each img, keyed by src, in dp.
	 */
	private HashMap<String, int[]> imgSizeMap = new HashMap<String, int[]>();

	public UbbImageGetter(Context context, String markup, View target, String imageDir) {
		this.mContext = context;
		this.markup = markup;
		this.target = target;
		this.imageDir = imageDir;
		for (Element img : Jsoup.parse(markup).getElementsByTag("img")) {
			// Both attributes must be plain digits once px is removed: width="120px" height="80"
			// is stored as {120, 80}, while a percentage or a missing attribute leaves the image
			// at its own size.
			String width = img.attr("width").replaceAll("px", "");
			String height = img.attr("height").replaceAll("px", "");
			if (width.matches("\\d+") && height.matches("\\d+")) {
				imgSizeMap.put(img.attr("src"), new int[]{Integer.parseInt(width), Integer.parseInt(height)});
			}
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		File file = new File(imageDir, source.substring(source.lastIndexOf("/") + 1));
		Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
		if (drawable != null) {
			setSize(drawable, source);
			return drawable;
		}
		if (source.startsWith("http://") || source.startsWith("https://")) {
			// A file that is there but cannot be decoded is not fetched again.
			if (!file.exists() && !downloadAddressList.contains(source)) {
				downloadAddressList.add(source);
				executor.execute(new TakePicture(source, file));
			}
			// The placeholder gets the same bounds as the final image, so the layout keeps its
			// shape when the downloaded picture replaces it.
			Drawable waitDrawable = mContext.getResources().getDrawable(R.drawable.paper_loading_default_icon);
			setSize(waitDrawable, source);
			return waitDrawable;
		}
		return null;
	}

	/**
	 * The img's width and height when both are given (dp), else the drawable's own size.
	 */
	private void setSize(Drawable drawable, String source) {
		int[] size = imgSizeMap.get(source);
		if (size != null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			// Rounds to the nearest pixel: 33 dp at density 1.5 gives 49.5 + 0.5, which is 50 px.
			drawable.setBounds(0, 0, (int) (size[0] * density + 0.5f), (int) (size[1] * density + 0.5f));
		} else {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		}
	}

	/**
	 * Saves one image under imageDir, then renders the markup again on the main thread.
	 */
	private class TakePicture implements Runnable {
		private String source;
		private File file;

		public TakePicture(String source, File file) {
			this.source = source;
			this.file = file;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
				conn.setConnectTimeout(8000);
				conn.setRequestMethod("GET");
				// Only a 200 response is saved; any other code is logged and leaves no file, so a
				// later rendering queues the source again.
				if (conn.getResponseCode() == 200) {
					file.getParentFile().mkdirs();
					InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = is.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
					os.close();
					is.close();
					updateUI();
				} else {
					Log.v("下载图片异常", "连接服务器异常 " + conn.getResponseCode());
				}
				conn.disconnect();
			} catch (Exception e) {
				Log.v("下载图片异常", e.toString());
				// The partial file is removed so it is not read as a finished image and can be
				// fetched again.
				file.delete();
			}
			// Removed whatever the outcome, so a failed source can be queued again by a later
			// getDrawable.
			downloadAddressList.remove(source);
		}
	}

	private void updateUI() {
		// Posted to the main looper because the view is changed here, while run executes on a pool
		// thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A new getter is built from the same markup, so the saved file is now read and
				// any other missing image is queued; a target that is not a TextView is only
				// invalidated.
				if (target instanceof TextView) {
					((TextView) target).setText(UbbHtml.fromHtml(markup, new UbbImageGetter(mContext, markup, target, imageDir), null));
				}
				target.invalidate();
			}
		});
	}
}
