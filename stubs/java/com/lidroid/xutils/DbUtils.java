/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from this app's calls. Each entity class is a SQLite table named after the
 * class; each instance field is a column of the same name, and the field "id" is the primary
 * key: an int or long id is given by the database on save, a text id is saved as set.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

	private final SQLiteDatabase database;
	private boolean allowTransaction;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db");
	}

	public static DbUtils create(Context context, String dbName) {
		return new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
	}

	public DbUtils configAllowTransaction(boolean allowTransaction) {
		this.allowTransaction = allowTransaction;
		return this;
	}

	/**
	 * This stub ignores the flag, whereas xUtils's DbUtils uses it to log the SQL it runs.
	 */
	public DbUtils configDebug(boolean debug) {
		return this;
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		try {
			Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
					new String[] { tableName(entityType) });
			cursor.moveToFirst();
			boolean exists = cursor.getInt(0) > 0;
			cursor.close();
			return exists;
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	/**
	 * Unlike xUtils, whose save and saveAll leave the entity's id alone and whose saveBindingId
	 * methods write it back, this stub's save and saveAll write the database-given row id into an
	 * int or long id field.
	 */
	public void save(Object entity) throws DbException {
		saveAll(java.util.Collections.singletonList(entity));
	}

	public void saveAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			createTableIfNotExist(entities.get(0).getClass());
			begin();
			for (Object entity : entities) {
				ContentValues values = new ContentValues();
				Field idField = null;
				for (Field field : columns(entity.getClass())) {
					if (field.getName().equals("id") && isAutoIncrement(field)) {
						idField = field;
						continue;
					}
					putValue(values, field.getName(), field.get(entity));
				}
				long rowId = database.insertOrThrow(tableName(entity.getClass()), null, values);
				if (idField == null) {
					continue;
				}
				if (idField.getType() == long.class) {
					idField.setLong(entity, rowId);
				} else {
					idField.setInt(entity, (int) rowId);
				}
			}
			commit();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	public void delete(Object entity) throws DbException {
		deleteAll(java.util.Collections.singletonList(entity));
	}

	public void deleteAll(List<?> entities) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		try {
			begin();
			for (Object entity : entities) {
				Field idField = entity.getClass().getDeclaredField("id");
				idField.setAccessible(true);
				database.delete(tableName(entity.getClass()), "id = ?", new String[] { String.valueOf(idField.get(entity)) });
			}
			commit();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			end();
		}
	}

	/** An empty list when the table holds no match or does not exist yet. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector<T> selector) throws DbException {
		List<T> list = new ArrayList<T>();
		Class<?> type = selector.getEntityType();
		if (!tableIsExist(type)) {
			return list;
		}
		try {
			Cursor cursor = database.query(tableName(type), null, selector.getWhere(), selector.getArgs(), null, null, null);
			while (cursor.moveToNext()) {
				Object entity = type.getDeclaredConstructor().newInstance();
				for (Field field : columns(type)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, readValue(cursor, index, field.getType()));
					}
				}
				list.add((T) entity);
			}
			cursor.close();
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	/** The first match, or null. */
	public <T> T findFirst(Selector<T> selector) throws DbException {
		List<T> list = findAll(selector);
		return list.isEmpty() ? null : list.get(0);
	}

	public void close() {
		database.close();
	}

	private static String tableName(Class<?> entityType) {
		return entityType.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}

	private void createTableIfNotExist(Class<?> entityType) throws DbException {
		if (tableIsExist(entityType)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE \"").append(tableName(entityType)).append("\" (");
		boolean first = true;
		for (Field field : columns(entityType)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(field.getName()).append("\" ");
			if (field.getName().equals("id")) {
				sql.append(isAutoIncrement(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : "TEXT PRIMARY KEY");
			} else {
				Class<?> t = field.getType();
				sql.append(t == String.class ? "TEXT"
						: t == double.class || t == float.class || t == Double.class || t == Float.class ? "REAL" : "INTEGER");
			}
		}
		database.execSQL(sql.append(')').toString());
	}

	private static boolean isAutoIncrement(Field id) {
		return id.getType() == int.class || id.getType() == long.class;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double || value instanceof Float) {
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).longValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		return cursor.getString(index);
	}

	private void begin() {
		if (allowTransaction) {
			database.beginTransaction();
		}
	}

	private void commit() {
		if (allowTransaction) {
			database.setTransactionSuccessful();
		}
	}

	private void end() {
		if (allowTransaction && database.inTransaction()) {
			database.endTransaction();
		}
	}
}
