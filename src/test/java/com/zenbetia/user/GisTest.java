/*
 * Runs the mysqltest and oracletest programs and checks what they print to standard output, which
 * is captured into a buffer before each test. The Oracle cases set the oracle.url system property
 * to an in-memory H2 database in Oracle mode before they open the workspace. The helpers layer and
 * add create feature classes and features with fixed ids, so the steps find the layers and gids
 * they expect. Each read of the buffer also clears it, so each assertion sees only what was
 * printed since the previous read.
 */
package com.zenbetia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.zenbetia.datasource.ConnectionProperty;
import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datasource.WorkspaceFactory;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.define.common.DbMetaField;
import com.zenbetia.define.map.GEOMETRY_COLUMNS;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.Feature;
import com.zenbetia.feature.IFeatureClass;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.geometry.Geometry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// mysqltest and oracletest as they run, read from what they print.
public class GisTest {
	/**
	 * The original stream is kept so that restore can put it back; otherwise later tests would
	 * print into this test's buffer.
	 */
	private final PrintStream out = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void capture() {
		// Autoflush is on, so each println reaches the buffer at once and is there when printed()
		// reads it.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
	}

	@After
	public void restore() {
		System.setOut(out);
		// The properties are cleared after every test, so a URL set by one test is not seen by the
		// next.
		System.clearProperty("mysql.url");
		System.clearProperty("mysql.password");
		System.clearProperty("oracle.url");
	}

	private String printed() {
		String text = printed.toString(StandardCharsets.UTF_8);
		// Resetting makes each call return only the output since the previous call. This is how
		// the server test checks one step at a time.
		printed.reset();
		return text;
	}

	// the workspace oracletest opens, on a new H2 database
	private static IWorkspace oracle(String name) throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its connections close, until
		// the JVM ends. The name keeps each test's database apart, e.g. "features" and "server".
		System.setProperty("oracle.url", "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
		ConnectionProperty conn = new ConnectionProperty();
		conn.dbInfo = new DB_INFO("oracle", "localhost:1521:ecity", "ecity", "PASSWORD", 1, 5);
		return WorkspaceFactory.getWorkspace(conn);
	}

	/**
	 * Creates a feature class whose extra fields are all varchar2(50), and sets its geometry type
	 * from type: 1 for the point layers, 3 for pipe and 5 for TASK.
	 */
	private static void layer(IWorkspace ws, int id, String table, int type, String... names) throws Exception {
		GEOMETRY_COLUMNS columns = new GEOMETRY_COLUMNS();
		columns.f_table_name = table;
		columns.f_geometry_column = "geom";
		columns.type = type;
		List<DbMetaField> fields = new ArrayList<DbMetaField>();
		for (String name : names) {
			DbMetaField field = new DbMetaField();
			field.setName(name);
			field.setDataTypeName("varchar2");
			field.setPrecision(50);
			fields.add(field);
		}
		ws.getGeometryMeta().createFeatureClass(columns, fields);
		// Overwrites the gid of the new geometry_columns row, so that getFeatureClass(id) finds
		// the layer under the fixed id the steps use, e.g. 2 for TASK.
		ws.getDb().executeSqlNoQuery("update geometry_columns set gid=? where f_table_name=?", id, table);
	}

	/**
	 * The gid is set explicitly, so later steps and assertions can look features up by known ids
	 * such as 14896.
	 */
	private static void add(IWorkspace ws, int layer, long gid, String geometry) throws Exception {
		IFeatureClass fc = ws.getFeatureClass(layer);
		Feature feature = fc.createFeature();
		feature.setValue("gid", gid);
		feature.setGeometry(Geometry.fromJson(geometry));
		fc.append(feature);
	}

	@Test
	public void mysqltestListsTesttable1() throws Exception {
		IWorkspace ws = TestDb.reset("mysql");
		ws.getDb().executeSqlNoQuery("create table testtable1 (gid int auto_increment primary key, bm varchar(20),"
				+ " length double, lasttime datetime)");
		ws.getDb().executeSqlNoQuery("insert into testtable1 (bm, length) values (?, ?)", "0030", 12.5);
		System.setProperty("mysql.url", "jdbc:mariadb://localhost:3306/security_test");
		System.setProperty("mysql.password", "");
		mysqltest.main(new String[0]);
		// mysqltest is expected to print bm and then length, one value per line: "0030" stays text
		// with its zeros, and 12.5 is the double.
		assertEquals("0030\n12.5\n", printed());
	}

	@Test
	public void oracletestCreatesAddsAndSearchesByBox() throws Exception {
		IWorkspace ws = oracle("features");
		oracletest.createLineClass(ws);
		oracletest.appendTestLine(ws);
		layer(ws, 2, "TASK", 5, "name");
		oracletest.appendTask(ws);
		layer(ws, 3, "marker", 1, "name");
		oracletest.appendMarker(ws);
		// This point at 121,31 lies outside the box searched below, and the expected output holds
		// only the marker at 120.34,30.45.
		add(ws, 3, 9, "{x:121,y:31}");

		oracletest.searchTask(ws);
		String ring = "120.3334523,30.4434523\n120.3334523,30.4634523\n120.3534523,30.4634523\n120.3534523,30.4434523\n";
		// The four corners of the task's ring follow the name, and the first corner is repeated to
		// close the ring.
		assertEquals("名称01\n" + ring + "120.3334523,30.4434523\n", printed());
		oracletest.searchMarker(ws);
		assertEquals("名称,120.34,30.45\n", printed());
		oracletest.main(new String[0]);
		assertEquals("init workspace success\n名称01\n" + ring, printed());
		// A class name that is not registered must raise EcityException.
		try {
			ws.getFeatureClass("none");
			fail("no such feature class");
		} catch (EcityException e) {
		}
	}

	@Test
	public void oracletestEditsAndQueriesThroughTheGisServer() throws Exception {
		IWorkspace ws = oracle("server");
		layer(ws, 0, "pipe", 3, "管长", "管径");
		layer(ws, 1, "valve", 1, "位置");
		layer(ws, 5, "node", 1, "横座标", "纵座标", "位置", "埋深");
		add(ws, 0, 13439, "{paths:[[[499160,3520320],[499170,3520330]]]}");
		add(ws, 0, 14896, "{paths:[[[8030,4626],[8031,4627.5]]]}");
		add(ws, 0, 14900, "{paths:[[[9000,9000],[9001,9001]]]}");
		for (long id : new long[] { 14731, 14732, 14738, 14742 })
			add(ws, 5, id, "{x:8000,y:4000}");
		add(ws, 5, 14740, "{x:8031.5,y:4627}");

		oracletest.appendPoint(ws);
		// appendPoint is expected to print only the new feature's id, which is read back here to
		// fetch that feature.
		long point = Long.parseLong(printed().trim());
		assertEquals("499053.8", ws.getFeatureClass(5).getFeature(point, true).getStringValue("横座标"));
		oracletest.appendLine(ws);
		long line = Long.parseLong(printed().trim());
		assertEquals("300", ws.getFeatureClass(0).getFeature(line, true).getStringValue("管径"));
		oracletest.updateAtt(ws);
		// Node 14732 is one of the four nodes placed at 8000,4000 above.
		assertEquals("30", ws.getFeatureClass(5).getFeature(14732, true).getStringValue("埋深"));
		oracletest.mergePoint2Point(ws);
		assertEquals("8031.5\n", printed());
		oracletest.movePoint2Line(ws);
		assertEquals("8030.0\n", printed());
		oracletest.replaceAtt(ws);
		assertEquals("测试位置测试位置2", ws.getFeatureClass(5).getFeature(14731, true).getStringValue("位置"));
		oracletest.addPointOnLine(ws);
		QueryFilter filter = new QueryFilter();
		filter.setWhere("位置=?", "asdf");
		assertEquals(1, ws.getFeatureClass(1).search(filter).size());
		oracletest.movePoint(ws);
		oracletest.transect(ws);
		assertEquals("1\n499023.8\n1\n", printed());
		oracletest.deletePoint(ws);
		oracletest.deleteLine(ws);
		// Both delete steps are expected to print nothing.
		assertEquals("", printed());

		oracletest.identify(ws);
		// Node 14742 was added at 8000,4000 but is expected at 8031.5,4627 here. That position
		// comes from the earlier edit steps, so this check depends on running after them in this
		// order.
		assertEquals("0\npipe\n14896\nx-8030.0 y-4626.0 z-0.0\nx-8031.0 y-4627.5 z-0.0\n5\nnode\n14742\nx-8031.5 y-4627.0\n",
				printed());
		oracletest.query(ws);
		assertEquals("gid:14896\nx-8030.0 y-4626.0\n", printed());
	}
}
