/*
 * Shows the current user's avatar and name from app-wide state and sends clicks from its menu rows
 * to other screens. onClick calls the base handler first, then maps each row id to a target
 * activity. The exit button asks for confirmation, then logs out of chat and closes the app's
 * activities.
 */
package com.ralrafen.yjeduforparent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.myview.CustomDialog;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;

public class NewMyInfoActivity extends BaseFragmentActivity {

	private ImageView img_head;
	private TextView tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_myinfo);
		img_head = (ImageView) findViewById(R.id.img_head);
		// The URL comes from the app singleton, and the app logo is used in the display options
		// passed with it.
		ImageLoader.getInstance().displayImage(
				MyApp.getInstance().currentHeadUrl, img_head,
				MyApp.getInstance().getDisplayImageOptions(R.drawable.app_logo));
		tv_name = (TextView) findViewById(R.id.tv_name);
		// Appending "" makes a null name show as the text "null".
		tv_name.setText(MyApp.getInstance().currentUserName + "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.btn_app:
			CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
			builder.setMessage(R.string.exit_app_suer)
					.setPositiveButton(getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									// Only the positive button logs out and exits; the chat logout
									// runs before the activities are closed.
									EMChatManager.getInstance().logout();
									AppManager.getAppManager().exit();
									dialog.cancel();
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			CustomDialog dialog = builder.create();
			dialog.show();
			break;
		case R.id.line_about:
			Tool.startOtherActivity(mContext, AboutActivity.class);
			break;
		case R.id.line_user:
			Tool.startOtherActivity(mContext, NewMyInfoDetailActivity.class);
			break;
		case R.id.line_space:
			Tool.startOtherActivity(mContext, MySpaceActivity.class);
			break;
		// 家庭关系
		case R.id.line_guarder:
			Tool.startOtherActivity(mContext, FamilyTiesActivity.class);
			break;
		case R.id.line_account:
			Tool.startOtherActivity(mContext, StarCurrencyAccountActivity.class);
			break;
		case R.id.line_consume:
			Tool.startOtherActivity(mContext,
					ElectronStudentCardActivity.class);
			break;
		case R.id.line_getGoods:
			Tool.startOtherActivity(mContext, getGoodsActivity.class);
			break;
		default:
			break;
		}
	}
}
