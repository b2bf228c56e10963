// Stand-in for the platform's data-access library, which no registry serves: connection settings.
package com.zenbetia.define.common;

public class DB_INFO {
	private final String dbType, url, user, password;

	// min and max size the platform's connection pool; the stand-in keeps one connection
	public DB_INFO(String dbType, String url, String user, String password, int min, int max) {
		this.dbType = dbType;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getDbType() {
		return dbType;
	}

	public String getUrl() {
		return url;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
