/*
 * Shows ten fixed rows, each named by its position with a price of ￥2, plus a check box whose
 * state comes from a static map of position to Boolean. The constructor resets every entry to
 * false. Callers read and change the map through getIsSelected and then redraw.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralrafen.yjeduforparent.R;

import java.util.HashMap;

/**
 * 资源市场购物车(演示数据)：固定10件资源，每件2元；勾选状态按位置记在isSelected里，点击行由调用者切换
 */
public class ShoppingCarAdapter extends BaseAdapter {

	private static final int COUNT = 10;
	/**
	 * The map is static, so all instances share it, and creating a new adapter clears the
	 * selection that the others see.
	 */
	private static HashMap<Integer, Boolean> isSelected;// 每行的勾选状态
	private Context mContext;

	public ShoppingCarAdapter(Context mContext) {
		this.mContext = mContext;
		isSelected = new HashMap<Integer, Boolean>();
		// Every position from 0 to 9 gets an entry, so the get in getView finds a value for every
		// row.
		for (int i = 0; i < COUNT; i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live map rather than a copy; changes made to it show on the next redraw.
	 */
	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_shopping_car, null);
			holder = new ViewHolder();
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText("资源" + (position + 1));
		holder.tv_price.setText("￥2");
		// Setting the check on every bind keeps recycled rows from showing another row's state.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cb;
		public TextView tv_name;
		public TextView tv_price;
	}
}
