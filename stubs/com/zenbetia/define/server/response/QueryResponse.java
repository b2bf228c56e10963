// Stand-in for the platform's GIS library, which no registry serves: the features that query found.
package com.zenbetia.define.server.response;

import java.util.ArrayList;
import java.util.List;

public class QueryResponse {
	public List<FeatureInfo> features = new ArrayList<FeatureInfo>();
}
