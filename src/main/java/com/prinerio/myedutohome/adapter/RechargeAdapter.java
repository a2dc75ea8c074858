/*
 * Shows recharge amount options in a grid and highlights the cell at selectPosition, which the
 * caller sets through setSelectPosition. Only one position is stored, so at most one cell is
 * highlighted at a time.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinerio.myedutohome.model.RechargeInfo;
import com.ralrafen.yjeduforparent.R;

import java.util.List;

/**
 * 充值金额选项网格(50元、100元…)，选中的一格高亮
 */
public class RechargeAdapter extends BaseAdapter {

	private Context mContext;
	private List<RechargeInfo> li_info;
	private int selectPosition = -1;// -1为没有选中

	public RechargeAdapter(Context mContext, List<RechargeInfo> li_info) {
		this.mContext = mContext;
		this.li_info = li_info;
	}

	/**
	 * 设置选中的位置，-1为都不选；调用后需notifyDataSetChanged
	 */
	public void setSelectPosition(int selectPosition) {
		// There is no range check; a value outside the list leaves every cell unhighlighted.
		this.selectPosition = selectPosition;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gv_recharge, null);
		}
		TextView tv_moneyName = (TextView) convertView.findViewById(R.id.tv_moneyName);
		tv_moneyName.setText(li_info.get(position).getMoneyName());
		// Both branches set the background and text colour so that recycled cells lose an old
		// highlight. Example: after setSelectPosition(1) and notifyDataSetChanged, cell 1 is blue
		// with white text and the others are grey with black text.
		if (position == selectPosition) {
			tv_moneyName.setBackgroundColor(Color.parseColor("#2c8ac9"));
			tv_moneyName.setTextColor(Color.WHITE);
		} else {
			tv_moneyName.setBackgroundColor(Color.parseColor("#EEEEEE"));
			tv_moneyName.setTextColor(Color.BLACK);
		}
		return convertView;
	}
}
