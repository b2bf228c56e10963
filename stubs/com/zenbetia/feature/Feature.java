// Stand-in for the platform's GIS library, which no registry serves: a record with a geometry.
package com.zenbetia.feature;

import com.zenbetia.datatable.DataRow;
import com.zenbetia.geometry.Geometry;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;

public class Feature extends Record {
	private Geometry geometry;

	public Feature(ITableClass tableClass, DataRow attribute) {
		super(tableClass, attribute);
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
}
