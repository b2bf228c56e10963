// Stand-in for the platform's data-access library, which no registry serves: a column of a table class.
package com.zenbetia.define.common;

public class AttField {
	private final String colname, dataTypeName;

	public AttField(String colname, String dataTypeName) {
		this.colname = colname;
		this.dataTypeName = dataTypeName;
	}

	public String getColname() {
		return colname;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}
}
