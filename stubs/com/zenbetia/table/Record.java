// Stand-in for the platform's data-access library, which no registry serves: one record of a table class.
package com.zenbetia.table;

import com.zenbetia.datatable.DataRow;

public class Record {
	private final ITableClass tableClass;
	private final DataRow attribute;

	public Record(ITableClass tableClass, DataRow attribute) {
		this.tableClass = tableClass;
		this.attribute = attribute;
	}

	public ITableClass getTableClass() {
		return tableClass;
	}

	public DataRow getAttribute() {
		return attribute;
	}

	public void setValue(String name, Object value) {
		attribute.setObject(name, value);
	}

	public String getStringValue(String name) {
		return attribute.getString(name);
	}

	public int getIntValue(String name) {
		return attribute.getInt(name);
	}

	public Object getObjectValue(String name) {
		return attribute.getObject(name);
	}
}
