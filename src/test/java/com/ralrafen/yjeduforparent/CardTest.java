package com.ralrafen.yjeduforparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import standin.SchoolServer;

/** Jobs 28 to 32: the smart card from the apps tab's 智能消费卡 tile. */
@RunWith(RobolectricTestRunner.class)
public class CardTest {

	@After
	public void leaveApp() {
		Host.leave();
	}

	@Test
	public void theHubShowsTheBalance() throws Exception {
		Activity hub = hub();
		assertTrue(Host.texts(hub), Host.waitFor(() -> Host.texts(hub).contains("76.50")));
	}

	@Test
	public void theRecordsScreenGroupsSpendingByDayAndListsTheTopUp() throws Exception {
		Activity card = cell(hub(), 3);
		assertEquals(ElectronStudentCardActivity.class, card.getClass());
		String days = "2026-12-08\n截止于： 12:05:00\n￥8.00\n2026-12-07\n截止于： 11:50:00\n￥15.50\n";
		assertTrue(Host.texts(card), Host.waitFor(() -> Host.texts(card).contains("消费记录\n充值记录\n" + days)));
		assertTrue(Host.texts(card).startsWith("返回\n李明\n76.50\n截止2026-12-08 12:05:00\n"));
		card.findViewById(R.id.student_recharge).performClick();
		Host.idle();
		assertEquals(1, ((ViewPager) card.findViewById(R.id.studentcard_pager)).getCurrentItem());
		assertTrue(Host.texts(card).endsWith(days + "2026-12-06 18:00:00\n李明智能消费卡充值：\n100.00元\n"));
	}

	/** Taps the hub's cell and gives the screen it opens. */
	private static Activity cell(Activity hub, int position) throws Exception {
		GridView grid = hub.findViewById(R.id.gv_paycost);
		grid.performItemClick(grid.getChildAt(position), position, 0);
		Host.idle();
		return Host.next();
	}

	/** Logs in, opens the apps tab and taps 智能消费卡, as a user would; gives the hub it opens. */
	private static Activity hub() throws Exception {
		New_tab_mainPage main = Host.login("13800000001", "123456");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("myCenter");
		Host.idle();
		GridView grid = (GridView) main.getSupportFragmentManager().findFragmentByTag("myCenter").getView().findViewById(R.id.gv_menuItem);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View tile = grid.getChildAt(i);
			if (((TextView) tile.findViewById(R.id.tv_name)).getText().toString().equals("智能消费卡")) {
				grid.performItemClick(tile, i, 0);
				Activity hub = Host.next();
				assertEquals(PayCostControlActivity.class, hub.getClass());
				return hub;
			}
		}
		throw new AssertionError("no tile 智能消费卡");
	}
}
