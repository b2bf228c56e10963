// Stand-in for the platform's data-access and GIS library, which no registry serves: IWorkspace on a JdbcDb.
// Feature classes are listed in the table geometry_columns, whose gid is the layer id.
package com.zenbetia.datasource;

import com.zenbetia.db.IECityDb;
import com.zenbetia.db.JdbcDb;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.AttachmentMng;
import com.zenbetia.feature.FeatureClass;
import com.zenbetia.feature.IAttachmentMng;
import com.zenbetia.feature.IFeatureClass;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.server.GisServer;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;
import com.zenbetia.table.TableClass;

import java.util.List;

public class Workspace implements IWorkspace {
	private final JdbcDb db;

	public Workspace(JdbcDb db) {
		this.db = db;
	}

	public IECityDb getDb() {
		return db;
	}

	public ITableClass getTableClass(String name) {
		return new TableClass(db, name);
	}

	public IFeatureClass getFeatureClass(String name) throws EcityException {
		return featureClass("lower(f_table_name)=lower(?)", name);
	}

	public IFeatureClass getFeatureClass(int layerId) throws EcityException {
		return featureClass("gid=?", layerId);
	}

	private IFeatureClass featureClass(String where, Object key) throws EcityException {
		QueryFilter filter = new QueryFilter();
		filter.setWhere(where, key);
		List<Record> layers = getTableClass("geometry_columns").search(filter);
		if (layers.isEmpty())
			throw new EcityException("no feature class " + key);
		Record layer = layers.get(0);
		return new FeatureClass(new TableClass(db, layer.getStringValue("f_table_name")),
				layer.getStringValue("f_geometry_column"));
	}

	public GeometryMeta getGeometryMeta() {
		return new GeometryMeta(db);
	}

	public GisServer getGisServer() {
		return new GisServer(this);
	}

	public IAttachmentMng getAttachmentManager(String table, String workDir, String virtualDirectory)
			throws EcityException {
		return new AttachmentMng(db, table);
	}
}
