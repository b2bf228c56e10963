// Stand-in for the platform's GIS library, which no registry serves: the base of the geometries, kept as JSON text
// ({"x","y"}, {"paths"}, {"rings"} or {"xmin","ymin","xmax","ymax"}).
package com.zenbetia.geometry;

import com.esri.schemas.arcgis._10.EsriGeometryType;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public abstract class Geometry {
	public abstract List<Point> getPoints();

	public abstract EsriGeometryType getGeometryType();

	public abstract JSONObject toJson() throws JSONException;

	// xmin, ymin, xmax, ymax
	public double[] getBox() {
		double[] box = { Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Point p : getPoints()) {
			box[0] = Math.min(box[0], p.getX());
			box[1] = Math.min(box[1], p.getY());
			box[2] = Math.max(box[2], p.getX());
			box[3] = Math.max(box[3], p.getY());
		}
		return box;
	}

	public static Geometry fromJson(String text) throws JSONException {
		if (text == null)
			return null;
		JSONObject json = new JSONObject(text);
		if (json.has("x")) {
			Point point = new Point();
			point.setX(json.getDouble("x"));
			point.setY(json.getDouble("y"));
			point.setZ(json.optDouble("z", 0));
			return point;
		}
		if (json.has("xmin")) {
			Envelope envelope = new Envelope();
			envelope.xmin = json.getDouble("xmin");
			envelope.ymin = json.getDouble("ymin");
			envelope.xmax = json.getDouble("xmax");
			envelope.ymax = json.getDouble("ymax");
			return envelope;
		}
		boolean polyline = json.has("paths");
		JSONArray parts = json.getJSONArray(polyline ? "paths" : "rings");
		List<Path> paths = new ArrayList<Path>();
		List<Ring> rings = new ArrayList<Ring>();
		for (int i = 0; i < parts.length(); i++) {
			Path path = polyline ? new Path() : new Ring();
			List<Point> points = new ArrayList<Point>();
			for (int j = 0; j < parts.getJSONArray(i).length(); j++) {
				JSONArray xy = parts.getJSONArray(i).getJSONArray(j);
				Point point = new Point();
				point.setX(xy.getDouble(0));
				point.setY(xy.getDouble(1));
				point.setZ(xy.length() > 2 ? xy.getDouble(2) : 0);
				points.add(point);
			}
			path.setPointArray(points);
			if (polyline)
				paths.add(path);
			else
				rings.add((Ring) path);
		}
		if (!polyline) {
			Polygon polygon = new Polygon();
			polygon.setRings(rings);
			return polygon;
		}
		Polyline line = new Polyline();
		line.setPaths(paths);
		return line;
	}

	static JSONArray toJson(List<? extends Path> paths) throws JSONException {
		JSONArray array = new JSONArray();
		for (Path path : paths) {
			JSONArray points = new JSONArray();
			for (Point p : path.getPointArray())
				points.put(new JSONArray().put(p.getX()).put(p.getY()).put(p.getZ()));
			array.put(points);
		}
		return array;
	}

	static List<Point> points(List<? extends Path> paths) {
		List<Point> points = new ArrayList<Point>();
		for (Path path : paths)
			points.addAll(path.getPointArray());
		return points;
	}
}
