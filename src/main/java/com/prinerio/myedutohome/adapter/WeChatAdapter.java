/*
 * Feeds a class-circle post list into a ListView. Each row shows the poster's avatar, name, text,
 * relative time, a thumbnail grid and the names of everyone who liked the post. Rows compare
 * poster and like ids with MyApp's currentUserId to decide the like icon and whether the delete
 * button shows. Tapping delete or the like icon calls DynamicSharingApi; on a "0" status the
 * callbacks edit li_content in place, removing a post or adding or removing a CircleLikes entry,
 * then call notifyDataSetChanged so getView redraws from the changed data. Rows appear only after
 * setData supplies a list.
 */
package com.prinerio.myedutohome.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.httpapi.DynamicSharingApi;
import com.prinerio.myedutohome.model.CircleLikes;
import com.prinerio.myedutohome.model.DynamicShariModel;
import com.prinerio.myedutohome.myview.NoScrollGridView;
import com.prinerio.myedutohome.tool.ResolveJsonHelper;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.DialogUtil;
import com.prinerio.myedutohome.utils.LogUtil;
import com.ralrafen.yjeduforparent.BrowseMoreImageActivity;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatAdapter extends BaseAdapter {
    private Context mContext;
    private List<DynamicShariModel> li_content;
    /**
     * Image URL list for the most recently tapped thumbnail grid, rebuilt on every tap before it
     * is sent to BrowseMoreImageActivity.
     */
    private ArrayList<String> li_img;
    /**
     * Holds the delete confirmation dialog, so its confirm listener can dismiss it after starting
     * the request.
     */
    private Dialog dialog;

    public WeChatAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Stores the list by reference without notifying, so call notifyDataSetChanged afterwards for
     * rows to redraw. The like and delete callbacks later edit this same list in place.
     */
    public void setData(List<DynamicShariModel> mUserInfo) {
        this.li_content = mUserInfo;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0, so the view stays empty until setData is called.
        return li_content == null || li_content.size() == 0 ? 0 : li_content.size();
    }

    @Override
    public DynamicShariModel getItem(final int position) {
        return li_content.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent but without attaching lets the row keep the layout params
            // from its XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friends_circle_item, parent, false);
            holder.gridView = (NoScrollGridView) convertView.findViewById(R.id.gridView);
            holder.head_img = (ImageView) convertView.findViewById(R.id.head_img);
            holder.thumb_up = (ImageView) convertView.findViewById(R.id.thumb_up);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.tv_share_names = (TextView) convertView.findViewById(R.id.tv_share_names);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.dele_message = (TextView) convertView.findViewById(R.id.dele_message);
            holder.share_layout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DynamicShariModel mUserInfo = getItem(position);
        if (mUserInfo != null) {
            // Collects the like names for this row only; a fresh buffer per call keeps names from
            // an earlier binding out.
            StringBuffer buffer = new StringBuffer();
            if (mUserInfo.getHeadUrl() != null && !mUserInfo.getHeadUrl().equals("")) {
                MyApp.getInstance().ImageLoader(mUserInfo.getHeadUrl(), holder.head_img, 90, R.drawable.default_head);
            } else {
                holder.head_img.setImageResource(R.drawable.default_head);
            }
            holder.user_name.setText(mUserInfo.getPosterName());
            if (mUserInfo.getContent() != null && !mUserInfo.getContent().equals("")) {
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setText(mUserInfo.getContent());
            } else {
                holder.content.setVisibility(View.GONE);
            }
            holder.time.setText(mUserInfo.getTime2Now());

            //点赞
            boolean isLikes = false;
            if (mUserInfo.getLikes() != null && mUserInfo.getLikes().size() > 0) {
                holder.share_layout.setVisibility(View.VISIBLE);
                // Names are joined with commas and no trailing comma, e.g. likes by A, B and C
                // give "A,B,C". Any like whose poster id equals currentUserId marks the row as
                // liked by this user.
                for (int i = 0; i < mUserInfo.getLikes().size(); i++) {
                    if ((mUserInfo.getLikes().size() - 1) != i) {
                        buffer.append(mUserInfo.getLikes().get(i).getPosterName() + ",");
                    } else {
                        buffer.append(mUserInfo.getLikes().get(i).getPosterName());
                    }
                    if (mUserInfo.getLikes().get(i).getPostUserId().equals(MyApp.getInstance().currentUserId)) {
                        holder.thumb_up.setImageResource(R.drawable.zan_f);
                        isLikes = true;
                    }
                }
                holder.tv_share_names.setText(buffer.toString());
            } else {
                holder.share_layout.setVisibility(View.GONE);
            }
            // Resets to the unliked icon when none of the likes is the user's, since a recycled
            // row may still show the liked one.
            if (!isLikes) {
                holder.thumb_up.setImageResource(R.drawable.zan_p);
            }

            //用户只能删除自己发的
            if (mUserInfo.getPostUserId().equals(MyApp.getInstance().currentUserId)) {
                // The delete button shows only on posts whose poster id equals currentUserId;
                // getPostUserId must not be null here.
                holder.dele_message.setVisibility(View.VISIBLE);
            } else {
                holder.dele_message.setVisibility(View.GONE);
            }
            //如果图片为0不显示
            if (mUserInfo.getImageList().size() > 0) {
                // getImageList must not be null. The grid shows getThumbList, but a tap passes the
                // tapped index into the full getImageList, so the two lists are expected to match
                // index for index.
                holder.gridView.setVisibility(View.VISIBLE);
                //gridview每个位置显示的是缩略图
                holder.gridView.setAdapter(new MyGridAdapter(mUserInfo.getThumbList(), mContext));
                //gridview点击事件
                holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int positions, long l) {
                        Intent i = new Intent(mContext, BrowseMoreImageActivity.class);
                        i.putExtra("position", positions);
                        // The URLs are copied into a new ArrayList because putStringArrayListExtra
                        // takes an ArrayList.
                        li_img = new ArrayList<>();
                        for (int j = 0; j < mUserInfo.getImageList().size(); j++) {
                            li_img.add(mUserInfo.getImageList().get(j));
                        }
                        i.putStringArrayListExtra("path", li_img);
                        Tool.startOtherActivity(mContext, i);
                    }
                });
            } else {
                holder.gridView.setVisibility(View.GONE);
            }
            //删除自己信息
            holder.dele_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Listeners are set again on every bind, so a recycled row acts on the post
                    // and position it now shows. Only the dialog's confirm click sends the delete.
                    dialog = DialogUtil.onCreateDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteCircleMessage(mUserInfo.getId(),position);
                            dialog.dismiss();
                        }
                    });
                }
            });
            //点赞取消操作
            holder.thumb_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks for the user's own like on this post: if found, it cancels that like
                    // record by its id and list index; if not, it posts a new like. After a
                    // successful callback edits the likes, getView redraws the icon and names.
                    boolean isLikes = false;
                    for (int i = 0; mUserInfo.getLikes() != null && i < mUserInfo.getLikes().size(); i++) {
                        if (mUserInfo.getLikes().get(i).getPostUserId().equals(MyApp.getInstance().currentUserId)) {
                            holder.thumb_up.setImageResource(R.drawable.zan_f);
                            cancelCircleLikes(mUserInfo.getLikes().get(i).getId(),position,i);
                            isLikes = true;
                            break;
                        }
                    }
                    //点赞操作
                    if (!isLikes) {
                        holder.thumb_up.setImageResource(R.drawable.zan_p);
                        postCircleLikes(mUserInfo.getId(),position);
                    }
                }
            });

        }
        return convertView;
    }

    public class ViewHolder {
        private TextView dele_message;
        private ImageView head_img, thumb_up;
        private RelativeLayout share_layout;
        private TextView user_name, content, time, tv_share_names;
        NoScrollGridView gridView;
        LinearLayout mContentimg;
    }

    /**
     * 删除自己发布的班级圈
     *
     * @param messageId 所要删除的班级圈ID（数据ID）
     */
    private void deleteCircleMessage(String messageId, final int positoin) {
        // On a "0" status the post at positoin is removed from li_content and the list redraws.
        // Any other status changes nothing visible, a null result shows a toast, and JSON errors
        // are only printed.
        try {
            DynamicSharingApi.deleteCircleMessage(messageId, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    LogUtil.logd("删除失败>>>>" + strMsg);
                    Tool.showToast("网络异常，请稍后重试");
                }

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    LogUtil.logd("删除成功>>>>" + result);
                    try {
                        if (result != null) {
                            JSONObject object = new JSONObject(result);
                            String status = object.getString("status");
                            if (status != null && status.equals("0")) {
                                li_content.remove(positoin);
                                WeChatAdapter.this.notifyDataSetChanged();
                            }
                        } else {
                            Tool.showToast("删除失败，请稍后重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点赞
     *
     * @param messageId 需要点赞的班级圈ID（数据ID）
     */
    private void postCircleLikes(String messageId, final int positoin) {
        // On a "0" status the returned circleLikes JSON becomes a CircleLikes whose poster name is
        // set locally to the current child names plus 的家长. It is then appended to the post's
        // likes, with the list created first when it is null. That added entry is what makes
        // getView show this user's name and the liked icon.
        DynamicSharingApi.postCircleLikes(messageId, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A network failure only shows a toast and leaves li_content unchanged.
                super.onFailure(t, errorNo, strMsg);
                Tool.showToast("网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.logd("点赞>>>>" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("0")) {
                        String circleLike = object.getString("circleLikes");
                        CircleLikes circleLikes = ResolveJsonHelper.getModel(circleLike, CircleLikes.class);
                        circleLikes.setPosterName(MyApp.getInstance().currentChildNames + "的家长");
                        //自己添加点赞记录
                        if (li_content.get(positoin).getLikes() == null) {
                            li_content.get(positoin).setLikes(new ArrayList<CircleLikes>());
                        }
                        li_content.get(positoin).getLikes().add(circleLikes);
                        setData(li_content);
                        WeChatAdapter.this.notifyDataSetChanged();
                    } else {
                        Tool.showToast("点赞失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消点赞
     *
     * @param likesId 需要取消的点赞ID（点赞记录ID）
     */
    private void cancelCircleLikes(String likesId, final int positoin, final int i) {
        // On a "0" status this removes the like at index i from the post at positoin, using the
        // indexes found when the icon was tapped; other statuses show a toast.
        DynamicSharingApi.cancelCircleLikes(likesId, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Tool.showToast("网络异常，请稍后重试");
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                LogUtil.logd("点赞>>>>" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("0")) {
                        li_content.get(positoin).getLikes().remove(i);
                        WeChatAdapter.this.notifyDataSetChanged();
                    } else {
                        Tool.showToast("取消失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
