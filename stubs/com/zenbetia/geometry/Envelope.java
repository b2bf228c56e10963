// Stand-in for the platform's GIS library, which no registry serves: a box.
package com.zenbetia.geometry;

import com.esri.schemas.arcgis._10.EsriGeometryType;

import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Envelope extends Geometry {
	public double xmin, xmax, ymin, ymax;

	// the lower left and upper right corners
	public List<Point> getPoints() {
		Point min = new Point(), max = new Point();
		min.setX(xmin);
		min.setY(ymin);
		max.setX(xmax);
		max.setY(ymax);
		return List.of(min, max);
	}

	public EsriGeometryType getGeometryType() {
		return EsriGeometryType.ESRI_GEOMETRY_ENVELOPE;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("xmin", xmin).put("ymin", ymin).put("xmax", xmax).put("ymax", ymax);
	}
}
