// Stand-in for the platform's GIS library, which no registry serves: the kinds of geometry it reports.
package com.esri.schemas.arcgis._10;

public enum EsriGeometryType {
	ESRI_GEOMETRY_POINT, ESRI_GEOMETRY_POLYLINE, ESRI_GEOMETRY_POLYGON, ESRI_GEOMETRY_ENVELOPE
}
