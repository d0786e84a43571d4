package com.dornemex.eas.eclite.commons.store;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One table of the messaging database. The table is named after the class unless getStoreName is
 * overridden; StoreManager creates it from getCreateSQL and then runs getPostCreatSQL.
 */
public abstract class Store implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Row id set by StoreManager.insert.
	 */
	public long rid;

	public String getStoreName() {
		return getClass().getSimpleName();
	}

	public abstract String getCreateSQL();

	/**
	 * Extra statement (e.g. an index) run after the table is created; null for none.
	 */
	public String getPostCreatSQL() {
		return null;
	}

	/**
	 * The row values that StoreManager.insert and update write; stores that write through their
	 * own statics keep it empty.
	 */
	public ContentValues getValues() {
		return new ContentValues();
	}

	/**
	 * Column names taken from the column list of getCreateSQL.
	 */
	public String[] genCOLS() {
		List<String> cols = new ArrayList<String>();
		String sql = getCreateSQL();
		if (sql != null) {
			int start = sql.indexOf('(');
			int end = sql.lastIndexOf(')');
			if (start >= 0 && end > start) {
				for (String def : sql.substring(start + 1, end).split(",")) {
					String[] words = def.trim().split("\\s+");
					if (words.length > 0 && words[0].length() > 0 && !words[0].toUpperCase().matches("PRIMARY|UNIQUE|CONSTRAINT|FOREIGN|CHECK")) {
						cols.add(words[0]);
					}
				}
			}
		}
		return cols.toArray(new String[cols.size()]);
	}
}
