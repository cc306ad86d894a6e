// Stand-in for the host server's portal helpers: the object store, by portal UID.
package com.dassault_systemes.pprnblcabase.utils;

import com.dassault_systemes.PPRNBbase.uid.PortalUID;
import com.dassault_systemes.catjsystem.CATSession;
import com.dassault_systemes.enovwebsrvr.ews0infra.interfaces.ENOVIDataObject;

public class LCAJPortalUtils
{
	public static ENOVIDataObject getPortalUIDObject(CATSession iSession, PortalUID iUID)
	{
		return VaultDirObject.find(iUID.toString());
	}
}
