// Stand-in for the platform's GIS library, which no registry serves: a layer of features.
package com.zenbetia.feature;

import com.zenbetia.exception.EcityException;

import java.util.List;

public interface IFeatureClass {
	List<Feature> search(QueryFilter filter) throws EcityException;

	Feature createFeature();

	// gives the new feature's id
	long append(Feature feature) throws EcityException;

	Feature getFeature(long id, boolean returnGeometry) throws EcityException;
}
