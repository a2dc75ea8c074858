/*
 * Maps plain Java objects to SQLite rows by reflection, so callers read and write tables without
 * hand-written SQL. Every public method turns parallel column and value arrays into a Where, takes
 * the static LOCK and works through the shared static helper, so a constructor must have run at
 * least once before any call. Reads go through query, toModel and readValue, which match each
 * cursor column to a field of the same name. Writes go through toValues, which walks the table's
 * cached column list and copies the non-null fields with the same names.
 */
package com.prinerio.myedutohome.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作工具：对象的字段名即表的列名。
 * Every instance shares one DBOpenHelper and one lock, so the many instances made on the main
 * thread and on worker threads never write at the same time. Fields the table lacks, static and
 * synthetic fields are skipped; List (and other object) fields are stored as JSON text and parsed
 * back by the field's generic type. A null table or model makes every method a no-op.
 */
public class DataBaseTool {

	/**
	 * Static, so it serializes database work across every instance and thread, not just within one
	 * object.
	 */
	private static final Object LOCK = new Object();
	private static DBOpenHelper helper;
	/**
	 * Compared by identity with the caller's application context to decide whether the shared
	 * helper must be rebuilt.
	 */
	private static Context helperContext;
	/** 每张表的列名，读一次（PRAGMA table_info） */
	private static Map<String, List<String>> tableColumns = new HashMap<String, List<String>>();
	/** 插入或更新时不覆盖的列（阅读状态只由updateData修改） */
	private static final String READ_STATUS = "readStatus";
	/**
	 * One shared Gson writes object-typed fields as JSON text and parses them back on read.
	 */
	private static Gson gson = new Gson();

	public DataBaseTool(Context context) {
		synchronized (LOCK) {
			// One helper per application (a new one only when the application itself changes).
			Context appContext = context.getApplicationContext();
			// The first instance creates the helper. Later instances reuse it unless they bring a
			// different application context object.
			if (helper == null || appContext != helperContext) {
				helper = new DBOpenHelper(appContext);
				helperContext = appContext;
			}
		}
	}

	/**
	 * 查询满足条件的数据，没有时返回空的列表
	 */
	public <T> List<T> selectData(String table, String[] whereCols, String[] whereVals, Class<T> cls) {
		return query(table, whereCols, whereVals, cls, null);
	}

	/**
	 * Takes the same path as selectData and returns the same list.
	 */
	public <T> List<T> selectDataArray(String table, String[] whereCols, String[] whereVals, Class<T> cls) {
		return query(table, whereCols, whereVals, cls, null);
	}

	/**
	 * 查询第一条满足条件的数据，没有时返回null
	 */
	public <T> T selectDataReturnObject(String table, String[] whereCols, String[] whereVals, Class<T> cls) {
		// Passing "1" as the SQL limit means at most one object is built.
		List<T> list = query(table, whereCols, whereVals, cls, "1");
		return list.size() > 0 ? list.get(0) : null;
	}

	public <T> List<T> selectTableAllData(String table, Class<T> cls) {
		return query(table, null, null, cls, null);
	}

	public int selectDataCount(String table, String[] whereCols, String[] whereVals) {
		if (table == null)
			return 0;
		synchronized (LOCK) {
			Where where = new Where(whereCols, whereVals);
			// For whereCols {"teamId"} and whereVals {"5"} this runs "select count(*) from T where
			// teamId=?" with args {"5"}. Null arrays count every row.
			Cursor cursor = helper.getReadableDatabase().rawQuery(
					"select count(*) from " + table + where.sql(), where.args());
			try {
				return cursor.moveToFirst() ? cursor.getInt(0) : 0;
			} finally {
				cursor.close();
			}
		}
	}

	/**
	 * Writes a new row without checking whether one exists, so two calls store two rows unless a
	 * table constraint prevents it. readStatus is written like any other field.
	 */
	public void InsertObject(String table, Object model) {
		if (table == null || model == null)
			return;
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			db.insert(table, null, toValues(db, table, model, null));
		}
	}

	/**
	 * 有满足keyCols=keyVals的数据时更新，否则插入（插入时keyVals写入keyCols）
	 */
	public void insertOrUpdate(String table, Object model, String[] keyCols, String[] keyVals) {
		insertOrUpdate(table, model, keyCols, keyVals, null);
	}

	/**
	 * 同上，skipFields中的字段不写入
	 */
	public void insertOrUpdate(String table, Object model, String[] keyCols, String[] keyVals, String[] skipFields) {
		if (table == null || model == null)
			return;
		synchronized (LOCK) {
			SQLiteDatabase db = helper.getWritableDatabase();
			Where where = new Where(keyCols, keyVals);
			// Only existence matters, so the query selects a constant and stops at the first
			// matching row.
			Cursor cursor = db.rawQuery("select 1 from " + table + where.sql() + " limit 1", where.args());
			boolean exists;
			try {
				exists = cursor.moveToFirst();
			} finally {
				cursor.close();
			}
			List<String> skip = new ArrayList<String>();
			if (skipFields != null)
				skip.addAll(Arrays.asList(skipFields));
			if (exists) {
				// The key columns already hold keyVals, and readStatus changes only via updateData.
				if (keyCols != null)
					skip.addAll(Arrays.asList(keyCols));
				skip.add(READ_STATUS);
				ContentValues values = toValues(db, table, model, skip);
				// SQLiteDatabase.update rejects an empty ContentValues. The update is therefore
				// skipped when removing the keys, readStatus and skipFields leaves nothing to
				// write.
				if (values.size() > 0)
					db.update(table, values, where.clause(), where.args());
			} else {
				// On insert only skipFields are left out, so the model's readStatus becomes the
				// row's starting value.
				ContentValues values = toValues(db, table, model, skip);
				if (keyCols != null) {
					// keyVals is read at the same index as keyCols, so it needs at least as many
					// entries. A null entry leaves that column holding whatever the model field
					// had. For keyCols {"objectid"} and keyVals {"42"}, objectid is stored as "42"
					// whatever the field says.
					for (int i = 0; i < keyCols.length; i++) {
						if (keyVals[i] != null)
							values.put(keyCols[i], keyVals[i]);
					}
				}
				db.insert(table, null, values);
			}
		}
	}

	/**
	 * update table set setCols=setVals where whereCols=whereVals
	 */
	public void updateData(String table, String[] setCols, String[] setVals, String[] whereCols, String[] whereVals) {
		if (table == null)
			return;
		synchronized (LOCK) {
			ContentValues values = new ContentValues();
			// setVals pairs with setCols by index, and a null value stores SQL NULL in that
			// column.
			for (int i = 0; i < setCols.length; i++) {
				values.put(setCols[i], setVals[i]);
			}
			Where where = new Where(whereCols, whereVals);
			helper.getWritableDatabase().update(table, values, where.clause(), where.args());
		}
	}

	/**
	 * values是要设置的值，后面接着条件的值
	 */
	public void updateData(String table, String[] setCols, String[] whereCols, String[] values) {
		// With setCols of length 2 and values {"1", "0", "42"}, the set values are {"1", "0"} and
		// the where values are {"42"}. So values.length minus setCols.length should equal
		// whereCols.length.
		updateData(table, setCols, Arrays.copyOfRange(values, 0, setCols.length), whereCols,
				Arrays.copyOfRange(values, setCols.length, values.length));
	}

	public void deleteData(String table, String[] whereCols, String[] whereVals) {
		if (table == null)
			return;
		synchronized (LOCK) {
			Where where = new Where(whereCols, whereVals);
			helper.getWritableDatabase().delete(table, where.clause(), where.args());
		}
	}

	public void deleteData(String table, Map<String, String> whereMap) {
		if (table == null || whereMap == null)
			return;
		// Columns and values are taken in the map's own key order and kept paired by index.
		String[] cols = whereMap.keySet().toArray(new String[0]);
		String[] vals = new String[cols.length];
		for (int i = 0; i < cols.length; i++) {
			vals[i] = whereMap.get(cols[i]);
		}
		deleteData(table, cols, vals);
	}

	public void deleteAll(String table) {
		// A Where built from null arrays has a null clause, which deletes every row of the table.
		deleteData(table, null, null);
	}

	/**
	 * limit goes straight to SQLiteDatabase.query, where null means no limit. A null table or
	 * class gives an empty list, never null.
	 */
	private <T> List<T> query(String table, String[] whereCols, String[] whereVals, Class<T> cls, String limit) {
		List<T> list = new ArrayList<T>();
		if (table == null || cls == null)
			return list;
		synchronized (LOCK) {
			Where where = new Where(whereCols, whereVals);
			// A null column list selects every column. Each column is later matched to a field by
			// name.
			Cursor cursor = helper.getReadableDatabase().query(table, null, where.clause(), where.args(),
					null, null, null, limit);
			try {
				// The field lookup is built once per query, not once per row.
				Map<String, Field> fields = getFields(cls);
				while (cursor.moveToNext()) {
					list.add(toModel(cursor, cls, fields));
				}
			} finally {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Needs a no-argument constructor of any visibility. Columns with no field of the same name
	 * are ignored, and any reflection failure is rethrown unchecked with the class name.
	 */
	private <T> T toModel(Cursor cursor, Class<T> cls, Map<String, Field> fields) {
		try {
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			T model = constructor.newInstance();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				Field field = fields.get(cursor.getColumnName(i));
				if (field != null)
					field.set(model, readValue(cursor, i, field));
			}
			return model;
		} catch (Exception e) {
			throw new RuntimeException("cannot read " + cls.getName(), e);
		}
	}

	private Object readValue(Cursor cursor, int i, Field field) {
		Class<?> type = field.getType();
		// For NULL columns, a List or Collection field gets an empty ArrayList, a primitive gets
		// false or zero, and anything else gets null. So an int readStatus reads back as 0 and an
		// Integer as null.
		if (cursor.isNull(i)) {
			if (List.class.isAssignableFrom(type) || Collection.class == type)
				return new ArrayList<Object>();
			if (type.isPrimitive())
				return type == boolean.class ? Boolean.FALSE : defaultNumber(type);
			return null;
		}
		if (type == String.class)
			return cursor.getString(i);
		if (type == int.class || type == Integer.class)
			return cursor.getInt(i);
		if (type == long.class || type == Long.class)
			return cursor.getLong(i);
		if (type == float.class || type == Float.class)
			return cursor.getFloat(i);
		if (type == double.class || type == Double.class)
			return cursor.getDouble(i);
		if (type == short.class || type == Short.class)
			return cursor.getShort(i);
		// SQLite stores booleans as the integers 0 and 1, and any non-zero value reads back as
		// true.
		if (type == boolean.class || type == Boolean.class)
			return cursor.getInt(i) != 0;
		// List and other object fields are kept as JSON text
		Object value = null;
		try {
			// Parsing by the field's generic type lets a List<String> or a list-of-bean field come
			// back with the right element types.
			value = gson.fromJson(cursor.getString(i), field.getGenericType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Bad JSON is only printed. A List field then still gets an empty list instead of null.
		if (value == null && List.class.isAssignableFrom(type))
			value = new ArrayList<Object>();
		return value;
	}

	/**
	 * Returns zero boxed as the primitive's own type. int, and any type not listed, falls through
	 * to an Integer 0.
	 */
	private Object defaultNumber(Class<?> type) {
		if (type == long.class)
			return 0L;
		if (type == float.class)
			return 0f;
		if (type == double.class)
			return 0d;
		if (type == short.class)
			return (short) 0;
		if (type == byte.class)
			return (byte) 0;
		if (type == char.class)
			return (char) 0;
		return 0;
	}

	/**
	 * 对象中与表列同名且不为null的字段
	 */
	private ContentValues toValues(SQLiteDatabase db, String table, Object model, List<String> skip) {
		ContentValues values = new ContentValues();
		Map<String, Field> fields = getFields(model.getClass());
		// Walking the table's columns rather than the fields means fields with no column are never
		// written. Skipped or null fields leave their column out entirely, so an update keeps the
		// old value and an insert gets the column default.
		for (String column : getColumns(db, table)) {
			Field field = fields.get(column);
			if (field == null || (skip != null && skip.contains(column)))
				continue;
			Object value;
			try {
				value = field.get(model);
			} catch (IllegalAccessException e) {
				continue;
			}
			if (value == null)
				continue;
			// Float and Double are both stored as double, and Character as a one-letter string.
			// Anything not listed, such as a List<String> holding a and b, becomes the JSON text
			// ["a","b"].
			if (value instanceof String || value instanceof Character)
				values.put(column, value.toString());
			else if (value instanceof Integer || value instanceof Short || value instanceof Byte)
				values.put(column, ((Number) value).intValue());
			else if (value instanceof Long)
				values.put(column, (Long) value);
			else if (value instanceof Float || value instanceof Double)
				values.put(column, ((Number) value).doubleValue());
			else if (value instanceof Boolean)
				values.put(column, (Boolean) value);
			else
				values.put(column, gson.toJson(value));
		}
		return values;
	}

	private List<String> getColumns(SQLiteDatabase db, String table) {
		List<String> columns = tableColumns.get(table);
		if (columns == null) {
			columns = new ArrayList<String>();
			Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
			try {
				int nameIndex = cursor.getColumnIndex("name");
				while (cursor.moveToNext()) {
					columns.add(cursor.getString(nameIndex));
				}
			} finally {
				cursor.close();
			}
			tableColumns.put(table, columns);
		}
		return columns;
	}

	private static Map<String, Field> getFields(Class<?> cls) {
		Map<String, Field> fields = new HashMap<String, Field>();
		// Walks from the class up to, but not including, Object. The first field found under a
		// name wins, so a subclass field hides a superclass field with the same name.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Static fields such as serialVersionUID and synthetic fields never map to
				// columns.
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| fields.containsKey(field.getName()))
					continue;
				field.setAccessible(true);
				fields.put(field.getName(), field);
			}
		}
		return fields;
	}

	/**
	 * where子句，值作为参数；null值用is null
	 */
	private static class Where {
		private StringBuilder clause = new StringBuilder();
		private List<String> args = new ArrayList<String>();

		Where(String[] cols, String[] vals) {
			if (cols == null)
				return;
			for (int i = 0; i < cols.length; i++) {
				if (clause.length() > 0)
					clause.append(" and ");
				if (vals[i] == null) {
					clause.append(cols[i]).append(" is null");
				} else {
					clause.append(cols[i]).append("=?");
					args.add(vals[i]);
				}
			}
		}

		String clause() {
			// Returns null rather than an empty string when there are no conditions, which the
			// SQLiteDatabase methods read as no WHERE at all.
			return clause.length() > 0 ? clause.toString() : null;
		}

		String sql() {
			// The leading " where " is included so callers can append the result straight after
			// the table name in raw SQL.
			return clause.length() > 0 ? " where " + clause : "";
		}

		String[] args() {
			// Null when there were no columns or every value was null, matching a placeholder
			// count of zero.
			return args.isEmpty() ? null : args.toArray(new String[args.size()]);
		}
	}
}
