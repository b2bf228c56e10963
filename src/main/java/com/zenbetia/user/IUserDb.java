/*
 * Declares the data-access operations for users, departments (groups), roles, menus and systems.
 * Lookups return Record lists or DataTable results, and updates return booleans or UserRnt
 * results. The per-database classes in this package override parts of it. getUserSql builds SQL
 * text that the Oracle and PostgreSQL getGroupsTree methods place inside a "gid in (...)" clause.
 * queryUserByName and getUsersByRoles differ from one database to the next in string joining and
 * paging syntax. Several lookups have overloads with and without a system id, and the paged
 * queries report a count through a one-element int array.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.db.IECityDb;
import com.zenbetia.exception.EcityException;
import com.zenbetia.table.Record;
import com.zenbetia.vo.UserRnt;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;

public interface IUserDb {
	/**
	 * Workspace through which the implementations here reach tables with getTableClass and run raw
	 * SQL through getDb.
	 */
	IWorkspace getWorkspace();


	/**
	 * Database handle for raw SQL; UserDbOracle calls executeSql on it.
	 */
	IECityDb getObjDb();

	/**
	 * 获取任务生成服务.
	 * @return the task serviceslist 结果集.
	 */
	public List<Record> getTaskServices();

	/*
	 * 功能描述：获取所有系统
	 */
	public List<Record> getAllSys();

	/*
	 * 功能描述：获取所有菜单
	 */
	public List<Record> getAllMenuTree() throws EcityException;

	/*
	 * 功能描述：获取所有菜单---根据系统id
	 */
	public List<Record> getAllMenuTree(String systemid) throws EcityException;

	/*
	 * 功能描述：获取当前登录用户所属的部门信息
	 */
	public List<Record> getGroupsTree(String userid);

	/*
	 * 功能描述：获取所有部门信息
	 */
	public List<Record> getAllGroups();

	/*
	 * 功能描述：获取所有角色
	 */
	public DataTable queryRolesTree() throws EcityException;

	/*
	 * 功能描述：获取所有角色--根据系统id
	 */
	public DataTable queryRolesTree(String systemid) throws EcityException;

	/*
	 * 功能描述：变更所选菜单的顺序
	 */
	public Boolean changeMenuOrder(String[] order);

	/*
	 * 功能描述：变更所选角色的顺序
	 */
	public Boolean changeRoleOrder(String[] order);

	/*
	 * 功能描述：更新菜单角色
	 */
	public boolean updateRoleMenu(String roleid, String[] menu);

	/*
	 * 功能描述：更新角色权限的分组信息
	 */
	public boolean updateRoleGroups(String roleid, String[] arr);

	/*
	 * 功能描述：更新用户的角色
	 */
	public boolean updateUserRoles(String userid, String[] roles);

	/*
	 * 功能描述：添加用户
	 */
	public UserRnt addUser(String groupid, String username, String password, String truename, String memo,
			String orderby, String phone, String email, int isLeader);

	/*
	 * 功能描述：添加用户
	 */
	public long addUser(String groupid, String username, String password, String truename, String memo,
			String phone, String email);

	/*
	 * 功能描述：添加用户时添加角色关联
	 */
	public boolean addUserRole(String userid, String[] roleids) throws EcityException;

	/*
	 * 功能描述：更新用户
	 */
	public UserRnt updateUser(String username, String truename, String phone, String email, String memo,
			String orderby, int isLeader);

	/*
	 * 功能描述：更新用户密码
	 */
	public UserRnt updateUserPsw(String username, String oldpsw, String newpsw);

	/*
	 * 功能描述：重置用户密码
	 */
	public UserRnt resetUserPsw(String username);

	/*
	 * 功能描述：检查用户密码
	 */
	public Record getUserByUsAndPsw(String username, String password);

	/*
	 * 功能描述：获取用户信息
	 */
	public Record getUserByUser(String username);

	/*
	 * 功能描述：获取用户信息
	 */
	public Record getUserByUserid(String userid);

	/*
	 * 功能描述：获取用户信息--根据用户名
	 */
	public Record getUserByUsername(String username);

	/*
	 * 功能描述：获取用户所拥有的角色
	 */
	public DataTable getUserRoles(String userid, String sys) throws EcityException;

	/*
	 * 功能描述：获取用户所拥有的角色
	 */
	public DataTable getUserRoles(String userid);

	/*
	 * 功能描述：获取用户所拥有的菜单
	 */
	public DataTable getMenuListOne(String sys);

	/*
	 * 功能描述：获取用户所拥有的菜单，用于菜单树的构建(【职能、系统】菜单);
	 */
	public DataTable getMenuListTwo(String sys, int userid);
	
	/*
	 * 功能描述：获取用户所拥有的菜单,用于Mobile的菜单树; 
	 */
	public DataTable getMenuListMobile(String sys, int userid);

	/*
	 * 功能描述：获取用户信息
	 */
	public List<Record> queryUser(int groupid, String truename);

	/**
	 * Paged variant of queryUser, taking the same paging arguments and output array as
	 * queryUserByName below.
	 */
	public List<Record> queryUser(int groupid, String truename, int pageno, int pagesize, int[] num);

	/**
	 * The implementations in this package need num to have at least one element. When pageno and
	 * pagesize are both positive, num[0] gets the unpaged total and the list holds only that page:
	 * pageno 2 with pagesize 20 returns matches 21 to 40. When either is zero, num[0] gets the
	 * list size. An empty groupcode or name adds no condition, and a null one throws
	 * NullPointerException.
	 */
	public List<Record> queryUserByName(String groupcode,String name, int pageno, int pagesize, int[] num);

	/*
	 * 功能描述：获取角色拥有的菜单
	 */
	public DataTable queryRoleMenu(String roleid, String userid) throws EcityException;

	/*
	 * 功能描述：获取用户拥有的菜单
	 */
	public DataTable queryUserMenu(String userid, String sys) throws EcityException;

	/*
	 * 功能描述：获取角色权限的分组信息
	 */
	public DataTable queryRoleGroups(String roleid);

	/*
	 * 功能描述：获取系统的角色
	 */
	public List<Record> queryRoles(int type);

	/*
	 * 功能描述：获取用户拥有的角色
	 */
	public DataTable queryUserRoles(int userid);

	/**
	 * 获取用户所属的分组
	 * @param username
	 */
	public int getUserSystem(String username);

	public String getEcodeEname(String ecode);

	/**
	 * getGroupcodeByCode(通过编码获取该分组及上级分组)
	 * 
	 */
	public String[] getGroupcodeByCode(String code);

	/**
	 * getRolesbyusername(获取该用户所拥有的角色)
	 * 
	 * @Title: getRoles
	 */
	public DataTable getRoles(String name, String sys, String code, String rgid) throws EcityException;

	/**
	 * getAllRoles(获取所有角色关联信息)
	 * 
	 * @return JSONArray
	 */
	public JSONArray getAllRoles() throws Exception;

	/**
	 * getUserSql(针对不同的数据库，选用不同的SQL语句查询用户)
	 * 
	 * @Title: getUserSql
	 */
	public String getUserSql(String userid) throws EcityException;
	
	/**
	 * 根据部门获取人员
	 * @param department
	 */
	public DataTable getUsersByDepartMent(String department);
	
	/**
	 * 根据角色获取人员
	 * @param roleids
	 */
	public DataTable getUsersByRoles(String roleids,int page,int rows);
	
}
