/*
 * Binds a list of CourseLiveBroadcastInfo entries to rows of item_lv_courselivebroadcast, showing
 * a title, a source line, a belong line and a thumbnail. The constructor takes the shared
 * ImageLoader and builds the display options once through imaGetDow, so getView reuses the same
 * options for every row. getView recycles rows through a ViewHolder stored as the view tag. For
 * each row it shows either a fixed audio icon or a loaded thumbnail, depending on the image path.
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
import com.prinerio.myedutohome.model.CourseLiveBroadcastInfo;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class CourseLiveBroadcastAdapter extends BaseAdapter {

    private  Context mContext;
    /**
     * Held by reference, not copied, and read live by getCount and getView, so a caller that
     * changes this list must call notifyDataSetChanged.
     */
    private  List<CourseLiveBroadcastInfo>li_content;
    private DisplayImageOptions options;
    private  ImageLoader imageLoader;

    public CourseLiveBroadcastAdapter(Context context,
                                      List<CourseLiveBroadcastInfo>li_info) {
        this.mContext = context;
        this.li_content = li_info;
        imageLoader = ImageLoader.getInstance();
        imaGetDow();
    }

    @Override
    public int getCount() {
        return li_content.size();
    }

    @Override
    public Object getItem(int position) {
        return li_content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its four child views; recycled rows reuse the
        // holder from the tag, which avoids repeating findViewById on every scroll.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_courselivebroadcast, null);
            holder = new ViewHolder();
            holder.img_video_icon = (ImageView) convertView.findViewById(R.id.img_video_icon);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            holder.tv_belong = (TextView) convertView.findViewById(R.id.tv_belong);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(li_content.get(position).getVideoName());
        // The source line is the resources_from string with the item's from value appended
        // directly, with no separator added here.
        holder.tv_from.setText(
                mContext.getResources().getString(R.string.resources_from)+li_content.get(position).getFrom());
        holder.tv_belong.setText(li_content.get(position).getBelong()
        );

        // Any path containing "mp3" anywhere, such as ".../lesson.mp3", is treated as audio. The
        // pending load is cancelled first so that a download started for this recycled view's
        // previous item cannot finish later and overwrite the audio icon.
        if(li_content.get(position).getImgPath().contains("mp3")){
            imageLoader.cancelDisplayTask(holder.img_video_icon);
            holder.img_video_icon.setImageResource(R.drawable.audio_item_icon);
        }else{
            imageLoader.displayImage(li_content.get(position).getImgPath(),
                    holder.img_video_icon, options);
        }
        return convertView;
    }
    class ViewHolder {
        public ImageView img_video_icon;
        public TextView tv_title;
        public TextView tv_from;
        public TextView tv_belong;
    }

    /**
     * 图片加载，第一步,配置图片属性
     */
    public void imaGetDow(){
        // Built once and shared by every displayImage call. video_icon covers the loading,
        // empty-URI and failure cases. resetViewBeforeLoading clears a recycled view's old picture
        // before each load, so a stale thumbnail does not flash in the wrong row.
        options = new DisplayImageOptions.Builder()
                //设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.video_icon)
                //设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.video_icon)
                //设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.video_icon)
                //设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                //设置下载的图片是否缓存在SD卡中
                .cacheOnDisc(true)
                .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
                //设置图片以如何的编码方式显示
                .imageScaleType(ImageScaleType.EXACTLY)
                //设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                //设置图片在下载前是否重置，复位
                .resetViewBeforeLoading(true)
                //是否设置为圆角，弧度为多少
                .displayer(new RoundedBitmapDisplayer(20))
                //是否图片加载好后渐入的动画时间
                .displayer(new FadeInBitmapDisplayer(100))
                //构建完成
                .build();
    }


}
