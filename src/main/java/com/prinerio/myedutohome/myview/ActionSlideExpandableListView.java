/*
 * Wraps whatever adapter is set in an inner adapter that forwards all data calls and, for each row
 * it builds, shows or hides that row's expandable part and attaches click handlers. The single
 * shared openPosition decides which row is open; a toggle click changes it and asks the list to
 * redraw, so the row that was open collapses when it is rebuilt. Action buttons report through the
 * listener given to setItemActionListener, which may be called before or after setAdapter because
 * both fields are read only when rows are built or clicked.
 */
package com.prinerio.myedutohome.myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrafen.yjeduforparent.R;

/**
 * 可展开操作栏的ListView。每行布局里点击 expandable_toggle_button 展开或收起同一行里的 expandable
 * (一次只展开一行)；expandable 里用 setItemActionListener 指定id的按钮被点击时回调 OnActionClickListener。
 */
public class ActionSlideExpandableListView extends ListView {

	private OnActionClickListener listener;
	private int[] buttonIds;
	private int openPosition = -1;// 当前展开的行，-1为没有

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Resetting here stops an index from the old data from opening a row of the new data.
		openPosition = -1;
		super.setAdapter(adapter == null ? null : new ActionAdapter(adapter));
	}

	public interface OnActionClickListener {
		public void onClick(View listView, View buttonview, int position);
	}

	/**
	 * 包装调用者的适配器，给每行接上展开和按钮的点击
	 */
	private class ActionAdapter extends BaseAdapter {
		private ListAdapter wrapped;

		ActionAdapter(ListAdapter wrapped) {
			this.wrapped = wrapped;
			// 数据变化时收起展开的行
			wrapped.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					openPosition = -1;
					// The ListView observes this wrapper, not the caller's adapter, so changes
					// must be passed on here or the list would not refresh.
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					openPosition = -1;
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return wrapped.getCount();
		}

		@Override
		public Object getItem(int position) {
			return wrapped.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return wrapped.getItemId(position);
		}

		@Override
		public int getItemViewType(int position) {
			// Forwarding view types lets the ListView hand back a convertView of the same type the
			// caller's adapter made.
			return wrapped.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return wrapped.getViewTypeCount();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = wrapped.getView(position, convertView, parent);
			View toggle = view.findViewById(R.id.expandable_toggle_button);
			View target = view.findViewById(R.id.expandable);
			if (target != null) {
				target.setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
			}
			if (toggle != null) {
				// Listeners are set again on every call because rows are recycled, and each new
				// one captures this call's position. Example: with row 2 open, tapping row 2 sets
				// -1 and closes it, while tapping row 5 sets 5 and row 2 closes on redraw.
				toggle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openPosition = (openPosition == position) ? -1 : position;
						notifyDataSetChanged();
					}
				});
			}
			if (buttonIds != null) {
				for (int id : buttonIds) {
					View button = view.findViewById(id);
					if (button != null) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (listener != null) {
									// position is the row index in the caller's adapter.
									listener.onClick(ActionSlideExpandableListView.this, v, position);
								}
							}
						});
					}
				}
			}
			return view;
		}
	}
}
