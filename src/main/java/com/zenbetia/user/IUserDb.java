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
	IWorkspace getWorkspace();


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
	public boolean updateUserRoles(String roleid, String[] arr);

	/*
	 * 功能描述：添加用户
	 */
	public UserRnt addUser(String username, String userpass, String truename, String userphone, String useremail,
			String usermemo, String ecode,  String groupcode, int orderBy);

	/*
	 * 功能描述：添加用户
	 */
	public long addUser(String username, String userpass, String truename, String userphone, String useremail,
			String usermemo, String groupno);

	/*
	 * 功能描述：添加用户时添加角色关联
	 */
	public boolean addUserRole(String userid, String[] roleids) throws EcityException;

	/*
	 * 功能描述：更新用户
	 */
	public UserRnt updateUser(String userid, String username, String userphone, String useremail, String userPost,
			String usermemo, int usersex);

	/*
	 * 功能描述：更新用户密码
	 */
	public UserRnt updateUserPsw(String userid, String opassword, String npassword);

	/*
	 * 功能描述：重置用户密码
	 */
	public UserRnt resetUserPsw(String userid);

	/*
	 * 功能描述：检查用户密码
	 */
	public Record getUserByUsAndPsw(String userphone, String userpsw);

	/*
	 * 功能描述：获取用户信息
	 */
	public Record getUserByUser(String userphone);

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
	public DataTable getUserRoles(String userid, String systemid) throws EcityException;

	/*
	 * 功能描述：获取用户所拥有的角色
	 */
	public DataTable getUserRoles(String userid);

	/*
	 * 功能描述：获取用户所拥有的菜单
	 */
	public DataTable getMenuListOne(String userid);

	/*
	 * 功能描述：获取用户所拥有的菜单，用于菜单树的构建(【职能、系统】菜单);
	 */
	public DataTable getMenuListTwo(String userid, int ecode);
	
	/*
	 * 功能描述：获取用户所拥有的菜单,用于Mobile的菜单树; 
	 */
	public DataTable getMenuListMobile(String userid, int ecode);

	/*
	 * 功能描述：获取用户信息
	 */
	public List<Record> queryUser(int pagesize, String where);

	public List<Record> queryUser(int type, String key, int pageno, int pagesize, int[] num);

	public List<Record> queryUserByName(String groupcode,String key, int pageno, int pagesize, int[] num);

	/*
	 * 功能描述：获取角色拥有的菜单
	 */
	public DataTable queryRoleMenu(String roleid, String systemid) throws EcityException;

	/*
	 * 功能描述：获取用户拥有的菜单
	 */
	public DataTable queryUserMenu(String userid, String systemid) throws EcityException;

	/*
	 * 功能描述：获取角色权限的分组信息
	 */
	public DataTable queryRoleGroups(String roleid);

	/*
	 * 功能描述：获取系统的角色
	 */
	public List<Record> queryRoles(int systemid);

	/*
	 * 功能描述：获取用户拥有的角色
	 */
	public DataTable queryUserRoles(int roleid);

	/**
	 * 获取用户所属的分组
	 * @param userid
	 */
	public int getUserSystem(String userid);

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
	public DataTable getRoles(String userid, String systemid, String ecode, String groupcode) throws EcityException;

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
	 * @param groupcode
	 */
	public DataTable getUsersByDepartMent(String groupcode);
	
	/**
	 * 根据角色获取人员
	 * @param roleids
	 */
	public DataTable getUsersByRoles(String roleids,int page,int rows);
	
}
