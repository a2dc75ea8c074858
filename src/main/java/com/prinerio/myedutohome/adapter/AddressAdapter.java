/*
 * Lays out several categories as one flat list. getCount adds up each category's getItemCount, and
 * getItem walks the categories, subtracting each count until the position falls inside one of
 * them. getView treats a MaillistContentInfo item as a contact row and anything else as a category
 * header, showing one of two sections in the same row layout. Tapping a contact opens ChatActivity
 * with that contact's openFireName as userId.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.Category;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;

/**
 * 通讯录适配器：每个分类(老师、家长)先显示一行分类名，再显示它的联系人；点联系人进入与他的聊天。
 */
public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Category> li_category;

	public AddressAdapter(Context mContext, ArrayList<Category> li_category) {
		this.mContext = mContext;
		this.li_category = li_category;
	}

	@Override
	public int getCount() {
		// A null category list gives 0 rows.
		int count = 0;
		if (li_category != null) {
			for (Category category : li_category) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	/**
	 * 分类名那一行返回String，联系人行返回MaillistContentInfo
	 */
	@Override
	public Object getItem(int position) {
		// Example with counts 3 and 4 at position 5: 5 is not below 3, so it becomes 2, which is
		// below 4, giving item 2 of the second category. A position past the total returns null.
		for (Category category : li_category) {
			int size = category.getItemCount();
			if (position < size) {
				return category.getItem(position);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_address, null);
			holder = new ViewHolder();
			holder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			holder.line_contact = (LinearLayout) convertView.findViewById(R.id.line_contact);
			holder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object item = getItem(position);
		if (item instanceof MaillistContentInfo) {
			final MaillistContentInfo info = (MaillistContentInfo) item;
			// Both sections are set on every call because the row may be a recycled header or a
			// recycled contact.
			holder.tv_catalog.setVisibility(View.GONE);
			holder.line_contact.setVisibility(View.VISIBLE);
			holder.tv_name.setText(info.getName());
			// 老师的科目可能带有html(红色的"班主任")
			if (!TextUtils.isEmpty(info.getSubjectName())) {
				// Html.fromHtml renders any markup in the subject instead of showing the tags.
				holder.tv_subject.setText(Html.fromHtml(info.getSubjectName()));
				holder.tv_subject.setVisibility(View.VISIBLE);
			} else {
				holder.tv_subject.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(info.getHeadUrl())) {
				MyApp.getInstance().ImageLoader(info.getHeadUrl(), holder.img_head, 90, R.drawable.default_head);
			} else {
				holder.img_head.setImageResource(R.drawable.default_head);
			}
			// A new listener is attached on each bind so the click uses this row's info.
			holder.line_contact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("userId", info.getOpenFireName());
					Tool.startOtherActivity(mContext, intent);
				}
			});
		} else {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.line_contact.setVisibility(View.GONE);
			// String.valueOf turns the header item into the text shown.
			holder.tv_catalog.setText(String.valueOf(item));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_catalog;
		LinearLayout line_contact;
		ImageView img_head;
		TextView tv_name;
		TextView tv_subject;
	}
}
