// Stand-in for the platform's GIS library, which no registry serves: creates feature classes.
package com.zenbetia.datasource;

import com.zenbetia.db.JdbcDb;
import com.zenbetia.define.common.DbMetaField;
import com.zenbetia.define.map.GEOMETRY_COLUMNS;
import com.zenbetia.exception.EcityException;

import java.util.List;

public class GeometryMeta {
	private final JdbcDb db;

	public GeometryMeta(JdbcDb db) {
		this.db = db;
	}

	// a table of the fields, the geometry as JSON text and its box, listed in geometry_columns
	public void createFeatureClass(GEOMETRY_COLUMNS columns, List<DbMetaField> fields) throws EcityException {
		db.executeSqlNoQuery("create table if not exists geometry_columns (gid " + db.identity()
				+ ", f_table_name varchar(255), f_geometry_column varchar(255), coord_dimension int, srid int, type int)");
		String sql = "create table " + columns.f_table_name + " (gid " + db.identity();
		for (DbMetaField field : fields) {
			sql += ", " + field.getName() + " " + field.getDataTypeName();
			if (field.getPrecision() > 0)
				sql += "(" + field.getPrecision() + (field.getScale() > 0 ? "," + field.getScale() : "") + ")";
			if (field.getDefval() != null && !field.getDefval().isEmpty())
				sql += " default " + field.getDefval();
		}
		db.executeSqlNoQuery(sql + ", " + columns.f_geometry_column + " varchar(4000), xmin double precision,"
				+ " ymin double precision, xmax double precision, ymax double precision)");
		db.executeInsert("insert into geometry_columns (f_table_name, f_geometry_column, coord_dimension, srid, type)"
				+ " values (?,?,?,?,?)", columns.f_table_name, columns.f_geometry_column, columns.coord_dimension,
				columns.srid, columns.type);
	}
}
