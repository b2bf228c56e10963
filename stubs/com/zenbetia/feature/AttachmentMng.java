// Stand-in for the platform's GIS library, which no registry serves: IAttachmentMng keeping one row an attachment in the table
// attachment; the files themselves are not stored.
package com.zenbetia.feature;

import com.zenbetia.db.JdbcDb;
import com.zenbetia.define.server.option.AttachmentOption;
import com.zenbetia.exception.EcityException;

public class AttachmentMng implements IAttachmentMng {
	private final JdbcDb db;
	private final String table;

	public AttachmentMng(JdbcDb db, String table) throws EcityException {
		this.db = db;
		this.table = table;
		db.executeSqlNoQuery("create table if not exists attachment (gid " + db.identity() + ", tablename varchar(255),"
				+ " objectid int, name varchar(255), filename varchar(255), contenttype varchar(255), filesize bigint,"
				+ " remark varchar(255), type varchar(255), dbtype int)");
	}

	public long addAttachment(AttachmentOption option) throws EcityException {
		return db.executeInsert("insert into attachment (tablename, objectid, name, filename, contenttype, filesize,"
				+ " remark, type, dbtype) values (?,?,?,?,?,?,?,?,?)", option.tablename == null ? table : option.tablename,
				option.objectId, option.name, option.filename, option.ContentType, option.size, option.remark,
				option.type, option.enumAttachmentDbType);
	}

	// attachmentIds is a comma-separated list of ids
	public void deleteAttachment(AttachmentOption option) throws EcityException {
		for (String id : option.attachmentIds.split(","))
			db.executeSqlNoQuery("delete from attachment where gid=?", Long.parseLong(id.trim()));
	}
}
