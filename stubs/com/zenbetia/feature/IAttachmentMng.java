// Stand-in for the platform's GIS library, which no registry serves: the attachments of a table's records.
package com.zenbetia.feature;

import com.zenbetia.define.server.option.AttachmentOption;
import com.zenbetia.exception.EcityException;

public interface IAttachmentMng {
	// gives the new attachment's id
	long addAttachment(AttachmentOption option) throws EcityException;

	void deleteAttachment(AttachmentOption option) throws EcityException;
}
