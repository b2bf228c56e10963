// Stand-in for the platform's GIS library, which no registry serves: the edits of applyEditsOfLayer.
package com.zenbetia.define.server.option;

public class applyEditsOption {
	// a JSON array of features: layerId, geometry, attributes
	public String adds;
}
