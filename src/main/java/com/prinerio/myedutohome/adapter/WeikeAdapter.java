/*
 * Feeds a ListView of micro-lesson home entries (WeiKeHome), showing each entry's title, source
 * menu name, total duration and a thumbnail. The constructor takes the shared Universal Image
 * Loader singleton and builds one DisplayImageOptions set through imaGetDow, which every getView
 * call reuses. Entries whose HTTP URL contains "mp3" get a fixed audio icon instead of a
 * downloaded thumbnail. Callers fetch a row's entry through getItemBook, because getItem returns
 * the position itself.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinerio.myedutohome.model.WeiKeHome;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class WeikeAdapter extends BaseAdapter {
	private Context mContext;
	private List<WeiKeHome> weikeHomeList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The list is kept by reference and must not be null, because getCount and getView read it
	 * directly.
	 */
	public WeikeAdapter(List<WeiKeHome> weikeHomeList, Context context) {
		mContext = context;
		this.weikeHomeList = weikeHomeList;
		imageLoader = ImageLoader.getInstance();
		imaGetDow();
	}

	@Override
	public int getCount() {
		return weikeHomeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the entry, so code that needs the WeiKeHome calls
		// getItemBook.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_lv_weike_content,
					null);
			holder = new ViewHolder();
			holder.tv_weike_title = (TextView) convertView
					.findViewById(R.id.tv_weike_title);
			holder.tv_weike_partContent = (TextView) convertView.findViewById(R.id.tv_weike_partContent);
			holder.tv_weike_video_time = (TextView) convertView
					.findViewById(R.id.weike_video_time);
			holder.weike_video_icon = (ImageView) convertView.findViewById(R.id.weike_video_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_weike_title.setText(weikeHomeList.get(position)
				.getVideoName());
		// The second line is the resources_from string followed directly by the menu name; no
		// separator is added here.
		holder.tv_weike_partContent.setText(mContext.getResources().getString(R.string.resources_from) + weikeHomeList.get(position)
				.getMenuName());
		holder.tv_weike_video_time.setText(weikeHomeList.get(position)
				.getTotalTime());

		// Any URL with "mp3" anywhere in it, e.g. ".../lesson.mp3", is treated as audio.
		if (weikeHomeList.get(position).getHttpUrl().contains("mp3")) {
			// A recycled row may still have a thumbnail request queued from its earlier entry.
			// Cancelling it stops that image from replacing the audio icon when the request
			// finishes.
			imageLoader.cancelDisplayTask(holder.weike_video_icon);
			holder.weike_video_icon.setImageResource(R.drawable.audio_item_icon);
		} else {
			// The options reset the view and show video_icon while loading, for an empty URI and
			// on failure. A recycled row therefore shows the placeholder rather than the previous
			// entry's thumbnail.
			imageLoader.displayImage(weikeHomeList.get(position).getThumbnailUrl(),
					holder.weike_video_icon, options);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views and is kept as the view tag, so the lookups run once per
	 * inflated row.
	 */
	public class ViewHolder {
		public TextView tv_weike_position;// 五只点位置
		public TextView tv_weike_title;// 微课名称
		public TextView tv_weike_partContent;// 知识点
		public TextView tv_weike_video_time;// 视频时长
		public ImageView weike_video_icon;// 视频缩略图
	}

	/**
	 * RGB_565 decoding uses 2 bytes per pixel instead of 4, and EXACTLY scaling sizes the bitmap
	 * to the view. Memory and disk caching let rows that scroll back into view reuse images that
	 * have already loaded.
	 */
	public void imaGetDow() {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.video_icon)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.video_icon)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.video_icon) // 设置图片加载/解码过程中错误时候显示的图片

				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.resetViewBeforeLoading(true)
				// 设置图片在下载前是否重置，复位
				.displayer(new RoundedBitmapDisplayer(20)) // 是否设置为圆角，弧度为多少
				.displayer(new FadeInBitmapDisplayer(100))
				.build();
	}

	public WeiKeHome getItemBook(int position) {

		// Returns null when the list is null or position >= size, e.g. position 5 of a 5-entry
		// list.
		return weikeHomeList!=null&&position<weikeHomeList.size()?weikeHomeList
				.get(position):null;
	}
}
