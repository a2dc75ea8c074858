/*
 * Searches the contacts of the current child's team, parents and teachers merged into one list, by
 * name as the user types. Each edit rebuilds a single result category in a list shared with the
 * adapter, then refreshes the adapter. onCreate must run initUi before initlistener and initData,
 * since the views are looked up there and the search needs the contacts loaded.
 */
package com.ralrafen.yjeduforparent;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prinerio.myedutohome.adapter.AddressAdapter;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.Category;
import com.prinerio.myedutohome.model.MaillistContentInfo;
import com.prinerio.myedutohome.myview.EditTextWithDel;
import com.prinerio.myedutohome.utils.ContactsUtil;

import java.util.ArrayList;
import java.util.List;

public class SeekActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private String teamId;
	private EditTextWithDel seek_edittext;
	private ListView xlv_content;
	private Category category;
	/**
	 * Shared with the adapter; the watcher clears and refills this same list rather than replacing
	 * it.
	 */
	private ArrayList<Category> li_search_content = new ArrayList<Category>();
	private AddressAdapter adapter;
	private TextView seek_cancel;
	private List<MaillistContentInfo> li_content;
	private List<MaillistContentInfo> li_content_teacer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seeks);
		initUi();
		initlistener();
		initData();
	}

	private void initlistener() {
		seek_cancel.setOnClickListener(this);
	}

	private void initUi() {

		seek_edittext = (EditTextWithDel) findViewById(R.id.seek_edittext);
		xlv_content = (ListView) findViewById(R.id.xlv_content);
		seek_edittext.addTextChangedListener(mTextWatcher);
		seek_cancel = (TextView) findViewById(R.id.seek_cancel);
		initAdapter();
	}

	/**
	 * The first call creates the adapter around li_search_content; later calls only notify it,
	 * which works because the list instance never changes.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new AddressAdapter(mContext, li_search_content);
			xlv_content.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seek_cancel:
			finish();
			break;
		default:
			break;
		}

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Results are cleared on every edit, so emptying the search box leaves an empty list.
			li_search_content.clear();
			String searchText = seek_edittext.getText().toString().trim();
			if (searchText.length() <= 0) {
				initAdapter();

			} else {
				if (li_content != null && li_content.size() > 0) {
					category = new Category("找到相关好友");
					for (MaillistContentInfo data : li_content) {

						// Matching is a case-sensitive substring test on the name; entries with a
						// null name are skipped.
						if (data.getName() != null
								&& data.getName().contains(searchText)) {
							category.addItem(data);
						}

					}
					// A category reporting an item count of one is treated as no match and
					// replaced by the "not found" category.
					if (category.getItemCount() == 1) {

						category = new Category("没有找到相关好友信息");
					}

					li_search_content.add(category);
					initAdapter();
				} else {
					// With no contacts at all, an empty list is stored and every search shows the
					// "not found" category.
					li_content = new ArrayList<MaillistContentInfo>();
					category = new Category("没有找到相关好友信息");
					li_search_content.add(category);
					initAdapter();
				}
			}

		}
	};

	private void initData() {

		teamId = MyApp.getInstance().currentChildTeamId;
		// Both lists come from the team id of the currently selected child.
		li_content = ContactsUtil.getContactsUtil().getParentData(teamId);
		li_content_teacer = ContactsUtil.getContactsUtil().getTeacherDate(
				teamId);
		// Teachers are appended to the parent list when both have entries; with no parents, the
		// teacher list is used on its own, and if both are empty li_content stays as returned.
		if (li_content != null && li_content.size() > 0) {
			if (li_content_teacer != null && li_content_teacer.size() > 0) {
				for (MaillistContentInfo data : li_content_teacer) {
					li_content.add(data);
				}
			}
		} else {

			if (li_content_teacer != null && li_content_teacer.size() > 0) {
				li_content = li_content_teacer;
			}

		}
	}
}
