/*
 * Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working
 * replacement written from this app's calls. A query on one entity's table; values go in as
 * parameters.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector<T> {

	private final Class<T> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();

	private Selector(Class<T> entityType) {
		this.entityType = entityType;
	}

	public static <T> Selector<T> from(Class<T> entityType) {
		return new Selector<T>(entityType);
	}

	/** op is "==", "!=", "<", ">", "<=", ">=" or "like". */
	public Selector<T> where(String columnName, String op, Object value) {
		// A second where joins the first with AND here; in xUtils it replaces the first.
		if (where.length() > 0) {
			where.append(" AND ");
		}
		String sqlOp = op.equals("==") ? "=" : op.equals("!=") ? "<>" : op.toUpperCase();
		where.append('"').append(columnName).append("\" ").append(sqlOp).append(" ?");
		args.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
		return this;
	}

	public Class<T> getEntityType() {
		return entityType;
	}

	public String getWhere() {
		return where.length() == 0 ? null : where.toString();
	}

	public String[] getArgs() {
		return args.isEmpty() ? null : args.toArray(new String[args.size()]);
	}
}
