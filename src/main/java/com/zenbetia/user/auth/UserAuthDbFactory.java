/*
 * Picks the auth store for a workspace. Each branch, including the fallback, builds a
 * UserAuthDbBase over the same workspace, so "sql", "oracle", "mysql" and any other type all get
 * the same class.
 */
package com.zenbetia.user.auth;

import com.zenbetia.datasource.IWorkspace;

public class UserAuthDbFactory
{
	/**
	 * @explain 创建数据库实例
	 * @param workspace 工作空间
	 */
	public static IUserAuthDb createUserDb( IWorkspace workspace )
	{
		IUserAuthDb userAuthDb = null;
		
		if ( workspace.getDb().getDbInfo().getDbType().equalsIgnoreCase( "sql" ) )
		{
			userAuthDb = new UserAuthDbBase( workspace );
		}
		else if ( workspace.getDb().getDbInfo().getDbType().equalsIgnoreCase( "oracle" ) )
		{
			userAuthDb = new UserAuthDbBase( workspace );
		}
		else if ( workspace.getDb().getDbInfo().getDbType().equalsIgnoreCase( "mysql" ) )
		{
			userAuthDb = new UserAuthDbBase( workspace );
		}
		else
		{
			userAuthDb = new UserAuthDbBase( workspace );
		}
		return userAuthDb;
	}
}
