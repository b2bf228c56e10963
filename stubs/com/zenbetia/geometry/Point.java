// Stand-in for the platform's GIS library, which no registry serves: a point.
package com.zenbetia.geometry;

import com.esri.schemas.arcgis._10.EsriGeometryType;

import java.util.Collections;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class Point extends Geometry {
	private double x, y, z;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public List<Point> getPoints() {
		return Collections.singletonList(this);
	}

	public EsriGeometryType getGeometryType() {
		return EsriGeometryType.ESRI_GEOMETRY_POINT;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("x", x).put("y", y).put("z", z);
	}
}
