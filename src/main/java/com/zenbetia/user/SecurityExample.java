/*
 * Walks once through the user and permission store on a local MySQL security database. It inserts
 * a department and a role with plain SQL, registers a function permission for that role, and adds
 * a user to the department. It then logs in with the new credentials, grants the role, and prints
 * the user's roles, group and role trees, functions and one permission check. Every name and code
 * carries a suffix taken from the clock, so one run's rows can be told apart from an earlier run's
 * rows. Each id is read back by its code right after its insert, because the inserts return no
 * key.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.ConnectionProperty;
import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datasource.WorkspaceFactory;
import com.zenbetia.db.IECityDb;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.table.Record;
import com.zenbetia.user.auth.UserAuthDbFactory;
import com.zenbetia.user.manager.AuthManager;
import com.zenbetia.user.manager.UserManager;
import com.zenbetia.util.DataTableConvert;
import com.zenbetia.vo.UserRnt;

import org.codehaus.jettison.json.JSONObject;

/**
 * 示例:在 MariaDB 的 security 库中添加部门、角色、功能权限和用户,再读出来
 */
public class SecurityExample {

	public static void main(String[] args) throws Exception {
		ConnectionProperty conn = new ConnectionProperty();
		conn.connectionmode = "gdb";
		conn.dbInfo = new DB_INFO("mysql", "localhost:3306:security", "root", "", 1, 5);
		IWorkspace workspace = WorkspaceFactory.getWorkspace(conn);
		IECityDb db = workspace.getDb();
		// Last five digits of the millisecond clock, e.g. 123456789 % 100000 = 56789; the suffix
		// repeats every 100000 ms, so two runs 100 seconds apart get the same codes.
		String run = String.valueOf(System.currentTimeMillis() % 100000);

		db.executeSqlNoQuery("insert into u_groups (name, code, lev, orderby, lastgroup, grouplev) values (?, ?, 2, 1, '1', '2')",
				"部门" + run, "1-" + run);
		// Reads the new group's gid by the code just inserted; get(0) on an empty row list fails,
		// so this line relies on the insert above having succeeded.
		int groupid = db.executeSql("select gid from u_groups where code=?", "1-" + run).getRows().get(0).getInt("gid");
		db.executeSqlNoQuery("insert into u_role (name, code, sys, type, orderby, groupid) values (?, ?, 'gis', 1, 1, ?)",
				"巡检员" + run, "patrol" + run, groupid);
		int roleid = db.executeSql("select gid from u_role where code=?", "patrol" + run).getRows().get(0).getInt("gid");
		// The permission is tied to the role through the role's code in "roles", not through its
		// gid.
		UserAuthDbFactory.createUserDb(workspace).addFun(new JSONObject().put("code", "map.view" + run)
				.put("typename", "地图").put("name", "查看地图").put("roles", "patrol" + run));

		UserDbBase userDb = UserDbFactory.createUserDb(workspace);
		UserRnt rnt = userDb.addUser(groupid + "", "demo" + run, "secret", "演示用户", "", "1", "", "", 1);
		System.out.println("addUser: " + rnt.isSuccess() + " " + rnt.getMsg());
		// Login returns null for a wrong username or password, and the next lines would then fail
		// on user.
		Record user = userDb.getUserByUsAndPsw("demo" + run, "secret");
		System.out.println("login: " + DataTableConvert.record2Json(user));
		// The gid comes back as text and is parsed to int for the AuthManager and permission calls
		// below.
		String userid = user.getStringValue("gid");
		System.out.println("addUserRole: " + userDb.addUserRole(userid, new String[] { roleid + "" }));
		System.out.println("roles: " + DataTableConvert.datatable2Json(userDb.getUserRoles(userid)));
		System.out.println("group tree: " + new UserManager(workspace).getGroupsTree(userid));
		System.out.println("role tree: " + new UserManager(workspace).queryRolesTree(userid));
		System.out.println("functions: " + new AuthManager(workspace).getUserFuns(Integer.parseInt(userid)));
		System.out.println("has map.view" + run + ": "
				+ UserAuthDbFactory.createUserDb(workspace).isContainAuth(Integer.parseInt(userid), "map.view" + run));
	}
}
