// Stand-in for the platform's data-access library, which no registry serves: the conditions of a search.
package com.zenbetia.feature;

import com.zenbetia.geometry.Geometry;

public class QueryFilter {
	private String where, orderField, outFields;
	private Object[] params = {};
	private int pageno, pagesize;
	private Geometry geometry;

	// params bind the ? marks of where in order
	public void setWhere(String where, Object... params) {
		this.where = where;
		this.params = params;
	}

	public String getWhere() {
		return where;
	}

	public Object[] getParams() {
		return params;
	}

	public String getOrderField() {
		return orderField;
	}

	public void setOrderField(String orderField) {
		this.orderField = orderField;
	}

	public String getOutFields() {
		return outFields;
	}

	public void setOutFields(String outFields) {
		this.outFields = outFields;
	}

	// pages count from 1
	public int getPageno() {
		return pageno;
	}

	public void setPageno(int pageno) {
		this.pageno = pageno;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	// keeps the features whose box meets the box of geometry
	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}
}
