// Stand-in for the platform's GIS server, which no registry serves: edits and queries the workspace's feature classes
// in its own database. Geometries come as JSON text; a box as xmin,ymin,xmax,ymax.
package com.zenbetia.server;

import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.define.server.option.IdentifyOption;
import com.zenbetia.define.server.option.QueryOption;
import com.zenbetia.define.server.option.TransectOption;
import com.zenbetia.define.server.option.applyEditsOption;
import com.zenbetia.define.server.response.FeatureInfo;
import com.zenbetia.define.server.response.IdentifyResponse;
import com.zenbetia.define.server.response.QueryResponse;
import com.zenbetia.define.server.response.applyEditsResponse;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.Feature;
import com.zenbetia.feature.FeatureClass;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.geometry.Envelope;
import com.zenbetia.geometry.Geometry;
import com.zenbetia.table.Record;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class GisServer {
	private final IWorkspace workspace;

	public GisServer(IWorkspace workspace) {
		this.workspace = workspace;
	}

	private FeatureClass layer(int layerId) throws EcityException {
		return (FeatureClass) workspace.getFeatureClass(layerId);
	}

	private static Geometry geometry(String text) throws EcityException {
		try {
			if (text.trim().startsWith("{"))
				return Geometry.fromJson(text);
			String[] box = text.split(",");
			Envelope envelope = new Envelope();
			envelope.xmin = Double.parseDouble(box[0].trim());
			envelope.ymin = Double.parseDouble(box[1].trim());
			envelope.xmax = Double.parseDouble(box[2].trim());
			envelope.ymax = Double.parseDouble(box[3].trim());
			return envelope;
		} catch (JSONException e) {
			throw new EcityException(e);
		}
	}

	// sets the attributes that are columns of the layer; "" is stored as null
	private static void setAttributes(FeatureClass layer, Feature feature, JSONObject attributes)
			throws EcityException, JSONException {
		if (attributes == null)
			return;
		for (Iterator<?> it = attributes.keys(); it.hasNext();) {
			String key = (String) it.next();
			Object value = attributes.get(key);
			if (!key.equalsIgnoreCase("gid") && layer.hasField(key))
				feature.setValue(key, "".equals(value) || JSONObject.NULL.equals(value) ? null : value);
		}
	}

	private static long add(FeatureClass layer, JSONObject json) throws EcityException, JSONException {
		Feature feature = layer.createFeature();
		feature.setGeometry(Geometry.fromJson(json.getJSONObject("geometry").toString()));
		setAttributes(layer, feature, json.optJSONObject("attributes"));
		return layer.append(feature);
	}

	public applyEditsResponse applyEditsOfLayer(applyEditsOption option) throws EcityException {
		applyEditsResponse response = new applyEditsResponse();
		try {
			JSONArray adds = new JSONArray(option.adds);
			for (int i = 0; i < adds.length(); i++) {
				applyEditsResponse.ResultInfo result = new applyEditsResponse.ResultInfo();
				result.objectId = add(layer(adds.getJSONObject(i).getInt("layerId")), adds.getJSONObject(i));
				response.addResults.add(result);
			}
		} catch (JSONException e) {
			throw new EcityException(e);
		}
		return response;
	}

	public void updateAtt(String attributes, int layerId, int objectId) throws EcityException {
		FeatureClass layer = layer(layerId);
		Feature feature = layer.getFeature(objectId, true);
		try {
			setAttributes(layer, feature, new JSONObject(attributes));
		} catch (JSONException e) {
			throw new EcityException(e);
		}
		layer.update(feature);
	}

	// sets fields (separated by commas) to values on the objectIds, or else on the rows of where
	public void replaceAtt(int layerId, String objectIds, String where, String geometrys, String fields,
			String values) throws EcityException {
		FeatureClass layer = layer(layerId);
		List<Feature> features = new ArrayList<Feature>();
		if (objectIds.isEmpty()) {
			QueryFilter filter = new QueryFilter();
			filter.setWhere(where);
			features = layer.search(filter);
		} else {
			for (String id : objectIds.split(","))
				features.add(layer.getFeature(Long.parseLong(id.trim()), true));
		}
		String[] names = fields.split(","), texts = values.split(",", -1);
		for (Feature feature : features) {
			for (int i = 0; i < names.length; i++)
				feature.setValue(names[i], texts[i]);
			layer.update(feature);
		}
	}

	// puts the from-point on the first point of the target
	public void mergePoint(int fromLayerId, int fromObjectId, int toLayerId, int toObjectId) throws EcityException {
		FeatureClass layer = layer(fromLayerId);
		Feature feature = layer.getFeature(fromObjectId, true);
		feature.setGeometry(layer(toLayerId).getFeature(toObjectId, true).getGeometry().getPoints().get(0));
		layer.update(feature);
	}

	public long addPointOnLine(int layerId, String point, int lineLayerId, int lineId) throws EcityException {
		layer(lineLayerId).getFeature(lineId, false);
		try {
			return add(layer(layerId), new JSONObject(point));
		} catch (JSONException e) {
			throw new EcityException(e);
		}
	}

	public void move(String geometry, int layerId, int objectId, int mode) throws EcityException {
		FeatureClass layer = layer(layerId);
		Feature feature = layer.getFeature(objectId, true);
		feature.setGeometry(geometry(geometry));
		layer.update(feature);
	}

	public void delete(int layerId, String objectIds, int mode) throws EcityException {
		FeatureClass layer = layer(layerId);
		for (String id : objectIds.split(","))
			layer.delete(Long.parseLong(id.trim()));
	}

	// the features of every layer whose box meets the line
	public IdentifyResponse transect(TransectOption option) throws EcityException {
		return find("all", geometry(option.x0 + "," + option.y0 + "," + option.x1 + "," + option.y1), true);
	}

	public IdentifyResponse identify(IdentifyOption option) throws EcityException {
		return find(option.layers, geometry(option.geometry), option.returnGeometry);
	}

	private IdentifyResponse find(String layers, Geometry geometry, boolean returnGeometry) throws EcityException {
		List<Integer> ids = new ArrayList<Integer>();
		if (layers.equalsIgnoreCase("all")) {
			QueryFilter all = new QueryFilter();
			all.setOrderField("gid");
			for (Record record : workspace.getTableClass("geometry_columns").search(all))
				ids.add(record.getIntValue("gid"));
		} else {
			for (String id : layers.split(","))
				ids.add(Integer.parseInt(id.trim()));
		}
		IdentifyResponse response = new IdentifyResponse();
		QueryFilter filter = new QueryFilter();
		filter.setGeometry(geometry);
		for (int id : ids) {
			FeatureClass layer = layer(id);
			for (Feature feature : layer.search(filter)) {
				IdentifyResponse.ResultInfo result = new IdentifyResponse.ResultInfo();
				result.layerId = id;
				result.layerName = layer.getName();
				result.attributes = layer.getAttributeValues(feature);
				result.geometryType = feature.getGeometry().getGeometryType();
				result.geometry = returnGeometry ? feature.getGeometry() : null;
				response.results.add(result);
			}
		}
		return response;
	}

	public QueryResponse query(QueryOption option) throws EcityException {
		FeatureClass layer = layer(option.layerId);
		QueryFilter filter = new QueryFilter();
		filter.setGeometry(geometry(option.geometry));
		filter.setOrderField(option.orderByFields);
		QueryResponse response = new QueryResponse();
		for (Feature feature : layer.search(filter)) {
			FeatureInfo info = new FeatureInfo();
			info.attributes = layer.getAttributeValues(feature);
			info.geometry = option.returnGeometry ? feature.getGeometry() : null;
			response.features.add(info);
		}
		return response;
	}
}
