// Stand-in for the platform's data-access library, which no registry serves: one row, its columns found without regard to case.
package com.zenbetia.datatable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataRow {
	private final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public Map<String, Object> getValues() {
		return values;
	}

	public Object getObject(String name) {
		return values.get(name.trim().toLowerCase());
	}

	public Object getObject(int index) {
		return new ArrayList<Object>(values.values()).get(index);
	}

	public void setObject(String name, Object value) {
		values.put(name.toLowerCase(), value);
	}

	// null for SQL NULL
	public String getString(String name) {
		Object value = getObject(name);
		return value == null ? null : value.toString();
	}

	// "" for SQL NULL
	public String getStringNull(String name) {
		Object value = getObject(name);
		return value == null ? "" : value.toString();
	}

	public String getStringNull(int index) {
		Object value = getObject(index);
		return value == null ? "" : value.toString();
	}

	// 0 for SQL NULL
	public int getInt(String name) {
		return toInt(getObject(name));
	}

	public int getInt(int index) {
		return toInt(getObject(index));
	}

	private static int toInt(Object value) {
		if (value == null)
			return 0;
		if (value instanceof Number)
			return ((Number) value).intValue();
		return Integer.parseInt(value.toString().trim());
	}
}
