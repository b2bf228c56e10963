// Stand-in for the platform's GIS library, which no registry serves: IFeatureClass on a table that keeps each geometry as JSON text
// with its box in xmin, ymin, xmax and ymax.
package com.zenbetia.feature;

import com.zenbetia.datatable.DataRow;
import com.zenbetia.define.common.AttField;
import com.zenbetia.define.server.response.AttributeValue;
import com.zenbetia.exception.EcityException;
import com.zenbetia.geometry.Geometry;
import com.zenbetia.table.Record;
import com.zenbetia.table.TableClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;

public class FeatureClass implements IFeatureClass {
	private final TableClass table;
	private final String geometryColumn;

	public FeatureClass(TableClass table, String geometryColumn) {
		this.table = table;
		this.geometryColumn = geometryColumn.toLowerCase();
	}

	public String getName() {
		return table.getName();
	}

	public List<Feature> search(QueryFilter filter) throws EcityException {
		List<Feature> features = new ArrayList<Feature>();
		for (Record record : table.search(filter))
			features.add(toFeature(record, true));
		return features;
	}

	public Feature createFeature() {
		return new Feature(table, new DataRow());
	}

	public long append(Feature feature) throws EcityException {
		return table.append(withGeometry(feature));
	}

	public void update(Feature feature) throws EcityException {
		table.update(feature.getIntValue("gid"), withGeometry(feature));
	}

	public void delete(long id) throws EcityException {
		table.delete(id);
	}

	public Feature getFeature(long id, boolean returnGeometry) throws EcityException {
		return toFeature(table.getRecord(id), returnGeometry);
	}

	public boolean hasField(String name) throws EcityException {
		for (AttField field : table.getFields())
			if (field.getColname().equalsIgnoreCase(name))
				return true;
		return false;
	}

	// every column but the geometry and its box
	public List<AttributeValue> getAttributeValues(Feature feature) {
		List<AttributeValue> values = new ArrayList<AttributeValue>();
		for (Map.Entry<String, Object> entry : feature.getAttribute().getValues().entrySet())
			if (!entry.getKey().equals(geometryColumn) && !entry.getKey().matches("[xy]m(in|ax)"))
				values.add(new AttributeValue(entry.getKey(), entry.getValue()));
		return values;
	}

	private Feature toFeature(Record record, boolean returnGeometry) throws EcityException {
		Feature feature = new Feature(table, record.getAttribute());
		try {
			if (returnGeometry)
				feature.setGeometry(Geometry.fromJson(record.getStringValue(geometryColumn)));
		} catch (JSONException e) {
			throw new EcityException(e);
		}
		return feature;
	}

	private Feature withGeometry(Feature feature) throws EcityException {
		Geometry geometry = feature.getGeometry();
		if (geometry != null) {
			double[] box = geometry.getBox();
			try {
				feature.setValue(geometryColumn, geometry.toJson().toString());
			} catch (JSONException e) {
				throw new EcityException(e);
			}
			feature.setValue("xmin", box[0]);
			feature.setValue("ymin", box[1]);
			feature.setValue("xmax", box[2]);
			feature.setValue("ymax", box[3]);
		}
		return feature;
	}
}
