/*
 * Fills the given LinearLayout with one row per string, reusing the group-list row layout with its
 * switch hidden. addItems clears the container first, then builds rows from index start onward.
 * initItem sets each label; the "群聊" label also gets the group icon and a click that opens
 * GroupListAcitvity.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.myview.UISwitchButton;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.GroupListAcitvity;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

public class HeadViewAdapter {

	private LinearLayout ll_list;
	private Context context;
	public HeadViewAdapter(Context context,LinearLayout ll_list) {
		this.context = context;
		this.ll_list = ll_list;
	}
	
	public void addItems(List<String> list,int start) {
		if (ll_list != null) {
			ll_list.removeAllViews();
		}
		// Items before start are skipped, and each row is tagged with its absolute list index as a
		// string; e.g. start 1 with three items gives tags "1" and "2".
		for (int i = start; i < list.size(); i++) {
			View v = View.inflate(context, R.layout.address_list_head_item, null);
			v.setTag(i+"");
			initItem(v, list.get(i),i);
			ll_list.addView(v);
		}
	}
	
	private void initItem(View layout,final String strs,final int position) {
		if (layout != null) {
			ImageView content_icon;
			TextView content;
			content_icon = (ImageView) layout.findViewById(R.id.address_head);
			content = (TextView) layout.findViewById(R.id.address_name);
			UISwitchButton switchButton = (UISwitchButton)layout.findViewById(R.id.switch_button);
			switchButton.setVisibility(View.GONE);
			content.setText(strs);
			// Only the "群聊" entry gets an icon and a click target; other labels keep the layout's
			// default image and do nothing when tapped.
			if (strs.equals("群聊")) {
				content_icon.setImageResource(R.drawable.group_bg);
			}
			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Intent();
					if (strs.equals("群聊")) {
						Tool.startOtherActivity(context, GroupListAcitvity.class);
					} 
				}
			});
		}
	}
}
