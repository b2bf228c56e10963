/*
 * MySQL version of the user store, joining strings with MySQL's concat function. It overrides user
 * search, the builder of the group-id subquery and role-based user listing; everything else comes
 * from UserDbBase.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;

import java.util.List;

public class UserDbMysql extends UserDbBase {
	public UserDbMysql(IWorkspace workspace) {
		super(workspace);
	}

	/**
	 * 
	 * @param dbtype
	 *            数据库类型
	 * @param dburl
	 *            数据库连接地址
	 * @param name
	 *            用户名
	 * @param psw
	 *            密码
	 * @param minnum
	 *            新建连接
	 * @param maxnum
	 *            最大连接个数
	 */

	public UserDbMysql(String dbtype, String dburl, String name, String psw,
			int minnum, int maxnum) {
		super(dbtype, dburl, name, psw, minnum, maxnum);
	}

	@Override
	public List<Record> queryUserByName(String groupcode, String name,
			int pageno, int pagesize, int[] num) {
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");

			QueryFilter filter = new QueryFilter();
			String where = "1=1 ";
			// Matches the first code returned by getGroupcodeByCode and every code below it.
			// Appending '-' to both sides means code 01-02 matches 01-02 and 01-02-05 but not
			// 01-020.
			if (groupcode.length() > 0) {
				String[] lastgroup = this.getGroupcodeByCode(groupcode);
				where += " and concat(groupcode,'-') like concat('"
						+ lastgroup[0] + "','-%')";
			}
			// Backslashes are doubled as well, because MySQL by default treats a backslash as an
			// escape inside string literals.
			if (name.length() > 0) {
				// escape the literal so the search text cannot break out of the quotes
				String safeName = name.replace("\\", "\\\\").replace("'", "''");
				where += " and (truename like '%" + safeName
						+ "%' or username like '%" + safeName + "%')";
			}
			filter.setWhere(where);
			filter.setOrderField("orderby");
			// The total is counted before the page limits are set, so num[0] covers all matches. A
			// negative value with neither one zero leaves num[0] unchanged.
			if (pageno > 0 && pagesize > 0) {
				num[0] = table.getTableCount(filter);
				filter.setPageno(pageno);
				filter.setPagesize(pagesize);
			}
			List<Record> recordList = table.search(filter);
			if (pageno == 0 || pagesize == 0) {
				num[0] = recordList.size();
			}
			return recordList;
		} catch (EcityException e) {
			return null;
		}
	}

	@Override
	public String getUserSql(String userid) throws EcityException {
		// Parsing trims whitespace and throws NumberFormatException for a non-numeric id before
		// any SQL is built.
		long id = Long.parseLong(userid.trim());
		// Unions the groups granted through the user's roles with the groups at or below the
		// user's own groupcode.
		String sql = " select groupid from (select distinct groupid from view_user_role_authority where userid="
				+ id
				+ " and groupid is not null ) t1 "
				+ " union select gid from (select gid from u_groups where concat(code,'-') like concat((select groupcode from view_u_users where gid="
				+ id
				+ "),'-%') ) t2";
		return sql;
	}

	@Override
	public DataTable getUsersByRoles(String roleids, int page, int rows) {
		return getUsersByRolesLimit(roleids, page, rows);
	}
}
