// Stand-in for the platform's data-access library, which no registry serves: opens a workspace on the database of DB_INFO.
package com.zenbetia.datasource;

import com.zenbetia.db.JdbcDb;
import com.zenbetia.exception.EcityException;

public class WorkspaceFactory {
	public static IWorkspace getWorkspace(ConnectionProperty conn) throws EcityException {
		return new Workspace(new JdbcDb(conn.dbInfo));
	}
}
