// Stand-in for the platform's GIS library, which no registry serves: a feature that query found.
package com.zenbetia.define.server.response;

import com.zenbetia.geometry.Geometry;

import java.util.List;

public class FeatureInfo {
	public List<AttributeValue> attributes;
	public Geometry geometry;
}
