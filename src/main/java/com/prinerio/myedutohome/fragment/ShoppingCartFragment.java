/*
 * Shows a shopping cart list whose per-row checked states are kept in ShoppingCarAdapter's shared
 * map, keyed by row position. Row clicks and the select-all control update that map and the
 * counter checkNum. The "结算(n)" label and a total of checkNum × 2 are derived from that counter.
 * Select-all treats the cart as exactly ten rows, positions 0 to 9. The back control finishes the
 * host activity, and checkout opens PaymentMethodActivity.
 */
package com.prinerio.myedutohome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.ShoppingCarAdapter;
import com.ralrafen.yjeduforparent.PaymentMethodActivity;
import com.ralrafen.yjeduforparent.R;

public class ShoppingCartFragment extends BaseFragment implements
		View.OnClickListener {
	private ListView mylist;
	// 自定义适配器
	private ShoppingCarAdapter myAdapter;
	private int count = 0;
	private View parentVeiw;
	/* 返回 */
	private LinearLayout line_back;
	/* 结算 */
	private TextView jiesuan;
	/* 全选 */
	private LinearLayout Allselect;
	// 全选按钮
	private CheckBox Allcb;
	/* 标记是否全选 */
	private boolean isALLselsect = false;
	// 显示选中商品的总金额
	private TextView allPrice;
	/* 记录勾选条目数量 */
	private int checkNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false, so the fragment framework attaches it to
		// the container.
		parentVeiw = inflater.inflate(R.layout.shoppingcart, container, false);
		mylist = (ListView) parentVeiw.findViewById(R.id.myList);
		myAdapter = new ShoppingCarAdapter(getActivity());
		mylist.setAdapter(myAdapter);
		mylist.setOnItemClickListener(onitemclick);
		/* 返回 */
		line_back = (LinearLayout) parentVeiw.findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		/* 结算 */
		jiesuan = (TextView) parentVeiw.findViewById(R.id.jiesuan);
		jiesuan.setOnClickListener(this);
		/* 全选 */
		Allselect = (LinearLayout) parentVeiw.findViewById(R.id.ALLselect);
		Allselect.setOnClickListener(this);
		Allcb = (CheckBox) parentVeiw.findViewById(R.id.allCb);
		allPrice = (TextView) parentVeiw.findViewById(R.id.allPrice);
		return parentVeiw;
	}

	// 条目的单点击监听
	AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row's tag is the adapter's ViewHolder. Its checkbox is toggled first, and the
			// new state is then written into the shared map under this row's position.
			ShoppingCarAdapter.ViewHolder holder = (ShoppingCarAdapter.ViewHolder) view.getTag();
			holder.cb.toggle();
			// 将CheckBox的选中状态记录下来
			ShoppingCarAdapter.getIsSelected().put(position,
					holder.cb.isChecked());
			// checkNum is only ever moved by one per click here or set to 10 or 0 by select-all,
			// so the label and total stay correct only while it matches the map.
			if (holder.cb.isChecked()) {
				// 将勾选数据+1
				checkNum++;
			} else {
				// 将勾选数据-1
				checkNum--;
			}
			// 修改"结算"数量
			jiesuan.setText("结算(" + checkNum + ")");
			// The select-all box is checked only when exactly 10 rows are checked, the same count
			// the select-all loops write. For example, 3 checked rows show "结算(3)" and "合计:￥6".
			if (checkNum == 10) {
				isALLselsect = true;
				Allcb.setChecked(true);
			} else {
				isALLselsect = false;
				Allcb.setChecked(false);
			}
			// 当条目选中状态变化时，重新计算总价
			allPrice.setText("合计:￥" + checkNum * 2);
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		/* 返回 */
		case R.id.line_back:
			getActivity().finish();
			break;
		/* 全选 */
		case R.id.ALLselect:
			// The first tap writes true for positions 0 to 9 and sets the count to 10. The next
			// tap writes false for them and sets it to 0. dataChanged then redraws the rows from
			// the map.
			if (!isALLselsect) {
				// 标记为全选
				isALLselsect = true;
				// 将CheckBox的选中状况记录为选中
				for (int i = 0; i < 10; i++) {
					ShoppingCarAdapter.getIsSelected().put(i, true);
				}
				// 调整选中条目
				checkNum = 10;
				// 刷新listview和TextView的显示
				dataChanged();
				// 点击全选时选中按钮
				Allcb.setChecked(true);
			} else {
				// 标记取消全选
				isALLselsect = false;
				// 将CheckBox的选中状态记录为未选中
				for (int i = 0; i < 10; i++) {
					ShoppingCarAdapter.getIsSelected().put(i, false);
				}
				// 数量设置为0
				checkNum = 0;
				// 刷新listview和TextView的显示
				dataChanged();
				// 取消全选
				Allcb.setChecked(false);
			}
			break;
		/* 结算 */
		case R.id.jiesuan:
			// Opens the payment screen with no extras attached.
			Intent intent = new Intent();
			intent.setClass(getActivity(), PaymentMethodActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 刷新数据显示
	 */
	private void dataChanged() {
		// 通知listView刷新
		myAdapter.notifyDataSetChanged();
		// Called after the map and checkNum change. It refreshes the list first and then
		// recomputes the label and total from checkNum, for example 10 rows giving "合计:￥20".
		jiesuan.setText("结算(" + checkNum + ")");
		allPrice.setText("合计:￥" + checkNum * 2);

	}
}
