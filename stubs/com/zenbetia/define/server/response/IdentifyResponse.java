// Stand-in for the platform's GIS library, which no registry serves: the features that identify or transect found.
package com.zenbetia.define.server.response;

import com.esri.schemas.arcgis._10.EsriGeometryType;
import com.zenbetia.geometry.Geometry;

import java.util.ArrayList;
import java.util.List;

public class IdentifyResponse {
	public List<ResultInfo> results = new ArrayList<ResultInfo>();

	public static class ResultInfo {
		public int layerId;
		public String layerName;
		public List<AttributeValue> attributes;
		public EsriGeometryType geometryType;
		public Geometry geometry;
	}
}
