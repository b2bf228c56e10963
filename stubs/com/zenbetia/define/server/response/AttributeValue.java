// Stand-in for the platform's GIS library, which no registry serves: one attribute of a found feature.
package com.zenbetia.define.server.response;

public class AttributeValue {
	public String key;
	public Object value;

	public AttributeValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
