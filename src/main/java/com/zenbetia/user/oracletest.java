/*
 * Runs sample operations against a GIS workspace opened on an Oracle geodatabase, through two
 * routes. One route uses feature classes looked up by name or layer id to search by envelope and
 * to create and append features. The other sends requests through the workspace's GIS server: JSON
 * edits, attribute updates, point merge and move, delete, transect, identify and query. main opens
 * the workspace and runs only searchTestLine; every other method is static, takes the workspace as
 * its only shared state, and can be called on its own. Every method prints the stack trace of what
 * it catches instead of rethrowing.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.ConnectionProperty;
import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datasource.WorkspaceFactory;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.define.common.DbMetaField;
import com.zenbetia.define.map.GEOMETRY_COLUMNS;
import com.zenbetia.define.server.option.IdentifyOption;
import com.zenbetia.define.server.option.QueryOption;
import com.zenbetia.define.server.option.TransectOption;
import com.zenbetia.define.server.option.applyEditsOption;
import com.zenbetia.define.server.response.IdentifyResponse;
import com.zenbetia.define.server.response.QueryResponse;
import com.zenbetia.define.server.response.applyEditsResponse;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.Feature;
import com.zenbetia.feature.IFeatureClass;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.geometry.Envelope;
import com.zenbetia.geometry.Path;
import com.zenbetia.geometry.Point;
import com.zenbetia.geometry.Polygon;
import com.zenbetia.geometry.Polyline;
import com.zenbetia.geometry.Ring;
import com.esri.schemas.arcgis._10.EsriGeometryType;

import java.util.ArrayList;
import java.util.List;

public class oracletest {

	/**
	 * Any exception from WorkspaceFactory is printed here, and callers receive null instead of an
	 * exception when the Oracle gdb connection cannot be opened.
	 */
	private static IWorkspace getWorkspace() {
		// Builds a "gdb"-mode connection from Oracle host, service and credential values; the
		// workspace factory turns this into the IWorkspace that all other methods use.
		ConnectionProperty conn = new ConnectionProperty();
		conn.connectionmode = "gdb";
		conn.dbInfo = new DB_INFO("oracle", "localhost:1521:ecity", "ecity", "PASSWORD", 1, 5);
		// Stays null if the factory throws, so callers must handle a null result.
		IWorkspace workspace = null;
		try {
			workspace = WorkspaceFactory.getWorkspace(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workspace;
	}

	public static void main(String[] args) {
		IWorkspace workspace = getWorkspace();
		// A null workspace is still passed on: searchTestLine then throws NullPointerException,
		// which its EcityException handler does not catch, so main's catch prints it.
		if (workspace != null)
			System.out.println("init workspace success");
		try {
			searchTestLine(workspace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates a 2-D feature class named testLine with geometry column geom in SRID 4326 (WGS 84
	 * longitude/latitude) and two attribute columns.
	 */
	public static void createLineClass(IWorkspace workspace) {

		GEOMETRY_COLUMNS geometryColumns = new GEOMETRY_COLUMNS();
		List<DbMetaField> fields = new ArrayList<DbMetaField>();
		geometryColumns.coord_dimension = 2;
		geometryColumns.f_geometry_column = "geom";
		geometryColumns.f_table_name = "testLine";
		geometryColumns.srid = 4326;
		geometryColumns.type = 3;

		// Each row holds name, database type, precision, scale and default value, in the order the
		// loop below reads them by index.
		String[][] names = { { "name", "varchar2", "50", "0", "" }, { "type", "number", "2", "0", "" }, };

		for (int i = 0; i < names.length; i++) {
			String[] sField = names[i];
			DbMetaField field = new DbMetaField();
			field.setName(sField[0]);
			field.setDataTypeName(sField[1]);
			// Precision and scale go through Integer.valueOf, so a non-numeric entry throws
			// NumberFormatException, which the EcityException handler below does not catch.
			field.setPrecision(Integer.valueOf(sField[2]));
			field.setScale(Integer.valueOf(sField[3]));
			field.setDefval(sField[4]);
			fields.add(field);
		}

		try {

			workspace.getGeometryMeta().createFeatureClass(geometryColumns, fields);

		} catch (EcityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches testLine with a 0.02 by 0.02 degree box, 120.33–120.35 east and 30.44–30.46 north,
	 * and prints each feature's name and vertices.
	 */
	public static void searchTestLine(IWorkspace workspace) {
		try {

			IFeatureClass fClass = workspace.getFeatureClass("testLine");

			// 创建查询条件
			QueryFilter filter = new QueryFilter();
			Envelope geometry = new Envelope();
			geometry.xmin = 120.33;
			geometry.xmax = 120.35;
			geometry.ymin = 30.44;
			geometry.ymax = 30.46;
			filter.setGeometry(geometry);

			// 空间查询
			List<Feature> features = fClass.search(filter);

			// 输出
			for (Feature f : features) {
				// The cast assumes every testLine feature holds a Polyline; any other geometry
				// raises ClassCastException, which is not caught here.
				Polyline polyline = (Polyline) f.getGeometry();
				System.out.println(f.getStringValue("name"));
				for (Point p : polyline.getPoints()) {
					System.out.println(p.getX() + "," + p.getY());
				}
			}

		} catch (EcityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends one testLine feature whose geometry is drawn from the corners of an envelope; the
	 * feature comes from the class's createFeature, then gets its geometry and name before append
	 * stores it.
	 */
	public static void appendTestLine(IWorkspace workspace) {
		try {

			IFeatureClass fClass = workspace.getFeatureClass("testLine");

			Feature feature = fClass.createFeature();

			// 创建外部范围
			Envelope envelope = new Envelope();
			envelope.xmin = 120.3334523;
			envelope.xmax = 120.3534523;
			envelope.ymin = 30.4434523;
			envelope.ymax = 30.4634523;

			// The corners go in the order (xmin,ymin), (xmin,ymax), (xmax,ymax), (xmax,ymin),
			// which is clockwise with y pointing up. The first point is not repeated, so the open
			// path draws three sides of the box.
			Polyline polyline = new Polyline();
			List<Path> paths = new ArrayList<Path>();		
			// 顺时针

			List<Point> pointArray = new ArrayList<Point>();
			Point p1 = new Point();
			p1.setX(envelope.xmin);
			p1.setY(envelope.ymin);
			Point p2 = new Point();
			p2.setX(envelope.xmin);
			p2.setY(envelope.ymax);
			Point p3 = new Point();
			p3.setX(envelope.xmax);
			p3.setY(envelope.ymax);
			Point p4 = new Point();
			p4.setX(envelope.xmax);
			p4.setY(envelope.ymin);
			pointArray.add(p1);
			pointArray.add(p2);
			pointArray.add(p3);
			pointArray.add(p4);

			Path path = new Path();
			path.setPointArray(pointArray);

			paths.add(path);
			polyline.setPaths(paths);

			// 给feature的geometry赋值
			feature.setGeometry(polyline);

			feature.setValue("name", "名称01");

			fClass.append(feature);

		} catch (EcityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works like searchTestLine, but on the TASK class, whose features are cast to Polygon.
	 */
	public static void searchTask(IWorkspace workspace) {
		try {

			IFeatureClass fClass = workspace.getFeatureClass("TASK");

			// 创建查询条件
			QueryFilter filter = new QueryFilter();
			Envelope geometry = new Envelope();
			geometry.xmin = 120.33;
			geometry.xmax = 120.35;
			geometry.ymin = 30.44;
			geometry.ymax = 30.46;
			filter.setGeometry(geometry);

			// 空间查询
			List<Feature> features = fClass.search(filter);

			// 输出
			for (Feature f : features) {
				Polygon polygon = (Polygon) f.getGeometry();
				System.out.println(f.getStringValue("name"));
				for (Point p : polygon.getPoints()) {
					System.out.println(p.getX() + "," + p.getY());
				}
			}

		} catch (EcityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends a TASK polygon over the same envelope as appendTestLine, built as one ring.
	 */
	public static void appendTask(IWorkspace workspace) {
		try {

			IFeatureClass fClass = workspace.getFeatureClass("TASK");

			Feature feature = fClass.createFeature();

			// 创建外部范围
			Envelope envelope = new Envelope();
			envelope.xmin = 120.3334523;
			envelope.xmax = 120.3534523;
			envelope.ymin = 30.4434523;
			envelope.ymax = 30.4634523;

			Polygon polygon = new Polygon();
			List<Ring> rings = new ArrayList<Ring>();
			// 顺时针

			List<Point> pointArray = new ArrayList<Point>();
			Point p1 = new Point();
			p1.setX(envelope.xmin);
			p1.setY(envelope.ymin);
			Point p2 = new Point();
			p2.setX(envelope.xmin);
			p2.setY(envelope.ymax);
			Point p3 = new Point();
			p3.setX(envelope.xmax);
			p3.setY(envelope.ymax);
			Point p4 = new Point();
			p4.setX(envelope.xmax);
			p4.setY(envelope.ymin);
			pointArray.add(p1);
			pointArray.add(p2);
			pointArray.add(p3);
			pointArray.add(p4);
			// Adding p1 again gives five points, so the ring's last vertex equals its first; the
			// same Point object sits at both ends of the list.
			pointArray.add(p1);// 闭合环：首尾点相同

			Ring ring = new Ring();
			ring.setPointArray(pointArray);

			rings.add(ring);
			polygon.setRings(rings);

			// 给feature的geometry赋值
			feature.setGeometry(polygon);

			feature.setValue("name", "名称01");

			fClass.append(feature);

		} catch (EcityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints each marker's name and its first point, using the same search box as searchTestLine.
	 */
	public static void searchMarker(IWorkspace workspace) {
		try {

			IFeatureClass fClass = workspace.getFeatureClass("marker");

			// 创建查询条件
			QueryFilter filter = new QueryFilter();
			Envelope geometry = new Envelope();
			geometry.xmin = 120.33;
			geometry.xmax = 120.35;
			geometry.ymin = 30.44;
			geometry.ymax = 30.46;
			filter.setGeometry(geometry);

			// 空间查询
			List<Feature> features = fClass.search(filter);

			// 输出
			for (Feature f : features) {
				// get(0) expects at least one point in each geometry; an empty point list throws
				// IndexOutOfBoundsException.
				Point p = f.getGeometry().getPoints().get(0);
				System.out.println(f.getStringValue("name") + "," + p.getX() + "," + p.getY());
			}

		} catch (EcityException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The point (120.34, 30.45) lies inside searchMarker's box of 120.33–120.35 and 30.44–30.46,
	 * so a marker appended here is one that searchMarker returns.
	 */
	public static void appendMarker(IWorkspace workspace) {

		try {

			IFeatureClass fClass = workspace.getFeatureClass("marker");
			Feature feature = fClass.createFeature();

			Point geometry = new Point();
			geometry.setX(120.34);
			geometry.setY(30.45);
			feature.setGeometry(geometry);

			feature.setValue("name", "名称");

			fClass.append(feature);

		} catch (EcityException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends a one-element JSON array of features through applyEditsOfLayer. Each element carries
	 * its layerId, an x/y geometry and an attributes map.
	 */
	public static void appendPoint(IWorkspace workspace) {

		applyEditsOption opt = new applyEditsOption();
		String features = "[{\"layerId\":5,\"geometry\" : {\"x\" : 499033.8, \"y\" : 3519410.51},\"attributes\" : {\"横座标\" : 499053.8,\"纵座标\" : 3519412.51}}]";
		opt.adds = features;

		try {

			applyEditsResponse response = workspace.getGisServer().applyEditsOfLayer(opt);
			// Only one feature is sent, so the first addResults entry holds the new feature's
			// objectId.
			System.out.println(response.addResults.get(0).objectId);

		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	public static void appendLine(IWorkspace workspace) {

		applyEditsOption opt = new applyEditsOption();
		// The node ids 14763 and 14764 are joined into the JSON as plain numbers. The feature goes
		// to layer 0 as a single two-point path, while stlayerId and edlayerId both name layer 5.
		String features = "[{\"stlayerId\":5,\"edlayerId\":5,\"stnod\":" + 14763 + ",\"ednod\":" + 14764
				+ ",\"layerId\":0,\"geometry\" : {\"paths\":[[[499033.8,3519411.51], [499033.8,3519410.51]]]},\"attributes\" : {\"管长\" : 600.3,\"管径\" : 300}}]";
		opt.adds = features;

		try {

			applyEditsResponse response = workspace.getGisServer().applyEditsOfLayer(opt);
			System.out.println(response.addResults.get(0).objectId);

		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Overwrites two attributes of object 14732 on layer 5; the attributes are passed as a JSON
	 * object string keyed by field name.
	 */
	public static void updateAtt(IWorkspace workspace) {

		int layerId = 5;
		int objectId = 14732;

		String attributes = "{\"位置\" : \"测试位置\",\"埋深\" : 30}";

		try {

			workspace.getGisServer().updateAtt(attributes, layerId, objectId);

		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Merges object 14742 into 14740, both on layer 5, then reads the source feature back and
	 * prints its first X so the result of the merge can be inspected.
	 */
	public static void mergePoint2Point(IWorkspace workspace) {

		int fromlayerId = 5;
		int fromobjectId = 14742;
		int tolayerId = 5;
		int toobjectId = 14740;

		try {

			workspace.getGisServer().mergePoint(fromlayerId, fromobjectId, tolayerId, toobjectId);
			// If getFeature returns null, for example for a feature no longer present, the chained
			// call throws NullPointerException, which is not caught here.
			Feature feature = workspace.getFeatureClass(fromlayerId).getFeature(fromobjectId, true);
			System.out.println(feature.getGeometry().getPoints().get(0).getX());
		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Uses the same mergePoint call as mergePoint2Point, but the target is object 14896 on layer
	 * 0, the layer that appendLine and deleteLine use for path geometries.
	 */
	public static void movePoint2Line(IWorkspace workspace) {

		int fromlayerId = 5;
		int fromobjectId = 14740;
		int tolayerId = 0;
		int toobjectId = 14896;

		try {

			workspace.getGisServer().mergePoint(fromlayerId, fromobjectId, tolayerId, toobjectId);
			Feature feature = workspace.getFeatureClass(fromlayerId).getFeature(fromobjectId, true);
			System.out.println(feature.getGeometry().getPoints().get(0).getX());
		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * objectIds is a comma-separated list that selects objects 14731 and 14732; fields names one
	 * field and values gives one value string for it.
	 */
	public static void replaceAtt(IWorkspace workspace) {

		int layerId = 5;
		String objectIds = "14731,14732";
		String where = "";
		String geometrys = "";
		String fields = "位置";
		String values = "测试位置测试位置2";

		try {

			workspace.getGisServer().replaceAtt(layerId, objectIds, where, geometrys, fields, values);
		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	public static void addPointOnLine(IWorkspace workspace) {

		int layerId = 1;
		String point = "{\"attributes\":{\"编号\":\"\",\"位置\":\"asdf\",\"横座标\":\"\",\"纵座标\":\"\",\"地面标高\":\"\",\"埋深\":\"\",\"材料\":\"\",\"所属单位\":\"\",\"配件规格\":\"\",\"设备名称\":\"\",\"设备类型\":\"\",\"编码\":\"\",\"多媒体\":\"\",\"压力\":\"\",\"gid\":\"\",\"dno\":\"\",\"guid\":\"\",\"crttime\":\"\",\"modtime\":\"\",\"crtuser\":\"\",\"moduser\":\"\"},\"geometry\":{\"x\":499167.2855651807,\"y\":3520323.765303798}}";
		int lineLayerId = 0;
		int lineId = 13439;

		try {
			workspace.getGisServer().addPointOnLine(layerId, point, lineLayerId, lineId);
			System.out.println(1);
		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Moves object 14738 on layer 5 to the JSON geometry, then reads it back. If the move took
	 * effect, the printed X is 499023.8.
	 */
	public static void movePoint(IWorkspace workspace) {

		int layerId = 5;
		int objectId = 14738;
		String geometrys = "{\"x\" : 499023.8, \"y\" : 3519411.51}";
		try {
			workspace.getGisServer().move(geometrys, layerId, objectId, 1);
			Feature feature = workspace.getFeatureClass(layerId).getFeature(objectId, true);
			System.out.println(feature.getGeometry().getPoints().get(0).getX());
		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * The read-back uses the literal 14740 rather than parsing objectIds, so both values must be
	 * changed together.
	 */
	public static void deletePoint(IWorkspace workspace) {

		int layerId = 5;
		String objectIds = "14740";

		try {

			workspace.getGisServer().delete(layerId, objectIds, 0);
			Feature feature = workspace.getFeatureClass(layerId).getFeature(14740, true);
			System.out.println(feature.getGeometry().getPoints().get(0).getX());
		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Works like deletePoint, but for object 14900 on layer 0, with 1 instead of 0 as the last
	 * delete argument.
	 */
	public static void deleteLine(IWorkspace workspace) {

		int layerId = 0;
		String objectIds = "14900";

		try {

			workspace.getGisServer().delete(layerId, objectIds, 1);
			Feature feature = workspace.getFeatureClass(layerId).getFeature(14900, true);
			System.out.println(feature.getGeometry().getPoints().get(0).getX());
		} catch (EcityException e) {

			e.printStackTrace();
		}

	}

	/**
	 * x0 equals x1, so the segment is vertical and runs from y 3791331.591 to 3791338.498, about
	 * 6.907 units long. The server's result is discarded and only 1 is printed.
	 */
	public static void transect(IWorkspace workspace) {

		TransectOption opt = new TransectOption();
		opt.x0 = 516113.0090296143;
		opt.y0 = 3791331.59101814;
		opt.x1 = 516113.0090296143;
		opt.y1 = 3791338.4980181395;

		try {

			workspace.getGisServer().transect(opt);
			System.out.println(1);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void identify(IWorkspace workspace) {

		IdentifyOption option = new IdentifyOption();
		option.layers = "all";// 查询的图层
		option.layerDefs = "";// 查询条件
		option.geometryType = "esriGeometryEnvelope"; // 几何类型
		// 几何范围，格式为xmin,ymin,xmax,ymax

		option.geometry = "8029.8,4625.5,8032.8,4628.5";
		option.returnGeometry = true;
		try {

			IdentifyResponse response = workspace.getGisServer().identify(option);
			for (int i = 0; i < response.results.size(); i++) {
				System.out.println(response.results.get(i).layerId);
				System.out.println(response.results.get(i).layerName);
				// Prints the value of only the first attribute, so each result must carry at least
				// one attribute.
				System.out.println(response.results.get(i).attributes.get(0).value);
				if (response.results.get(i).geometryType == EsriGeometryType.ESRI_GEOMETRY_POINT) {
					Point p = (Point) response.results.get(i).geometry;
					System.out.println("x-" + p.getX() + " y-" + p.getY());
				} else {
					Polyline p = (Polyline) response.results.get(i).geometry;
					for (int j = 0; j < p.getPaths().size(); j++) {
						List<Point> ps = p.getPaths().get(j).getPointArray();
						for (int k = 0; k < ps.size(); k++) {
							System.out.println(
									"x-" + ps.get(k).getX() + " y-" + ps.get(k).getY() + " z-" + ps.get(k).getZ());
						}
					}
				}
			}

		} catch (EcityException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Queries layer 0 with the same 3 by 3 envelope as identify, sorted by gid, and prints each
	 * feature's first attribute and first point.
	 */
	public static void query(IWorkspace workspace) {

		QueryOption option = new QueryOption();
		option.layerId = 0;
		option.orderByFields = "gid";
		option.geometryType = "esriGeometryEnvelope"; // 几何类型
		// 几何范围，格式为xmin,ymin,xmax,ymax

		option.geometry = "8029.8,4625.5,8032.8,4628.5";
		option.returnGeometry = true;

		try {

			QueryResponse response = workspace.getGisServer().query(option);
			for (int i = 0; i < response.features.size(); i++) {
				System.out.println(response.features.get(i).attributes.get(0).key
						+ ":" + response.features.get(i).attributes.get(0).value);
				// Like searchMarker, this expects each returned geometry to have at least one
				// point.
				Point p = response.features.get(i).geometry.getPoints().get(0);
				System.out.println("x-" + p.getX() + " y-" + p.getY());
			}

		} catch (EcityException e) {
			e.printStackTrace();
		}

	}

}
