/*
 * Turns group, menu and role rows from the user store into nested JSON tree nodes with id, text,
 * attributes, leaf and children keys. getGroupsTree builds the group hierarchy from dash-separated
 * codes and levels; queryRolesTree and getUserRoles take that tree and hang role leaves under
 * their groups. getMenuTree groups menus by system, and queryUserMenu returns a user's top menus
 * with their direct children. Each method gets a fresh user store from the workspace and works
 * only on rows it loads.
 */
package com.zenbetia.user.manager;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datatable.DataRow;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.exception.EcityException;
import com.zenbetia.table.Record;
import com.zenbetia.user.UserDbBase;
import com.zenbetia.user.UserDbFactory;
import com.zenbetia.util.DataTableConvert;
import com.zenbetia.util.convert.Convert;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UserManager
{
	private IWorkspace workspace = null;

	public UserManager(IWorkspace _ws) 
	{
		this.workspace = _ws;
	}
	/**查询所属机构树
	 * @param userid
	 * @return
	 * @throws EcityException 
	 */
	public JSONArray getGroupsTree(String userid) throws EcityException
	{
	  // Top candidates are rows whose code starts with "1-"; each gets its subtree from
	  // findGroupsChildren, starting one level below its own lev.
	  JSONArray items=new JSONArray();
	  List<Record> dt = UserDbFactory.createUserDb(workspace).getGroupsTree(userid);
	  int count = dt.size();
	  String code="1";
	  try
	  {
		  if (dt != null&&dt.size()>0)
	      {
	          for (int i = 0; i < count; i++)
	          {
	                	DataRow dr = dt.get(i).getAttribute();
	              if (dr.getString("code").indexOf(code+"-") == 0)
	                  {
	                      JSONObject jo = new JSONObject();
	                      JSONObject attrJO = new JSONObject();
	                      jo.put("id" , dr.getString("gid"));
	                      jo.put("text" , dr.getString("name"));
	                      attrJO.put("type" , dr.getString("type"));
	                      attrJO.put("code" , dr.getString("code"));
	                      attrJO.put("ecode" , dr.getString("ecode") == null?"":dr.getString("ecode"));
	                      attrJO.put("level" , dr.getString("lev"));
	                      attrJO.put("memo" , dr.getString("memo"));
	                      attrJO.put("info" , dr.getString("info"));
	                      attrJO.put("orderby" , dr.getString("orderby"));
	                      attrJO.put("visible" , dr.getString("visible"));
	                      jo.put("attributes" , attrJO);
	                      jo.put("expanded" , true);
	                      
	                      findGroupsChildren(jo,dt,dr.getString("code"),dr.getInt("lev") + 1);
	                      // Only rows at the level of the first node added are kept as roots,
	                      // since deeper rows whose codes also start with "1-" already sit in a
	                      // subtree. Example: with "1-2" at level 2 added first, "1-2-5" at level
	                      // 3 is skipped. The first matched row in list order decides the root
	                      // level.
	                      if (items.length() > 0)
	                      {
	                              JSONObject lastobj = items.getJSONObject(items.length() - 1);
	                              if (!lastobj.getJSONObject("attributes").getString("level").equals(dr.getString("lev")))
	                              {
	                                      continue;
	                              }
	                      }
	                      items.put(jo);
	              }
	          }
	      }
	  }
	  catch(JSONException e)
	  {
		  throw new EcityException(e);
	  }
	  return items;
	}
	/**
	 * Children are rows whose code contains code plus "-" anywhere and whose lev equals level;
	 * code "1-2" at level 3 matches "1-2-5". Each child recurses one level deeper, and a node with
	 * no match is marked leaf and gets no children key.
	 */
	private void findGroupsChildren(JSONObject jsonObject,
			List<Record> dt, String code, int level)
			throws EcityException, JSONException
	{
		boolean hasChild=false;
		JSONArray items=new JSONArray();
		for (int i=0;i<dt.size();i++) 
		{
			DataRow dr=dt.get(i).getAttribute();
			if(dr.getString("code").indexOf(code+"-")>=0&&Convert.toInt(dr.getString("lev"))==level)
			{
				hasChild=true;
				JSONObject jo = new JSONObject();
	            JSONObject attrJO = new JSONObject();
	            jo.put("id" , dr.getString("gid"));
	            jo.put("text" , dr.getString("name"));
	            attrJO.put("type" , dr.getString("type"));
	            attrJO.put("code" , dr.getString("code"));
	            attrJO.put("ecode" , dr.getString("ecode") == null?"":dr.getString("ecode"));
	            attrJO.put("level" , dr.getString("lev"));
	            attrJO.put("memo" , dr.getString("memo"));
	            attrJO.put("info" , dr.getString("info"));
	            attrJO.put("orderby" , dr.getString("orderby"));
	            attrJO.put("visible" , dr.getString("visible"));
	            jo.put("attributes" , attrJO);
	            findGroupsChildren(jo,dt,dr.getString("code"),level + 1);
	            items.put(jo);
			}
		}
		if (!hasChild)
	    {
			jsonObject.put("leaf" , true);
	    }
	    else
	    {
	    	if (items.length() > 0)
	    	{
	    		jsonObject.put("children" ,items);
	        }
	    }
	}
	public JSONArray getMenuTree() throws EcityException
	{
      // Builds one node per system from getAllSys, holding that system's top menus (PARENTID -1),
      // each with one level of submenus; a system with no top menus becomes a leaf, and a null
      // menu list gives an empty array.
      JSONArray rnt=new JSONArray();
	  UserDbBase dbBase=UserDbFactory.createUserDb(workspace);
      List<Record> dt =dbBase.getAllMenuTree();
      int k=1;
      List<Record> list=dbBase.getAllSys();
      try
      {
	      if (dt != null)
	      {
	    	  for(Record record:list){
	    		  DataRow sysRow=record.getAttribute();
	    		  boolean issys=false;
		          JSONObject sys=new JSONObject();
		          JSONArray items=new JSONArray();
	
				  if(dt.size()>0){
			          for (int i = 0; i < dt.size(); i++)
			          {
			                	DataRow dr = dt.get(i).getAttribute();
			              if (dr.getInt("PARENTID") == -1 && dr.getString("SYS")!=null&& dr.getString("SYS").equals(sysRow.getString("SYS"))) //顶级层
			              {
			            	  issys=true;
		                      JSONObject jo = new JSONObject();	                      
		                      jo.put("id" , dr.getString("GID"));
		                      jo.put("text" , dr.getString("MENUNAME"));
		                      jo.put("iconCls", "settings-iconCls");
		                      jo.put("attributes",new JSONObject().put("sys", dr.getString("SYS")));
		                      jo.put("expanded", false);
		                      
		                      int pid=Convert.toInt(dr.getString("GID"));
		                      findMenuChildren(jo,dt,pid, sysRow.getString("SYS"));
		                      items.put(jo);
			              }
			          }
				  }
					if(issys)
					{				
						sys.put("children" ,items);
					}
					else{
						sys.put("leaf" , true);
					}
					// k counts every system, including the skipped "all" one, so ids can have
					// gaps: if "all" comes second, ids run sys1, sys3.
					sys.put("id" , "sys"+Convert.toString(k));
					sys.put("text" ,sysRow.getString("SYSNAME"));
					sys.put("expanded", false);
			        sys.put("attributes",new JSONObject().put("sys", sysRow.getString("SYS")));
			        if(!sysRow.getString("SYS").equals("all")){
			        	rnt.put(sys);  
			        }
			        k++;
	    	  }
	      }
      }
      catch(JSONException e)
      {
    	  throw new EcityException(e);
      }
      
	  return rnt;
	}
	
	/**
	 * Adds only direct children of pid in the same system, all marked leaf, so menus below the
	 * second level do not appear in this tree.
	 */
	private void findMenuChildren(JSONObject jsonObject, List<Record> dt,int pid,String sys)
			throws EcityException, JSONException
	{
		boolean hasChild=false;
		JSONArray items=new JSONArray();
		for (int i=0;i<dt.size();i++) 
		{
			DataRow dr=dt.get(i).getAttribute();
			if(dr.getInt("PARENTID")==pid&&dr.getString("SYS").equals(sys))
			{
				hasChild=true;
				JSONObject jo = new JSONObject();
                jo.put("id" , dr.getString("GID"));
                jo.put("text" , dr.getString("MENUNAME"));
                jo.put("iconCls", "settings-iconCls");
                jo.put("attributes",new JSONObject().put("sys", dr.getString("SYS")));
                jo.put("leaf" , true);
                items.put(jo);
			}
		}
		if (!hasChild)
	    {
	          jsonObject.put("leaf" , true);
	    }
	    else
	    {
	          jsonObject.put("children" ,items);
	    }
	}

	/**
	 * Group tree for the user, with each role row hung under the group whose id equals its
	 * groupid.
	 */
	public JSONArray queryRolesTree(String userid) throws EcityException
	{
		UserDbBase dbBase=UserDbFactory.createUserDb(workspace);
		DataTable roleDt=dbBase.queryRolesTree();
		JSONArray groupsArr=getGroupsTree(userid);
		try{
			JSONArray roleArr=DataTableConvert.datatable2Json(roleDt);
			addChildRole(groupsArr, roleArr);
			return groupsArr;
		}catch(JSONException e){
			throw new EcityException(e);
		}		
	}

	/**
	 * Walks groups depth first. A group with children gets its roles appended after its subgroups,
	 * then the recursion goes into that same array; a group without children gets a new, possibly
	 * empty, children array. A role is marked checked when its row has a non-empty userid.
	 */
	private void addChildRole(JSONArray groups, JSONArray roleArr) throws EcityException, JSONException
	{
		JSONObject group,obj;
		for(int i=0;i<groups.length();i++)
		{
			group=groups.getJSONObject(i);
			// Role nodes added earlier contain 'r' in their id. Skipping them keeps the recursion
			// below from treating roles as groups.
			if(group.getString("id").indexOf('r')<0)
			{			
				group.put("iconCls", "tree-folder");
				if(group.has("children"))
				{
					JSONArray children=group.getJSONArray("children");
					for(int j=0;j<roleArr.length();j++)
					{
						JSONObject role=roleArr.getJSONObject(j);					
						if(role.getInt("groupid")==group.getInt("id"))
						{
							obj=new JSONObject();
							obj.put("id", "r_"+role.getInt("gid"));
							obj.put("text", role.getString("name"));
							obj.put("leaf", true);
							obj.put("iconCls", "tree-file");
							obj.put("attributes", role);
							if(role.has("userid")&&!role.getString("userid").isEmpty())
							{
								obj.put("checked", true);
							}
							children.put(obj);
						}
						
					}
					addChildRole(group.getJSONArray("children"), roleArr);
				}
				else
				{
					JSONArray children=new JSONArray();
					// Replaces the leaf flag set by findGroupsChildren, so every group shows as
					// expandable even with no roles.
					group.put("leaf", false);
					group.put("expanded", true);
					for(int j=0;j<roleArr.length();j++)
					{
						JSONObject role=roleArr.getJSONObject(j);					
						if(role.getInt("groupid")==group.getInt("id"))
						{
							obj=new JSONObject();
							obj.put("id", "r_"+role.getInt("gid"));
							obj.put("text", role.getString("name"));
							obj.put("leaf", true);
							obj.put("iconCls", "tree-file");
							obj.put("attributes", role);
							if(role.has("userid")&&!role.getString("userid").isEmpty())
							{
								obj.put("checked", true);
							}
							children.put(obj);		
						}	
						
					}
					group.put("children", children);
				}
			}
		}
	}

	/**
	 * The group tree is scoped to loginUserid, while role rows and their checked marks come from
	 * userid and sys.
	 */
	public JSONArray getUserRoles(String userid,String sys,String loginUserid) throws EcityException
	{
		UserDbBase dbBase=UserDbFactory.createUserDb(workspace);
		DataTable roleDt=dbBase.getUserRoles(userid, sys);
		JSONArray groupsArr=getGroupsTree(loginUserid);
		try{
			JSONArray roleArr=DataTableConvert.datatable2Json(roleDt);
			addChildRole(groupsArr, roleArr);
			return groupsArr;
		}catch(JSONException e){
			throw new EcityException(e);
		}
	}
	
	
	/**
	 * Returns only top menus (parentid -1), each with its direct children in row order; deeper
	 * rows are left out. Each top row scans all rows, so work grows with the square of the row
	 * count, and null texts become "".
	 */
	public JSONArray queryUserMenu(String userid,String sys) throws EcityException
	{
		UserDbBase dbBase = UserDbFactory.createUserDb(workspace);
		DataTable menuDt = dbBase.queryUserMenu(userid, sys);
		JSONArray items=new JSONArray();
		try{
			for(int i=0;i<menuDt.getRows().size();i++)
			{
				DataRow menu1=menuDt.getRows().get(i);
				int parentid=menu1.getInt("parentid");
				int gid=menu1.getInt("gid");
				if(parentid==-1)				
				{
					JSONObject menu=new JSONObject();
					menu.put("bottom", menu1.getInt("BOTTOMs"));
					menu.put("configUrl", menu1.getString("CONFIG")==null?"":menu1.getString("CONFIG"));
					menu.put("id", menu1.getInt("GID"));
					menu.put("imgUrl", menu1.getString("IMGURL")==null?"":menu1.getString("IMGURL"));
					menu.put("left",  menu1.getInt("LEFTS"));
					menu.put("nodeID",  menu1.getInt("GID"));
					menu.put("nodeName", menu1.getString("MENUNAME")==null?"":menu1.getString("MENUNAME"));
					menu.put("orderID", menu1.getInt("ORDERBY"));
					menu.put("pageUrl", menu1.getString("PAGEURL")==null?"":menu1.getString("PAGEURL"));
					menu.put("parentID",  menu1.getInt("PARENTID"));
					menu.put("right", menu1.getInt("RIGHTS"));
					menu.put("top", menu1.getInt("TOPS"));
					menu.put("children", new JSONArray());
					for(int j=0;j<menuDt.getRows().size();j++)
					{
						DataRow menu2=menuDt.getRows().get(j);
						int pid=menu2.getInt("parentid");
						if(pid==gid)
						{
							JSONObject obj=new JSONObject();							
							obj.put("bottom", menu2.getInt("BOTTOMs"));
							obj.put("configUrl", menu2.getString("CONFIG")==null?"":menu2.getString("CONFIG"));
							obj.put("id", menu2.getInt("GID"));
							obj.put("imgUrl", menu2.getString("IMGURL")==null?"":menu2.getString("IMGURL"));
							obj.put("left",  menu2.getInt("LEFTS"));
							obj.put("nodeID",  menu2.getInt("GID"));
							obj.put("nodeName", menu2.getString("MENUNAME")==null?"":menu2.getString("MENUNAME"));
							obj.put("orderID", menu2.getInt("ORDERBY"));
							obj.put("pageUrl", menu2.getString("PAGEURL")==null?"":menu2.getString("PAGEURL"));
							obj.put("parentID",  menu2.getInt("PARENTID"));
							obj.put("right", menu2.getInt("RIGHTS"));
							obj.put("top", menu2.getInt("TOPS"));
							menu.getJSONArray("children").put(obj);
						}
					}
					items.put(menu);
				}
			}			
		}catch(JSONException e){
			throw new EcityException(e);
		}
		return items;
	}
	
	
}
