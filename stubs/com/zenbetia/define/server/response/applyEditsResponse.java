// Stand-in for the platform's GIS library, which no registry serves: the ids of the added features.
package com.zenbetia.define.server.response;

import java.util.ArrayList;
import java.util.List;

public class applyEditsResponse {
	public List<ResultInfo> addResults = new ArrayList<ResultInfo>();

	public static class ResultInfo {
		public long objectId;
	}
}
