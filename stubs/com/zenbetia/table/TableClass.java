// Stand-in for the platform's data-access library, which no registry serves: ITableClass over a table or view, by SQL.
package com.zenbetia.table;

import com.zenbetia.datatable.DataColumn;
import com.zenbetia.datatable.DataRow;
import com.zenbetia.db.JdbcDb;
import com.zenbetia.define.common.AttField;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.QueryFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableClass implements ITableClass {
	private final JdbcDb db;
	private final String name;
	private List<AttField> fields;

	public TableClass(JdbcDb db, String name) {
		this.db = db;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<Record> search(QueryFilter filter) throws EcityException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select " + (filter.getOutFields() == null ? "*" : filter.getOutFields()) + " from " + name
				+ where(filter, params);
		if (filter.getOrderField() != null)
			sql += " order by " + filter.getOrderField();
		if (filter.getPageno() > 0 && filter.getPagesize() > 0) {
			int offset = (filter.getPageno() - 1) * filter.getPagesize();
			if (db.isMysqlOrPostgres()) {
				sql += " limit ? offset ?";
				params.addAll(Arrays.asList(filter.getPagesize(), offset));
			} else {
				sql += " offset ? rows fetch next ? rows only";
				params.addAll(Arrays.asList(offset, filter.getPagesize()));
			}
		}
		List<Record> records = new ArrayList<Record>();
		for (DataRow row : db.executeSql(sql, params.toArray()).getRows())
			records.add(new Record(this, row));
		return records;
	}

	public int getTableCount(QueryFilter filter) throws EcityException {
		List<Object> params = new ArrayList<Object>();
		String sql = "select count(*) from " + name + where(filter, params);
		return db.executeSql(sql, params.toArray()).getRows().get(0).getInt(0);
	}

	private String where(QueryFilter filter, List<Object> params) {
		String where = filter.getWhere() == null || filter.getWhere().trim().isEmpty() ? "" : "(" + filter.getWhere() + ")";
		params.addAll(Arrays.asList(filter.getParams()));
		if (filter.getGeometry() != null) {
			double[] box = filter.getGeometry().getBox();
			where += (where.isEmpty() ? "" : " and ") + "xmax>=? and xmin<=? and ymax>=? and ymin<=?";
			params.addAll(Arrays.asList(box[0], box[2], box[1], box[3]));
		}
		return where.isEmpty() ? "" : " where " + where;
	}

	public Record createRecord() {
		return new Record(this, new DataRow());
	}

	public long append(Record record) throws EcityException {
		Map<String, Object> values = record.getAttribute().getValues();
		String marks = String.join(",", Collections.nCopies(values.size(), "?"));
		return db.executeInsert("insert into " + name + " (" + String.join(",", values.keySet()) + ") values (" + marks
				+ ")", values.values().toArray());
	}

	public void update(long gid, Record record) throws EcityException {
		Map<String, Object> values = new LinkedHashMap<String, Object>(record.getAttribute().getValues());
		values.remove("gid");
		List<Object> params = new ArrayList<Object>(values.values());
		params.add(gid);
		db.executeSqlNoQuery("update " + name + " set " + String.join("=?,", values.keySet()) + "=? where gid=?",
				params.toArray());
	}

	public void delete(long gid) throws EcityException {
		db.executeSqlNoQuery("delete from " + name + " where gid=?", gid);
	}

	public Record getRecord(long gid) throws EcityException {
		QueryFilter filter = new QueryFilter();
		filter.setWhere("gid=?", gid);
		List<Record> records = search(filter);
		if (records.isEmpty())
			throw new EcityException("no record " + gid + " in " + name);
		return records.get(0);
	}

	// column names in lower case
	public List<AttField> getFields() throws EcityException {
		if (fields == null) {
			fields = new ArrayList<AttField>();
			for (DataColumn column : db.executeSql("select * from " + name + " where 1=0").getColumns())
				fields.add(new AttField(column.getColumnName().toLowerCase(), column.getDataTypeName()));
		}
		return fields;
	}
}
