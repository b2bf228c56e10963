/*
 * Chooses the UserDbBase subclass for the workspace's database type, compared case-insensitively.
 * The values "sql", "oracle", "mysql" and "postgresql" map to their dialect classes, and any other
 * value falls back to UserDbBase itself.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.IWorkspace;

public class UserDbFactory {

	/**
	 * <p>Description:生成用户对象</p>
	 */
	public static UserDbBase createUserDb(IWorkspace workspace){
		UserDbBase userDb=null;
		if(workspace.getDb().getDbInfo().getDbType().equalsIgnoreCase("sql")){
			userDb=new UserDbSql(workspace);
		}else if(workspace.getDb().getDbInfo().getDbType().equalsIgnoreCase("oracle")){
			userDb=new UserDbOracle(workspace);
		}else if(workspace.getDb().getDbInfo().getDbType().equalsIgnoreCase("mysql")){
			userDb=new UserDbMysql(workspace);
		}else if(workspace.getDb().getDbInfo().getDbType().equalsIgnoreCase("postgresql")){
			userDb=new UserDbPostgres(workspace);
		}else{
			userDb=new UserDbBase(workspace);
		}
		
		return userDb;
	}
}
