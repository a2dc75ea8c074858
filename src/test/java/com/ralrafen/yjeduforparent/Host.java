/*
 * Shared driver for the Robolectric tests. server() starts SchoolServer, writes its address and
 * port into the app's shared preferences, and sets the JVM proxy properties. start() and next()
 * turn the intents the app fires into running activities. waitFor, settle, idle and pass run the
 * main looper while background requests finish. Tests usually call login(), which calls server(),
 * then home(), then next() after each click. leave() and restoreSeed() undo the static state and
 * server data a test changed, and texts() flattens the visible screen into newline-separated text
 * for assertions to search.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.prinerio.myedutohome.fragment.InteractionFragment;
import com.prinerio.myedutohome.tool.AppManager;
import com.prinerio.myedutohome.tool.Tool;
import com.prinerio.myedutohome.utils.DialogUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.SchoolServer;

/** Test support: does the host's part. Starts the stand-in server, points the app at it through the app's own
 * server setting (the video host through the JVM's proxy setting), and starts the activities that the app asks for, as Android would. */
public class Host {

	/**
	 * Snapshot of the server's data from the first server() call in the JVM; restoreSeed copies it
	 * back, so it must be taken before any test changes the data.
	 */
	private static JsonObject seed;

	public static SchoolServer server() throws Exception {
		SchoolServer server = SchoolServer.start();
		if (seed == null) {
			seed = server.data.deepCopy();
		}
		Context app = RuntimeEnvironment.getApplication();
		// The app builds its request URLs from these two preferences; login() calls server() every
		// time, so each login aims at the current port.
		Tool.InsertStringToSharedPreferences(app, "saveAddress", "127.0.0.1");
		Tool.InsertStringToSharedPreferences(app, "savePort", String.valueOf(server.port()));
		// the fixed video host (HttpUrl.Httpl) reaches the stand-in through the JVM's proxy setting (127.* goes direct)
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Only the http proxy is set, so only plain-http requests to hosts outside 127.* are
		// routed to the server.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() takes the activity through create, start, resume and visible; idle() then runs
		// whatever those steps posted to the main thread.
		controller.setup();
		idle();
		return controller.get();
	}

	/** Starts the next activity that the app asked Android for, or returns null. */
	@SuppressWarnings("unchecked")
	public static Activity next() throws Exception {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each started intent is seen
		// once; an intent with no component cannot be mapped to a class and counts as none.
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** Logs in through the app's login screen, as a user would, and returns the main page it opens. */
	public static New_tab_mainPage login(String account, String password) throws Exception {
		server();
		Activity login = start(LoginActivity.class, new Intent());
		((TextView) login.findViewById(R.id.et_account)).setText(account);
		((TextView) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The main page can open only after the server answers the login, hence the wait for it
		// rather than a plain next().
		Activity main = awaitNext();
		// settle() always runs for 5 s, so the chat login and menu loading that follow the main
		// page are done before the test looks at it.
		settle();
		return (New_tab_mainPage) main;
	}

	/** Waits for the next screen the app opens; null after 15 s. */
	public static Activity awaitNext() throws Exception {
		// A one-element array lets the lambda hand back the activity it started, because a lambda
		// cannot assign a local variable.
		Activity[] next = new Activity[1];
		waitFor(() -> {
			try {
				return (next[0] = next()) != null;
			} catch (Exception e) {
				// BooleanSupplier cannot throw checked exceptions, so a failure in next() is
				// rethrown unchecked and ends the wait.
				throw new IllegalStateException(e);
			}
		});
		return next[0];
	}

	/** A push from the school ("xzx") through the chat service. */
	public static void push(String json) {
		// Builds a received text message from "xzx" carrying the JSON and feeds it into the chat
		// manager; idle() then runs the listeners it posts.
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		msg.setFrom("xzx");
		msg.addBody(new TextMessageBody(json));
		EMChatManager.getInstance().receiveForTest(msg);
		idle();
	}

	/** Opens the home tab ("校园资讯") and waits until its children are loaded. */
	public static InteractionFragment home(New_tab_mainPage main) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("chat");
		idle();
		InteractionFragment home = (InteractionFragment) main.getSupportFragmentManager().findFragmentByTag("chat");
		// The children spinner fills only after the server's child list arrives, so a non-empty
		// spinner shows the tab has loaded.
		assertTrue(waitFor(() -> home.getView() != null
				&& ((Spinner) home.getView().findViewById(R.id.spinner)).getCount() > 0));
		return home;
	}

	/** Leaves the app as a test found it: the app's statics (chat connection, activity stack, gate dialog) outlive a test. */
	public static void leave() {
		// The dialog is dismissed first, then chat is logged out, then AppManager.exit is called,
		// so the next test starts with none of them.
		DialogUtil.dissDialog();
		EMChatManager.getInstance().logout();
		AppManager.getAppManager().exit();
	}

	/** Puts the stand-in's data back as seeded: it lives as long as the JVM, and keeps what a test posted. */
	public static void restoreSeed() throws Exception {
		JsonObject data = server().data;
		// The keys are copied to a list first, because removing entries while iterating keySet
		// directly would throw ConcurrentModificationException.
		for (String key : new ArrayList<String>(data.keySet())) {
			data.remove(key);
		}
		// The seed is deep-copied on every restore, so a later test changing the data can never
		// alter the seed itself.
		for (Map.Entry<String, JsonElement> entry : seed.deepCopy().entrySet()) {
			data.add(entry.getKey(), entry.getValue());
		}
	}

	/** Runs what is due on the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main thread (animations, delays). */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** Waits, running the main thread, until the condition holds (background requests answered); false after 15 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is wall-clock time, because the server and the app's background threads run
		// in real time. The main looper is idled before each check, with 25 ms sleeps in between.
		// For example, a condition that becomes true on the third check returns after about 50 ms.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}

	/** Lets the app's background work run for 5 s, running the main thread. */
	public static void settle() throws InterruptedException {
		// Unlike waitFor, this has no early exit and always takes the full 5 s.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(25)) {
			idle();
		}
	}

	/** The texts shown on the screen, one per line. */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts a view shows, one per line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// VISIBLE is required, so INVISIBLE and GONE views are skipped together with all of their
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so no blank lines appear. Every text ends with '\n', so views
		// showing "A" then "B" give "A\nB\n".
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
