// Stand-in for the platform's GIS library, which no registry serves: a polygon of rings.
package com.zenbetia.geometry;

import com.esri.schemas.arcgis._10.EsriGeometryType;

import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Polygon extends Geometry {
	private List<Ring> rings;

	public void setRings(List<Ring> rings) {
		this.rings = rings;
	}

	public List<Point> getPoints() {
		return points(rings);
	}

	public EsriGeometryType getGeometryType() {
		return EsriGeometryType.ESRI_GEOMETRY_POLYGON;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("rings", toJson(rings));
	}
}
