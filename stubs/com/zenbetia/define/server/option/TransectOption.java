// Stand-in for the platform's GIS library, which no registry serves: the line of a transect.
package com.zenbetia.define.server.option;

public class TransectOption {
	public double x0, y0, x1, y1;
}
