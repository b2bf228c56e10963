/*
 * Keeps one workspace per database type, opened on first use and reused for the rest of the JVM.
 * Every reset empties that database, then loads the type's schema script followed by the shared
 * fixture script. MySQL and PostgreSQL use local servers, while oracle and sql run on in-memory H2
 * databases in the matching compatibility mode.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.ConnectionProperty;
import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datasource.WorkspaceFactory;
import com.zenbetia.db.IECityDb;
import com.zenbetia.define.common.DB_INFO;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// One workspace on each database the factory names, laid anew with the schema and fixture.
public class TestDb {
	public static final String[] TYPES = { "mysql", "postgresql", "oracle", "sql" };
	/**
	 * Caching means each type opens its workspace only once, and later resets reuse it.
	 */
	private static final Map<String, IWorkspace> workspaces = new HashMap<String, IWorkspace>();

	public static DB_INFO info(String dbType) {
		if (dbType.equals("mysql"))
			return new DB_INFO(dbType, "localhost:3306:security_test", "root", "", 1, 5);
		if (dbType.equals("postgresql"))
			return new DB_INFO(dbType, "localhost:5432:security_test", "postgres", "", 1, 5);
		// For example "sql" gives jdbc:h2:mem:sql;MODE=MSSQLServer;DB_CLOSE_DELAY=-1, where the
		// delay setting keeps the data alive between connections.
		return new DB_INFO(dbType, "jdbc:h2:mem:" + dbType + ";MODE=" + (dbType.equals("sql") ? "MSSQLServer" : "Oracle")
				+ ";DB_CLOSE_DELAY=-1", "sa", "", 1, 5);
	}

	public static IWorkspace reset(String dbType) throws Exception {
		if (!workspaces.containsKey(dbType)) {
			ConnectionProperty conn = new ConnectionProperty();
			conn.connectionmode = "gdb";
			conn.dbInfo = info(dbType);
			workspaces.put(dbType, WorkspaceFactory.getWorkspace(conn));
		}
		IWorkspace workspace = workspaces.get(dbType);
		IECityDb db = workspace.getDb();
		if (dbType.equals("mysql")) {
			db.executeSqlNoQuery("drop database security_test");
			db.executeSqlNoQuery("create database security_test");
			// Dropping the current database leaves the connection without one, so use selects the
			// new database before the scripts run.
			db.executeSqlNoQuery("use security_test");
		} else if (dbType.equals("postgresql")) {
			db.executeSqlNoQuery("drop schema public cascade");
			db.executeSqlNoQuery("create schema public");
		} else {
			// This H2 statement removes every table, view and sequence in the in-memory database.
			db.executeSqlNoQuery("drop all objects");
		}
		run(db, "/schema/" + dbType + ".sql");
		// The fixture runs after the schema, because its rows need the tables the schema creates.
		run(db, "/fixture.sql");
		return workspace;
	}

	public static void run(IECityDb db, String resource) throws Exception {
		String text = new String(TestDb.class.getResourceAsStream(resource).readAllBytes(), StandardCharsets.UTF_8);
		// Whole lines starting with "--" are removed first. The text is then split at a semicolon
		// followed by optional whitespace and a line break, so a statement ends only where ";"
		// ends its line, and blank pieces are skipped.
		for (String sql : text.replaceAll("(?m)^--.*$", "").split(";\\s*\n"))
			if (!sql.isBlank())
				db.executeSqlNoQuery(sql);
	}
}
