// Stand-in for the platform's data-access library, which no registry serves: a table of the workspace.
package com.zenbetia.table;

import com.zenbetia.define.common.AttField;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.QueryFilter;

import java.util.List;

public interface ITableClass {
	List<Record> search(QueryFilter filter) throws EcityException;

	int getTableCount(QueryFilter filter) throws EcityException;

	Record createRecord();

	// gives the new record's gid
	long append(Record record) throws EcityException;

	void update(long gid, Record record) throws EcityException;

	void delete(long gid) throws EcityException;

	Record getRecord(long gid) throws EcityException;

	List<AttField> getFields() throws EcityException;
}
