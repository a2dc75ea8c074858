/*
 * Robolectric tests of LoginActivity and SetAddressBySelfActivity against SchoolServer. A refused
 * login leaves no saved account. A correct one stores the account data in shared preferences and
 * signs into chat. A new server address rewrites every HttpUrl field built on the server root.
 * Host.leave runs after each test, so the chat session and activities from one login do not carry
 * over.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.prinerio.myedutohome.app.MyApp;
import com.prinerio.myedutohome.model.UserInfo;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.HttpUrl;

import standin.SchoolServer;

/** The server address and logging in, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@After
	public void leaveApp() {
		Host.leave();
	}

	@Test
	public void emptyAccountAndWrongPasswordAreRefusedWithAMessage() throws Exception {
		// Only points the app at the server; these logins go through the screen directly, not
		// through Host.login.
		Host.server();
		Activity login = Host.start(LoginActivity.class, new Intent());
		((TextView) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The empty account is refused without any request, so one pass of the looper shows the
		// toast.
		Host.idle();
		assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());

		((TextView) login.findViewById(R.id.et_account)).setText("13800000001");
		((TextView) login.findViewById(R.id.et_password)).setText("000000");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is refused only after the server answers, hence the wait.
		assertTrue(Host.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(Host.next());
		// The refused login opened nothing and saved no account, so the preference still reads as
		// the empty default.
		assertEquals("", Tool.getStringFromSharedPreferences(login, "accounts", ""));
	}

	@Test
	public void theRightPasswordOpensTheMainPageWithTheBuiltInTabsWhenTheServerHasNoMenu() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		// With no menu on the server, the page shows its built-in tabs, in this order.
		assertTrue(Host.waitFor(() -> Host.texts(main).contains("\n应用\n校园资讯\n交流通讯\n")));
		// The menu that was used is stored in preferences, and the built-in one includes an
		// "application" entry.
		assertTrue(Tool.getStringFromSharedPreferences(main, "menu_data_from_net").contains("\"application\""));
		assertEquals("p1", ((UserInfo) main.getIntent().getSerializableExtra("info")).getWebUserId());
		assertEquals("13800000001", Tool.getStringFromSharedPreferences(main, "accounts"));
		assertEquals("123456", Tool.getStringFromSharedPreferences(main, "password"));
		assertEquals("p_wangfang", Tool.getStringFromSharedPreferences(main, "openfire_accounts"));
		assertEquals("王芳", MyApp.getInstance().currentUserName);
		assertEquals("p_wangfang", EMChatManager.getInstance().getCurrentUser());
		assertEquals("p_wangfang", MyApp.getInstance().getUserName());
	}

	@Test
	public void anInvalidAddressIsRefusedAndAValidOneSavedAndUsedByEveryRequest() throws Exception {
		SchoolServer server = Host.server();
		Context app = RuntimeEnvironment.getApplication();
		Map<String, String> paths = new LinkedHashMap<String, String>();
		// Reads every public static field of HttpUrl while the root is still the current server.
		// Fields built on SERVER_IP + "/" keep only their path, so root + "/x" is stored as "/x".
		// Final fields are left out.
		for (Field field : HttpUrl.class.getFields()) {
			String url = String.valueOf(field.get(null));
			if (!Modifier.isFinal(field.getModifiers()) && url.startsWith(HttpUrl.SERVER_IP + "/")) {
				paths.put(field.getName(), url.substring(HttpUrl.SERVER_IP.length()));
			}
		}
		Activity login = Host.start(LoginActivity.class, new Intent());
		try {
			setAddress(login, "10.0.0.300", "8810");
			assertEquals("服务器地址或端口格式不正确", ShadowToast.getTextOfLatestToast());
			assertEquals("127.0.0.1", Tool.getStringFromSharedPreferences(app, "saveAddress", ""));

			Activity screen = setAddress(login, "10.0.0.2", "8810");
			assertEquals("服务器地址设置成功", ShadowToast.getTextOfLatestToast());
			assertTrue(screen.isFinishing());
			assertEquals("10.0.0.2", Tool.getStringFromSharedPreferences(app, "saveAddress", ""));
			assertEquals("8810", Tool.getStringFromSharedPreferences(app, "savePort", ""));
			// Each collected field must now be the new root followed by its old path, which shows
			// the fields are rebuilt from the setting.
			for (Map.Entry<String, String> path : paths.entrySet()) {
				assertEquals(path.getKey(), "http://10.0.0.2:8810" + path.getValue(),
						HttpUrl.class.getField(path.getKey()).get(null));
			}
		} finally {
			// Done in finally, so the later tests in the JVM still reach the server even if an
			// assertion above failed.
			setAddress(login, "127.0.0.1", String.valueOf(server.port()));
		}
		// After switching back, LOGIN points at the live port again.
		assertEquals("http://127.0.0.1:" + server.port() + paths.get("LOGIN"), HttpUrl.LOGIN);
	}

	/** Opens the server setting from the login screen and confirms the address typed in. */
	private static Activity setAddress(Activity login, String address, String port) throws Exception {
		// tv_setAddress starts the address screen; next() runs it, and btn_sure either refuses
		// with a toast or saves and finishes.
		login.findViewById(R.id.tv_setAddress).performClick();
		Activity screen = Host.next();
		assertEquals(SetAddressBySelfActivity.class, screen.getClass());
		((TextView) screen.findViewById(R.id.et_ip)).setText(address);
		((TextView) screen.findViewById(R.id.et_port)).setText(port);
		screen.findViewById(R.id.btn_sure).performClick();
		Host.idle();
		return screen;
	}
}
