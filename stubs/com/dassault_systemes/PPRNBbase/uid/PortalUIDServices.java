// Stand-in for the host server's portal UID services.
package com.dassault_systemes.PPRNBbase.uid;

public class PortalUIDServices
{
	public static PortalUID convertToUID(String iUID)
	{
		return new PortalUID(iUID);
	}
}
