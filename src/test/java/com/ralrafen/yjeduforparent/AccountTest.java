/*
 * Drives the account screens under Robolectric: each test logs in through Host, taps real views,
 * then checks toasts, dialogs, started intents and the server data behind Host.server(). The
 * password and avatar tests rewrite parent p2's record there, which is why restoreParent runs
 * after every test. The helpers chain screens: profile and setting each tap into the next
 * activity, save fills the three password fields and returns the toast that follows, and returnTo
 * and logIn follow the flow back through the login screen. parent looks a record up by webUserId
 * so tests can read or reset it.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prinerio.myedutohome.db.DataBaseTool;
import com.prinerio.myedutohome.model.UpdateFirmware;
import com.prinerio.myedutohome.tool.Tool;

/** The profile hub, update check, About and feedback; avatar and password; exit and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The stand-in server lives for the whole run: give p2 back the seed's password and picture. */
	@After
	public void restoreParent() throws Exception {
		// Runs even when a test fails, so a password left at abc123 or an uploaded head never
		// reaches the next test's login as p2.
		parent("p2").addProperty("password", "654321");
		parent("p2").addProperty("headUrl", "");
	}

	@Test
	public void profileHubChecksForUpdatesAndOpensAboutAndFeedback() throws Exception {
		// Logs in as p1, whose profile header must show the expected parent name before any button
		// is tapped.
		Activity info = profile(Host.login("13800000001", "123456"));
		assertTrue(Host.waitFor(() -> Host.texts(info).contains("李明的妈妈")));
		info.findViewById(R.id.check).performClick();
		// Before any version row exists in the local table, the check button ends in the
		// up-to-date toast.
		assertEquals("当前已经是最新版!", toast());

		// Writes a version-2 row into the local xxy_version table; About shows 1.0, so its update
		// button must now offer the download dialog instead of a toast.
		new DataBaseTool(info).InsertObject("xxy_version", new Gson().fromJson(
				"{version:'2', describe:'新版', apkUrl:'http://127.0.0.1/files/app.apk'}", UpdateFirmware.class));
		info.findViewById(R.id.rl_about).performClick();
		Activity about = Host.next();
		assertTrue(Host.waitFor(() -> Host.texts(about).contains("版本号：1.0")));
		about.findViewById(R.id.btn_updateSoftWare).performClick();
		// The alert is read from Robolectric's latest dialog, so this only passes if the tap
		// itself built the dialog.
		assertEquals("检测到新版本，是否马上下载安装?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		about.findViewById(R.id.btn_call).performClick();
		// The call button only starts an ACTION_DIAL intent; nothing is dialled under Robolectric.
		assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		info.findViewById(R.id.rl_report).performClick();
		Activity feedback = Host.next();
		assertTrue(Host.waitFor(() -> Host.texts(feedback).contains("意见反馈")));
		// The feedback page is a WebView, so the check is the URL it loaded, which must carry the
		// logged-in parent's id p1.
		assertTrue(shadowOf((WebView) feedback.findViewById(R.id.web_content)).getLastLoadedUrl()
				.endsWith("/termial/parent/api/feedback/index?userId=p1"));
	}

	@Test
	public void passwordScreenRefusesBadInputAndAValidChangeLogsOut() throws Exception {
		Activity setting = setting(Host.login("13800000002", "654321"));
		setting.findViewById(R.id.line_updatePwd).performClick();
		Activity password = Host.next();
		// The four refusals come in the order the screen checks them: a wrong old password first,
		// then a length outside 6 to 16, then a mismatched repeat, then a new password equal to
		// the old one.
		assertEquals("旧密码不正确", save(password, "000000", "abc123", "abc123"));
		assertEquals("密码长度为6到16位", save(password, "654321", "abc", "abc"));
		assertEquals("两次输入的新密码不一致", save(password, "654321", "abc123", "abc124"));
		assertEquals("新密码不能与旧密码相同", save(password, "654321", "654321", "654321"));
		// None of the refused attempts may close the screen.
		assertFalse(password.isFinishing());

		// A valid change finishes the password screen; its result is handed back by hand, because
		// Robolectric does not deliver results on its own.
		save(password, "654321", "abc123", "abc123");
		Activity login = returnTo(setting, password);
		assertEquals(LoginActivity.class, login.getClass());
		assertFalse(EMChatManager.getInstance().isConnected());
		// After the change the old password is refused: logIn gives null because no activity was
		// started, only the error toast.
		assertNull(logIn(login, "13800000002", "654321"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// The new password opens the main page, which proves the server really stored abc123.
		assertEquals(New_tab_mainPage.class, logIn(login, "13800000002", "abc123").getClass());
	}

	@Test
	public void galleryPictureIsCroppedUploadedAndShownInTheProfileHeader() throws Exception {
		New_tab_mainPage main = Host.login("13800000002", "654321");
		Activity info = profile(main);
		// p2 is seeded with an empty headUrl, so the header starts on the default head bitmap.
		assertFalse(showsPicture((ImageView) info.findViewById(R.id.user_head)));
		info.findViewById(R.id.rl_set).performClick();
		Activity setting = Host.next();
		// Android here has a gallery but no system cropper, so the app falls back to the crop library.
		Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "com.android.gallery";
		picker.activityInfo.name = "Gallery";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(gallery, picker);
		// With activity checking on, starting an intent that nothing resolves throws; since no
		// cropper is registered, the app has to start the crop library's activity instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		setting.findViewById(R.id.line_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_gallery).performClick();
		// Answers the gallery intent as if an image was chosen; the app replies by starting the
		// crop screen.
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(setting).getNextStartedActivity();
		assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
		Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The crop screen never runs, so the test writes a 320x320 PNG to the output path the app
		// asked for, standing in for the cropped picture.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries the same EXTRA_OUTPUT uri back, and the app uploads the file found
		// there.
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));

		assertTrue(Host.waitFor(() -> showsPicture((ImageView) info.findViewById(R.id.user_head))));
		assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
		// The server keeps the uploaded head under a name built from the parent id, which
		// restoreParent later clears.
		assertTrue(parent("p2").get("headUrl").getAsString().endsWith("/files/head_p2.png"));
	}

	@Test
	public void exitClosesTheAppAndTheNextStartOpensLogin() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		Activity mine = Host.start(NewMyInfoActivity.class, new Intent());
		mine.findViewById(R.id.line_user).performClick();
		Activity detail = Host.next();
		// The detail screen lists the name, the phone label and the number in that order, each on
		// its own line of Host.texts.
		assertTrue(Host.waitFor(() -> Host.texts(detail).contains("王芳\n手机号码\n13800000001")));
		detail.findViewById(R.id.line_identification).performClick();
		assertTrue(Host.texts(Host.next()).contains("身份验证"));

		Activity info = profile(main);
		info.findViewById(R.id.rl_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		Host.idle();
		// One positive tap on the exit dialog must finish every open screen, including the my-info
		// screen started on its own, and it must disconnect the chat manager.
		assertTrue(main.isFinishing() && info.isFinishing() && mine.isFinishing());
		assertFalse(EMChatManager.getInstance().isConnected());

		// Without this flag the start page would open the guide rather than login.
		Tool.boolenToSharedPreferences(main, "frist", true); // the guide was seen before logging in
		Host.start(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
		// Moves the clock 4000 ms so the start page's delayed switch runs.
		Host.pass(4000);
		assertEquals(LoginActivity.class, Host.next().getClass());
	}

	/** The legacy settings screen (left menu's footer) posts the password change the server and login understand. */
	@Test
	public void legacySettingScreenChangesThePassword() throws Exception {
		New_tab_mainPage main = Host.login("13800000002", "654321");
		// The legacy screen is started directly and needs the serialized "info" extra that the
		// main page was given at login.
		Activity setting = Host.start(SettingActivity.class, new Intent().putExtra("info",
				main.getIntent().getSerializableExtra("info")));
		setting.findViewById(R.id.line_updatePwd).performClick();
		Activity password = Host.next();
		save(password, "654321", "abc123", "abc123");
		Activity login = returnTo(setting, password);
		assertEquals(LoginActivity.class, login.getClass());
		// Reads the server's record rather than logging in again, to show the change really
		// reached the server.
		assertEquals("abc123", parent("p2").get("password").getAsString());
	}

	private static Activity profile(New_tab_mainPage main) throws Exception {
		// frame_my is the main page's tab button that opens the profile hub as a new activity.
		main.findViewById(R.id.frame_my).performClick();
		return Host.next();
	}

	private static Activity setting(New_tab_mainPage main) throws Exception {
		profile(main).findViewById(R.id.rl_set).performClick();
		return Host.next();
	}

	private static String toast() {
		// Runs pending tasks first, so a toast posted from a click handler or a callback is in
		// place before it is read.
		Host.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String save(Activity password, String old, String fresh, String again) {
		((TextView) password.findViewById(R.id.et_oldPwd)).setText(old);
		((TextView) password.findViewById(R.id.et_newPwd)).setText(fresh);
		((TextView) password.findViewById(R.id.et_newPwdtwo)).setText(again);
		// Returns whatever toast the click produced; on a valid change this can be a leftover
		// toast, so callers only compare it on refusals.
		password.findViewById(R.id.btn_save).performClick();
		return toast();
	}

	/** Hands the closed screen's result back to the screen that asked for it, as Android does, and follows on. */
	private static Activity returnTo(Activity caller, Activity closed) throws Exception {
		assertTrue(closed.isFinishing());
		// Replays what Android does on finish: the caller gets the closed screen's own intent,
		// result code and result data.
		shadowOf(caller).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(),
				shadowOf(closed).getResultIntent());
		// Whatever the caller starts in response, here the login screen, is waited for and
		// returned.
		return Host.awaitNext();
	}

	private static Activity logIn(Activity login, String account, String password) throws Exception {
		((TextView) login.findViewById(R.id.et_account)).setText(account);
		((TextView) login.findViewById(R.id.et_password)).setText(password);
		// Clears the last toast so the wait below can't end on one left by an earlier attempt.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		// Login answers either way, with an error toast or a started activity, so both end the
		// wait.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// Gives null when only a toast came, which is how the failed login is asserted.
		return Host.next();
	}

	/** Whether a head view shows a loaded picture rather than the default head. */
	private static boolean showsPicture(ImageView view) {
		// Decodes the default_head drawable afresh and compares pixels with sameAs, because the
		// view's drawable is never the same object.
		Bitmap standard = ((BitmapDrawable) view.getContext().getDrawable(R.drawable.default_head)).getBitmap();
		return !((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(standard);
	}

	private static JsonObject parent(String id) throws Exception {
		// A linear scan of the server's "parents" array; the returned object is live, so changing
		// it changes what the server serves.
		for (JsonElement parent : Host.server().data.getAsJsonArray("parents")) {
			if (parent.getAsJsonObject().get("webUserId").getAsString().equals(id)) {
				return parent.getAsJsonObject();
			}
		}
		// Gives null for an unknown id, so callers that chain addProperty or get on it would
		// throw.
		return null;
	}
}
