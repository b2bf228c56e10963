// Stand-in for the platform's data-access library, which no registry serves: the rows and columns of a query.
package com.zenbetia.datatable;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class DataTable {
	private final DataColumnCollection columns = new DataColumnCollection();
	private final DataRowCollection rows = new DataRowCollection();
	private String tableName;

	public DataTable(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++)
			columns.add(new DataColumn(meta.getColumnLabel(i), meta.getColumnTypeName(i)));
		while (rs.next()) {
			DataRow row = rows.addNew();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				row.setObject(meta.getColumnLabel(i), rs.getObject(i));
		}
	}

	public DataRowCollection getRows() {
		return rows;
	}

	public DataColumnCollection getColumns() {
		return columns;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
