/*
 * Shows group members in a grid, where a member whose isAdmin is "1" gets a darkened head image
 * and a visible check mark. Positions passed to setIsUnAdmins go into a set and are drawn as
 * non-admins even while their data still says "1", so the view changes without touching the member
 * objects. The set holds positions, not members, so it follows the order of the member list.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.CircleUsersInfo;
import com.ralrafen.yjeduforparent.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 群组管理界面的群成员网格：头像和名字，管理员(isAdmin为"1")的头像变暗并打勾。
 */
public class GroupSetAdapter extends BaseAdapter {

	private Context mContext;
	private List<CircleUsersInfo> li_users;
	private String currentRole;// 当前用户在群里的角色
	/**
	 * Positions are never removed, so a position marked here stays drawn as non-admin for the life
	 * of this adapter.
	 */
	private Set<Integer> unAdmins = new HashSet<Integer>();// 已取消管理员的位置

	public GroupSetAdapter(Context mContext, List<CircleUsersInfo> li_users, String currentRole) {
		this.mContext = mContext;
		this.li_users = li_users;
		this.currentRole = currentRole;
	}

	/**
	 * 取消该位置成员的管理员标记，调用后需notifyDataSetChanged
	 */
	public void setIsUnAdmins(int position) {
		// Adding the same position twice has no further effect.
		unAdmins.add(position);
	}

	@Override
	public int getCount() {
		return li_users.size();
	}

	@Override
	public Object getItem(int position) {
		return li_users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_group_set, null);
			holder = new ViewHolder();
			holder.head_image = (ImageView) convertView.findViewById(R.id.head_image);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CircleUsersInfo info = li_users.get(position);
		holder.tv_name.setText(info.getName());
		if (!TextUtils.isEmpty(info.getHeadUrl())) {
			MyApp.getInstance().ImageLoader(info.getHeadUrl(), holder.head_image, 0, R.drawable.default_head);
		} else {
			holder.head_image.setImageResource(R.drawable.default_head);
		}
		// Example: a member with isAdmin "1" at position 2 shows the check until setIsUnAdmins(2)
		// is called and the grid is redrawn.
		if ("1".equals(info.getIsAdmin()) && !unAdmins.contains(position)) {
			holder.iv_check.setVisibility(View.VISIBLE);
			holder.head_image.setColorFilter(Color.parseColor("#77000000"));
		} else {
			holder.iv_check.setVisibility(View.INVISIBLE);
			// Clearing the filter and hiding the check are needed for recycled cells that last
			// showed an admin.
			holder.head_image.setColorFilter(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView head_image;
		ImageView iv_check;
		TextView tv_name;
	}
}
