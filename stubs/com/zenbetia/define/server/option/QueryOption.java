// Stand-in for the platform's GIS library, which no registry serves: what query looks for.
package com.zenbetia.define.server.option;

public class QueryOption {
	public int layerId;
	public String orderByFields;
	public String geometryType;
	// xmin,ymin,xmax,ymax, or a geometry as JSON
	public String geometry;
	public boolean returnGeometry;
}
