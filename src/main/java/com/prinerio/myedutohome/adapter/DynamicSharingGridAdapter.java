/*
 * Feeds a picture grid with up to nine image paths. While there are fewer than nine, it adds one
 * extra trailing cell that shows a fixed placeholder image. getCount decides whether that extra
 * cell exists, and getView treats the position equal to the list size as that cell. updateData
 * swaps in a copy of the new paths and refreshes the grid.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinerio.myedutohome.app.MyApp;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.List;

public class DynamicSharingGridAdapter extends BaseAdapter{

    private List<String> li_fileUrl;
    private Context mContext;
    private boolean flag=false;//判断是否已达9张图片
    public DynamicSharingGridAdapter(List<String> fileUrl,Context context) {
        this.li_fileUrl = fileUrl;
        this.mContext = context;
    }

    /**
     * Examples: a null list gives 0 cells; 3 paths give 4 cells, the last being the extra cell; 9
     * or more paths give exactly that many cells with no extra one. flag records which case
     * applied.
     */
    @Override
    public int getCount() {
        if(li_fileUrl==null){
            flag = false;
            if (li_fileUrl!=null) {
                return li_fileUrl.size()+1;
            }
        }else if(li_fileUrl.size()<9){
            flag = false;
            if (li_fileUrl!=null) {
                return li_fileUrl.size()+1;
            }
        }else{
            flag = true;
            return li_fileUrl.size();
        }
        return 0;
    }

    @Override
    public String getItem(int position) {
        return li_fileUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyGridViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new MyGridViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_arrangement_homework, null);
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(R.id.album_image);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        // This branch is reached only while the list has fewer than nine entries, since getCount
        // then adds one cell past the end.
        if(position==li_fileUrl.size()){
            MyApp.getInstance().ImageLoader("drawable://2130838112",viewHolder.imageView,0,
                    R.drawable.friends_sends_pictures_no);
        }else {
            if (li_fileUrl.get(position).contains("http://") || li_fileUrl.get(position).contains("https://")) {//来自服务器，正常显示
                MyApp.getInstance().ImageLoader(li_fileUrl.get(position), viewHolder.imageView, 0,
                        R.drawable.friends_sends_pictures_no);

            } else {//来自本地，本地加载
                MyApp.getInstance().ImageLoader("file://" + li_fileUrl.get(position), viewHolder.imageView, 0,
                        R.drawable.friends_sends_pictures_no);
            }
        }
        return convertView;
    }
    /**
     * 更新数据
     */
    public void updateData(List<String> Data) {
        // A null argument keeps the current list but still refreshes. Otherwise the list is
        // replaced by a fresh copy, so later changes to the caller's list do not reach the grid.
        if (Data != null) {
            li_fileUrl = new ArrayList<String>();
            for (String demoFile : Data) {
                li_fileUrl.add(demoFile);
            }
        }
        notifyDataSetChanged();
    }

    private class MyGridViewHolder {

        ImageView imageView;

    }

}
