/*
 * Lists exam papers in a ListView and, in followed-papers mode, lets the user unfollow one.
 * getView binds a Papers item into a cached row holder. It builds a subject label with a term
 * suffix, then uses the isFavorites flag to choose between a recommender line and an unfollow
 * button. A click posts an unbind request through FinalHttp, and a reply of 2 shows a toast and
 * sends a broadcast so listeners can reload. refreshData and updateIsFavorites change what the
 * next bind shows.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.Papers;
import com.prinerio.myedutohome.tool.MyTextUtils;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class PaperContentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * refreshData replaces this list rather than editing it, and getCount and getView read it
	 * directly, so it must be non-null from the constructor on.
	 */
	private List<Papers> li_papers;
	private boolean isFavorites;// 是否是我关注的试卷

	public PaperContentAdapter(Context mContext, List<Papers> li_content,boolean isFavorites) {
		this.mContext = mContext;
		this.li_papers = li_content;
		this.isFavorites = isFavorites;
	}

	@Override
	public int getCount() {
		return li_papers.size();
	}

	@Override
	public Object getItem(int position) {
		return li_papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A null convertView means there is no row to reuse. The layout is inflated once and its
		// child views are stored in a ViewHolder tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_paper, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_poster = (TextView) convertView.findViewById(R.id.tv_poster);
			holder.tv_belong = (TextView) convertView.findViewById(R.id.tv_belong);
			holder.tv_recommendName = (TextView) convertView.findViewById(R.id.tv_recommendName);
			holder.tv_comments = (TextView) convertView.findViewById(R.id.tv_comments);
			holder.tv_agress = (TextView) convertView.findViewById(R.id.tv_agress);
			holder.tv_downloadCount = (TextView) convertView.findViewById(R.id.tv_downloadCount);
			holder.tv_favorites = (TextView) convertView.findViewById(R.id.tv_favorites);
			holder.rating_level = (RatingBar) convertView.findViewById(R.id.rating_level);
			holder.line_reCommend = (LinearLayout) convertView.findViewById(R.id.line_reCommend);
			holder.line_insideReCommend = (LinearLayout) convertView.findViewById(R.id.line_insideReCommend);
			holder.btn_favorites = (Button) convertView.findViewById(R.id.btn_favorites);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Papers paper = li_papers.get(position);

		holder.tv_name.setText(MyTextUtils.getString(paper.getName()));
		holder.tv_poster.setText(MyTextUtils.getString(paper.getSchoolName()));

		String belong = MyTextUtils.getString(paper.getSubjectName());

		// Term 1 appends >上册 and term 2 appends >下册, while 0 or any other value leaves only the
		// subject; for example, subject Math with term 2 gives Math>下册.
		if (paper.getTerm() != 0) {

			if (paper.getTerm() == 1) {
				belong += ">上册";
			} else if (paper.getTerm() == 2) {
				belong += ">下册";
			}
		}
		holder.tv_belong.setText(belong);
		// Numbers are joined to an empty string so that setText receives text and does not read
		// the int as a resource id. The agree and download counts are set to 0 here on every bind.
		holder.tv_comments.setText(paper.getComments() + "");
		holder.tv_agress.setText("0");
		holder.tv_downloadCount.setText("0");
		holder.tv_favorites.setText(paper.getFavorites() + "");
		
		
		// Outside favorites mode, the recommender line shows only when the paper has a poster
		// name, and then the unfollow button and rating are hidden. In favorites mode, the inner
		// recommend block is hidden and the button is shown.
		if(!isFavorites){
			if (TextUtils.isEmpty(paper.getPosterName())) {
				holder.line_reCommend.setVisibility(View.GONE);
			} else {
				holder.line_reCommend.setVisibility(View.VISIBLE);
				holder.btn_favorites.setVisibility(View.GONE);
				holder.tv_recommendName.setText(MyTextUtils.getString(paper.getPosterName()));
				holder.rating_level.setVisibility(View.GONE);
			}
		}else{
			holder.line_insideReCommend.setVisibility(View.GONE);
			holder.btn_favorites.setVisibility(View.VISIBLE);
			// The listener captures this row's final paper, and a new listener is set on each
			// favorites-mode bind, so a reused row's button targets the paper it currently shows.
			holder.btn_favorites.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addOrUpdateFavorites(paper.getObjectId());
				}
			});
		}
		

		return convertView;
	}
	
	/**
	 * 取消关注试卷
	 * @param examId
	 */
	private void addOrUpdateFavorites(String examId){
		// The unbind request carries the current user as posterId, the paper id as objectId and
		// type unbind. getSignature receives the params only after all three are set.
		AjaxParams params = new AjaxParams();
		params.put("posterId", MyApp.getInstance().currentUserId);
		params.put("objectId", examId ); 
		String type="unbind";
		params.put("type", type ); 
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();	
		fh.post(HttpUrl.ADD_FAVORITES, params,
			new AjaxCallBack<String>() {
				@Override
				public void onLoading(long count, long current) {
				}
 
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg); 
					// Throwable.toString appends ": message" when a message exists, so only a
					// timeout with no message matches this text and gets the toast. Every other
					// failure is printed to standard output.
					if (t.toString().equals("java.net.SocketTimeoutException")) {
						showToast("连接超时!");
					} else {
						System.out.println("失败原因-->"+t.toString());
					}
				}

				@Override
				public void onSuccess(String result) {
					try {  
						// A reply of 2 counts as success and broadcasts
						// "com.prinerio.updateFrameExam". Any other number counts as failure. A
						// non-numeric reply throws, and the exception is only printed, with no
						// toast.
						if(Integer.parseInt(result)==2){
							showToast("取消关注成功");
							Tool.sendBroadcast(mContext, "com.prinerio.updateFrameExam");
						}else{
							showToast("取消关注失败");
						}	 
					} catch (Exception e) {
						System.out.println(e.toString());
					}
				}
			});
	}
	
	/**
	 * Only stores the flag; nothing is redrawn until the list is notified, for example by
	 * refreshData.
	 */
	public void updateIsFavorites(boolean isFavorites){
		this.isFavorites = isFavorites;
	}
	
	/**
	 * 更新数据
	 * @param data
	 */
	public void refreshData(List<Papers> data) {
		// A non-null list is copied into a fresh ArrayList, so later changes to the caller's list
		// do not reach the adapter. With null, the old list stays and the view is still
		// invalidated.
		if (data != null) {
			li_papers = new ArrayList<Papers>();
			for (Papers pps : data) {
				li_papers.add(pps);
			}
		}
		notifyDataSetInvalidated();// 告诉listview数据已经发生改变
	}

	private void showToast(String string) {
		Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Holds one row's child views, found once at inflation and kept in the row's tag.
	 */
	class ViewHolder {
		public TextView tv_name;
		public TextView tv_poster;
		public TextView tv_belong;
		public TextView tv_recommendName;
		public TextView tv_favorites;
		public TextView tv_comments;
		public TextView tv_agress;
		public TextView tv_downloadCount;
		public RatingBar rating_level;
		public LinearLayout line_reCommend;
		public LinearLayout line_insideReCommend;
		public Button btn_favorites;//我关注的试卷时使用
	}
}
