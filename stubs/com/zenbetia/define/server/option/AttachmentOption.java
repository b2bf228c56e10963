// Stand-in for the platform's GIS library, which no registry serves: an attachment to add or delete.
package com.zenbetia.define.server.option;

public class AttachmentOption {
	public int enumAttachmentDbType;
	public String ContentType;
	public String filename;
	public String name;
	public int objectId;
	public String remark;
	public long size;
	public String tablename;
	public String type;
	public String attachmentIds;
}
