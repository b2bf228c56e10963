// Stand-in for the platform's data-access library, which no registry serves: the columns of a DataTable.
package com.zenbetia.datatable;

import java.util.ArrayList;

public class DataColumnCollection extends ArrayList<DataColumn> {
}
