// Stand-in for the platform's data-access library, which no registry serves: how a workspace is opened.
package com.zenbetia.datasource;

import com.zenbetia.define.common.DB_INFO;

public class ConnectionProperty {
	public String connectionmode;
	public DB_INFO dbInfo;
}
