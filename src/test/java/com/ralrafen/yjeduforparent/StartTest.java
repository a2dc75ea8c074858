/*
 * Starts the launch screen twice on one install. The first time it leads to the guide, whose start
 * button sets the frist preference and opens login. The second start, with the preference set,
 * goes straight to login.
 */
package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.prinerio.myedutohome.tool.Tool;

/** The splash leads a new install through the guide to the login screen, and a second start straight there. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsGuideThenLoginAndSecondStartGoesToLogin() throws Exception {
		Host.server();
		Host.start(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
		// Lets 4000 ms pass so the launch screen moves on before the next screen is taken.
		Host.pass(4000);
		Activity guide = Host.next();
		assertEquals(LogoNewGuidelinesPageActivity.class, guide.getClass());

		guide.findViewById(R.id.btn_start).performClick();
		// The frist flag is what sends the second start straight to login, so it must be true once
		// the guide is left.
		assertTrue(Tool.getbooleanFromSharedPreferences(RuntimeEnvironment.getApplication(), "frist", false));
		Activity login = Host.next();
		assertEquals(LoginActivity.class, login.getClass());
		assertNotNull(login.findViewById(R.id.et_account));
		assertNotNull(login.findViewById(R.id.et_password));

		Host.start(StartPageActivity.class, new Intent(Intent.ACTION_MAIN));
		Host.pass(4000);
		assertEquals(LoginActivity.class, Host.next().getClass());
	}
}
