/*
 * PostgreSQL version of the user store. Group listing and the group-id subquery follow the Oracle
 * forms, joining strings with ||. User search passes its values as bound parameters instead of
 * writing them into the SQL. Role-based user listing is delegated to the inherited
 * getUsersByRolesLimit.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;

import java.util.ArrayList;
import java.util.List;

public class UserDbPostgres extends UserDbBase {

	public UserDbPostgres(String dbtype, String dburl, String name, String psw,
			int minnum, int maxnum) {
		super(dbtype, dburl, name, psw, minnum, maxnum);
	}

	public UserDbPostgres(IWorkspace workspace) {
		super(workspace);
	}

	/*
	 * 功能描述：获取当前登录用户所属的部门信息
	 */
	@Override
	public List<Record> getGroupsTree(String userid) {
		try {
			ITableClass table = workspace.getTableClass("U_GROUPS");
			QueryFilter filter = new QueryFilter();
			// An empty userid gives no where clause and returns all groups. Otherwise the ids come
			// from the subquery built by getUserSql.
			if (!userid.isEmpty()) {
				filter.setWhere(" gid in (" + this.getUserSql(userid) + ")");
			}
			filter.setOrderField("lev,orderby");
			List<Record> recordList = table.search(filter);

			return recordList;
		} catch (EcityException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getUserSql(String userid) throws EcityException {
		// The second branch keeps groups whose code plus '-' starts with the user's groupcode plus
		// '-'. For example, groupcode 3-1 matches 3-1 and 3-1-7 but not 3-10.
		String sql = " select groupid from (select distinct groupid from view_user_role_authority where userid="
				+ userid
				+ " and groupid is not null ) t1 "
				+ " union select gid from (select gid from u_groups where code||'-' like (select groupcode from view_u_users where gid="
				+ userid
				+ ")||'-%' ) t2";
		return sql;
	}

	@Override
	public List<Record> queryUserByName(String groupcode, String name,
			int pageno, int pagesize, int[] num) {
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");

			QueryFilter filter = new QueryFilter();
			String where = "1=1 ";
			// Values are added in the order of their ? placeholders, because setWhere receives
			// them as one positional array.
			List<Object> params = new ArrayList<Object>();
			if (groupcode.length() > 0) {
				where += " and groupcode||'-' like ?";
				params.add(groupcode + "-%");
			}
			if (name.length() > 0) {
				where += " and (truename like ? or username like ?)";
				params.add("%" + name + "%");
				params.add("%" + name + "%");
			}
			filter.setWhere(where, params.toArray());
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
		return getUsersByRolesLimit(roleids, page, rows);
	}
}
