/*
 * Manual harness that opens a MySQL workspace in gdb connection mode and runs table operations on
 * testtable1. The operations are search, append, update, delete, and adding or deleting
 * attachments through the attachment manager. main runs only the search; each other method runs
 * its single operation when called with a workspace.
 */
package com.zenbetia.user;

import com.zenbetia.datasource.ConnectionProperty;
import com.zenbetia.datasource.IWorkspace;
import com.zenbetia.datasource.WorkspaceFactory;
import com.zenbetia.define.common.DB_INFO;
import com.zenbetia.define.server.option.AttachmentOption;
import com.zenbetia.exception.EcityException;
import com.zenbetia.feature.IAttachmentMng;
import com.zenbetia.feature.QueryFilter;
import com.zenbetia.table.ITableClass;
import com.zenbetia.table.Record;

import java.util.List;

public class mysqltest {
	private static IWorkspace getWorkspace() {
		ConnectionProperty conn = new ConnectionProperty();
		conn.connectionmode = "gdb";
		conn.dbInfo = new DB_INFO("mysql", "localhost:3306:ecity",
				"root", "PASSWORD_PLACEHOLDER", 1, 5);
		IWorkspace workspace = null;
		// A connection error is printed and null is returned, so the failure shows up later as a
		// NullPointerException inside the test, which main's catch prints.
		try {
			workspace = WorkspaceFactory.getWorkspace(conn);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workspace;
	}

	public static void main(String[] args) {
		IWorkspace workspace = getWorkspace();
		try {
			// 查询记录
			QueryTable(workspace);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 测试删除附件
	 */
	private static void DelAttachmentTable(IWorkspace workspace)
			throws EcityException {

		workspace.getTableClass("testtable1");

		String workDir = "E:\\00code\\CityServer\\Jetty\\webapps\\map";
		String virtualDirectory = "map";
		// The attachment manager is bound to the table, a working directory and a virtual
		// directory name.
		IAttachmentMng attachmentMng = workspace.getAttachmentManager(
				"testtable1", workDir, virtualDirectory);

		AttachmentOption option = new AttachmentOption();
		option.attachmentIds = "1";
		attachmentMng.deleteAttachment(option);
	}

	/**
	 * 测试添加附件
	 */
	private static void AttachmentTable(IWorkspace workspace)
			throws EcityException {

		workspace.getTableClass("testtable1");

		String workDir = "E:\\00code\\CityServer\\Jetty\\webapps\\map";
		String virtualDirectory = "map";
		IAttachmentMng attachmentMng = workspace.getAttachmentManager(
				"testtable1", workDir, virtualDirectory);

		// The option fields describe the file and the record it belongs to, here object 23 of
		// testtable1.
		AttachmentOption option = new AttachmentOption();
		option.enumAttachmentDbType = 2;
		option.ContentType = "image/jpeg";
		option.filename = "ddddd/ddd.jpg";
		option.name = "dddd";
		option.objectId = 23;
		option.remark = "re";
		option.size = 2222L;
		option.tablename = "testtable1";
		option.type = "d";

		attachmentMng.addAttachment(option);
	}

	/**
	 * 测试删除记录
	 */
	private static void DeleteTable(IWorkspace workspace)
			throws EcityException {

		ITableClass tableClass = workspace.getTableClass("testtable1");

		tableClass.delete(21L);
	}

	/**
	 * 测试更新记录
	 */
	private static void UpdateTable(IWorkspace workspace) throws EcityException {
		ITableClass tableClass = workspace.getTableClass("testtable1");

		// Reads record 21, changes two fields and writes it back under the same id.
		Record record = tableClass.getRecord(21L);

		record.setValue("bm", "00300");
		record.setValue("lasttime", "2015-10-13 08:09:11");

		tableClass.update(21L, record);
	}

	/**
	 * 测试添加新记录
	 */
	private static void AppendTable(IWorkspace workspace) throws EcityException {

		ITableClass tableClass = workspace.getTableClass("testtable1");

		Record record = tableClass.createRecord();
		record.setValue("bm", "0030");
		record.setValue("lasttime", "2015-10-13 08:09:11");

		// append returns the gid given to the new record, which is printed.
		long gid = tableClass.append(record);
		System.out.println(gid);
	}

	/**
	 * 测试查询表记录
	 */
	private static void QueryTable(IWorkspace workspace) throws EcityException {
		ITableClass tableClass = workspace.getTableClass("testtable1");

		QueryFilter filter = new QueryFilter();
		List<Record> records = tableClass.search(filter);
		// Prints the bm and length fields of each returned row; the filter has no where clause
		// set.
		for (Record r : records) {
			System.out.println(r.getStringValue("bm"));
			System.out.println(r.getStringValue("length"));
		}
	}

	private static void testDbConn() {

	}

}
