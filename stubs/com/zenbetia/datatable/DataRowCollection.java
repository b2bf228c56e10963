// Stand-in for the platform's data-access library, which no registry serves: the rows of a DataTable.
package com.zenbetia.datatable;

import java.util.ArrayList;

public class DataRowCollection extends ArrayList<DataRow> {
	public DataRow addNew() {
		DataRow row = new DataRow();
		add(row);
		return row;
	}
}
