/*
 * Runs DataBaseTool inside a Robolectric application and follows one notification through insert,
 * select, read-status update, re-sync, delete and null-table calls. The steps must run in this
 * order because each one depends on the row left by the step before it.
 */
package com.prinerio.myedutohome.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.prinerio.myedutohome.model.NotificationTableInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * DataBaseTool's object/row mapping on xxy_messages: field name = column, List stored as JSON,
 * readStatus kept on re-sync, null table a no-op.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBaseToolTest {

	private static final String TABLE = "xxy_messages";
	private static final String TIME = "2024-05-01 08:00:00";

	@Test
	public void notificationRoundTrip() {
		DataBaseTool db = new DataBaseTool(RuntimeEnvironment.getApplication());
		// As the server sends it (dataVersion is not a column)
		NotificationTableInfo info = new Gson().fromJson("{\"messageId\":\"m1\",\"posterName\":\"王老师\",\"postTime\":\""
				+ TIME + "\",\"title\":\"放假通知\",\"content\":\"明天放假\",\"imageList\":[\"http://h/1.jpg\",\"http://h/2.png\"],"
				+ "\"dataVersion\":\"9\"}", NotificationTableInfo.class);
		// objectid is not in the JSON; the key column values supply it, which is why the select
		// below can find the row by "child1".
		String[] keyCols = {"objectid", "postTime"};
		String[] keyVals = {"child1", TIME};
		db.insertOrUpdate(TABLE, info, keyCols, keyVals);

		List<NotificationTableInfo> rows = db.selectDataArray(TABLE, new String[]{"objectid"}, new String[]{"child1"},
				NotificationTableInfo.class);
		assertEquals(1, rows.size());
		NotificationTableInfo row = rows.get(0);
		assertEquals("m1", row.getMessageId());
		assertEquals("王老师", row.getPosterName());
		assertEquals(TIME, row.getPostTime());
		assertEquals("放假通知", row.getTitle());
		assertEquals("明天放假", row.getContent());
		// The JSON carries no readStatus, so the stored row starts at 0.
		assertEquals(0, row.getReadStatus());
		assertEquals(Arrays.asList("http://h/1.jpg", "http://h/2.png"), row.getImageList());

		// The values array holds the new readStatus first, then the where values in the same order
		// as the where columns.
		db.updateData(TABLE, new String[]{"readStatus"}, new String[]{"objectid", "postTime"},
				new String[]{"1", "child1", TIME});
		// a re-synced copy (readStatus 0) updates the row but keeps it read
		db.insertOrUpdate(TABLE, info, keyCols, keyVals);
		rows = db.selectDataArray(TABLE, new String[]{"objectid"}, new String[]{"child1"}, NotificationTableInfo.class);
		// Still exactly one row shows that insertOrUpdate matched on objectid and postTime instead
		// of adding a second row.
		assertEquals(1, rows.size());
		assertEquals(1, rows.get(0).getReadStatus());

		// Deleting by messageId, a column filled from the model field, also removes the row the
		// earlier steps found by objectid.
		db.deleteData(TABLE, new String[]{"messageId"}, new String[]{"m1"});
		assertTrue(db.selectDataArray(TABLE, new String[]{"objectid"}, new String[]{"child1"},
				NotificationTableInfo.class).isEmpty());

		// unknown push types give no table and no model
		db.insertOrUpdate(null, null, keyCols, keyVals);
		// These null calls must return without throwing, and selectData with all-null arguments
		// must return an empty list rather than null.
		db.InsertObject(null, null);
		assertTrue(db.selectData(null, null, null, NotificationTableInfo.class).isEmpty());
	}
}
