// Stand-in for the host server's thumbnail interface of an object.
package com.dassault_systemes.pprnblcabase.utils.pprobject;

import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

public interface LCAThumbnailIF
{
	/** The object's thumbnail image document, or null. */
	ENOVIDataObject getThumbnailImageDocument(CATSession iSession, ENOVIDataObject iOwner);

	/** The object's default image: a URL, or a file name under the install path's resources/graphic. */
	String getThumbnailImageDefault(CATSession iSession, ENOVIDataObject iOwner);
}
