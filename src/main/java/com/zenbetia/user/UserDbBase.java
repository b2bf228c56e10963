/*
 * Reads and writes the user, department, role, menu and subsystem tables reached through one
 * workspace. Lookups go either through workspace table classes searched with a QueryFilter, or
 * through SQL text run on the workspace database. Writes either append records or run SQL updates,
 * and the batch updates wrap their statements in a begin, commit and rollback sequence on that
 * same database. Most methods catch their exceptions and report failure through a UserRnt message
 * and flag, a false or 0 return, or null. Passwords are hashed with Security.SHA1 before they are
 * stored or compared, so callers always pass plain text.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.ConnectionProperty;
import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datasource.WorkspaceFactory;
import com.zenbetia.datatable.DataRow;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.db.IECityDb;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;
import com.zenbetia.util.Security;
import com.zenbetia.vo.UserRnt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class UserDbBase implements IUserDb {
	//数据库连接
	private IECityDb objDb = null;
	/**
	 * Every lookup and update goes through this workspace, so it must be set before any other
	 * method is called.
	 */
	public IWorkspace workspace = null;
	
	/**
	 * Only escapeLiteral reads this: it decides whether backslashes are doubled. It is replaced by
	 * the constructor argument or by the workspace's database info.
	 */
	private String dbtype = "oracle";

	/**
	 * 按数据库连接参数创建工作空间
	 * 
	 * @param dbtype
	 * @param dburl
	 * @param name
	 * @param psw
	 * @param minnum
	 * @param maxnum
	 */
	public UserDbBase(String dbtype, String dburl, String name, String psw,             
			int minnum, int maxnum) {
		try {
			// The type is stored before the workspace is built, so escaping follows the requested
			// type even if the connection fails.
			this.dbtype = dbtype;
			ConnectionProperty conn = new ConnectionProperty();
			// Builds the connection settings in "gdb" mode with the pool sizes from minnum and
			// maxnum; if creation throws, the trace is printed and workspace and objDb stay null.
			conn.connectionmode = "gdb";
			conn.dbInfo = new DB_INFO(dbtype, dburl, name, psw, minnum, maxnum);
			try {
				workspace = WorkspaceFactory.getWorkspace(conn);
				objDb = workspace.getDb();
			} catch (Exception e) {
				 e.printStackTrace();
			}
		} catch (Exception e) {
		      e.printStackTrace();
	    }
	}
	
	/**
	 * 使用已有的工作空间
	 * 
	 * @param workspace
	 */
	public UserDbBase(IWorkspace workspace) {
		this.workspace=workspace;
		this.objDb=workspace.getDb();
		// The database type comes from the workspace's own connection info, so escaping matches
		// the database that is really used.
		this.dbtype=objDb.getDbInfo().getDbType();
	}

	
	@Override
	public IWorkspace getWorkspace() {
		return workspace;
	}

	//转义SQL字符串常量中的特殊字符
	private String escapeLiteral(String value) {
		// Null is passed through, so concatenation later writes the text null inside the quotes.
		if (value == null)
			return null;
		// Doubles single quotes for every database, so O'Brien becomes O''Brien. Only for mysql
		// are backslashes also doubled, turning a\b into a\\b. Every value placed inside quotes in
		// the SQL below goes through here.
		String escaped = value.replace("'", "''");
		if ("mysql".equalsIgnoreCase(dbtype))
			escaped = escaped.replace("\\", "\\\\");
		return escaped;
	}
	
	@Override
	public IECityDb getObjDb() {
		return objDb;
	}

	
	//跟踪服务
	public List<Record> getTaskServices()
    {
		try {
			// Returns the task service rows ordered by orderby, or null if the search throws.
			ITableClass table = workspace.getTableClass("cfg_taskservice");
			QueryFilter filter = new QueryFilter();
			filter.setOrderField("orderby");
			List<Record> recordList = table.search(filter);
			return recordList;
		} catch (EcityException e) {
			return null;
		}
    }
	
	//查询子系统
	public List<Record> getAllSys()
    {
		try {
			ITableClass table = workspace.getTableClass("U_SUBSYS");
			QueryFilter filter = new QueryFilter();
			// The always-true condition selects every subsystem row.
			filter.setWhere("1=1");
			filter.setOrderField("orderby");
			List<Record> recordList = table.search(filter);
			return recordList;
		} catch (EcityException e) {
			return null;
		}
    }
	
	//获取所有的菜单树
	public List<Record> getAllMenuTree() throws EcityException
    {
		ITableClass table = workspace.getTableClass("U_MENUTREE");
		QueryFilter filter = new QueryFilter();
		filter.setOrderField("orderby");
		List<Record> recordList = table.search(filter);
		return recordList;  
    }
	
	//获取某个系统的菜单树
	public List<Record> getAllMenuTree(String systemid) throws EcityException
    {
		ITableClass table = workspace.getTableClass("U_MENUTREE");
		QueryFilter filter = new QueryFilter();
		// Binds systemid as a parameter, so only menu nodes of that subsystem are returned.
		filter.setWhere("sys=?", systemid);
		filter.setOrderField("orderby");
		List<Record> recordList = table.search(filter);
		return recordList;  
    }
	
	//查询部门信息
	public List<Record> getGroupsTree(String userid) {
		try {
			ITableClass table = workspace.getTableClass("U_GROUPS");
			QueryFilter filter = new QueryFilter();
			// An empty userid returns every department; otherwise the rows are limited to the gid
			// list that getUserSql builds. A null userid throws here and is not caught.
			if (!userid.isEmpty()) {
				filter.setWhere(" gid in (" + getUserSql(userid) +")");
			}
			// Sorted by level first, then by orderby within each level.
			filter.setOrderField("lev,orderby");
			List<Record> recordList = table.search(filter);
			return recordList;
		} catch (EcityException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public List<Record> getAllGroups() {
		try {
			ITableClass table = workspace.getTableClass("U_GROUPS");
			QueryFilter filter = new QueryFilter();
			filter.setOrderField("lev,orderby");
			List<Record> recordList = table.search(filter);
			return recordList;
		} catch (EcityException e) {
			e.printStackTrace();
			return null;
		}
	}

	//获取全部角色
	public DataTable queryRolesTree() throws EcityException {
		// The left join keeps roles that have no role group, with rgname null for them.
		String sql="select r.*,rg.name as rgname from u_role r left join u_rolegroup rg on r.rgid=rg.gid order by orderby";
		DataTable dt=workspace.getDb().executeSql(sql);
		return dt;
	}
	
	//获取某个系统的角色
	public DataTable queryRolesTree(String systemid) throws EcityException {
		String sql="select r.*,rg.name as rgname from u_role r left join u_rolegroup rg on r.rgid=rg.gid where r.sys=? order by orderby";
		DataTable dt=workspace.getDb().executeSql(sql, systemid);
		return dt;
	}
	
	
	@Override   
    public Boolean changeMenuOrder(String[] menuArr)
    {
        // An empty array counts as success and opens no transaction.
        if (menuArr.length <=0)
            return true;
        String sql = "";
        try
        {
            workspace.getDb().beginTransaction();
            for (int i = 0; i < menuArr.length; i++)
            {
                // Each id's position in the array becomes its new ORDERBY, so ["12","5"] gives
                // menu 12 order 0 and menu 5 order 1.
                sql = "update U_MENUTREE set ORDERBY=" + i + " where gid="+ menuArr[i];
                int key = workspace.getDb().executeSqlNoQuery(sql);
                // An update that matches no row, for example an unknown gid, rolls back every
                // update made so far in the batch.
                if (key <=0)
                {
                    workspace.getDb().rollbackTransaction();
                    return false;
                }
            }
            workspace.getDb().commitTransaction();
            return true;
        }
        catch (Exception e)
        {
            // Any exception also rolls back; a failure of the rollback itself is only printed.
            try
            {
                workspace.getDb().rollbackTransaction();
            }
            catch (EcityException e1)
            {
                e1.printStackTrace();
            }
            return false;
        }
    }
	
	@Override
    public Boolean changeRoleOrder(String[] roleArr)
    {
        // Unlike the menu version, an empty array returns false here.
        if (roleArr.length <=0)
            return false;
        String sql = "";
        try
        {
            workspace.getDb().beginTransaction();
            for (int i = 0; i < roleArr.length; i++)
            {
                // Same scheme as the menu order: the array index becomes ORDERBY for the role with
                // that gid.
                sql = "update U_role set ORDERBY=" + i + " where gid=" + roleArr[i];
                int key = workspace.getDb().executeSqlNoQuery(sql);
                if (key <=0)
                {
                    workspace.getDb().rollbackTransaction();
                    return false;
                }
            }
            workspace.getDb().commitTransaction();
            return true;
        }
        catch (Exception e)
        {
            try
            {
                workspace.getDb().rollbackTransaction();
            }
            catch (EcityException e1)
            {
                e1.printStackTrace();
            }
            return false;
        }
    }
	
	//添加用户
	public UserRnt addUser(String groupid, String username, String password, String truename, String memo, String orderby, String phone, String email, int isLeader) {
		UserRnt rnt = new UserRnt();
		//密码加密
		password=Security.SHA1(password);

		try {
			ITableClass table = workspace.getTableClass("u_users");
			Record record = table.createRecord();
			record.setValue("groupid", groupid);
			record.setValue("username", username);
			record.setValue("password", password);
			record.setValue("truename", truename);
			record.setValue("memo", memo);
			record.setValue("orderby", orderby);
			record.setValue("phone", phone);
			record.setValue("email", email);
			// append returns the new user's key; a value above 0 means the row was written.
			long key = table.append(record);
			if (key > 0) {
				// With isLeader 1 the new user's key is written as LEADER of the group the user
				// joins; the user row stays even if this update then fails.
				if (isLeader == 1) {
					String sql = " update U_GROUPS set LEADER=" + key + "  where gid=" + groupid;
					key = workspace.getDb().executeSqlNoQuery(sql);
					if (key > 0) {
						rnt.setMsg("修改用户成功！");
						rnt.setSuccess(true);
					} else {
						rnt.setMsg("修改用户失败！");
						rnt.setSuccess(false);
					}
				} else {
					rnt.setMsg("修改用户成功！");
					rnt.setSuccess(true);
				}
			} else {
				rnt.setMsg("添加用户失败！");
				rnt.setSuccess(false);
			}
		} catch (Exception e) {
			// Exceptions from the table or the SQL become a failed result that carries the
			// exception message.
			rnt.setMsg(e.getMessage());
			rnt.setSuccess(false);
		}
		return rnt;
    }
	
	//添加用户,返回新用户的id
	public long addUser(String groupid, String username, String password, String truename, String memo,
			String phone, String email) {
		//密码加密
		password=Security.SHA1(password);
		try {
			ITableClass table = workspace.getTableClass("u_users");
			Record record = table.createRecord();
			record.setValue("groupid", groupid);
			record.setValue("username", username);
			record.setValue("password", password);
			record.setValue("truename", truename);
			record.setValue("memo", memo);
			// New users from this overload always get orderby 999.
			record.setValue("orderby", "999");
			record.setValue("phone", phone);
			record.setValue("email", email);
			long key = table.append(record);
			
			return key;
		} catch (Exception e) {
			  e.printStackTrace();
		}
		// Reached only after an exception, so 0 means the append failed.
		return 0;
    }
	
	//修改用户
	public UserRnt updateUser(String username, String truename, String phone, String email, String memo,
			String orderby, int isLeader) {
		UserRnt rnt = new UserRnt();
		try {
			// Text values are escaped and quoted. An empty orderby becomes 0, and any other
			// orderby is written unquoted as a number. The row is matched on username.
			String sql = "update u_users set truename='" + escapeLiteral(truename) + "',memo='" + escapeLiteral(memo) + "',orderby="
					+ (orderby.isEmpty() ? 0 : orderby) + ",phone='" + escapeLiteral(phone) + "',email='" + escapeLiteral(email)
					+ "' where username='" + escapeLiteral(username) + "'";
			int key = workspace.getDb().executeSqlNoQuery(sql);
			if (key > 0) {
				if (isLeader == 1) {
					// Reads the edited user's id and group back, so the group's LEADER can be set
					// to this user.
					sql = "select gid,groupid from  u_users where username='" +escapeLiteral(username)+ "'";
					DataTable tb = workspace.getDb().executeSql(sql);
					if (tb.getRows().size() > 0) {
						int userid = tb.getRows().get(0).getInt("gid");
						int groupid = tb.getRows().get(0).getInt("groupid");
						sql = " update U_GROUPS set LEADER=" + userid + "  where gid=" + groupid;
						key = workspace.getDb().executeSqlNoQuery(sql);
						if (key > 0) {
							rnt.setMsg("修改用户成功！");
							rnt.setSuccess(true);
						} else {
							rnt.setMsg("修改用户失败！");
							rnt.setSuccess(false);
						}
					}
				} else {
					rnt.setMsg("修改用户成功！");
					rnt.setSuccess(true);
				}
			} else {
				rnt.setMsg("修改用户失败！");
				rnt.setSuccess(false);
			}
		} catch (Exception e) {
			rnt.setMsg(e.getMessage());
			rnt.setSuccess(false);
		}
		return rnt;
	}
	
	//更改用户密码
	public UserRnt updateUserPsw(String username, String oldpsw, String newpsw) {
		UserRnt rnt = new UserRnt();
		try {
			// Checks the old password first; the update runs only when exactly one user matches
			// it.
			Record record = getUserByUsAndPsw(username, oldpsw);

			newpsw=Security.SHA1(newpsw);

			if (record != null) {
				String sql = "update u_users set password='" + newpsw + "' where username='" + escapeLiteral(username) + "'";
				int key = workspace.getDb().executeSqlNoQuery(sql);
				if (key > 0) {
					rnt.setMsg("修改用户密码成功！");
					rnt.setSuccess(true);
				} else {
					rnt.setMsg("修改用户密码失败！");
					rnt.setSuccess(false);
				}
			} else {
				rnt.setMsg("用户名或者密码错误！");
				rnt.setSuccess(false);
			}
		} catch (Exception e) {
			rnt.setMsg(e.getMessage());
			rnt.setSuccess(false);
		}
		return rnt;
	}
	
	//重置用户密码
	public UserRnt resetUserPsw(String username) {
		UserRnt rnt = new UserRnt();
		try {
			// Resetting always stores the hash of one fixed default password.
			String newpsw = Security.SHA1("123456");
			String sql = "update u_users set password='" + newpsw + "' where username='" + escapeLiteral(username) + "'";
			int key = workspace.getDb().executeSqlNoQuery(sql);
			if (key > 0) {
				rnt.setMsg("重置用户密码成功！");
				rnt.setSuccess(true);
			} else {
				rnt.setMsg("重置用户密码失败！");
				rnt.setSuccess(false);
			}
		} catch (Exception e) {
			 rnt.setMsg(e.getMessage());
			 rnt.setSuccess(false);
		}
		return rnt;
	}

	
	//查询用户
	public Record getUserByUsAndPsw(String username, String password) {
		// An empty password returns null at once, before any hashing or query.
		if (password.equals("")) {
			return null;
		}
		//密码加密
		password=Security.SHA1(password);
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");
			QueryFilter filter = new QueryFilter();
			// The name given may match either username or truename, and the hashed password must
			// match as well.
			String strWhere = " (username='" + escapeLiteral(username) + "' or truename='" + escapeLiteral(username) + "') and password='"
					+ escapeLiteral(password) + "'";
			filter.setWhere(strWhere);
			filter.setOrderField("orderby");
			List<Record> recordList = table.search(filter);
			// Zero matches or more than one match (for example two users sharing a truename) both
			// give null.
			if (recordList.size() != 1)
				return null;
			return recordList.get(0);
		} catch (EcityException e) {
			 e.printStackTrace();
			 return null;
		}
	}
	
	public Record getUserByUser(String username) {
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");
			QueryFilter filter = new QueryFilter();
			// A user is found only when exactly one row has this username; otherwise the result is
			// null.
			filter.setWhere(" username='" + escapeLiteral(username) + "'");
			filter.setOrderField("orderby");
			List<Record> recordList = table.search(filter);
			if (recordList.size() != 1)
				return null;
			return recordList.get(0);
		} catch (EcityException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Record getUserByUserid(String userid) {
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");
			QueryFilter filter = new QueryFilter();
			// userid is placed into the condition as a number, without quotes.
			filter.setWhere(" gid=" + userid);
			filter.setOrderField("orderby");
			List<Record> recordList = table.search(filter);
			if (recordList.size() != 1)
				return null;
			return recordList.get(0);
		} catch (EcityException e) {
			e.printStackTrace();
			return null;
		}
	}

	public Record getUserByUsername(String username) {
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");
			QueryFilter filter = new QueryFilter();
			filter.setWhere(" username='" + escapeLiteral(username) +"'");
			filter.setOrderField("orderby");
			List<Record> recordList = table.search(filter);
			if (recordList.size() != 1)
				return null;
			return recordList.get(0);
		} catch (EcityException e) {
			return null;
		}
	}
	
	//获取某个用户当前拥有的角色列表
	public DataTable getUserRoles(String userid, String sys) throws EcityException {
		// Starts from U_ROLE with a left join, so every role is listed. The ur columns are filled
		// only for roles that this user holds.
		String sql = "select r.*,rg.NAME rgname,r.sys,ur.* from U_ROLE r "
				+ " left join  (select  *  from u_User_Role where  userid=" + userid + " ) ur "
				+ "on  r.gid=ur.roleid left join u_rolegroup rg on rg.GID=r.rgid where 1=1";
		Object[] params = {};
		// The subsystem filter is optional; a null or empty sys lists the roles of all subsystems.
		if (null != sys && !sys.isEmpty()) {
			sql = sql + " and r.sys=?";
			params = new Object[] { sys };
		}
		DataTable dt=workspace.getDb().executeSql(sql, params);
		return dt;
	}
	
	//获取某个用户当前拥有的角色列表
	public DataTable getUserRoles(String userid) {
		// The right join keeps only the roles this user holds; null is returned if the query
		// throws.
		String sql = "select r.gid,r.name,r.code,r.rgid,rg.NAME rgname,r.sys,ur.* from U_ROLE r  right join  (select  *  from u_User_Role where  userid="
				+ userid + " ) ur on  r.gid=ur.roleid left join u_rolegroup rg on rg.GID=r.rgid where 1=1";
		try {
			DataTable dt = workspace.getDb().executeSql(sql);
			return dt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	//获取菜单
	public DataTable getMenuListOne(String sys) {
		// Top-level menus (PARENTID -1) that belong to every subsystem ('all') or to the given
		// one, ordered by orderby and then gid.
		String sql="select distinct gid,menuNAME,PARENTID,PAGEURL,CONFIG,IMGURL,LEFTS,TOPS,RIGHTs,BOTTOMs,"
				+ "ORDERby from u_MENUTREE where PARENTID=-1  and (sys = 'all' or sys = ?) "
				+ "order by orderby, gid";
		DataTable dt= null;
		try{
			dt=workspace.getDb().executeSql(sql, sys);
		}
		catch(Exception e)
		{
			return null;
		}
		return dt;
	}
	
	//获取菜单
	public DataTable getMenuListTwo(String sys, int userid) {
		// Menus the user can reach through their roles: user_role to role, then role_menu to menu.
		// distinct removes copies when several roles grant the same menu.
		String sql = "select distinct t1.gid,t1.menuNAME,t1.PARENTID,t1.PAGEURL,t1.CONFIG, t1.IMGURL,t1.LEFTS,"
				+ "t1.TOPS,t1.RIGHTS,t1.BOTTOMS,t1.ORDERby from u_menutree t1,u_role_menu t2,u_user_role t3,u_role t4 "
				+ "where (t1.sys = 'all' or t1.sys = ?)"+ " and t3.userid = " + userid
				+ " and t3.roleid = t4.gid" + " and t4.gid = t2.roleid" + " and t2.menuid = t1.gid"
				+ " order by ORDERby, t1.gid";
		DataTable dt = null;
		try {
			dt=workspace.getDb().executeSql(sql, sys);
		}
		catch(Exception e) {
			return null;
		}
		return dt;
	}
	
	//获取手机端菜单
	public DataTable getMenuListMobile(String sys,int userid){
		// Mobile menus are matched by role name against the user's roles from view_user_role.
		String strSql="select t1.*  from MOBILEMENUS t1 where t1.ROLENAME in"
				+ " (select t2.name from view_user_role t2 where t2.gid="+userid+")";
		DataTable dt =null;
		try {
			dt = workspace.getDb().executeSql(strSql);
			// An empty result is turned into null, so callers see the same value for no menus and
			// for an error.
			if (dt == null || dt.getRows().size() <= 0)
				return null;
			return dt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	
	//user相关
	public List<Record> queryUser(int groupid,String truename) {
		try {
			ITableClass table = workspace.getTableClass("view_U_USERS");
			QueryFilter filter = new QueryFilter();
			String where="1=1 ";
			Object[] params = {};
			// A groupid of 0 or less means all groups; truename is bound as a contains match, so
			// "li" becomes %li%.
			if(groupid>0)
				where+=" and groupid="+groupid;
			if (truename.length() > 0) {
				where += " and truename like ?";
				params = new Object[] { "%" + truename + "%" };
			}
			filter.setWhere(where, params);
			filter.setOrderField("orderby");
			List<Record> recordList = table.search(filter);
			return recordList;
		} catch (EcityException e) {
			return null;
		}
	}
		
	//user相关
		public List<Record> queryUser(int groupid,String truename,int pageno,int pagesize,int[] num) {
			try {
				ITableClass table = workspace.getTableClass("view_U_USERS");
				QueryFilter filter = new QueryFilter();
				String where = "1=1 ";
				Object[] params = {};
				// num is an out parameter: num[0] receives the number of matching users.
				if (groupid > 0)
					where += " and groupid=" + groupid;
				if (truename.length() > 0) {
					where += " and ( truename like ? or username like ? )";
					params = new Object[] { "%" + truename + "%", "%" + truename + "%" };
				}
				filter.setWhere(where, params);
				filter.setOrderField("orderby");
				// With a positive page and size, num[0] holds the full count before paging, and
				// the search returns just that page.
				if (pageno > 0 && pagesize > 0) {
					num[0] = table.getTableCount(filter);
					filter.setPageno(pageno);
					filter.setPagesize(pagesize);
				}
				List<Record> recordList = table.search(filter);
				// Without paging, num[0] is the number of rows returned. A negative pageno or
				// pagesize with the other one nonzero leaves num[0] unchanged.
				if (pageno == 0 || pagesize == 0)
					num[0] = recordList.size();
				return recordList;
			} catch (EcityException e) {
				return null;
			}
		}
		
		public List<Record> queryUserByName(String groupcode, String name, int pageno, int pagesize, int[] num)  {
			return null;
		}
		
		//更新角色菜单
		public boolean updateRoleMenu(String roleid, String[] menus) {
			String sql = "";
			try {
				// The old links are deleted and the new ones inserted inside one transaction, so a
				// failed insert also undoes the delete.
				workspace.getDb().beginTransaction();
				sql = "delete from u_role_menu where roleid=" + roleid;
				workspace.getDb().executeSqlNoQuery(sql);
				// A null menus array leaves the role with no menus after commit.
				if (menus != null) {
					for (int i = 0; i < menus.length; i++) {
						sql = "insert into u_role_menu values(" + roleid + "," + menus[i] + ")";
						int key = workspace.getDb().executeSqlNoQuery(sql);
						if (key <= 0) {
							workspace.getDb().rollbackTransaction();
							return false;
						}
					}
				}
				workspace.getDb().commitTransaction();
				return true;
			} catch (Exception e) {
				try {
					workspace.getDb().rollbackTransaction();
				} catch (EcityException e1) {
					return false;
				}
				return false;
			}
		}

		public boolean updateRoleGroups(String roleid, String[] groups) {
			String sql = "";
			try {
				workspace.getDb().beginTransaction();
				// All of the role's department grants are cleared first, then rebuilt from groups.
				sql = "delete from U_ROLE_AUTHORITY where roleid=" + roleid;
				workspace.getDb().executeSqlNoQuery(sql);
				if (groups != null) {
					for (int i = 0; i < groups.length; i++) {
						// The count check sees the rows inserted earlier in this transaction, so a
						// department repeated in groups is inserted once.
						sql = "select count(*) from U_ROLE_AUTHORITY where roleid=" + roleid + " and groupid="
								+ groups[i];
						DataTable dt = workspace.getDb().executeSql(sql);
						// 仅在尚未存在该授权时插入
						if (dt.getRows().size() != 1 || dt.getRows().get(0).getInt(0) == 0) {
							sql = "insert into U_ROLE_AUTHORITY (roleid,groupid) values(" + roleid + "," + groups[i]
									+ ")";
							int key = workspace.getDb().executeSqlNoQuery(sql);
							if (key <= 0) {
								workspace.getDb().rollbackTransaction();
								return false;
							}
						}
					}
				}
				workspace.getDb().commitTransaction();
				return true;
			} catch (Exception e) {
				try {
					workspace.getDb().rollbackTransaction();
				} catch (EcityException e1) {
					e.printStackTrace();
				}
				return false;
			}
		}
		
		
		//更新用户角色
		public boolean updateUserRoles(String userid, String[] roles) {
			String sql = "";
			try {
				// Replaces the user's whole role set: delete, then one insert per role, all in a
				// single transaction.
				workspace.getDb().beginTransaction();
				sql = "delete from U_USER_ROLE where userid=" + userid;
				workspace.getDb().executeSqlNoQuery(sql);
				if (roles != null) {
					for (int i = 0; i < roles.length; i++) {
						sql = "insert into U_USER_ROLE values(" + userid + "," + roles[i] + ")";
						int key = workspace.getDb().executeSqlNoQuery(sql);
						if (key <= 0) {
							workspace.getDb().rollbackTransaction();
							return false;
						}
					}
				}
				workspace.getDb().commitTransaction();
				return true;
			} catch (Exception e) {
				try {
					workspace.getDb().rollbackTransaction();
				} catch (EcityException e1) {
					return false;
				}
				return false;
			}
		}
			
		//获取某个角色当前拥有的所有菜单,传userid主要考虑按照userid判断是否显示(默认没传 用roleid、sys判断)
		public DataTable queryRoleMenu(String roleid,String userid) throws EcityException {
			String strSql = "select sys from u_Role where gid = " + roleid;
			String sys = "";
			// Reads the role's subsystem. If the role is not found as exactly one row, sys stays
			// "" and only menus with an empty sys can match.
			DataTable dt = workspace.getDb().executeSql(strSql);
			if (dt != null && dt.getRows().size() == 1) {
				sys = dt.getRows().get(0).getString("sys");
			}
			// The left join keeps every menu. rm.menuid is non-null only for menus already granted
			// to the role, so callers can mark those as checked.
			strSql = "select m.gid,m.menuname,m.parentid,m.config,m.sys,s.sysname,rm.menuid from u_Menutree m "
					+ "left join (select distinct * from U_ROLE_MENU r  where r.roleid=" + roleid
					+ ") rm on m.gid=rm.menuid " + "left join u_subsys s on s.sys=m.sys where 1=1  ";
			//如果角色所属的子系统不是all,则要匹配子系统
			if(!sys.equals("all")){
				strSql += " and m.sys='"+sys+"'";
			}
			//如果此userid不是系统超级管理员,则只显示该用户自身拥有的菜单
			if (!userid.isEmpty()) {
				Record record = getUserByUserid(userid);
					// Only a user whose isadmin is 0 is restricted to their own menus; any other
					// value sees every menu of the subsystem.
					int isadmin = record.getIntValue("isadmin");
				// 非系统超级管理员
				if (isadmin == 0) {
					String sql = "select distinct menuid from u_role_menu m join u_user_role ur on m.roleid=ur.roleid "
							+ "join u_users u on u.gid=ur.userid where u.gid=" + userid;
					DataTable menuDt = workspace.getDb().executeSql(sql);
					String menuids = "";
					for (int i = 0; i < menuDt.getRows().size(); i++) {
						DataRow row = menuDt.getRows().get(i);
						// Joins the user's menu ids into a list such as "3,5,"; the trailing comma
						// is cut off below to give "3,5".
						menuids += row.getStringNull(0) + ",";
					}
					// A user whose roles grant no menus gets no extra filter here.
					if (menuids.length() > 0) {
						menuids = menuids.substring(0, menuids.length() - 1);
						strSql += " and m.gid in (" + menuids + ")";
					}
				}
			}
			// Ordered by subsystem, then parent, then orderby, so each parent's children come out
			// together and in menu order.
			strSql += " order by m.sys,m.parentid,m.orderby";
			dt = workspace.getDb().executeSql(strSql);
			return dt;
		}
		
		//获取某个角色当前拥有的部门权限
		public DataTable queryRoleGroups(String roleid){
			// Lists every department. The v columns are filled only where the role has a grant,
			// and t1.type is renamed gtype so it does not clash with v.type.
			String strSql="select t1.gid,t1.name,t1.type as gtype,t1.code,t1.lev,v.groupid,v.roleid,v.type,v.memo  from " +
					" U_GROUPS t1 left join (select * from  U_ROLE_AUTHORITY t2 where t2.roleid="+roleid+") v on t1.gid=v.groupid";
			try {
				DataTable dt = workspace.getDb().executeSql(strSql);
				return dt;
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			return null;
		}
		
	    //角色相关
		public List<Record> queryRoles(int type)  {
			try {
				ITableClass table = workspace.getTableClass("u_role");
				QueryFilter filter = new QueryFilter();
				// A type of 0 or less returns roles of every type.
				if(type>0)
					filter.setWhere(" type="+type);
				filter.setOrderField("orderby");
				List<Record> recordList = table.search(filter);
				return recordList;
			} catch (EcityException e) {
				e.printStackTrace();
				return null;
			}
		}
		
		public DataTable queryUserRoles(int userid)  {
			// Stays null if the query throws.
			DataTable dt=null;
			try {
				String sql="select * from u_user_role ur,u_role r where userid="+userid+" and ur.roleid=r.gid";
			    dt = workspace.getDb().executeSql(sql);
			} catch (EcityException e) {
				e.printStackTrace();
			}
			return dt;
		}
		
		public int getUserSystem(String username) {
			Record record = getUserByUser(username);
			// -1 is returned when the user is not found or systemId cannot be read.
			int systemid = -1;
			try {
				if (record != null)
					systemid = record.getIntValue("systemId");
			} catch (Exception e) {
			}
			return systemid;
		}

		//获取登录人权限部门树
		public String getUserSql(String userid) throws EcityException {
			return null;
		}
		
		//根据ecode获取组织机构简称
		public String getEcodeEname(String ecode) {
			try {
				ITableClass table = workspace.getTableClass("u_groups");
				QueryFilter filter = new QueryFilter();
				// Only units with level below 4 are searched; no match, several matches or an
				// error all give "".
				filter.setWhere(" ecode='" + ecode + "' and lev<4");
				filter.setOutFields("name");
				List<Record> recordList = table.search(filter);
				if (recordList.size() != 1)
					return "";
				Record record = recordList.get(0);
				return record.getStringValue("name");
			} catch (EcityException e) {
				return "";
			}
		}
		
		//根据组织机构代码获取组织机构
		public String[] getGroupcodeByCode(String code) {
			String sql = "select lastgroup,grouplev from u_groups where code='" + code + "'";
			// Both entries stay empty strings if any step below throws, including a code with no
			// row.
			String[] restr = new String[] { "", "" };
			try {
				DataTable dt = workspace.getDb().executeSql(sql);
				DataRow dr = dt.getRows().get(0);
				String lastgroup = dr.getString("lastgroup");
				String grouplev = dr.getString("grouplev");
				// If the code's lastgroup points to another code, one more lookup reads that
				// code's lastgroup and level. The chain is followed for that one step only.
				if (!lastgroup.equals(code)) {
					sql = "select lastgroup,grouplev from u_groups where code='" + lastgroup + "'";
					dt = workspace.getDb().executeSql(sql);
					dr = dt.getRows().get(0);
					lastgroup = dr.getString("lastgroup");
					grouplev = dr.getString("grouplev");
				}
				// restr[0] is the last group and restr[1] its level.
				restr[0] = lastgroup;
				restr[1] = grouplev;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return restr;
		}
		
		//根据name、sys、code或者rgid查询角色
		public DataTable getRoles(String name, String sys, String code, String rgid) throws EcityException {
			String sql = "select * from u_role where 1=1 ";
			List<Object> params = new ArrayList<Object>();
			// Each non-empty criterion adds one condition and one bound value in the same order.
			// name is a contains match, and the others must match exactly. Null arguments throw.
			if (!name.isEmpty()) {
				sql = sql + " and name like ?";
				params.add("%" + name + "%");
			}
			if (!sys.isEmpty()) {
				sql = sql + " and sys =?";
				params.add(sys);
			}
			if (!code.isEmpty()) {
				sql = sql + " and code =?";
				params.add(code);
			}
			if (!rgid.isEmpty()) {
				sql = sql + " and rgid =?";
				params.add(rgid);
			}
			DataTable dt = workspace.getDb().executeSql(sql, params.toArray());
			return dt;
		}
		
		//添加用户角色
		public boolean addUserRole(String userid, String[] roles) throws EcityException  {
			try {
				for (int i = 0; i < roles.length; i++) {
					// Null or empty role ids are skipped.
					if (roles[i] == null || roles[i].isEmpty())
						continue;
					String sql = " insert into u_user_role values (" + userid +"," +  roles[i] + ")";
					// No transaction is used here, so if a later insert throws, the rows inserted
					// before it remain and false is returned.
					workspace.getDb().executeSqlNoQuery(sql);
				}
			} catch (EcityException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		//获取全部角色对应查询全部的返回值
		public JSONArray getAllRoles() throws Exception {
			JSONArray jsonArray = new JSONArray();
			String sqlStr = "select r.*,rg.code as rgcode,rg.gid as rgid1 ,rg.name as rgname from u_role r left join u_rolegroup rg on r.rgid=rg.gid";
			DataTable dt=workspace.getDb().executeSql(sqlStr);
			for(int i = 0 ; i<dt.getRows().size() ; i++){
				DataRow dr = dt.getRows().get(i);
				JSONObject object = new JSONObject();
				// Key mapping: "text" holds the role name, "id" holds the role's rgid column, and
				// "rgid" holds the joined group's own gid (rgid1).
				object.put("gid",dr.getString("gid"));
				object.put("text",dr.getString("name"));
				object.put("type",dr.getString("type"));
				object.put("code",dr.getString("code"));
				object.put("orderby",dr.getString("orderby"));
				object.put("sys",dr.getString("sys"));
				object.put("id",dr.getString("rgid"));
				object.put("rgcode",dr.getString("rgcode"));
				object.put("rgname",dr.getString("rgname"));
				object.put("rgid",dr.getString("rgid1"));
				jsonArray.put(object);
			}
			return jsonArray;
		}
		
		/**
		 * 根据 部门名称 查询这个部门下的用户
		 */
		public DataTable getUsersByDepartMent(String department) {
			// Matches the department by exact group name through view_U_USERS; the result stays
			// null if the query throws.
			String sqlString = "select t1.GID,t1.TRUENAME as trueName from U_USERS t1,view_U_USERS t2 "
					+ "where t1.GID = t2.GID and t2.groupname='" + escapeLiteral(department) + "'";
			DataTable dt = null;
			try {
				dt = workspace.getDb().executeSql(sqlString);
			} catch (Exception e) {
			}
			return dt;
		}

		
		//根据角色id 获取此角色的用户列表
		public DataTable getUsersByRoles(String roleids, int page, int rows) {
			// 使用 top 分页的写法
			String useridStr1 = "SELECT DISTINCT USERID from U_USER_ROLE where ROLEID in (" + roleids + ") ";
			String totalStr1 = " select count(*) as total from (" + useridStr1 + ") as temp ";

			if (rows > 0) {
				int start = page * rows - rows;
				int end = page * rows;
				useridStr1 = " SELECT GID from VIEW_U_USERS where GID>(SELECT MAX(USERID) USERID FROM (SELECT top "
						+ start + " USERID from ( " + useridStr1 + ") as temp1 order by USERID) as temp1 )"
						+ "  and  GID<=(SELECT MAX(USERID) USERID FROM(SELECT top " + end + " USERID from ( "
						+ useridStr1 + ") as temp2 order by USERID) as temp2 ) ";
				if (start == 0) {
					useridStr1 = " SELECT GID from VIEW_U_USERS where GID<=(SELECT MAX(USERID) USERID FROM(SELECT top "
							+ end + " USERID from ( " + useridStr1 + ") as temp2 order by USERID) as temp2 ) ";
				}
			}

			String sqlString1 = " SELECT gid as userid,USERNAME,TRUENAME,PHONE,memo,EMAIL,ORDERBY from VIEW_U_USERS  WHERE gid in ("
					+ useridStr1 + ") ";
			sqlString1 = " select * from (" + totalStr1 + ") t left join (" + sqlString1 + ") t1 on 1=1";

			// 使用 ROWNUM 分页的写法
			String useridStr = "SELECT DISTINCT USERID from U_USER_ROLE where ROLEID in(" + roleids + ") ";
			String totalStr = " select count(*) as total from (" + useridStr + ")  ";

			if (rows > 0) {
				// Pages are 1-based: page 3 with rows 10 gives start 20 and end 30, so row numbers
				// 21 to 30 are kept. A rows value of 0 or less returns every user.
				int start = page * rows - rows;
				int end = page * rows;
				// ROWNUM is assigned after the ids are ordered, so paging follows ascending
				// USERID.
				useridStr = " SELECT USERID from (SELECT ROWNUM as rowno, USERID from ( " + useridStr + " order by USERID) ) "
						+ "where rowno>" + start + " and rowno<=" + end;
			}

			String sqlString = " SELECT gid as userid,USERNAME,TRUENAME,PHONE,memo,EMAIL,ORDERBY from VIEW_U_USERS  WHERE gid in ("
					+ useridStr + ") ";
			// Joining the count on 1=1 repeats total on every user row. When the page is empty,
			// the left join still yields one row holding total, with the user columns null.
			sqlString = " select * from (" + totalStr + ") t left join (" + sqlString + ") t1 on 1=1";
			System.out.println(sqlString);

			DataTable dt = null;

			try {
				dt = workspace.getDb().executeSql(sqlString);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}

			return dt;
		}

		//按 limit/offset 分页的写法(mysql、postgresql)
		protected DataTable getUsersByRolesLimit(String roleids, int page, int rows) {
			// "4, 7" splits to "4" and " 7"; each becomes one ? placeholder, and its value is
			// trimmed and parsed as a Long.
			String[] ids = roleids.split(",");
			String useridStr = "select distinct userid from u_user_role where roleid in ("
					+ String.join(",", Collections.nCopies(ids.length, "?")) + ")";
			String sqlString = "select gid as userid,username,truename,phone,memo,email,orderby from view_u_users where gid in ("
					+ useridStr + ") order by gid" + (rows > 0 ? " limit " + rows + " offset " + (page * rows - rows) : "");
			sqlString = "select * from (select count(*) as total from (" + useridStr + ") temp) t left join (" + sqlString
					+ ") t1 on 1=1";
			try {
				// The id subquery appears twice, once for the count and once for the page. The
				// parameters therefore repeat the ids: "4,7" binds 4, 7, 4, 7.
				Object[] params = new Object[ids.length * 2];
				for (int i = 0; i < ids.length; i++) {
					params[i] = params[i + ids.length] = Long.valueOf(ids[i].trim());
				}
				return workspace.getDb().executeSql(sqlString, params);
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			return null;
		}

		public DataTable queryUserMenu(String userid, String sys) throws EcityException {
			// Menus reached through the user's roles, limited to the given subsystem and ordered
			// by parent then orderby. There is no distinct, so a menu granted by two roles appears
			// twice.
			String sql="select m.* from u_role_menu rm "
					+ " join u_user_role ur on ur.roleid=rm.roleid  join u_menutree m on rm.menuid=m.gid " 
					+ " left join u_subsys s on s.sys=m.sys "
					+ " where ur.userid="+userid+" and s.sys=? order by m.parentid,m.orderby";
			return workspace.getDb().executeSql(sql, sys);
		}
}
