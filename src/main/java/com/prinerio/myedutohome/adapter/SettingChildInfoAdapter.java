/*
 * Lists the user's children from a plain string array, one row per name, numbering each row from
 * one.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrafen.yjeduforparent.R;

public class SettingChildInfoAdapter extends BaseAdapter {

	private Context mContext;

	private String[] childNameArray;

	public SettingChildInfoAdapter(Context mContext,  String[] childNameArray) {
		this.mContext = mContext;
		this.childNameArray = childNameArray;

	}

	@Override
	public int getCount() { 
		// The array length is the row count, so the array must not be null.
		return childNameArray.length;
	}

	@Override
	public Object getItem(int position) { 
		return childNameArray[position];
	}

	@Override
	public long getItemId(int position) { 
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Inflate only when there is no row to reuse, and keep the two text views in the row's
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_setting_childinfo, null);
			holder = new ViewHolder();
			holder.tv_childNum = (TextView) convertView.findViewById(R.id.tv_childNum);
			holder.tv_childName = (TextView) convertView.findViewById(R.id.tv_childName); 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rows count from one, so position 0 shows 子女1 and position 2 shows 子女3. Joining the name
		// to an empty string turns a null entry into the text null.
		holder.tv_childNum.setText("子女"+(position+1));
		holder.tv_childName.setText(""+childNameArray[position]);
		 
		
		return convertView;
	}


	class ViewHolder {  
		public TextView tv_childNum; 
		public TextView tv_childName; 
	}
}
