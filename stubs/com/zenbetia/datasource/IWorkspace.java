// Stand-in for the platform's data-access and GIS library, which no registry serves: a workspace on one database.
package com.zenbetia.datasource;

import com.zenbetia.db.IECityDb;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.IAttachmentMng;
import com.zenbetia.feature.IFeatureClass;
import com.zenbetia.server.GisServer;
import com.zenbetia.table.ITableClass;

public interface IWorkspace {
	IECityDb getDb();

	ITableClass getTableClass(String name) throws EcityException;

	IFeatureClass getFeatureClass(String name) throws EcityException;

	IFeatureClass getFeatureClass(int layerId) throws EcityException;

	GeometryMeta getGeometryMeta();

	GisServer getGisServer();

	IAttachmentMng getAttachmentManager(String table, String workDir, String virtualDirectory) throws EcityException;
}
