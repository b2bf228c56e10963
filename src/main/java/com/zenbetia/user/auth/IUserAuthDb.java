package com.zenbetia.user.auth;

import com.zenbetia.exception.EcityException;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

/**
 * Data access for function (menu) permissions kept per role. Callers get an instance from
 * UserAuthDbFactory.createUserDb.
 */
public interface IUserAuthDb
{
	/**得到角色对应的菜单权限
	 * @param roleCode
	 * @return
	 * @throws EcityException
	 */
	public JSONArray getFuns(String roleCode) throws EcityException;

	public List<String> getRoleFuns(String[] roles) throws EcityException;

	/**
	 * The overloads that take allFun let a caller read the full function list once and reuse it,
	 * so it is not loaded again on every call.
	 */
	public List<String> getRoleFuns(JSONArray allFun, String[] roles) throws EcityException;

	public List<String> getUserFuns(int userid) throws EcityException;

	public List<JSONObject> getUserFunsJSONObject(int userid) throws EcityException;

	public List<String> getUserFuns(JSONArray allFun, int userid) throws EcityException;
	
	public void addFun(JSONObject funobj) throws EcityException;
	
	public void updateFun(JSONObject funobj) throws EcityException;
	
	public void deleteFun(String ids) throws EcityException;
	/**判断用户是否拥有某权限
	 * @param userid
	 * @param code
	 * @return
	 * @throws EcityException
	 */
	public boolean isContainAuth(int userid,String code) throws EcityException;
	/**判断用户是否拥有某权限
	 * @param allFun
	 * @param userid
	 * @param code
	 * @return
	 * @throws EcityException
	 */
	public boolean isContainAuth(JSONArray allFun,int userid,String code) throws EcityException;
	/**获得用户的数据权限
	 * @param userid
	 * @return
	 */
	public JSONArray getDataAuth(int userid) throws EcityException;
}
