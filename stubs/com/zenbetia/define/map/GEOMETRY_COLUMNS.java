// Stand-in for the platform's GIS library, which no registry serves: the geometry of a new feature class.
package com.zenbetia.define.map;

public class GEOMETRY_COLUMNS {
	public int coord_dimension;
	public String f_geometry_column;
	public String f_table_name;
	public int srid;
	public int type;
}
