// Stand-in for the platform's data-access library, which no registry serves: SQL on one database.
package com.zenbetia.db;

import com.zenbetia.datatable.DataTable;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.exception.EcityException;

public interface IECityDb {
	DB_INFO getDbInfo();

	// params bind the statement's ? marks in order
	DataTable executeSql(String sql, Object... params) throws EcityException;

	int executeSqlNoQuery(String sql, Object... params) throws EcityException;

	void beginTransaction() throws EcityException;

	void commitTransaction() throws EcityException;

	void rollbackTransaction() throws EcityException;
}
