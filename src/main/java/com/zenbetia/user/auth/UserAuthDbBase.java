/*
 * Reads and edits the U_FUN_ROLE table, where each row ties a function code to a comma-separated
 * list of role codes, and works out which codes a user may use. A user's role codes come from the
 * user store on the same workspace. getFuns loads the function rows, and getRoleFuns keeps those
 * whose roles list shares an entry with the user's roles; isContainAuth checks a code against that
 * list. getDataAuth runs its own join over groups and role authorities. Every call needs a usable
 * workspace.
 */
package com.zenbetia.user.auth;

import com.zenbetia.datasource.ConnectionProperty;
import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datasource.WorkspaceFactory;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.db.IECityDb;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;
import com.zenbetia.user.UserDbBase;
import com.zenbetia.user.UserDbFactory;
import com.zenbetia.util.DataTableConvert;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UserAuthDbBase implements IUserAuthDb {

	private IECityDb objDb = null;
	public IWorkspace workspace = null;
	private String dbtype = "oracle";

	/**
	 * Builds its own workspace from a "gdb" connection over the given settings; a failure is
	 * printed, not thrown, so workspace is then left null.
	 */
	public UserAuthDbBase(String _dbType, String _dburl, String _name, String _psw, int min, int max) {
		try {
			dbtype = _dbType;
			ConnectionProperty objConn = new ConnectionProperty();
			objConn.connectionmode = "gdb";
			objConn.dbInfo = new DB_INFO(_dbType, _dburl, _name, _psw, min, max);
			try {
				workspace = WorkspaceFactory.getWorkspace(objConn);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public UserAuthDbBase(IWorkspace _workspace) {
		workspace = _workspace;
	}
	
	/**得到角色对应的菜单权限
	 * @param roleCode
	 * @return
	 * @throws EcityException
	 */
	public JSONArray getFuns(String roleCode) throws EcityException {
		// Rows come ordered by typename then code, limited to rows listing roleCode unless
		// roleCode is empty; null typename, name and roles become "" while code is copied as is.
		JSONArray data = new JSONArray();
		ITableClass iTableClass = workspace.getTableClass("U_FUN_ROLE");
		QueryFilter qf = new QueryFilter();
		// Wrapping roles in commas makes only whole entries match: "admin,editor" becomes
		// ",admin,editor,", which matches "%,editor,%" but not "%,edit,%".
		if (!roleCode.isEmpty()) {
			// Rows whose comma-separated roles list holds roleCode.
			qf.setWhere(" concat(concat(',', roles), ',') like ?", "%," + roleCode + ",%");
		}
		qf.setOrderField(" typename,code");
		List<Record> recordList = iTableClass.search(qf);
		try {
			// 循环查询结果
			for (int i = 0; i < recordList.size(); i++) {
				Record record = recordList.get(i);
				JSONObject objrecord = new JSONObject();
				objrecord.put("typename", record.getStringValue("typename") == null ? "" : record.getStringValue("typename"));
				objrecord.put("code", record.getStringValue("code"));
				objrecord.put("name", record.getStringValue("name") == null ? "" : record.getStringValue("name"));
				objrecord.put("roles", record.getStringValue("roles") == null ? "" : record.getStringValue("roles"));
				data.put(objrecord);
			}
			return data;
		} catch (Exception e) {
			throw new EcityException(e);
		}
	}
	
	/**
	 * Loads all function rows with no role filter, then keeps those usable by any given role.
	 */
	public List<String> getRoleFuns(String[] roles) throws EcityException{
		JSONArray funs=getFuns("");
		return getRoleFuns(funs,roles);
	}

	public List<JSONObject> getRoleFunsJSONObject(String[] roles) throws EcityException{
		JSONArray funs=getFuns("");
		return getRoleFunsJSONObject(funs,roles);
	}
	
	/**
	 * A code is kept when any caller role equals any entry of its roles text split on commas;
	 * entries are not trimmed, so "a, b" yields " b", which does not match "b". Example: roles
	 * "a,b" with caller roles {"c","b"} keeps the code. A missing code or roles key surfaces as
	 * EcityException.
	 */
	public List<String> getRoleFuns(JSONArray funs, String[] roles) throws EcityException {
		List<String> funList = new ArrayList<String>();
		try {
			for (int i = 0; i < funs.length(); i++) {
				JSONObject fun = funs.getJSONObject(i);
				String code = fun.getString("code");
				String funRoles = fun.getString("roles");
				String[] funRoleArr = funRoles.split(",");
				boolean isContain = isContainRole(roles, funRoleArr);
				// 只要有一个存在，就存在
				if (isContain) {
					funList.add(code);
				}
			}
			return funList;
		} catch (JSONException e) {
			throw new EcityException(e);
		}
	}

	/**
	 * Same test as getRoleFuns, but keeps the whole function object rather than its code.
	 */
	public List<JSONObject> getRoleFunsJSONObject(JSONArray funs, String[] roles) throws EcityException
	{
		List<JSONObject> funList = new ArrayList<JSONObject>();
		try {
			for (int i = 0; i < funs.length(); i++) {
				JSONObject fun = funs.getJSONObject(i);
				String code = fun.getString("code");
				String funRoles = fun.getString("roles");
				String[] funRoleArr = funRoles.split(",");
				boolean isContain = isContainRole(roles, funRoleArr);
				// 只要有一个存在，就存在
				if (isContain) {
					funList.add(fun);
				}
			}
			return funList;
		} catch (JSONException e) {
			throw new EcityException(e);
		}
	}
	
	/**
	 * True at the first equal pair; an empty array on either side gives false.
	 */
	private boolean isContainRole(String[] roles, String[] funRoleArr) {
		for (int m = 0; m < roles.length; m++) {
			for (int n = 0; n < funRoleArr.length; n++) {
				if (roles[m].equals(funRoleArr[n])) {
					return true;
				}
			}
		}
		return false;
	}

	public List<String> getUserFuns(int userid) throws EcityException {
		String[] userRoleCodes=getUserRoles(userid);
		return getRoleFuns(userRoleCodes);
	}

	public List<JSONObject> getUserFunsJSONObject(int userid) throws EcityException
	{
		String[] userRoleCodes=getUserRoles(userid);
		return getRoleFunsJSONObject(userRoleCodes);
	}
	
	public List<String> getUserFuns(JSONArray fun, int userid) throws EcityException {
		String[] userRoleCodes=getUserRoles(userid);
		return getRoleFuns(fun,userRoleCodes);
	}

	/**
	 * Collects the code column of each role row for the user, in row order; the id is passed as
	 * its decimal text.
	 */
	private String[] getUserRoles(int userid) throws EcityException
	{
		//获取角色
		UserDbBase dbBase = UserDbFactory.createUserDb(workspace);
		DataTable dt = dbBase.getUserRoles(userid + "");
		int count = dt.getRows().size();
		String[] userRoles = new String[count];
		for (int i = 0; i < count; i++) {
			String code = dt.getRows().get(i).getStringNull("code");
			userRoles[i] = code;
		}
		return userRoles;
	}
	
	/**
	 * code and roles are required, as getString throws on a missing key; type, typename and name
	 * are set only when present. append runs last, so nothing is written when a required key is
	 * absent.
	 */
	public void addFun(JSONObject funobj) throws EcityException
	{
		ITableClass iTableClass = workspace.getTableClass("U_FUN_ROLE");
		Record record = iTableClass.createRecord();
		try
		{
			record.setValue("code", funobj.getString("code"));
			if (funobj.has("type"))
			{
				record.setValue("type", funobj.getString("type"));
			}
			
			if (funobj.has("typename"))
			{
				record.setValue("typename", funobj.getString("typename"));
			}
			if (funobj.has("name"))
			{
				record.setValue("name", funobj.getString("name"));
			}
			record.setValue("roles", funobj.getString("roles"));
			iTableClass.append(record);
		}
		catch (JSONException e)
		{
			throw new EcityException(e);
		}
	}

	/**
	 * Fills a fresh record the same way as addFun and updates the row whose gid comes from funobj,
	 * so gid is required too.
	 */
	public void updateFun(JSONObject funobj) throws EcityException
	{
		ITableClass iTableClass = workspace.getTableClass("U_FUN_ROLE");
		Record record = iTableClass.createRecord();
		try
		{
			record.setValue("code", funobj.getString("code"));
			if (funobj.has("type"))
			{
				record.setValue("type", funobj.getString("type"));
			}
			
			if (funobj.has("typename"))
			{
				record.setValue("typename", funobj.getString("typename"));
			}
			if (funobj.has("name"))
			{
				record.setValue("name", funobj.getString("name"));
			}
			record.setValue("roles", funobj.getString("roles"));
			iTableClass.update(funobj.getLong("gid"), record);
		}
		catch (JSONException e)
		{
			throw new EcityException(e);
		}
	}

	/**
	 * ids is a comma-separated gid list; stripping all but digits and commas turns "3, 5;x" into
	 * "3,5" before it goes into the IN list.
	 */
	public void deleteFun(String ids) throws EcityException
	{
		// 只保留数字和逗号
		String safeIds = ids == null ? null : ids.replaceAll("[^0-9,]", "");
		String sql ="delete from u_fun_role where gid in ("+safeIds+")";
		this.workspace.getDb().executeSqlNoQuery(sql);
	}
	
	public boolean isContainAuth(int userid,String auth) throws EcityException
	{
		List<String> roleFuns=getUserFuns(userid);
		if(roleFuns.contains(auth))
		{
			return true;
		}
		return false;
	}

	/**
	 * Same exact-match test, but against the supplied function rows instead of a fresh load.
	 */
	public boolean isContainAuth(JSONArray allFun,int userid,String auth) throws EcityException
	{
		List<String> roleFuns=getUserFuns(allFun,userid);
		if(roleFuns.contains(auth))
		{
			return true;
		}
		return false;
	}

	/**
	 * Gives at least one row per U_GROUPS group, joined to authority rows of roles the user holds;
	 * groups without such rows get null groupid, roleid, type and memo. The group's type is
	 * renamed gtype so it does not clash with v.type.
	 */
	public JSONArray getDataAuth(int userId) throws EcityException
	{
		String strSql = "select t1.gid,t1.name,t1.type as gtype,t1.code,t1.lev,v.groupid,v.roleid,v.type,v.memo "
				+ " from  U_GROUPS t1 left join (select * from  U_ROLE_AUTHORITY t2 where t2.roleid in (select roleid from u_user_role where userid="+userId+")) v on t1.gid=v.groupid";
		try {
			return DataTableConvert.datatable2Json(workspace.getDb().executeSql(strSql));
		} catch (JSONException e) {
			throw new EcityException(e);
		}
	}
}
