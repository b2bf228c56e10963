/*
 * Exposes a user's permitted function rows as one JSON array: each call builds an auth store for
 * the workspace, gets the matching U_FUN_ROLE objects and copies them in order into a JSONArray.
 */
package com.zenbetia.user.manager;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.exception.EcityException;
import com.zenbetia.user.auth.UserAuthDbFactory;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;

public class AuthManager
{
	private IWorkspace workspace = null;

	public AuthManager( IWorkspace _ws ) 
	{
		this.workspace = _ws;
	}
	
	public JSONArray getUserFuns(int userid) throws EcityException
	{
		JSONArray items=new JSONArray();
		List<JSONObject> itemList=UserAuthDbFactory.createUserDb(workspace).getUserFunsJSONObject(userid);
		for(int i=0;i<itemList.size();i++){
			items.put(itemList.get(i));
		}
		return items;
	}
	
	
}
