// Stand-in for the platform's GIS library, which no registry serves: what identify looks for.
package com.zenbetia.define.server.option;

public class IdentifyOption {
	// "all", or layer ids separated by commas
	public String layers;
	public String layerDefs;
	public String geometryType;
	// xmin,ymin,xmax,ymax, or a geometry as JSON
	public String geometry;
	public boolean returnGeometry;
}
