/*
 * Binds a map of group lists to list rows, one row per entry of its "circles" list, and lets the
 * user open a group chat, switch a group on or off, or rename it. getView reads the current role
 * and the "adminUsers" list to decide whether a row shows the admin icon and whether a long press
 * may rename. Touching the switch or long-pressing opens a confirmation or rename dialog. Its
 * ensure button calls changeCircleStatus or setMyCirclesName, which post to the server behind a
 * progress dialog. On a "1" reply they change the row's model and re-bind the list.
 */
package com.prinerio.myedutohome.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinerio.chatui.activity.ChatActivity;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.CircleUsersInfo;
import com.prinerio.myedutohome.myview.UISwitchButton;
import com.prinerio.myedutohome.utils.HttpUrl;
import com.prinerio.myedutohome.utils.WechatCallbackApi;
import com.ralrafen.yjeduforparent.R;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressWarnings("deprecation")
public class GroupListAdapter extends BaseAdapter {
	
	/**
	 * dialog and chageDialog are set when their dialog is built and set back to null by its
	 * buttons; the listeners in getView open a new dialog only while the matching field is null,
	 * so taps do not stack dialogs.
	 */
	private Dialog dialog, progressDialog, chageDialog;
	private Button btn_dialog_back, btn_dialog_ensure;
	private TextView tx_dialog_ts;
	/**
	 * Compared with "CLASS_MASTER": that role sees the admin icon on every row, may rename any
	 * group, and is exempt from the status-based hiding in getView.
	 */
	private String currentRole;
	private EditText edt_group_name;
	private Button btn_change_dialog_ensure,btn_change_dialog_back;
	public LayoutInflater baseLayoutInflater;
	public View dialogView;
	public TextView proText;
	public ImageView proImage;
	public Animation hyperspaceJumpAnimation;
	private Context context;
	/**
	 * Keys read: "circles", the rows in display order, and "adminUsers", entries pairing a user id
	 * with a circle id; every position used in this class indexes into "circles".
	 */
	private Map<String, List<CircleUsersInfo>> groupModels;

	public GroupListAdapter(Context context,
			Map<String, List<CircleUsersInfo>> groupModels, String currentRole) {
		this.context = context;
		this.groupModels = groupModels;
		this.currentRole = currentRole;
	}
	@Override
	public int getCount() {
		// An empty map gives no rows; otherwise the count is the size of the "circles" list, which
		// must then be present.
		return groupModels.size() == 0 ? 0 : groupModels.get("circles").size();
	}

	@Override
	public Object getItem(int position) {
		return groupModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holderView;
		// Rows are recycled: a new row is inflated and its views cached in a HolderView tag, while
		// a reused row takes its cached views, so every visibility and checked state below must be
		// set again on each call.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = View.inflate(context, R.layout.address_list_head_item, null);
			holderView.address_head = (ImageView) convertView.findViewById(R.id.address_head);
			holderView.address_name = (TextView) convertView.findViewById(R.id.address_name);
			holderView.switchButton = (UISwitchButton) convertView.findViewById(R.id.switch_button);
			holderView.iv_groupAdmin = (ImageView) convertView.findViewById(R.id.iv_groupAdmin);
			convertView.setTag(holderView);
		}else {
			holderView = (HolderView) convertView.getTag();
		}
		Log.e("currentRole---->", currentRole);
		// A recycled row first goes back to how a new row looks: switch and row shown, no
		// admin icon.
		holderView.switchButton.setVisibility(View.VISIBLE);
		convertView.setVisibility(View.VISIBLE);
		holderView.iv_groupAdmin.setVisibility(View.GONE);
		// For other roles, status "0" hides the switch and status "2" hides the whole row.
		if (!currentRole.equals("CLASS_MASTER")) {
			if (groupModels.get("circles").get(position).getStatus().equals("0")) {
				holderView.switchButton.setVisibility(View.GONE);
			} else if (groupModels.get("circles").get(position).getStatus().equals("2")) {
				convertView.setVisibility(View.GONE);
			}
		}
		
		if (currentRole.equals("CLASS_MASTER")) {
			holderView.iv_groupAdmin.setVisibility(View.VISIBLE);
		} else {
			// Other roles see the icon only on rows whose circle id matches an "adminUsers" entry
			// for the signed-in user; e.g. with an entry (userId u1, circleId 7) and u1 signed in,
			// only the row whose id is 7 shows it.
			if (null != groupModels.get("adminUsers") && groupModels.get("adminUsers").size() > 0) {
				for (int i = 0; i < groupModels.get("adminUsers").size(); i++) {
					if (groupModels.get("adminUsers").get(i).getUserId().equals(MyApp.getInstance().currentOpenFireUserName) && groupModels.get("adminUsers").get(i).getCircleId().equals(groupModels.get("circles").get(position).getId())) {
						holderView.iv_groupAdmin.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
		// Status "0" shows the switch as on; "2" and any other value show it off, as inflated.
		if (groupModels.get("circles").get(position).getStatus().equals("0")) {
			holderView.switchButton.setChecked(true);
		}else {
			holderView.switchButton.setChecked(false);
		}
		final HolderView holder = holderView;
		// Returning true consumes every touch, so the switch never toggles itself; on ACTION_DOWN
		// it only opens the confirmation dialog, and that dialog's ensure button does the
		// toggling.
		holderView.switchButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The prompt follows the current state: a checked switch asks to close the
					// group, an unchecked one asks to open it.
					if (holder.switchButton.isChecked()) {
						if (dialog == null) {
							showDialog(holder, "确定关闭该群组吗？", position);
						}
					} else {
						if (dialog == null) {
							showDialog(holder, "确定打开该群组吗？", position);
						}
					}
				}
				return true;
			}
		});
		// The click and long-click listeners capture this row's model and position; both are set
		// again on every bind, so a recycled row acts on its new item.
		final CircleUsersInfo usersInfo = groupModels.get("circles").get(position);
		holderView.address_name.setText(usersInfo.getName());
		holderView.address_head.setImageResource(R.drawable.group_bg);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context,ChatActivity.class);
				// circleId and groupId both carry the circle's id.
				intent.putExtra("circleId", usersInfo.getId());
				intent.putExtra("groupId", usersInfo.getId());
				intent.putExtra("groupName", usersInfo.getName());
				intent.putExtra("groupUUid", usersInfo.getUuid());
				intent.putExtra("chatType", 2);
				context.startActivity(intent);
			}
		});
		// A long press offers renaming to CLASS_MASTER and to admins of this circle; returning
		// true keeps the click listener from also opening the chat.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				// temp counts non-matching entries seen while the admin icon is hidden, so the
				// refusal toast shows once per long press rather than once per entry; e.g. three
				// non-matching entries still give a single toast.
				byte temp = 0;
				if(currentRole.equals("CLASS_MASTER")) {
					if(chageDialog == null){
						showChageDialog("" + usersInfo.getName(),position);
					}
				}
				else{
					if (null == groupModels.get("adminUsers")||groupModels.get("adminUsers").size() <=0) {
						Toast.makeText(context, "非管理员无法修改群组名称！", Toast.LENGTH_SHORT).show();
					}else{
						for (int i = 0; i < groupModels.get("adminUsers").size(); i++) {
							if (groupModels.get("adminUsers").get(i).getUserId().equals(MyApp.getInstance().currentOpenFireUserName) && groupModels.get("adminUsers").get(i).getCircleId().equals(groupModels.get("circles").get(position).getId())) {
								if (chageDialog == null) {
									showChageDialog("" + usersInfo.getName(),position);
								}
								// Stops at the first matching entry, so later entries cannot add a
								// toast after the rename dialog opens.
								break;
							}else{
								if(view.findViewById(R.id.iv_groupAdmin).getVisibility() == View.GONE ){
									if (temp == 0) {
										Toast.makeText(context, "非管理员无法修改群组名称！", Toast.LENGTH_SHORT).show();
									}
									temp++;
								}
							}
						}
					}
				}
				return true;
			}
		});
		return convertView;
}

	public void showDialog(final HolderView holderView, String text,
			final int position) {
		// The AlertDialog is shown before setContentView so the custom layout replaces the content
		// that show builds; the cast below requires the adapter's context to be an Activity.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.reportloss_dialog, null);
		btn_dialog_ensure = (Button) layout.findViewById(R.id.btn_ensure);
		tx_dialog_ts = (TextView) layout.findViewById(R.id.tx_ts);
		tx_dialog_ts.setText(text);
		btn_dialog_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				// The switch flips here, before the server replies; the model status changes only
				// when the reply is "1", else the row is re-bound to the old status. Off sends "2",
				// on sends "0".
				if (holderView.switchButton.isChecked()) {
					holderView.switchButton.setChecked(false);
					changeCircleStatus("2"
							,"" + groupModels.get("circles").get(position).getId(),position);
				} else {
					holderView.switchButton.setChecked(true);
					changeCircleStatus("0"
							,"" + groupModels.get("circles").get(position).getId(),position);
				}
			}
		});
		btn_dialog_back = (Button) layout.findViewById(R.id.btn_back);
		btn_dialog_back.setText("取消");
		btn_dialog_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		// 添加对话框自定义样式
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Sizes come from the default display: a 1080 by 1920 screen gives a dialog 648 wide and
		// 768 high.
		p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
		p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
		dialog.getWindow().setAttributes(p); // 设置生效
		// Outside touches do not close it, so the ensure and cancel buttons, which also reset the
		// field, are the way out.
		dialog.setCanceledOnTouchOutside(false);
		// 设置自定义的内容样式
		dialog.setContentView(layout);
	}
	
	public void showChageDialog(String text, final int position) {
		// Same construction as showDialog; the edit field is prefilled with the group's current
		// name.
		chageDialog = new AlertDialog.Builder(context).create();
		chageDialog.show();
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_change_group_name, null);
		btn_change_dialog_ensure = (Button) layout.findViewById(R.id.btn_ensure);
		edt_group_name = (EditText) layout.findViewById(R.id.edit_Groupname);
		edt_group_name.setText(text);
		btn_change_dialog_ensure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chageDialog != null) {
					chageDialog.dismiss();
					chageDialog = null;
				}
				// The text is sent as typed, including empty or unchanged; the row keeps its old
				// name until the server answers "1".
				setMyCirclesName("" + edt_group_name.getText().toString(),"" + groupModels.get("circles").get(position).getId(),position);
			}
		});
		btn_change_dialog_back = (Button) layout.findViewById(R.id.btn_back);
		btn_change_dialog_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chageDialog != null) {
					chageDialog.dismiss();
					chageDialog = null;
				}
			}
		});
		// 添加对话框自定义样式
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = chageDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// AlertDialog sets this flag when its content has no focusable view at creation, which
		// keeps the soft keyboard from the EditText; clearing it lets the name be typed.
		chageDialog.getWindow()
				.clearFlags(
						android.view.WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); // 清除对话框默认的ALT_FOCUSABLE_IM
		p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
		p.width = (int) (d.getWidth() * 0.6); // 宽度设置为屏幕的0.6
		chageDialog.getWindow().setAttributes(p); // 设置生效
		chageDialog.setCanceledOnTouchOutside(false);
		// 设置自定义的内容样式
		chageDialog.setContentView(layout);
	}
	
	/**
	 * Re-binds all visible rows from groupModels, so after a server reply they show the new or the
	 * kept state.
	 */
	public void afterDataChage() {
		notifyDataSetChanged();
	}
	
	/**
	 * Views of one row, kept in the row's tag so getView skips findViewById when the row is
	 * reused.
	 */
	private class HolderView {
		ImageView address_head, iv_groupAdmin;
		TextView address_name;
		UISwitchButton switchButton;
	}
	
	/**
	 * Posts the circle id and new name, after the params are passed to
	 * WechatCallbackApi.getSignature, with a 10 second timeout; a progress dialog covers the call
	 * and is closed on every callback path.
	 */
	public void setMyCirclesName(final String circleName,final  String circleId,final int position) {
		showMyProDialog("正在设置...");
		AjaxParams params = new AjaxParams();
		params.put("circleId", circleId);
		params.put("circleName", circleName);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post(HttpUrl.ModifyCircle, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Throwable.toString is the bare class name only when the message is null, so only
				// such timeouts show the toast; other failures just close the progress dialog.
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					Toast.makeText(context, "连接超时!", Toast.LENGTH_SHORT).show();
				}
				dismissMyProDialog();
			}

			@Override
			public void onSuccess(String result) {
				Log.e("设置结果------>", "" + result);

				// Only the reply "1" counts as success: the name changes in the model and in the
				// local table xxy_gourp (column name, where id equals circleId) before re-binding;
				// any other reply leaves both as they were.
				if ("1".equals(result)) {
					Toast.makeText(context, "修改成功!", Toast.LENGTH_SHORT).show();
					dismissMyProDialog();
					groupModels.get("circles").get(position).setName(circleName);
					DataBaseTool dbTool = new DataBaseTool(context);
					dbTool.updateData("xxy_gourp", new String[] { "name" },
							new String[] { circleName }, new String[] { "id" },
							new String[] { circleId });
					afterDataChage();
				} else {
					dismissMyProDialog();
				}
			}
		});
	}
	
	/**
	 * Same request shape as setMyCirclesName, but sends status "0" to open or "2" to close the
	 * circle.
	 */
	public void changeCircleStatus(final String status,final  String circleId,final int position) {
		Log.e("开启关闭群------>", "");
		showMyProDialog("正在设置...");
		AjaxParams params = new AjaxParams();
		params.put("circleId", circleId);
		params.put("status", status);
		WechatCallbackApi.getSignature(params);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(10000);
		fh.post(HttpUrl.changeCircleStatus, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (t.toString().equals("java.net.SocketTimeoutException")) {
					Toast.makeText(context, "连接超时!", Toast.LENGTH_SHORT).show();
				}
				dismissMyProDialog();
				// The switch was flipped before asking; re-binding shows the status kept.
				afterDataChage();
			}

			@Override
			public void onSuccess(String result) {
				Log.e("设置结果------>", "" + result);
				// On "1" the model takes the new status, so re-binding keeps the flipped switch;
				// on any other reply the re-bind restores the switch from the old status.
				if ("1".equals(result)) {
					Toast.makeText(context, "修改成功!", Toast.LENGTH_SHORT).show();
					dismissMyProDialog();
					groupModels.get("circles").get(position).setStatus(status);
					afterDataChage();
				} else {
					dismissMyProDialog();
					afterDataChage();
				}
			}
		});
	}
	
	/**
	 * 显示菊花和文本
	 */
	public void showMyProDialog(String message) {
		// Builds a new non-cancelable dialog on every call and overwrites progressDialog and
		// proImage, so dismissMyProDialog closes only the most recently shown one.
		baseLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dialogView = baseLayoutInflater.inflate(
				R.layout.paper_progress_dialog_layout, null);
		proImage = (ImageView) dialogView.findViewById(R.id.progress_img);
		proText = (TextView) dialogView.findViewById(R.id.progress_text);
		hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context,
				R.anim.paper_loading_anim);

		progressDialog = new Dialog(context, R.style.paper_loading_dialog);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setContentView(dialogView,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		if (progressDialog != null && !progressDialog.isShowing()) {
			if (!TextUtils.isEmpty(message) && proText != null)
				proText.setText(message);
			proImage.startAnimation(hyperspaceJumpAnimation);
			progressDialog.show();
		} else {
			Log.v("对话框为null或者对话框正在显示", "yes");
		}

	}

	/**
	 * 取消菊花
	 */
	public void dismissMyProDialog() {
		// Stops the spinner animation before dismissing; when no dialog is showing it only logs.
		if (progressDialog != null && progressDialog.isShowing()) {
			proImage.clearAnimation();
			progressDialog.dismiss();
		} else {
			Log.v("对话框为null或者对话框已被隐藏", "yes");
		}
	}
}
