// Stand-in for the platform's GIS library, which no registry serves: a ring of a polygon.
package com.zenbetia.geometry;

public class Ring extends Path {
}
