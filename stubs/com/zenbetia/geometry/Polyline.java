// Stand-in for the platform's GIS library, which no registry serves: a line of paths.
package com.zenbetia.geometry;

import com.esri.schemas.arcgis._10.EsriGeometryType;

import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Polyline extends Geometry {
	private List<Path> paths;

	public List<Path> getPaths() {
		return paths;
	}

	public void setPaths(List<Path> paths) {
		this.paths = paths;
	}

	public List<Point> getPoints() {
		return points(paths);
	}

	public EsriGeometryType getGeometryType() {
		return EsriGeometryType.ESRI_GEOMETRY_POLYLINE;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("paths", toJson(paths));
	}
}
