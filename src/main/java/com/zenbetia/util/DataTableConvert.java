/*
 * Converts between table-shaped data and Jettison JSON. DataTable rows and Records become JSON
 * objects keyed by column name, with null values written as empty strings. The list methods call
 * the single-record conversion once per record. The reverse direction runs an SQL select that
 * matches no rows to get an empty table whose columns come from the first JSON object's keys, then
 * adds one row per object. No state is shared between calls.
 */
package com.zenbetia.util;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datatable.DataColumn;
import com.zenbetia.datatable.DataColumnCollection;
import com.zenbetia.datatable.DataRow;
import com.zenbetia.datatable.DataTable;
import com.zenbetia.define.common.AttField;
import com.zenbetia.exception.EcityException;
import com.zenbetia.table.Record;

import java.util.Iterator;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DataTableConvert {

	/**
	 * 将datatable转换成json对象
	 * @param dt
	 * @return
	 * @throws EcityException
	 * @throws JSONException
	 */
    public static JSONArray datatable2Json(DataTable dt) throws EcityException, JSONException{
		JSONArray array = new JSONArray();
		DataColumnCollection dcc = dt.getColumns();//--获取数据字段结构
		for(int i=0;i<dt.getRows().size();i++){
		    DataRow dr = dt.getRows().get(i);
	         JSONObject o = new JSONObject();
	         for(int j=0;j<dcc.size();j++){
	        	 DataColumn column = dcc.get(j);//--获取字段对象             
	             // The lowercased name is used both as the JSON key and for the row lookup, so the
	             // output keys are always lowercase.
	             String colname = column.getColumnName().toLowerCase();             
	             o.put(colname,  (dr.getString(colname)==null?"":dr.getString(colname)));//--每行的每个字段对应的值作为一个json对象的健值对
	         }	         
	         array.put(o);//--将json对象装入json对象数组中
		}
		return array;		   
    }
    
    
    public static JSONObject record2Json(Record record) throws EcityException, JSONException{
		JSONObject object = new JSONObject();
		List<AttField> fields = record.getTableClass().getFields();
		for(int i=0;i<fields.size();i++){
			 String colname = fields.get(i).getColname();//--获取字段英文名称          
			 String dataTypeName = fields.get(i).getDataTypeName();
			 // TIMESTAMP, DATETIME and DATE, in any case, are read through getStringValue so they
			 // go out as text; every other type keeps its object value.
			 if(dataTypeName.equalsIgnoreCase("TIMESTAMP") || dataTypeName.equalsIgnoreCase("DATETIME") || dataTypeName.equalsIgnoreCase("DATE") ){
			     object.put(colname,  (record.getStringValue(colname)==null?"":record.getStringValue(colname)));//--每行的每个字段对应的值作为一个json对象的健值对	        
			 }else{
				 object.put(colname,  (record.getObjectValue(colname)==null?"":record.getObjectValue(colname)));//--每行的每个字段对应的值作为一个json对象的健值对	        
			 }  
		}         
		return object;
    }
    
    /**
     * outfields is a comma-separated list matched exactly against field names, with no trimming or
     * case folding, so "id, name" finds id but not " name", and unmatched names are silently
     * skipped.
     */
    public static JSONObject record2Json(Record record,String outfields) throws EcityException, JSONException{
		JSONObject object = new JSONObject();
		String fieldarr[] = outfields.split(",");
		List<AttField> fields = record.getTableClass().getFields();
		for(int i=0;i<fieldarr.length;i++){
			 String colname = fieldarr[i];//--获取字段英文名称
			 for(int j =0;j<fields.size();j++){
				 String col = fields.get(j).getColname();//--获取字段英文名称      
				 String dataTypeName = fields.get(j).getDataTypeName();
				 if(colname.equals(col)){
					 if(dataTypeName.equalsIgnoreCase("TIMESTAMP") || dataTypeName.equalsIgnoreCase("DATETIME") || dataTypeName.equalsIgnoreCase("DATE") ){
					     object.put(colname,  (record.getStringValue(colname)==null?"":record.getStringValue(colname)));//--每行的每个字段对应的值作为一个json对象的健值对	        
					 }else{
						 object.put(colname,  (record.getObjectValue(colname)==null?"":record.getObjectValue(colname)));//--每行的每个字段对应的值作为一个json对象的健值对	        
					 } 
					 // Stops at the first field with a matching name, so each requested name
					 // yields at most one key.
					 break;
				 }
			 }
		}         
		return object;
     }
    
    /**
     * 将记录集合转换成json数组对象
     * @param recordList
     * @return
     * @throws EcityException
     * @throws JSONException
     */
    public static JSONArray recordList2Json(List<Record> recordList) throws EcityException, JSONException{
		JSONArray array = new JSONArray();		
		for(int i=0;i<recordList.size();i++){
		    Record record = recordList.get(i);		       
	        JSONObject o = record2Json(record);
	        array.put(o);//--将json对象装入json对象数组中
		}
		return array;		   
    }
    
    /**
     * The same outfields string is re-split for every record, so all objects share the same
     * filter.
     */
    public static JSONArray recordList2Json(List<Record> recordList,String outfields) throws EcityException, JSONException{
		JSONArray array = new JSONArray();		
		for(int i=0;i<recordList.size();i++){
		    Record record = recordList.get(i);		       
	        JSONObject o = record2Json(record,outfields);
	        array.put(o);//--将json对象装入json对象数组中
		}
		return array;		   
    }
    
    public static DataTable jsonArray2DataTable(IWorkspace workspace,JSONArray array,String tblname) throws JSONException, EcityException{
    	// Example: a first object {"id":1,"name":"a"} builds "   0 id, '' name," and the trailing
    	// comma is cut at the end; the column order follows the key iteration order.
    	String selectList="  ";
    	if(array.length()>0 && array.getJSONObject(0).length()>0){
	        JSONObject obj = array.getJSONObject(0);  
	        Iterator<?> it =   obj.keys();
	        while(it.hasNext()) {  
	        	String key = (String)it.next();
	        	// Keys are spliced into the SQL text as column aliases, so any key that fails the
	        	// alias rule aborts with a JSONException before a query is run.
	        	checkColumnAlias(key);
				Object  value =  obj.get(key);	
				// Only Integer, Double and Float give a numeric 0 placeholder; Long, Boolean,
				// strings, null and nested values all get the '' literal.
				if(value instanceof Integer || value instanceof Double || value instanceof  Float){
					selectList += " 0 "+key+","; 
				}else{
					selectList += " '' "+key+","; 
				}			
	         }
	        selectList = (selectList.length()>0?selectList.substring(0,selectList.length()-1):"");
	    }else{
	    	 // An empty array, or a first object with no keys, still needs one column for valid SQL,
	    	 // so the result is a table with a single column named param.
	    	 selectList = " '' param ";
	    }
    	
    	// 1>2 never holds, so no rows come back and only the column structure is used; the u_users
    	// table must exist in the workspace database.
    	String sql = "select "+selectList+" from u_users where 1>2";
    	DataTable dt = workspace.getDb().executeSql(sql);
    	// Only the first object shaped the columns; later objects' keys go to setObject unchanged,
    	// including keys the first object lacked.
    	for(int i=0;i<array.length();i++){
    		JSONObject obj = array.getJSONObject(i);        
            DataRow row = dt.getRows().addNew();
    		Iterator<?> it =   obj.keys();
	        while(it.hasNext()) { 
	        	String key = (String)it.next();
				Object  value =  obj.get(key);	
				row.setObject(key, value);           		
	        } 
    	}
    	dt.setTableName(tblname);
    	return dt;
     }
    
    /**
     * Delegates with an empty table name.
     */
    public static DataTable jsonArray2DataTable(IWorkspace workspace,JSONArray array) throws JSONException, EcityException{
       return jsonArray2DataTable(workspace,array,"");
     }

    /**
     * A valid alias starts with a letter or underscore, followed by letters, digits, '_', '$' or
     * '#'. So "user_id" passes, "1id" and "a-b" fail, and null or empty is rejected.
     */
    private static void checkColumnAlias(String key) throws JSONException{
    	boolean valid = key != null && key.length() > 0
    			&& (Character.isLetter(key.charAt(0)) || key.charAt(0) == '_');
    	for(int i=1;valid && i<key.length();i++){
    		char c = key.charAt(i);
    		valid = Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    	}
    	if(!valid){
    		throw new JSONException("Invalid column name: " + key);
    	}
    }
}
