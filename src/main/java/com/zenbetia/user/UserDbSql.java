/*
 * SQL Server version of the user store, joining strings with + and paging with TOP. getUserSql
 * picks its subquery at call time by counting the user's role-authority rows. queryUserByName
 * filters view_U_USERS. getUsersByRoles builds a single statement that pairs a total count with
 * one page of users for a list of role ids.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;

import java.util.List;

public class UserDbSql extends UserDbBase {

	public UserDbSql(String dbtype, String dburl, String name, String psw,
			int minnum, int maxnum) {
		super(dbtype, dburl, name, psw, minnum, maxnum);
	}

	public UserDbSql(IWorkspace workspace) {
		super(workspace);
	}

	@Override
	public String getUserSql(String userid) throws EcityException {
		String sql = "  ecode in (select t1.ecode  from  U_GROUPS t1 left join (select * from  U_ROLE_AUTHORITY t2 where t2.roleid in (select roleid from u_user_role where userid="
				+ userid + ")) v on t1.gid=v.groupid where lev=3 )";
		sql = "  ecode in (select DISTINCT ecode from  u_groups where concat(code,'-') like CONCAT((select groupcode from view_u_users where gid="
				+ userid + "),'-','%'))";
		// This is the value returned when the user has role-authority rows: the distinct group ids
		// those rows grant.
		sql = " select distinct groupid from view_user_role_authority where userid="
				+ userid;
		ITableClass table = workspace.getTableClass("view_user_role_authority");
		QueryFilter filter = new QueryFilter();
		filter.setWhere(" USERID=" + userid);
		// The count runs a query on every call. When it is zero, the result switches to the groups
		// at or below the user's own groupcode.
		int count = table.getTableCount(filter);
		if (count == 0) {
			sql = " select gid from u_groups where code+'-' like (select groupcode from view_u_users where gid="
					+ userid + ")+'-%'";
		}
		return sql;
	}

	@Override
	public List<Record> queryUserByName(String groupcode, String name,
			int pageno, int pagesize, int[] num) {
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");
			QueryFilter filter = new QueryFilter();
			String where = "1=1 ";
			if (groupcode.length() > 0) {
				where += " and groupcode+'-' like '" + groupcode.replace("'", "''") + "-%'";
			}
			if (name.length() > 0) {
				// escape the literal so the search text cannot break out of the quotes
				String safeName = name.replace("'", "''");
				where += " and (truename like '%" + safeName
						+ "%' or username like '%" + safeName + "%')";
			}
			filter.setWhere(where);
			filter.setOrderField("orderby");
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
	public DataTable getUsersByRoles(String roleids, int page, int rows) {
		System.out.println(roleids + ":" + page + ":" + rows);
		String idList;
		try {
			// Any id that is not a whole number, including an empty string, makes parseLong throw,
			// and the method then returns null.
			idList = toIdList(roleids);
		} catch (RuntimeException e) {
			System.out.println(e.getMessage());
			return null;
		}
		String str = "SELECT DISTINCT USERID from U_USER_ROLE where ROLEID in ("
				+ idList + ") ";
		String totalStr = " select count(*) as total from (" + str
				+ ") as temp ";
		String sqlString = "SELECT gid as userid, USERNAME,TRUENAME,PHONE,memo,EMAIL,ORDERBY from VIEW_U_USERS where gid in ("
				+ str + ")";
		if (rows > 0) {
			// Pages start at 1. Page 2 with 10 rows gives start 10 and end 20, which selects users
			// whose USERID is above the largest of the first 10 ids and no greater than the
			// largest of the first 20.
			int start = page * rows - rows;
			int end = page * rows;
			// The first page has no lower bound, only the upper limit taken from the first end
			// ids.
			if (start == 0) {
				sqlString = " SELECT * from ("
						+ sqlString
						+ ")  users where USERID<=(SELECT MAX(USERID) USERID FROM (SELECT top "
						+ end + " USERID from ( " + sqlString
						+ ") as temp2 order by USERID) as temp2 ) ";
			} else {
				sqlString = " SELECT * from ("
						+ sqlString
						+ ")  users where USERID >(SELECT MAX(USERID) USERID FROM (SELECT top "
						+ start
						+ " USERID from ( "
						+ sqlString
						+ ") as temp1 order by USERID) as temp1) "
						+ "  and  USERID <=(SELECT MAX(USERID) USERID FROM(SELECT top "
						+ end + " USERID from ( " + sqlString
						+ ") as temp2 order by USERID) as temp2 ) ";
			}
		}
		// Left-joining the page to the one-row count on 1=1 puts the total on every row. It still
		// returns one row, with total 0 and null user columns, when nothing matches.
		sqlString = " select * from (" + totalStr + ") t left join ("
				+ sqlString + ") t1 on 1=1";
		System.out.println(sqlString);
		DataTable dt = null;
		try {
			dt = workspace.getDb().executeSql(sqlString);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return dt;
	}

	/**
	 * Parses each trimmed piece as a long and joins the pieces with commas, so " 5, 7" becomes
	 * "5,7".
	 */
	private static String toIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids.split(",")) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(Long.parseLong(id.trim()));
		}
		return sb.toString();
	}
}
