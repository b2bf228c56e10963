// Stand-in for the platform's GIS library, which no registry serves: a path of a polyline.
package com.zenbetia.geometry;

import java.util.List;

public class Path {
	private List<Point> pointArray;

	public List<Point> getPointArray() {
		return pointArray;
	}

	public void setPointArray(List<Point> pointArray) {
		this.pointArray = pointArray;
	}
}
