/*
 * Binds MenuItemInfo items to main-menu grid cells showing an icon, a name and a push-count badge.
 * Four 700 ms slide animations are built in the constructor. update and isNeedAnimationOrUpdate
 * change the stored list and the isNeedAnimation flag and redraw the grid.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.model.MenuItemInfo;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class MainMenuItemAdapter extends BaseAdapter{
	private Context mContext;
	private List<MenuItemInfo> li_info;
	private TranslateAnimation taLeft,taRight,taTop,taBlow;
	private boolean isNeedAnimation;

	public MainMenuItemAdapter(Context mContext,List<MenuItemInfo> li_info,boolean isNeedAnimation){
		this.mContext = mContext;
		this.li_info = li_info;
		this.isNeedAnimation = isNeedAnimation;
		InitAnima();
	}

	/**
	 * Each animation slides a view into its resting place from one full parent size away. taLeft
	 * starts one parent width to the right and taRight one width to the left. taTop starts one
	 * parent height below and taBlow one height above.
	 */
	private void InitAnima(){
		taLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F,Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		taRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0F,Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
		taTop = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_PARENT, 0);
		taBlow = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1.0F, Animation.RELATIVE_TO_PARENT, 0);

		//设置动画的持续时间
		taLeft.setDuration(700L);
		taRight.setDuration(700L);
		taTop.setDuration(700L);
		taBlow.setDuration(700L);
	}

	@Override
	public int getCount() {
		return li_info.size();
	}

	@Override
	public Object getItem(int position) {
		return li_info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cache;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_menu_main_activity, null);
			cache = new CacheView();
			cache.img_itemIcon = (ImageView) convertView.findViewById(R.id.img_itemIcon);
			cache.marked_image = (ImageView) convertView.findViewById(R.id.marked_image);
			cache.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			cache.tv_pushCount = (TextView) convertView.findViewById(R.id.tv_pushCount);
			cache.line_showPushCount = (FrameLayout) convertView.findViewById(R.id.line_showPushCount);
			convertView.setTag(cache);
		}else{
			cache = (CacheView) convertView.getTag();
		}
		cache.img_itemIcon.setImageResource(li_info.get(position).getResourcesId());
		cache.tv_name.setText(li_info.get(position).getName());
		// Badge text caps at "99+", e.g. a count of 150 shows "99+" and 42 shows "42". A count of
		// 0 or less takes the else branch and hides every badge.
		if(li_info.get(position).getPushCount()>0){
			//设置总数logo对应操作
			if(li_info.get(position).getPushCount()>99){
				cache.tv_pushCount.setText("99+");
			}else{
				cache.tv_pushCount.setText(String.valueOf(li_info.get(position).getPushCount()));
			}
			//该菜单项只显示为小红点
			if(li_info.get(position).getResourcesId()==R.drawable.banjiquan){
				cache.line_showPushCount.setVisibility(View.GONE);
				cache.marked_image.setVisibility(View.VISIBLE);
			}else{
				cache.line_showPushCount.setVisibility(View.VISIBLE);
				cache.tv_pushCount.setVisibility(View.VISIBLE);
				cache.marked_image.setVisibility(View.GONE);
			}
		}else{
			// Resets the text to "0" and hides both badge views so a recycled cell does not keep
			// an earlier item's count.
			cache.marked_image.setVisibility(View.GONE);
			cache.line_showPushCount.setVisibility(View.GONE);
			cache.tv_pushCount.setText("0");
		}
		return convertView;
	}

	class CacheView {
		public ImageView img_itemIcon,marked_image;
		public TextView tv_name,tv_pushCount;
		public FrameLayout line_showPushCount;
	}

	/**
	 * Replaces the list reference and the flag, then redraws every visible cell.
	 */
	public void update(List<MenuItemInfo> li_info,boolean isNeedAnimation){
		this.li_info = li_info;
		this.isNeedAnimation = isNeedAnimation;
		notifyDataSetChanged();
	}

	/**
	 * Changes only the flag. The grid is redrawn only when isNeedUpdate is true.
	 */
	public void isNeedAnimationOrUpdate(boolean isNeedAnimation,boolean isNeedUpdate){
		this.isNeedAnimation = isNeedAnimation;
		if(isNeedUpdate){
			notifyDataSetChanged();
		}
	}
}
