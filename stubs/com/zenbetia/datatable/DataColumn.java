// Stand-in for the platform's data-access library, which no registry serves: a column of a DataTable.
package com.zenbetia.datatable;

public class DataColumn {
	private final String columnName, dataTypeName;

	public DataColumn(String columnName, String dataTypeName) {
		this.columnName = columnName;
		this.dataTypeName = dataTypeName;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getDataTypeName() {
		return dataTypeName;
	}
}
